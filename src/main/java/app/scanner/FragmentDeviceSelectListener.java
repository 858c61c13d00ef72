/*
 * Handles a device tap in the scanner fragment by stopping the scan and passing the device to the
 * fragment's device click listener; unlike the activity and dialog listeners, nothing is closed
 * and no result is set.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.support.scanner.ScannerFragment;

public class FragmentDeviceSelectListener implements DeviceListAdapter.OnDeviceSelectedListener {

    public final ScannerFragment fragment;

    public FragmentDeviceSelectListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceSelected(ExtendedBluetoothDevice device) {
        // Scanning is stopped before the selection is forwarded; nothing is forwarded when
        // getDeviceClickListener(fragment) returns null.
        ScannerFragment.getScannerPresenter(fragment).scanDevice(false);
        if (ScannerFragment.getDeviceClickListener(fragment) != null) {
            ScannerFragment.getDeviceClickListener(fragment).onDeviceClick(device);
        }
    }
}
