/*
 * Checks the preference screens SettingsActivity opens for each intent action: values stored in
 * the rtk_preference file appear as summaries, edits made on the screens are what ConfigManager
 * then returns, and the developer log switch turns ZLogger output on and off. setUp initialises
 * the SDK before any screen opens, and tearDown sets the logger level back.
 */
package com.realsil.sdk.support.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.view.RtkListPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.main.Id;
import app.main.SdkInitializer;
import config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    public Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkInitializer.initialize(app, true);
    }

    @After
    public void tearDown() {
        // Sets ZLogger's level back to 7 after each test, since the log switch test changes
        // whether SDK logging is on.
        ZLogger.setLogLevel(7);
    }

    /**
     * Starts SettingsActivity with the given action, which selects the preference fragment it
     * shows, and looks that fragment up by tag; a tag that does not match yields null.
     */
    public PreferenceFragment open(String action, String tag) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(action).setClass(app, SettingsActivity.class)).setup().get();
        // Idling lets pending fragment transactions run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    @Test
    public void scanFilterSummariesShowTheValuesConfigManagerReads() {
        // Written and committed before the screen opens, so the fragment finds these values when
        // it builds its summaries.
        app.getSharedPreferences("rtk_preference", Context.MODE_PRIVATE).edit()
                .putString("rtk_edittext_bt_scan_filter_name", "Head")
                .putString("rtk_edittext_bt_scan_filter_rssi", "-70").commit();
        PreferenceFragment fragment = open("rtk.action.settings.BT_SCAN_FILTER", "ScannerFilterPreferenceFragment");
        assertEquals("Scan filter", ((Toolbar) fragment.getActivity().findViewById(Id.toolbar_actionbar)).getTitle().toString());
        EditTextPreference name = (EditTextPreference) fragment.findPreference("rtk_edittext_bt_scan_filter_name");
        assertEquals("Head", name.getSummary().toString());
        // The RSSI summary is the stored value with " dBm" appended: "-70" shows as "-70 dBm".
        assertEquals("-70 dBm", fragment.findPreference("rtk_edittext_bt_scan_filter_rssi").getSummary().toString());

        EditTextPreference uuid = (EditTextPreference) fragment.findPreference("rtk_edittext_bt_scan_filter_uuid");
        // With no stored UUID the summary is empty rather than null.
        assertEquals("", uuid.getSummary().toString());
        String value = "0000110b-0000-1000-8000-00805f9b34fb";
        // The change listener accepts this well-formed UUID; setText then stores it and refreshes
        // the summary.
        assertTrue(uuid.getOnPreferenceChangeListener().onPreferenceChange(uuid, value));
        uuid.setText(value);
        assertEquals(value, uuid.getSummary().toString());
        ((RtkListPreference) fragment.findPreference("rtk_list_bt_scan_mechanism")).setValue("1");

        // Each value is read back through ConfigManager, with the mechanism string "1" becoming
        // the int 1 and the RSSI string "-70" the int -70.
        ConfigManager config = ConfigManager.getInstance();
        assertEquals("Head", config.getNameFilter());
        assertEquals(value, config.getServiceUuidFilter());
        assertEquals(-70, config.getRssiFilter());
        assertEquals(1, config.getScanMechanism());
        // Nothing in this test sets the nullable-name option, so this checks its value when no
        // preference is stored.
        assertTrue(config.isNameNullable());
    }

    @Test
    public void switchLogTurnsSdkLoggingOnAndOff() {
        PreferenceFragment fragment = open("rtk.action.settings.DEVELOPER_OPTIONS", "DevelopmentPreferenceFragment");
        SwitchPreference log = (SwitchPreference) fragment.findPreference("switch_log");
        // Logging starts switched off.
        assertFalse(log.isChecked());
        ListView list = fragment.getView().findViewById(android.R.id.list);

        // Clicking row 0 of the preference list toggles switch_log, which turns debug on in
        // ConfigManager.
        list.performItemClick(null, 0, 0);
        assertTrue(ConfigManager.getInstance().isDebugEnabled());
        ShadowLog.clear();
        ZLogger.v("on");
        // Exactly one entry under ZLogger.TAG shows that verbose messages pass through while the
        // switch is on.
        assertEquals(1, ShadowLog.getLogsForTag(ZLogger.TAG).size());

        list.performItemClick(null, 0, 0);
        assertFalse(ConfigManager.getInstance().isDebugEnabled());
        ShadowLog.clear();
        // Once the switch is off, even an error-level message logs nothing.
        ZLogger.e("off");
        assertTrue(ShadowLog.getLogsForTag(ZLogger.TAG).isEmpty());
    }
}
