/*
 * Default receiver of a transport's events, with every method empty: link state changes with a
 * success flag, incoming frames, command ACKs and error codes; subclasses override what they need.
 */
package com.realsil.sdk.bbpro.core.transportlayer;

import android.bluetooth.BluetoothDevice;

/**
 * Link states: 0 disconnected, 0x0100 connecting, 0x0200 connected, 0x0300 disconnecting.
 */
public class TransportLayerCallback {

    public void onConnectionStateChanged(BluetoothDevice device, boolean status, int state) {
    }

    public void onDataReceive(TransportLayerPacket packet) {
    }

    public void onAckReceive(AckPacket packet) {
    }

    public void onError(int errCode) {
    }
}
