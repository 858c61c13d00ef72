/*
 * Runnable that, when run, asks the RtkBluetoothManager singleton to unbond all devices, on
 * whichever thread runs it.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.RtkBluetoothManager;
import com.realsil.sdk.support.scanner.ScannerActivity;

public class UnbondAllRunnable implements Runnable {

    public final ScannerActivity activity;

    public UnbondAllRunnable(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RtkBluetoothManager.getInstance().unBondAllDevices();
    }
}
