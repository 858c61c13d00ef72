package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.utilities.SettingsPref;

import org.junit.Test;

import java.util.Arrays;

public class BeeProManagerTest extends HeadsetLink {

    // B1 + B2: bind, connect over SPP, the load chain reads everything in its order
    @Test
    public void connectLoadsTheHeadsetState() throws Exception {
        assertTrue(manager.isServiceRunning());
        assertTrue(reports.contains("service true"));

        connectAndLoad();

        assertEquals(Arrays.asList(12, 11, 23, 23, 24, 24, 517, 519, 261, 21, 24, 24, 1536, 2819, 2823), headset.received);
        DeviceInfo info = manager.getDeviceInfo();
        assertEquals("BBPro LE", info.getLeName());
        assertEquals("BBPro", info.getBrEdrName());
        assertEquals(90, manager.getPrimaryBatStatus());
        assertEquals(80, manager.getSecondaryBatStatus());
        assertEquals(1, manager.getRwsChannel());
        assertEquals("11:22:33:44:55:66", manager.getDeviceLeAddr());
        assertEquals(1, info.getCmdSetVersion());
        assertEquals(0x03FF, SettingsPref.getInstance().getSupportedEqIndex());
        assertTrue(SettingsPref.getInstance().isVibratorEnabled());
        assertEquals(0, manager.loadFlag);
    }
}
