/*
 * Forwards scanner events to a scanner activity's device list, moving each update onto the UI
 * thread with runOnUiThread because the helpers must run there. Every event is ignored once the
 * activity reports a device as selected. Auto-scan triggers reload the paired list. New devices
 * are added only while the presenter is scanning. Scan state changes refresh the menu and the
 * rows.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.support.scanner.ScannerActivity;

public class ActivityScannerCallback extends ScannerCallback {

    public final ScannerActivity activity;

    public ActivityScannerCallback(ScannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run on UI thread.
     */
    private void reportNewDevice(ExtendedBluetoothDevice device) {
        ScannerActivity.getDeviceAdapter(activity).addDevice(device);
    }

    /**
     * Must run on UI thread.
     */
    private void refreshPairedList() {
        // setEntityList clears both lists first, so any devices found by the scan so far are
        // dropped and replaced by the presenter's paired devices.
        ScannerActivity.getDeviceAdapter(activity).setEntityList(
                ScannerActivity.getScannerPresenter(activity).getPairedDevices()
        );
    }

    /**
     * Must run on UI thread.
     */
    private void refreshStateUi() {
        // Rebuilds the options menu so it can reflect the new scan state, then redraws every row.
        activity.invalidateOptionsMenu();

        ScannerActivity.getDeviceAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void onAutoScanTrigger() {
        super.onAutoScanTrigger();
        if (!ScannerActivity.isDeviceSelected(activity)) {
            activity.runOnUiThread(this::refreshPairedList);
        }
    }

    @Override
    public void onNewDevice(final ExtendedBluetoothDevice device) {
        super.onNewDevice(device);
        // Results that arrive after scanning has stopped are ignored, so the list stops growing
        // once a scan ends.
        if (!ScannerActivity.isDeviceSelected(activity)
                && ScannerActivity.getScannerPresenter(activity) != null && ScannerActivity.getScannerPresenter(activity).isScanning()) {
            // Must run on UI thread.
            activity.runOnUiThread(() -> reportNewDevice(device));
        }
    }

    @Override
    public void onScanStateChanged(int state) {
        super.onScanStateChanged(state);
        if (!ScannerActivity.isDeviceSelected(activity)) {
            // Must run on UI thread.
            activity.runOnUiThread(this::refreshStateUi);
        }
    }
}
