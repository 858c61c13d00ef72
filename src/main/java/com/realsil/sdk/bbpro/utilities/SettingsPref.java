/*
 * Keeps app settings in one named preference store reached through a process-wide instance.
 * initialize must run with a Context before getInstance returns anything but null; later
 * initialize calls are ignored. The current language, current EQ index, vibrator switch and the
 * three motor vibration getters write their default when the key is absent, so the key exists from
 * then on. The other getters return their default without storing it.
 */
package com.realsil.sdk.bbpro.utilities;

import android.content.Context;

import com.realsil.sdk.core.base.BaseSharedPrefes;

public class SettingsPref extends BaseSharedPrefes {
    public static final String PREFERENCE_NAME = "preferences_bbpro";

    public static final String PREFERENCE_KEY_CURRENT_LANGUAGE    = "current_language";
    public static final String PREFERENCE_KEY_SUPPORTED_LANGUAGE  = "supported_language";
    public static final String PREFERENCE_KEY_CURRENT_EQ_INDEX    = "current_eq_index";
    public static final String PREFERENCE_KEY_SUPPORTED_EQ_INDEX  = "supported_eq_index";
    public static final String PREFERENCE_KEY_DSP_SAMPLE_RATE_DEFAULT = "dsp_eq_sample_rate_default_v1";
    public static final String PREFERENCE_KEY_DSP_EQ_DATA_DEFAULT = "dsp_eq_data_default_v2";
    public static final String PREFERENCE_KEY_DSP_EQ_DATA_CURRENT = "dsp_eq_data_current_v1";
    public static final String PREFERENCE_KEY_VIBRATOR = "switch_vibrator";

    public static final String PREFERENCE_KEY_BAT_STATUS_PRIMARY    = "bat_status_primary";
    public static final String PREFERENCE_KEY_BAT_STATUS_SECONDARY  = "bat_status_secondary";

    public static final String PREFERENCE_KEY_VIBRATOR_MODE_COUNT  = "moto_vibrator_mode_count";
    public static final String PREFERENCE_KEY_VIBRATOR_MODE_ON_TIME  = "moto_vibrator_mode_on_time";
    public static final String PREFERENCE_KEY_VIBRATOR_MODE_OFF_TIME= "moto_vibrator_mode_off_time";
    public static final String PREFERENCE_KEY_TONEANDTALK_MFB_STATUS= "tone_and_talk_mfb_status";

    /**
     * Volatile together with the double-checked locking in initialize makes a thread that sees a
     * non-null instance also see it fully constructed.
     */
    public static volatile SettingsPref instance;

    public SettingsPref(Context context, String name) {
        super(context, name);
    }

    /**
     * Returns null until initialize has run.
     */
    public static SettingsPref getInstance() {
        return instance;
    }

    /**
     * Only the Context of the first successful call is used; the lock keeps two threads from both
     * creating an instance.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (SettingsPref.class) {
                if (instance == null) {
                    instance = new SettingsPref(context, PREFERENCE_NAME);
                }
            }
        }
    }

    /**
     * When the key is absent, stores 0 and returns it.
     */
    public int getCurrentLanuage() {
        if (!contains(PREFERENCE_KEY_CURRENT_LANGUAGE)) {
            setCurrentLanuage(0);
            return 0;
        }

        return getInt(PREFERENCE_KEY_CURRENT_LANGUAGE,0);
    }

    public void setCurrentLanuage(int language) {
        set(PREFERENCE_KEY_CURRENT_LANGUAGE,language);
    }

    /**
     * Returns 0 when unset without storing it.
     */
    public int getSupportedLanuage() {
        return getInt(PREFERENCE_KEY_SUPPORTED_LANGUAGE,0);
    }

    public void setSupportedLanuage(int language) {
        set(PREFERENCE_KEY_SUPPORTED_LANGUAGE,language);
    }

