// Replacement of the core library (written from its callers): bond management of the local adapter.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.realsil.sdk.core.logger.ZLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class RtkBluetoothManager {

    private static final RtkBluetoothManager INSTANCE = new RtkBluetoothManager();

    public static RtkBluetoothManager getInstance() {
        return INSTANCE;
    }

    /** Removes the bond of every paired device; returns how many were removed. */
    public int unBondAllDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = 0;
        try {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded == null) {
                return 0;
            }
            // BluetoothDevice.removeBond is not public SDK.
            Method removeBond = BluetoothDevice.class.getMethod("removeBond");
            for (BluetoothDevice device : new ArrayList<>(bonded)) {
                if ((Boolean) removeBond.invoke(device)) {
                    count++;
                }
                ZLogger.d("removeBond: " + device.getAddress());
            }
        } catch (Exception e) {
            ZLogger.w("unBondAllDevices: " + e);
        }
        return count;
    }
}
