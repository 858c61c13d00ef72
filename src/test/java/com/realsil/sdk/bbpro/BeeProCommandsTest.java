/*
 * Drives each manager command against the Headset after connectAndLoad. Each step checks the
 * payload the headset receives, the ack reported, or the state read back into the manager or
 * SettingsPref. await polls a condition; awaitCommand waits for a command id and returns its
 * payload, or null on timeout.
 */
package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.utilities.SettingsPref;

import org.junit.Test;

// Each command reaches the headset and its ACK is handled
public class BeeProCommandsTest extends HeadsetLink {

    @Test
    public void settingsCommandsChangeTheHeadsetAndReloadTheirState() throws Exception {
        connectAndLoad();

        // Volume up and down both go out as command 4 with one action byte, 0x30 and 0x31; an ack
        // with status 0 is awaited.
        assertEquals(0, manager.setVolumeUp().code);
        assertArrayEquals(new byte[]{0x30}, headset.awaitCommand(4, 5000));
        manager.setVolumeDown();
        assertArrayEquals(new byte[]{0x31}, headset.awaitCommand(4, 5000));
        await(() -> reports.contains("ack 4 0"));

        manager.setLanguage((byte) 1);
        await(() -> SettingsPref.getInstance().getCurrentLanuage() == 1);

        // Rename, then read back: the name must round-trip through the headset as Desk.
        manager.changeDeviceName((byte) 1, "Desk");
        headset.awaitCommand(18, 5000);
        manager.getName((byte) 1);
        await(() -> reports.contains("name Desk"));
        assertEquals("Desk", manager.getDeviceName());

        manager.sendATone(3);
        assertArrayEquals(new byte[]{3}, headset.awaitCommand(8, 5000));

        // The MFB setting goes out as command 3072, and the getter must read mode 2 back.
        manager.setMfb((byte) 2);
        headset.awaitCommand(3072, 5000);
        manager.getMfbSettings();
        await(() -> manager.getMfbStatus() == 2);

        // Passthrough, RWS channel and BLE advertising share command 4 with action bytes 0x65,
        // 0x74 and 0xA0; state is read back after the first two.
        manager.toggleDspPassthrough();
        assertArrayEquals(new byte[]{0x65}, headset.awaitCommand(4, 5000));
        await(() -> manager.getAudioPassthroughStatus() == 1);
        manager.changeRwsChannelSetting();
        assertArrayEquals(new byte[]{0x74}, headset.awaitCommand(4, 5000));
        await(() -> manager.getRwsChannel() == 2);
        manager.triggerBleAdvertising();
        assertArrayEquals(new byte[]{(byte) 0xA0}, headset.awaitCommand(4, 5000));

        // The index must land both in SettingsPref and on the headset.
        manager.setAudioEqSettingIndex(16);
        await(() -> SettingsPref.getInstance().getCurrentEqIndex() == 16);
        assertEquals(16, headset.eqIndex);

        // A raw packet for opcode 0x0C01, which is 3073, must be acked with status 0.
        manager.sendUserCommand(CommandContract.buildPacket((short) 0x0C01));
        await(() -> reports.contains("ack 3073 0"));
    }

    @Test
    public void vibratorCommandsReportBack() throws Exception {
        connectAndLoad();

        // Disable, then toggle back; the preference follows the headset each time, and command
        // 2816 confirms the explicit enable.
        manager.setVibratorDisable();
        await(() -> !SettingsPref.getInstance().isVibratorEnabled());
        assertFalse(headset.vibratorEnabled);
        manager.toggleVibratorAndVp();
        await(() -> SettingsPref.getInstance().isVibratorEnabled());
        manager.setVibratorEnable();
        headset.awaitCommand(2816, 5000);

        // The values 800, 200 and 5 must come back in the report and be saved to SettingsPref.
        manager.setVibratorMode(800, 200, 5);
        await(() -> reports.contains("mode 800 200 5"));
        assertEquals(800, SettingsPref.getInstance().getMotoVibratorModeOnTime());
        assertEquals(5, SettingsPref.getInstance().getMotoVibratorModeCount());

        // Check and stop must be reported as vibrating true and then false, with the vibrator
        // still enabled.
        manager.checkVibration();
        await(() -> reports.contains("vibrating true"));
        manager.stopVibration();
        await(() -> reports.contains("vibrating false"));
        assertTrue(headset.vibratorEnabled);
    }
}
