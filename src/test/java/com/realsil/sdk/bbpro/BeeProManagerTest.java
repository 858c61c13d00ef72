/*
 * Drives the manager through a full SPP session with the scripted headset from HeadsetLink, then
 * checks what the load chain leaves behind. Each test compares headset.received (the opcodes in
 * the order the headset got them) or the codes the manager returns with the callback strings the
 * shared recorder collects. The tests rely on the fixture's order: the service is bound and the
 * manager initialized before any test body runs. connectAndLoad returns only after the last
 * vibrator-mode report.
 */
package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.utilities.SettingsPref;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeeProManagerTest extends HeadsetLink {

    // Bind, connect over SPP, the load chain reads everything in its order
    @Test
    public void connectLoadsTheHeadsetState() throws Exception {
        assertTrue(manager.isServiceRunning());
        assertTrue(reports.contains("service true"));

        connectAndLoad();

        // This full list is the baseline; each later test shows the same chain with some steps
        // removed.
        assertEquals(Arrays.asList(12, 11, 23, 23, 24, 24, 517, 519, 261, 21, 24, 24, 1536, 2819, 2823), headset.received);
        DeviceInfo info = manager.getDeviceInfo();
        assertEquals("BBPro LE", info.getLeName());
        assertEquals("BBPro", info.getBrEdrName());
        assertEquals(90, manager.getPrimaryBatStatus());
        assertEquals(80, manager.getSecondaryBatStatus());
        assertEquals(1, manager.getRwsState());
        assertEquals(1, manager.getRwsChannel());
        assertEquals("11:22:33:44:55:66", manager.getDeviceLeAddr());
        assertEquals(1, info.getCmdSetVersion());
        assertEquals(0x03FF, SettingsPref.getInstance().getSupportedEqIndex());
        assertEquals(0x0F, SettingsPref.getInstance().getSupportedLanuage());
        assertTrue(SettingsPref.getInstance().isVibratorEnabled());
        assertEquals(500, SettingsPref.getInstance().getMotoVibratorModeOnTime());
        assertTrue(manager.isEqIndexSupported() && manager.isOtaSupported() && manager.isVibratorSupported());
        // Zero means no load step is still pending once the mode report has arrived.
        assertEquals(0, manager.loadFlag);
    }

    // only the enabled modules load; a failing CMD_INFO_REQ (12) adds no TTS step when TTS is off
    @Test
    public void loadFlagsFollowModulesAndCmdInfoFailure() throws Exception {
        params.otaModuleEnabled = false;
        params.ttsModuleEnabled = false;
        headset.unsupported.add(12);
        connectAndLoad();
        // Compared with the full list, 11, 261, 21 and 1536 are gone, while the opcode 12 request
        // is still sent and its refusal does not stop the chain.
        assertEquals(Arrays.asList(12, 23, 23, 24, 24, 517, 519, 24, 24, 2819, 2823), headset.received);
    }

    // status 1/2 acks: 12 skips the TTS step, 519, 2819 and 1536 clear their feature bits; the chain goes on
    @Test
    public void refusedFeatureRequestsClearBitsAndContinue() throws Exception {
        headset.unsupported.addAll(Arrays.asList(12, 519, 1536, 2819));
        connectAndLoad();
        // Only 11 is missing here: the refused 519, 1536 and 2819 are each still sent once, so a
        // refusal changes the reported support but not the order of the chain.
        assertEquals(Arrays.asList(12, 23, 23, 24, 24, 517, 519, 261, 21, 24, 24, 1536, 2819, 2823), headset.received);
        assertFalse(manager.isEqIndexSupported() || manager.isOtaSupported() || manager.isVibratorSupported());
    }

    // result codes: 32 not connected, 48 no device, 0 queued; 16 once unbound
    @Test
    public void connectAndDisconnectCodes() throws Exception {
        assertEquals(32, manager.setVolumeUp().code);
        assertEquals(48, manager.connect(1, (BluetoothDevice) null).code);
        connectAndLoad();
        assertEquals(0, manager.connect(1, device).code);
        // A connect on a device that is already linked still returns 0 and yields a second state
        // 512 report, so the wait looks for a copy later than the first.
        await(() -> reports.lastIndexOf("state 1 512") > reports.indexOf("state 1 512"));

        assertEquals(0, manager.disconnect(1).code);
        await(() -> reports.contains("state 1 0"));
        // The 768 report comes on the way to 0, so the wait on 0 already covers it.
        assertTrue(reports.contains("state 1 768"));
        assertFalse(manager.isConnected(1));
        assertEquals(32, manager.setVolumeUp().code);
        // After unbinding, the not-connected code 32 gives way to 16.
        manager.unbindService();
        assertEquals(16, manager.setVolumeUp().code);
    }

    // The SPP link follows A2DP connect and disconnect broadcasts
    @Test
    public void linkFollowsA2dp() throws Exception {
        headsetInRange();
        a2dp(BluetoothProfile.STATE_CONNECTED);
        await(() -> reports.contains("state 1 512"));
        a2dp(BluetoothProfile.STATE_DISCONNECTED);
        await(() -> reports.contains("state 1 0"));

        // a destroyed manager no longer follows A2DP
        List<BluetoothDevice> followed = new ArrayList<>();
        // The subclass records every connect it receives, so an empty list after the broadcast
        // shows this destroyed instance did not act on it.
        BeeProManager destroyed = new BeeProManager(app) {
            @Override
            public BeeError connect(int type, BluetoothDevice d) {
                followed.add(d);
                return super.connect(type, d);
            }
        };
        // Both managers are destroyed before the broadcast.
        manager.destroy();
        destroyed.destroy();
        a2dp(BluetoothProfile.STATE_CONNECTED);
        assertTrue(followed.isEmpty());
    }


    private void a2dp(int state) {
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, state));
        // Idling the main looper delivers the broadcast to the registered receivers before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
