/*
 * Keeps one RFCOMM link and a list of listeners. connect claims the idle state under the lock,
 * reports 0x0100 and starts a reader thread. That thread opens or adopts the socket, publishes it
 * with its output stream as state 0x0200, then reads frames until an IOException, sending ACK
 * frames to onAckReceive and all others to onDataReceive. disconnect reports 0x0300, closes the
 * socket and reports 0. readerThread tags the current reader, so a thread whose link was
 * disconnected or replaced drops its socket and ends without touching newer state.
 */
package com.realsil.sdk.bbpro.core.transportlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.realsil.sdk.core.logger.ZLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one RFCOMM link of the process. A reader thread connects (or takes the given socket) and
 * turns incoming frames into ACKs and events for every registered callback.
 */
public class SppTransportLayer {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static SppTransportLayer mInstance;

    /**
     * Copy-on-write lets the reader thread loop over listeners while other threads register or
     * unregister. Each loop sees a snapshot and never gets ConcurrentModificationException.
     */
    public List<TransportLayerCallback> callbacks = new CopyOnWriteArrayList<>();
    public BluetoothDevice mDevice;
    public BluetoothSocket mSocket;
    public OutputStream outputStream;
    public Thread readerThread;
    /**
     * 0 is idle, 0x0100 connecting, 0x0200 connected and 0x0300 disconnecting. Only connect moves
     * the state away from 0, and close returns it to 0.
     */
    public int state = 0;

    public static synchronized SppTransportLayer getInstance() {
        if (mInstance == null) {
            mInstance = new SppTransportLayer();
        }
        return mInstance;
    }

    /**
     * A listener already in the list is not added again, so it gets each report once.
     */
    public void register(TransportLayerCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(TransportLayerCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts connecting, with the given socket or a new RFCOMM socket when it is null. False while
     * another link is not closed.
     */
    public boolean connect(final BluetoothDevice device, final BluetoothSocket socket) {
        Thread thread;
        synchronized (this) {
            // Any nonzero state refuses, including connecting and disconnecting.
            if (state != 0) {
                ZLogger.w(String.format("busy, state=0x%04X", state));
                return false;
            }
            mDevice = device;
            state = 0x0100;
            thread = new Thread("SppTransportLayer-reader") {
                @Override
                public void run() {
                    receive(this, device, socket);
                }
            };
            readerThread = thread;
        }
        // The report and the thread start happen outside the lock, so listener code never runs
        // while holding it.
        notifyState(device, true, 0x0100);
        thread.start();
        return true;
    }

    public void receive(Thread thread, BluetoothDevice device, BluetoothSocket socket) {
        boolean connected = false;
        try {
            if (socket == null) {
                // connect blocks until the link is up or an IOException is thrown. That happens on
                // the reader thread, so the caller of connect is not held up.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            }
            InputStream in = socket.getInputStream();
            synchronized (this) {
                // If disconnect, or a later connect, replaced readerThread while this socket was
                // opening, the socket is closed and this thread ends with no state report.
                if (readerThread != thread) {
                    socket.close();
                    return;
                }
                mSocket = socket;
                outputStream = socket.getOutputStream();
                state = 0x0200;
            }
            connected = true;
            notifyState(device, true, 0x0200);
            // The loop ends only through an IOException, including the one raised when close or
            // disconnect shuts the stream under a blocked read.
            while (true) {
                TransportLayerPacket packet = TransportLayerPacket.read(in);
                if (packet.getOpcode() == TransportLayerPacket.OPCODE_ACK) {
                    AckPacket ack = new AckPacket(packet.getParameters());
                    for (TransportLayerCallback callback : callbacks) {
                        callback.onAckReceive(ack);
                    }
                } else {
                    for (TransportLayerCallback callback : callbacks) {
                        callback.onDataReceive(packet);
                    }
                }
            }
        } catch (IOException e) {
            ZLogger.w("spp link: " + e.toString());
        }
        synchronized (this) {
            // A different readerThread means disconnect already closed the link and reported it,
            // so this thread returns to avoid a second report.
            if (readerThread != thread) {
                return;
            }
            readerThread = null;
            close();
        }
        // status is true if the link had reached 0x0200 and false if opening failed. For example,
        // a device out of range makes socket.connect throw, which reports (device, false, 0).
        notifyState(device, connected, 0);
    }

    public void disconnect() {
        BluetoothDevice device;
        Thread thread;
        synchronized (this) {
            // Disconnecting an idle layer does nothing and reports nothing.
            if (state == 0) {
                return;
            }
            device = mDevice;
            state = 0x0300;
            thread = readerThread;
            // Clearing readerThread here makes the reader, once its read fails, return at the
            // check below without reporting again.
            readerThread = null;
        }
        notifyState(device, true, 0x0300);
        synchronized (this) {
            close();
        }
        if (thread != null) {
            // Closing the socket is what unblocks a pending read; the interrupt only marks the
            // thread.
            thread.interrupt();
        }
        notifyState(device, true, 0);
    }

    /**
     * Closes the socket; the caller holds the lock.
     */
    public void close() {
        // Resetting the state to 0 lets connect run again. Clearing outputStream makes sendCmd
        // fail fast.
        state = 0;
        outputStream = null;
        if (mSocket != null) {
            try {
                mSocket.getInputStream().close();
                mSocket.close();
            } catch (IOException e) {
                ZLogger.w(e.toString());
            }
            mSocket = null;
        }
    }

    public void notifyState(BluetoothDevice device, boolean status, int newState) {
        ZLogger.d(String.format("state=0x%04X", newState));
        for (TransportLayerCallback callback : callbacks) {
            callback.onConnectionStateChanged(device, status, newState);
        }
    }

    public boolean sendCmd(byte[] packet) {
        // The field is read once into a local, so a concurrent close cannot turn it null between
        // the check and the write. A write on a closed socket then fails with IOException and
        // returns false.
        OutputStream out = outputStream;
        if (out == null) {
            ZLogger.w("not connected");
            return false;
        }
        try {
            // Locking on the stream keeps frames from concurrent senders from interleaving. This
            // lock is separate from the layer's own, so sending does not wait on connect or
            // disconnect.
            synchronized (out) {
                out.write(packet);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            ZLogger.w(e.toString());
            return false;
        }
    }
}
