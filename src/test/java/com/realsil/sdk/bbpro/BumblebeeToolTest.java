/*
 * Uses BumblebeeTool as a client app would: it binds the running service, forwards commands to the
 * manager and passes callbacks back. The test then drops the binding and checks four things: the
 * tool reports the drop, refuses commands with 16, starts the service again and binds again.
 */
package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The client proxy binds, forwards commands and callbacks, and rebinds after a drop
public class BumblebeeToolTest extends HeadsetLink {

    @Test
    public void toolForwardsAndRebinds() throws Exception {
        // A copy-on-write list lets await read it while callbacks append to it.
        List<String> heard = new CopyOnWriteArrayList<>();
        BumblebeeTool tool = BumblebeeTool.getBumblebeeProxy(app, new BumblebeeCallback() {
            @Override
            public void onServiceConnectionStateChanged(boolean connected, BumblebeeTool t) {
                heard.add("service " + connected);
            }

            @Override
            public void onConnectionStateChanged(BluetoothDevice d, int connectType, int state) {
                heard.add("state " + connectType + " " + state);
            }

            @Override
            public void onAckReceived(int opcode, byte status) {
                heard.add("ack " + opcode);
            }

            @Override
            public void onReportName(String name) {
                heard.add("name " + name);
            }
        });
        // Idling lets the bind reach onServiceConnected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("service true"));

        headsetInRange();
        assertEquals(0, tool.startConnect(device, 1).code);
        await(() -> heard.contains("state 1 512"));
        // The volume-up command is acked with opcode 4.
        assertEquals(0, tool.setVolumeUp(1).code);
        await(() -> heard.contains("ack 4"));
        tool.getName(1, (byte) 0);
        await(() -> heard.contains("name BBPro LE"));
        assertEquals(0, tool.toggleVibratorAndVp(1).code);
        // The toggle reaches the headset as opcode 2818 within 5 seconds.
        assertNotNull(headset.awaitCommand(2818, 5000));

        tool.serviceConnection.onServiceDisconnected(new ComponentName(app, BumblebeeService.class));
        assertTrue(heard.contains("service false"));
        // Between the drop and the rebind, commands fail with 16.
        assertEquals(16, tool.setVolumeUp(1).code);
        assertEquals(BumblebeeService.class.getName(), lastStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        // The rebind after the restart gives a second service true report.
        assertEquals(2, Collections.frequency(heard, "service true"));
        assertEquals(0, tool.setVolumeDown(1).code);

        // another tool's end leaves this one bound
        BumblebeeTool other = BumblebeeTool.getBumblebeeProxy(app, new BumblebeeCallback() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the second tool must not unbind the first, which still gets 0.
        other.onDestroy();
        assertEquals(0, tool.setVolumeUp(1).code);
        tool.onDestroy();
    }
}
