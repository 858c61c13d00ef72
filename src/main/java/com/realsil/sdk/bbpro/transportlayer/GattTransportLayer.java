/*
 * Carries command and event frames over a GATT link. connect starts the connection; then come an
 * MTU request, service discovery and enabling notifications on the event characteristic, and only
 * after that is state 0x0200, which sendCmd requires. Outgoing frames are cut into pieces of at
 * most mtu - 3 bytes, queued in writeQueue and written one at a time, each write completion
 * sending the next. Notification bytes collect in received and are parsed with
 * TransportLayerPacket.read; each full frame reaches the callback as an ACK when its opcode is 0,
 * or as data otherwise. A disconnect clears the queue and buffer, closes the GATT and reports
 * state 0.
 */
package com.realsil.sdk.bbpro.transportlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;

import com.realsil.sdk.bbpro.core.transportlayer.AckPacket;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerCallback;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The command frames over GATT: written to the command characteristic in MTU-sized pieces, one
 * at a time; the device's frames arrive as notifications of the event characteristic.
 */
public class GattTransportLayer {

    public static final UUID SERVICE_UUID = UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000fd01-0000-1000-8000-00805f9b34fb");
    public static final UUID EVENT_UUID = UUID.fromString("0000fd02-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public TransportLayerCallback mCallback;
    public BluetoothDevice mDevice;
    public BluetoothGatt mGatt;
    public BluetoothGattCharacteristic commandCharacteristic;
    /**
     * Holds one of 0, 0x0100, 0x0200 or 0x0300, the link states listed in TransportLayerCallback.
     */
    public int state = 0;
    /**
     * 23 is the default BLE ATT MTU; each write carries at most mtu - 3 bytes because the ATT
     * write header takes 3.
     */
    public int mtu = 23;
    public final LinkedList<byte[]> writeQueue = new LinkedList<>();
    /**
     * True while a piece is in flight; read and written under the writeQueue lock.
     */
    public boolean writing = false;
    /**
     * Holds bytes that do not yet make up a whole frame, kept until the next notification
     * completes them.
     */
    public ByteArrayOutputStream received = new ByteArrayOutputStream();

    public GattTransportLayer(TransportLayerCallback callback) {
        mCallback = callback;
    }

    /**
     * The socket is not used over GATT.
     */
    public boolean connect(BluetoothDevice device, BluetoothSocket socket) {
        // Only starts from the disconnected state; returns false while connecting, connected or
        // disconnecting.
        if (state != 0) {
            return false;
        }
        mDevice = device;
        // Reports connecting before the GATT call, so listeners see 0x0100 ahead of any later
        // state.
        setState(true, 0x0100);
        mGatt = device.connectGatt(null, false, gattCallback);
        // True only means the attempt started; the outcome arrives through gattCallback.
        return mGatt != null;
    }

    public boolean sendCmd(byte[] packet) {
        // Frames are refused until notifications are set up and the state is 0x0200.
        if (state != 0x0200) {
            return false;
        }
        synchronized (writeQueue) {
            // For example, with mtu 23 each piece is 20 bytes, so a 45-byte frame is queued as 20,
            // 20 and 5 bytes.
            int size = mtu - 3;
            for (int offset = 0; offset < packet.length; offset += size) {
                byte[] piece = new byte[Math.min(size, packet.length - offset)];
                System.arraycopy(packet, offset, piece, 0, piece.length);
                writeQueue.add(piece);
            }
            // If a write is already in flight, onCharacteristicWrite will pick up the new pieces,
            // so only an idle link is started here.
            if (!writing) {
                writeNext();
            }
        }
        return true;
    }

    /**
     * Sends the head of the queue; when the queue is empty, writing drops to false so the next
     * sendCmd starts the chain again.
     */
    public void writeNext() {
        synchronized (writeQueue) {
            byte[] piece = writeQueue.poll();
            writing = piece != null;
            if (piece != null) {
                mGatt.writeCharacteristic(commandCharacteristic, piece, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }
        }
    }

    public void disconnect() {
        // Does nothing when there is no GATT or the link is already down; the final state 0 is
        // reported by onConnectionStateChange.
        if (mGatt != null && state != 0) {
            setState(true, 0x0300);
            mGatt.disconnect();
        }
    }

    /**
     * Clears the callback first, so nothing more is reported, then closes and releases the GATT;
     * state is left unchanged.
     */
    public void destory() {
        mCallback = null;
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    public void setState(boolean status, int newState) {
        state = newState;
        ZLogger.d(String.format("state=0x%04X", newState));
        if (mCallback != null) {
            mCallback.onConnectionStateChanged(mDevice, status, newState);
        }
    }

    /**
     * Appends the new bytes, takes out as many whole frames as the buffer holds, and keeps the
     * unread tail for the next notification.
     */
    public void onFrameBytes(byte[] value) {
        received.write(value, 0, value.length);
        byte[] data = received.toByteArray();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        while (true) {
            // Marks the start of each attempt so that a partial frame can be rewound;
            // ByteArrayInputStream ignores the read limit.
            in.mark(0);
            TransportLayerPacket packet;
            try {
                packet = TransportLayerPacket.read(in);
            } catch (IOException e) {
                // read throws EOFException when the buffer runs out in the middle of a frame or
                // while searching for SYNC; reset puts those bytes back, including any skipped
                // ahead of a SYNC.
                in.reset();
                break;
            }
            // Without a callback, frames are still consumed and dropped, so the buffer keeps
            // shrinking.
            if (mCallback == null) {
                continue;
            }
            if (packet.getOpcode() == TransportLayerPacket.OPCODE_ACK) {
                mCallback.onAckReceive(new AckPacket(packet.getParameters()));
            } else {
                mCallback.onDataReceive(packet);
            }
        }
        // Keeps only what was not consumed; for example, 10 buffered bytes holding one 7-byte
        // frame leave 3 bytes, which start the new buffer.
        received = new ByteArrayOutputStream();
        received.write(data, data.length - in.available(), in.available());
    }

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Once connected, asks for an MTU of 517, the largest ATT allows; service discovery
            // follows in onMtuChanged whatever MTU is granted.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.requestMtu(517);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (writeQueue) {
                    writeQueue.clear();
                    writing = false;
                }
                received = new ByteArrayOutputStream();
                gatt.close();
                mGatt = null;
                setState(status == BluetoothGatt.GATT_SUCCESS, 0);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int newMtu, int status) {
            // On failure the previous mtu is kept, which is 23 unless an earlier request
            // succeeded.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
            }
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // A missing service ends the link; the resulting disconnect callback then reports
            // state 0.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                ZLogger.w("service not found");
                gatt.disconnect();
                return;
            }
            commandCharacteristic = service.getCharacteristic(COMMAND_UUID);
            BluetoothGattCharacteristic eventCharacteristic = service.getCharacteristic(EVENT_UUID);
            // Enables notifications locally; the device only sends them once the CCC descriptor
            // below has been written.
            gatt.setCharacteristicNotification(eventCharacteristic, true);
            BluetoothGattDescriptor descriptor = eventCharacteristic.getDescriptor(CCC_UUID);
            if (descriptor != null) {
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                // With no CCC descriptor there is nothing to write, so the link counts as
                // connected at once.
                setState(true, 0x0200);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed descriptor write reports state 0 with status false.
            setState(status == BluetoothGatt.GATT_SUCCESS, status == BluetoothGatt.GATT_SUCCESS ? 0x0200 : 0);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each write completion sends the next queued piece, whatever its status.
            writeNext();
        }

        // Newer Android versions deliver the value as a parameter; older ones call the overload
        // below, which reads it from the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onFrameBytes(value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onFrameBytes(characteristic.getValue());
        }
    };
}
