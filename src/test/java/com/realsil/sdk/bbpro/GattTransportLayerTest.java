/*
 * Connects with type 2 and plays the GATT peer through Robolectric's BluetoothGatt shadow. The
 * test offers a service with a write characteristic and a notify characteristic, then wraps the
 * layer's callback. Each written piece is copied into a pipe the headset reads from, and each
 * headset reply is cut into notifications of at most 20 bytes that are fed back to the layer. The
 * load chain must end with the mode report, as over SPP; after that, a disconnect is reported as
 * state 0 on type 2.
 */
package com.realsil.sdk.bbpro;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.realsil.sdk.bbpro.transportlayer.GattTransportLayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

// Connect type 2 runs the same protocol over GATT writes and notifications
public class GattTransportLayerTest extends HeadsetLink {

    @Test
    public void gattLinkLoadsTheHeadset() throws Exception {
        manager.connect(2, device);
        // The gatt object and its callback exist only after connect, so the shadow is taken from
        // the device afterwards.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService gattService = new BluetoothGattService(GattTransportLayer.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(GattTransportLayer.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic event = new BluetoothGattCharacteristic(GattTransportLayer.EVENT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        gattService.addCharacteristic(command);
        gattService.addCharacteristic(event);
        shadowGatt.addDiscoverableService(gattService);

        // the headset's radio: written pieces go to its input, its frames come back as notifications
        BluetoothGattCallback layer = shadowGatt.getGattCallback();
        PipedOutputStream air = new PipedOutputStream();
        // The pipe carries the written bytes to the headset's input; its 8192-byte buffer holds
        // writes the headset has not read yet.
        PipedInputStream headsetIn = new PipedInputStream(air, 8192);
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                layer.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                // Any requested MTU is answered with 23, the default ATT MTU, so the layer writes
                // in pieces of at most 20 bytes.
                layer.onMtuChanged(g, 23, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                layer.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                try {
                    // The bytes go to the headset before the layer hears that the write completed,
                    // so they arrive in write order.
                    air.write(shadowGatt.getLatestWrittenBytes());
                    air.flush();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                layer.onCharacteristicWrite(g, c, status);
            }
        });
        headset.serve(headsetIn, new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes go through the same 20-byte splitting.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // notifications of at most 20 bytes
                for (int i = off; i < off + len; i += 20) {
                    // For example, a 45-byte reply becomes notifications of 20, 20 and 5 bytes.
                    layer.onCharacteristicChanged(gatt, event, Arrays.copyOfRange(b, i, Math.min(off + len, i + 20)));
                }
            }
        });

        // The connection is announced only once the wrapper and the headset are in place.
        shadowGatt.notifyConnection(device.getAddress());
        await(() -> reports.contains("state 2 512"));
        await(() -> reports.contains("mode 500 300 3"));
        manager.disconnect(2);
        // The disconnection is announced by hand after the layer has been asked to disconnect.
        shadowGatt.notifyDisconnection(device.getAddress());
        await(() -> reports.contains("state 2 0"));
    }
}
