/*
 * UI-thread task that FragmentScannerCallback posts for each discovered device: it adds or updates
 * that device in the scanner fragment's list through addDevice, which also re-sorts that list.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.support.scanner.ScannerFragment;

public class FragmentNewDeviceTask implements Runnable {

    public final FragmentScannerCallback parent;
    public final ExtendedBluetoothDevice device;

    public FragmentNewDeviceTask(FragmentScannerCallback fragmentScannerCallback, ExtendedBluetoothDevice device) {
        this.parent = fragmentScannerCallback;
        this.device = device;
    }

    @Override
    public void run() {
        ScannerFragment.getDeviceAdapter(parent.fragment).addDevice(device);
    }
}