    /**
     * When the key is absent, stores 1 and returns it.
     */
    public int getCurrentEqIndex() {
        if (!contains(PREFERENCE_KEY_CURRENT_EQ_INDEX)) {
            setCurrentEqIndex(1);
            return 1;
        }

        return getInt(PREFERENCE_KEY_CURRENT_EQ_INDEX,1);
    }

    public void setCurrentEqIndex(int index) {
        set(PREFERENCE_KEY_CURRENT_EQ_INDEX,index);
    }

    /**
     * Returns 1 when unset without storing it.
     */
    public int getSupportedEqIndex() {
        return getInt(PREFERENCE_KEY_SUPPORTED_EQ_INDEX,1);
    }

    public void setSupportedEqIndex(int index) {
        set(PREFERENCE_KEY_SUPPORTED_EQ_INDEX,index);
    }

    /**
     * Null when never set.
     */
    public String getDefaultDspEqData() {
        return getString(PREFERENCE_KEY_DSP_EQ_DATA_DEFAULT, null);
    }

    public void setDefaultDspEqData(String content) {
        set(PREFERENCE_KEY_DSP_EQ_DATA_DEFAULT, content);
    }

    /**
     * Returns 3 when unset without storing it.
     */
    public int getDefaultDspSampleRate() {
        return getInt(PREFERENCE_KEY_DSP_SAMPLE_RATE_DEFAULT, 3);
    }

    public void setDefaultDspSampleRate(int sampleRate) {
        set(PREFERENCE_KEY_DSP_SAMPLE_RATE_DEFAULT, sampleRate);
    }

    /**
     * Null when never set.
     */
    public String getCurrentDspEqData() {
        return getString(PREFERENCE_KEY_DSP_EQ_DATA_CURRENT, null);
    }

    public void setCurrentDspEqData(String content) {
        set(PREFERENCE_KEY_DSP_EQ_DATA_CURRENT, content);
    }

    public void setVibratorEnabled(boolean enabled) {
        set(PREFERENCE_KEY_VIBRATOR, enabled);
    }

    /**
     * When the key is absent, stores false and returns it.
     */
    public boolean isVibratorEnabled() {
        if (!contains(PREFERENCE_KEY_VIBRATOR)) {
            setVibratorEnabled(false);
            return false;
        }
        return getBoolean(PREFERENCE_KEY_VIBRATOR, false);
    }

    public void setMotoVibratorModeOnTime(int on_time) {
        set(PREFERENCE_KEY_VIBRATOR_MODE_ON_TIME, on_time);
    }

    /**
     * Writes the count key read by getMotoVibratorModeCount.
     */
    public void setMotoVibratorModeOnCount(int on_count) {
        set(PREFERENCE_KEY_VIBRATOR_MODE_COUNT, on_count);
    }

    public void setMotoVibratorModeOffTime(int off_time) {
        set(PREFERENCE_KEY_VIBRATOR_MODE_OFF_TIME, off_time);
    }

    /**
     * When the key is absent, stores 200 and returns it.
     */
    public int getMotoVibratorModeOnTime() {
        if (!contains(PREFERENCE_KEY_VIBRATOR_MODE_ON_TIME)) {
            setMotoVibratorModeOnTime(200);
            return 200;
        }

        return getInt(PREFERENCE_KEY_VIBRATOR_MODE_ON_TIME, 200);
    }

    /**
     * When the key is absent, stores 100 and returns it.
     */
    public int getMotoVibratorModeOffTime() {
        if (!contains(PREFERENCE_KEY_VIBRATOR_MODE_OFF_TIME)) {
            setMotoVibratorModeOffTime(100);
            return 100;
        }

        return getInt(PREFERENCE_KEY_VIBRATOR_MODE_OFF_TIME, 100);
    }

    /**
     * When the key is absent, stores 1 and returns it.
     */
    public int getMotoVibratorModeCount() {
        if (!contains(PREFERENCE_KEY_VIBRATOR_MODE_COUNT)) {
            setMotoVibratorModeOnCount(1);
            return 1;
        }

        return getInt(PREFERENCE_KEY_VIBRATOR_MODE_COUNT, 1);
    }

}
