/*
 * Checks that a SummaryChangeListener treats a preference's summary as a template, replacing {v}
 * with the current value, or with the entry label for a list. It also checks that the listener
 * rewrites the summary on each change. A fragment built in code supplies an edit text and a list
 * preference, plus a listener for a key that has no preference. An RtkListPreference with no
 * chosen value keeps a null summary.
 */
package com.realsil.sdk.support.base;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.realsil.sdk.support.view.RtkListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SummaryTemplateTest {

    /**
     * Builds the screen in initPreferences and sets the text and value before creating the
     * listeners. The first assertions show the summaries already filled from those values.
     */
    public static class TemplateFragment extends BasePreferenceFragment {
        public SummaryChangeListener name, mode, missing;

        @Override
        public void initPreferences() {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(mContext);
            setPreferenceScreen(screen);
            EditTextPreference edit = new EditTextPreference(mContext);
            edit.setKey("t_name");
            edit.setSummary("Name: {v}");
            screen.addPreference(edit);
            edit.setText("Bee");
            ListPreference list = new ListPreference(mContext);
            list.setKey("t_mode");
            list.setSummary("Mode: {v}");
            list.setEntries(new CharSequence[]{"Low power", "Balanced"});
            list.setEntryValues(new CharSequence[]{"0", "1"});
            screen.addPreference(list);
            list.setValue("1");
            name = new SummaryChangeListener("t_name");
            mode = new SummaryChangeListener("t_mode");
            missing = new SummaryChangeListener("t_none");
        }
    }

    @Test
    public void summariesFollowTheirTemplates() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateFragment fragment = new TemplateFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add now, so the fragment and its preferences exist before findPreference is
        // called.
        host.getFragmentManager().executePendingTransactions();

        Preference edit = fragment.findPreference("t_name");
        Preference list = fragment.findPreference("t_mode");
        assertEquals("Name: Bee", edit.getSummary().toString());
        // Value "1" maps to the second entry, so the label Balanced replaces {v}, not the raw
        // value.
        assertEquals("Mode: Balanced", list.getSummary().toString());
        // No preference has key t_none, so no template is read.
        assertNull(fragment.missing.summaryTemplate);

        // The listener set itself as the preference's change listener, so calling it directly
        // stands in for a user edit.
        edit.getOnPreferenceChangeListener().onPreferenceChange(edit, "Bud");
        assertEquals("Name: Bud", edit.getSummary().toString());
        // A null new value fills {v} with nothing and leaves "Name: ".
        edit.getOnPreferenceChangeListener().onPreferenceChange(edit, null);
        assertEquals("Name: ", edit.getSummary().toString());

        RtkListPreference rtk = new RtkListPreference(host);
        rtk.setSummary("{v} selected");
        rtk.setEntries(new CharSequence[]{"SPP", "GATT"});
        rtk.setEntryValues(new CharSequence[]{"1", "2"});
        // Entries are set but no value is chosen, so getSummary gives null despite the template.
        assertNull(rtk.getSummary());
    }
}
