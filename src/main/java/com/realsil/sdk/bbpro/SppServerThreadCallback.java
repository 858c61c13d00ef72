package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

public interface SppServerThreadCallback {

    /**
     * true with the accepted socket and its device; false when listening ended.
     */
    void onConnectionStateChanged(BluetoothDevice device, boolean state, BluetoothSocket socket);
}
