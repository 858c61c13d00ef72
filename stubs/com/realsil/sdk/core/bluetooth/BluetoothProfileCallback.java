// Replacement of the core library (written from its callers): profile state callbacks of BluetoothProfileManager.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothProfileCallback {

    /** The A2DP connection state (BluetoothProfile.STATE_*) of a remote device changed. */
    public void onA2dpStateChanged(BluetoothDevice device, int state) {
    }
}
