/*
 * Swipe-to-refresh handler for the scanner fragment: pulling the list down starts a new scan
 * through the fragment's startScan.
 */
package app.scanner;

import android.support.v4.widget.SwipeRefreshLayout;

import com.realsil.sdk.support.scanner.ScannerFragment;

public class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ScannerFragment fragment;

    public FragmentRefreshListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startScan();
    }
}
