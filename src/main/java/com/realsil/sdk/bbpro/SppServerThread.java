/*
 * Runs one accept on an RFCOMM server socket listening under the SPP UUID, then closes the server
 * socket, so one thread serves at most one incoming link. The callback gets the device and socket
 * on success, or false with nulls when accept fails. If _stop was called first, the callback hears
 * nothing.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.IOException;

/**
 * Listens on the SPP UUID and hands the first accepted socket to the callback.
 */
public class SppServerThread extends Thread {

    public SppServerThreadCallback mCallback;
    public BluetoothServerSocket serverSocket;
    public volatile boolean stopped = false;

    public SppServerThread(Context context, SppServerThreadCallback callback) throws IOException {
        super("SppServerThread");
        mCallback = callback;
        // Listening starts here in the constructor, not in run, and an IOException from it reaches
        // the caller.
        serverSocket = BluetoothAdapter.getDefaultAdapter()
                .listenUsingRfcommWithServiceRecord("SPP", SppTransportLayer.SPP_UUID);
    }

    @Override
    public void run() {
        BluetoothSocket socket = null;
        try {
            ZLogger.d("spp server listening");
            socket = serverSocket.accept();
        } catch (IOException e) {
            ZLogger.d("spp server: " + e.toString());
        }
        // The server socket is closed whether or not accept succeeded, so another incoming link
        // needs a new thread.
        _close();
        if (stopped) {
            return;
        }
        if (socket != null) {
            mCallback.onConnectionStateChanged(socket.getRemoteDevice(), true, socket);
        } else {
            mCallback.onConnectionStateChanged(null, false, null);
        }
    }

    /**
     * Closing the server socket makes a blocked accept throw, which is what ends run. stopped is
     * set first so run then returns without calling back.
     */
    public void _stop() {
        stopped = true;
        _close();
        interrupt();
    }

    public void _close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            ZLogger.w(e.toString());
        }
    }
}
