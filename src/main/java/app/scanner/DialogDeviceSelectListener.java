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
        // c(fragment) returns null.
        ScannerDialogFragment.a(fragment).scanDevice(false);
        ScannerDialogFragment.b(fragment).cancel();
        if (ScannerDialogFragment.c(fragment) != null) {
            ScannerDialogFragment.c(fragment).onDeviceClick(device);
        }
    }
}
