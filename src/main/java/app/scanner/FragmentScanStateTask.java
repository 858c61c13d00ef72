/*
 * UI-thread task that FragmentScannerCallback posts on each scan state change: it shows the
 * swipe-refresh spinner while a scan runs and hides it for any other state.
 */
package app.scanner;

import com.realsil.sdk.support.scanner.ScannerFragment;

public class FragmentScanStateTask implements Runnable {

    public final FragmentScannerCallback parent;
    public final int state;

    public FragmentScanStateTask(FragmentScannerCallback fragmentScannerCallback, int state) {
        this.parent = fragmentScannerCallback;
        this.state = state;
    }

    @Override
    public void run() {
        // State 1 means a scan is running.
        ScannerFragment.getSwipeRefreshLayout(parent.fragment).setRefreshing(state == 1);
    }
}
