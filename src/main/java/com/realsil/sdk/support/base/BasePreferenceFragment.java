/*
 * Abstract preference screen whose onCreate stores the host activity as mContext and then calls
 * initPreferences, where subclasses load their preferences. SummaryChangeListener keeps a
 * preference's summary in step with its value by filling the "{v}" placeholder in the summary text
 * it reads at construction.
 */
package com.realsil.sdk.support.base;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;

import com.realsil.sdk.core.logger.ZLogger;

public abstract class BasePreferenceFragment extends PreferenceFragment {

    public Context mContext;
    
    public class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
        public String summaryTemplate = null;

        /**
         * Must be built after the preferences are loaded, since it looks the key up with
         * findPreference; an unknown key returns early, leaving the template null and no listener
         * attached.
         */
        public SummaryChangeListener(String key) {
            final Preference preference = findPreference(key);

            if (preference == null)
                return;

            summaryTemplate = preference.getSummary().toString();
            if (EditTextPreference.class.isInstance(preference)) {
                EditTextPreference etp = (EditTextPreference) preference;
                onPreferenceChange(preference, etp.getText());
            }
            else if (ListPreference.class.isInstance(preference)) {
                ListPreference lp = (ListPreference) preference;
                // For a list preference the first summary uses the displayed entry label.
                onPreferenceChange(preference, lp.getEntry());
            }
            else {
                // Other types are logged but still get the listener; only the first summary fill
                // is skipped.
                ZLogger.e("不支持的Preference类型");
            }

            preference.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            ZLogger.d("onPreferenceChange >>" + (value == null ? "" : value.toString()));

            // Always starts from the stored template, so repeated changes replace the earlier
            // value: "Timeout: {v} ms" with 500 gives "Timeout: 500 ms", and null leaves it blank.
            String summary = summaryTemplate.replace("{v}", value == null ? "" : value.toString());
            preference.setSummary(summary);
            return true;
        }
    }


    public abstract void initPreferences();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        initPreferences();
    }

}
