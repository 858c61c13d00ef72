/*
 * Shows the Bluetooth scan-filter preferences from the "rtk_preference" file and registers a
 * SummaryChangeListener for each of the name, address and UUID filter fields. Clicks and onStop
 * are passed straight to the base class.
 */
package com.realsil.sdk.support.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.realsil.sdk.support.base.BasePreferenceFragment;

import app.main.PrefKey;

public class ScannerFilterPreferenceFragment extends BasePreferenceFragment {
    public static ScannerFilterPreferenceFragment newInstance() {
        ScannerFilterPreferenceFragment fragment = new ScannerFilterPreferenceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initPreferences() {
        getPreferenceManager().setSharedPreferencesName("rtk_preference");
        addPreferencesFromResource(PrefKey.pref_bt_scanner);

        // One listener per filter key, created only after addPreferencesFromResource has added
        // those keys to the screen. The new objects are not stored in this class.
        new SummaryChangeListener("rtk_edittext_bt_scan_filter_name");
        new SummaryChangeListener("rtk_edittext_bt_scan_filter_address");
        new SummaryChangeListener("rtk_edittext_bt_scan_filter_uuid");
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
