/*
 * Checks the EQ encoding in DspConfig by parsing its output back, with no service or headset: the
 * manager is built straight on the application once settings are initialized. calculateEq yields
 * two blocks of 204 data bytes, and each block is parsed by the reader meant for it. The second
 * test checks that more stages than a block holds are rejected both when an EQ is set and when a
 * stored one is synced.
 */
package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.realsil.sdk.bbpro.model.AudioEq;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.core.utility.ParcelableUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DspConfigTest {
    /**
     * Ten stages from 31.25 Hz to 16 kHz, with positive, negative and zero gains.
     */
    private static final double[] FREQ = {31.25, 62.5, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final double[] Q = {1.41, 1.41, 0.7, 2, 4, 1.41, 1.41, 1.41, 1, 1.41};
    private static final double[] GAINS = {12, -12, 6, -6, 0, 3, -3, 9, -9, 1.5};

    @After
    public void tearDown() throws Exception {
        HeadsetLink.resetSdk(); // the manager made here starts the shared profile manager and settings
    }

    private BeeProManager manager() {
        SettingsPref.initialize(RuntimeEnvironment.getApplication());
        return new BeeProManager(RuntimeEnvironment.getApplication());
    }

    // calculateEq cut as setAudioEq cuts it: block 1 parses back at 44100 Hz, block 2 at 48000 Hz
    @Test
    public void eqBlocksParseBackToTheStages() {
        BeeProManager manager = manager();
        byte[] eqData = manager.getDspConfig().calculateEq(10, GAINS, FREQ, Q);
        // 432 = 12 + 204 + 12 + 204: each block is a 12-byte header followed by 204 data bytes.
        assertEquals(432, eqData.length);

        // Block 1's data starts after its 12-byte header.
        AudioEq audioEq = manager.parseAudioEq((byte) 3, Arrays.copyOfRange(eqData, 12, 12 + 204));
        assertEquals(10, audioEq.getStateNum());
        assertArrayEquals(FREQ, audioEq.getFreq(), 0.01);
        assertArrayEquals(GAINS, audioEq.getGains(), 0.001);
        assertArrayEquals(Q, audioEq.getQ(), 0.001);

        // parseEq reads its data from offset 8, so block 2's 204 bytes, which start at 12 + 216 =
        // 228, are placed there inside a 212-byte array.
        byte[] data = new byte[212];
        data[2] = (byte) 0xd0;
        System.arraycopy(eqData, 12 + 216, data, 8, 204);
        DspConfig.SigProcEQ_T eq = manager.getDspConfig().parseEq(data, 48000);
        assertArrayEquals(FREQ, eq.Freq, 0.01);
        assertArrayEquals(GAINS, eq.Gain, 0.001);
        assertArrayEquals(Q, eq.Q, 0.001);
    }

    // more stages than a block holds: calculateEq fails before anything is sent
    @Test
    public void stagesBeyondTheBlockAreRejected() {
        BeeProManager manager = manager();
        double[] eleven = new double[11];
        Arrays.fill(eleven, 1);
        AudioEq current = new AudioEq(11, eleven, eleven, eleven);
        // The stored current EQ is an 11-stage AudioEq, marshalled to a parcel and kept as hex.
        SettingsPref.getInstance().setCurrentDspEqData(DataConverter.bytes2Hex(ParcelableUtil.marshall(current)));

        // setAudioEq returns 48 and syncAudioEq returns 1 for 11 stages.
        assertEquals(48, manager.setAudioEq(eleven).code);
        assertEquals(1, manager.syncAudioEq().code);
        // Clearing the stored EQ keeps the 11-stage value from being read later.
        SettingsPref.getInstance().setCurrentDspEqData(null);
    }
}
