/*
 * Handles a device tap in the scanner dialog: scanning stops, the dialog is cancelled, and the
 * device goes to the fragment's device click listener if one is set.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.support.scanner.ScannerDialogFragment;

public class DialogDeviceSelectListener implements DeviceListAdapter.OnDeviceSelectedListener {

    public final ScannerDialogFragment fragment;

    public DialogDeviceSelectListener(ScannerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceSelected(ExtendedBluetoothDevice device) {
        // Scanning is stopped before the selection is forwarded; forwarding is skipped when
        // getDeviceClickListener(fragment) returns null.
        ScannerDialogFragment.getScannerPresenter(fragment).scanDevice(false);
        // The dialog is cancelled before forwarding, and whether or not a listener is present.
        ScannerDialogFragment.getAlertDialog(fragment).cancel();
        if (ScannerDialogFragment.getDeviceClickListener(fragment) != null) {
            ScannerDialogFragment.getDeviceClickListener(fragment).onDeviceClick(device);
        }
    }
}
