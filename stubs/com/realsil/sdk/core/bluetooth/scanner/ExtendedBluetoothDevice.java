// Replacement of the core library (written from its callers): a device found by ScannerPresenter.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {

    /** RSSI value meaning "not known". */
    public static final int NO_RSSI = -1000;

    public BluetoothDevice device;
    public byte[] scanRecord;
    public String name;
    public int rssi;
    public boolean isBonded;

    public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean isBonded, byte[] scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.isBonded = isBonded;
        this.scanRecord = scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    /** Equal when they stand for the same remote address. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtendedBluetoothDevice)) {
            return false;
        }
        ExtendedBluetoothDevice other = (ExtendedBluetoothDevice) o;
        return device != null && other.device != null && device.getAddress().equals(other.device.getAddress());
    }

    @Override
    public int hashCode() {
        return device != null ? device.getAddress().hashCode() : 0;
    }
}
