package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.support.scanner.ScannerDialogFragment;

import app.main.StringRes;

public class DialogScannerCallback extends ScannerCallback {

    public final ScannerDialogFragment fragment;

    public DialogScannerCallback(ScannerDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must run on UI thread.
     */
    private void addDevice(ExtendedBluetoothDevice device) {
        ScannerDialogFragment.getDeviceAdapter(fragment).addDevice(device);
    }

    @Override
    public void onNewDevice(final ExtendedBluetoothDevice device) {
        super.onNewDevice(device);
        // Once the fragment is detached, getActivity() is null and the device is dropped instead
        // of posted.
        if (fragment.getActivity() != null) {
            // Must run on UI thread.
            fragment.getActivity().runOnUiThread(() -> addDevice(device));
        }
    }

    @Override
    public void onScanStateChanged(int state) {
        // The button reads cancel while scanning and scan for any other state; the text is set on
        // the UI thread.
        super.onScanStateChanged(state);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                // State 1 means a scan is running.
                if (state == 1) {
                    ScannerDialogFragment.getScanButton(fragment).setText(StringRes.rtksdk_action_cancel);
                } else {
                    ScannerDialogFragment.getScanButton(fragment).setText(StringRes.rtksdk_action_scan);
                }
            });
        }
    }
}
