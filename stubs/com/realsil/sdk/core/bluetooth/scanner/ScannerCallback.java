// Replacement of the core library (written from its callers): what ScannerPresenter reports (on the main thread).
package com.realsil.sdk.core.bluetooth.scanner;

public class ScannerCallback {

    /** A device passing the ScannerParams filters was found (repeats for the same device). */
    public void onNewDevice(ExtendedBluetoothDevice device) {
    }

    /** 1 while scanning, 0 when not; isScanning() already tells the new state. */
    public void onScanStateChanged(int state) {
    }

    /** The presenter started a scan by itself (Bluetooth came on after a scan was asked for). */
    public void onAutoScanTrigger() {
    }
}
