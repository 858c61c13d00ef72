/*
 * UI-thread task that FragmentScannerCallback posts on an auto-scan trigger: it reloads the
 * scanner fragment's list from the presenter's paired devices, replacing whatever the list held.
 */
package app.scanner;

import com.realsil.sdk.support.scanner.ScannerFragment;

public class FragmentAutoScanTask implements Runnable {

    public final FragmentScannerCallback parent;

    public FragmentAutoScanTask(FragmentScannerCallback fragmentScannerCallback) {
        this.parent = fragmentScannerCallback;
    }

    @Override
    public void run() {
        ScannerFragment.getDeviceAdapter(parent.fragment).setEntityList(
                ScannerFragment.getScannerPresenter(parent.fragment).getPairedDevices()
        );
    }
}
