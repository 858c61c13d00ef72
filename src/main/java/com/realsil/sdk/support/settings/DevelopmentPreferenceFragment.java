/*
 * Shows the developer-option preferences stored in the "rtk_preference" file and passes the log
 * switch's state to the SDK logger each time it is tapped. The framework toggles a switch
 * preference before it reports the click to the tree, so isChecked already holds the new value.
 */
package com.realsil.sdk.support.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.realsil.sdk.support.base.BasePreferenceFragment;

import app.main.PrefKey;

import logger.SdkManager;

public class DevelopmentPreferenceFragment extends BasePreferenceFragment {
    /**
     * Factory that attaches an empty argument bundle. This class reads no arguments.
     */
    public static DevelopmentPreferenceFragment newInstance() {
        DevelopmentPreferenceFragment fragment = new DevelopmentPreferenceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initPreferences() {
        // The file name is set before the XML is inflated, so these preferences read and write the
        // same "rtk_preference" file as the scanner-filter screen.
        getPreferenceManager().setSharedPreferencesName("rtk_preference");
        addPreferencesFromResource(PrefKey.pref_development);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Only the log switch is acted on here. Every click, handled or not, still goes to the
        // base class, so normal preference behaviour is kept.
        if ("switch_log".equals(preference.getKey())) {
            SwitchPreference switchPreference = (SwitchPreference) findPreference("switch_log");
            // findPreference returns null if the inflated XML has no such key, and then the log
            // level is left unchanged.
            if (switchPreference != null) {
                // 7 enables full logging, -1 turns logging off
                if (switchPreference.isChecked()) {
                    SdkManager.getInstance().setLogLevel(7);
                } else {
                    SdkManager.getInstance().setLogLevel(-1);
                }
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
