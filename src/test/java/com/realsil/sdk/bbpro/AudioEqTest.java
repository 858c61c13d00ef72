/*
 * Tests audio EQ over the headset link. They cover loading the device's default EQ, building and
 * sending a new EQ in two blocks, re-syncing on DSP idle and resetting. They also check that a
 * refused first block drops the second, and that DSP params decide whether EQ is enabled. Each
 * test sets up the Headset before connectAndLoad.
 */
package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.realsil.sdk.bbpro.model.AudioEq;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.utility.DataConverter;

import org.junit.Test;

import java.util.Arrays;

public class AudioEqTest extends HeadsetLink {
    /**
     * Ten band gains, matching the 10 stages passed to calculateEq.
     */
    static final double[] GAINS = {6, -6, 3, -3, 0, 2, -2, 4, -4, 1};

    // The device's EQ report (three parts) is the default; setAudioEq sends block 1, the
    // ACK of 516 sends block 2; DSP idle 4 syncs the current EQ; reset sends the default back
    @Test
    public void audioEqRoundTrip() throws Exception {
        // 204 bytes holding 0..203, so any reordering or truncation shows in the comparisons.
        byte[] deviceEq = new byte[204];
        for (int i = 0; i < deviceEq.length; i++) {
            deviceEq[i] = (byte) i;
        }
        headset.eq = deviceEq;
        // Parts of 100 bytes split the 204-byte report into 100, 100 and 4.
        headset.eqReportPart = 100;
        connectAndLoad();
        assertEquals(DataConverter.bytes2Hex(deviceEq), SettingsPref.getInstance().getDefaultDspEqData());
        assertEquals(3, SettingsPref.getInstance().getDefaultDspSampleRate());

        AudioEq flat = new AudioEq();
        byte[] eq = manager.getDspConfig().calculateEq(10, GAINS, flat.getFreq(), flat.getQ());
        // Bytes 12..215 of the computed buffer form block 1, the 204-byte EQ; stored as the
        // default, it must parse back to GAINS within 0.01.
        SettingsPref.getInstance().setDefaultDspEqData(DataConverter.bytes2Hex(Arrays.copyOfRange(eq, 12, 216)));
        assertArrayEquals(GAINS, manager.getDefaultAudioEq().getGains(), 0.01);
        SettingsPref.getInstance().setDefaultDspEqData("0102"); // too short to parse: a flat EQ
        // The short value falls back to 10 stages.
        assertEquals(10, manager.getDefaultAudioEq().getStateNum());
        SettingsPref.getInstance().setDefaultDspEqData(DataConverter.bytes2Hex(deviceEq));
        // Result code 0, then two 516 commands, led by 3 and then 4, carrying bytes 12..215 and
        // 228..431 of the computed buffer.
        assertEquals(0, manager.setAudioEq(GAINS).code);
        assertEquals(3, headset.awaitCommand(516, 5000)[0]);
        assertEquals(4, headset.awaitCommand(516, 5000)[0]);
        assertArrayEquals(Arrays.copyOfRange(eq, 12, 216), headset.eq);
        assertArrayEquals(Arrays.copyOfRange(eq, 228, 432), headset.eq2);
        assertArrayEquals(GAINS, manager.getValidAudioEq().getGains(), 0.01);

        headset.eq = new byte[204];
        // Event 513 with byte 4 makes the app send both blocks again; parsed at rate 3 they give
        // GAINS back, and EQ counts as enabled.
        headset.push(513, new byte[]{4});
        assertEquals(3, headset.awaitCommand(516, 5000)[0]);
        assertEquals(4, headset.awaitCommand(516, 5000)[0]);
        assertArrayEquals(GAINS, manager.parseAudioEq((byte) 3, headset.eq).getGains(), 0.01);
        assertTrue(manager.isEqSettingsEnabled());

        // Reset clears the current EQ and sends only block 1, which restores the device's original
        // 204 bytes.
        manager.resetDspAudioEq();
        assertNull(manager.getCurrentAudioEq());
        assertEquals(3, headset.awaitCommand(516, 5000)[0]);
        assertArrayEquals(deviceEq, headset.eq);
    }

    // a refused block 1 drops block 2
    @Test
    public void refusedEqBlockDropsTheSecond() throws Exception {
        // The headset rejects command 516, so block 1 is answered with ack status 2.
        headset.unsupported.add(516);
        connectAndLoad();
        manager.setAudioEq(GAINS);
        headset.awaitCommand(516, 5000);
        await(() -> reports.contains("ack 516 2"));
        // No 516 within 300 ms shows block 2 was never sent, and no EQ data was saved.
        assertNull(headset.awaitCommand(516, 300));
        assertNull(manager.savedDspEqData);
    }

    // DSP params: scenario, sample rate, four LE32 fields cut to 16 bits; EQ needs scenario 0 and rate 3/4
    @Test
    public void dspParamsDecideWhetherEqIsEnabled() throws Exception {
        connectAndLoad();
        // EQ stays disabled until DSP params have been fetched.
        assertFalse(manager.isEqSettingsEnabled());

        manager.getDspParams();
        await(() -> service.eqParams != null);
        EqParams eqParams = service.eqParams;
        // Values as staged by the headset: rate 3, ROM 0x1234, RAM 0x5678, patch 2 and SDK 4.
        assertEquals(3, eqParams.getSampleRate());
        assertEquals(0x1234, eqParams.getRomVersion());
        assertEquals(0x5678, eqParams.getRamVersion());
        assertEquals(2, eqParams.getPatchVersion());
        assertEquals(4, eqParams.getSdkVersion());
        assertTrue(manager.isEqSettingsEnabled());

        // Scenario 1 must disable EQ even though the sample rate still qualifies.
        headset.dspParams[0] = 1;
        manager.getDspParams();
        await(() -> service.eqParams.getScenario() == 1);
        assertFalse(manager.isEqSettingsEnabled());
    }
}
