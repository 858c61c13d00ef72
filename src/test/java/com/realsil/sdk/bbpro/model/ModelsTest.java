/*
 * Checks the model classes without a service: bitmasks decoded into language and EQ index lists
 * with their display names, and parcel round trips through ParcelableUtil for DeviceInfo, EqParams
 * and AudioEq. It also checks that SettingsPref values survive into a fresh instance on the same
 * preference file.
 */
package com.realsil.sdk.bbpro.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.utility.ParcelableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// The models the manager and the service hand around
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void languageAndEqIndexListsAndNames() {
        Application app = RuntimeEnvironment.getApplication();
        // 0x05 has bits 0 and 2 set, which gives two languages; the second one, from bit 2, is
        // FRANCH.
        List<Language> languages = Language.getSupportedLanguages(0x05);
        assertEquals(2, languages.size());
        assertEquals(Language.FRANCH, languages.get(1).value);
        assertEquals("Chinese", Language.parseLanguage(app, Language.CHINESE));

        // 0x13 is 0b10011, so bits 0, 1 and 4 give three indexes, and the last one has value 16.
        List<EqIndex> indexes = EqIndex.getSupportedIndexs(0x13);
        assertEquals(3, indexes.size());
        assertEquals(16, indexes.get(2).value);
        assertEquals("Built-in EQ 1", app.getString(EqIndex.parseIndexResId(16)));
    }

    @Test
    public void parcelsRoundTrip() {
        DeviceInfo info = new DeviceInfo();
        info.setBrEdrName("BBPro");
        info.setCmdSetVersion(3);
        DeviceInfo infoBack = DeviceInfo.CREATOR.createFromParcel(ParcelableUtil.unmarshall(ParcelableUtil.marshall(info)));
        assertEquals("BBPro", infoBack.getBrEdrName());
        assertEquals(3, infoBack.getCmdSetVersion());

        // The second and last constructor arguments come back as the sample rate and the SDK
        // version.
        EqParams params = new EqParams(0, 4, 1, 2, 3, 5);
        EqParams paramsBack = EqParams.CREATOR.createFromParcel(ParcelableUtil.unmarshall(ParcelableUtil.marshall(params)));
        assertEquals(4, paramsBack.getSampleRate());
        assertEquals(5, paramsBack.getSdkVersion());

        AudioEq eq = new AudioEq(2, new double[]{100, 1000}, new double[]{1, 2}, new double[]{3, -3});
        Parcel parcel = ParcelableUtil.unmarshall(ParcelableUtil.marshall(eq));
        AudioEq eqBack = AudioEq.CREATOR.createFromParcel(parcel);
        assertEquals(2, eqBack.getStateNum());
        assertArrayEquals(new double[]{3, -3}, eqBack.getGains(), 0);
    }

    @Test
    public void settingsPersist() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsPref pref = new SettingsPref(app, SettingsPref.PREFERENCE_NAME);
        pref.setCurrentLanuage(2);
        pref.setSupportedEqIndex(0x13);
        pref.setMotoVibratorModeOnTime(700);
        // A new instance over the same preference name reads what the first one wrote.
        SettingsPref again = new SettingsPref(app, SettingsPref.PREFERENCE_NAME);
        assertEquals(2, again.getCurrentLanuage());
        assertEquals(0x13, again.getSupportedEqIndex());
        assertEquals(700, again.getMotoVibratorModeOnTime());
    }
}
