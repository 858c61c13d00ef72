/*
 * Reads debug and scan-filter settings from a private SharedPreferences file through one static
 * instance. getInstance returns null until initialize has run, and each initialize replaces the
 * instance. Each getter reads its key at call time and falls back to a fixed default when the key
 * is unset.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Debug and scan-filter settings, read from the "rtk_preference" file the preference screens write.
 */
public class ConfigManager {
    public static final String PREFERENCE_NAME = "rtk_preference";

    public static final String KEY_DEBUG_ENABLED = "switch_log";
    public static final String KEY_SCAN_FILTER_NAME_NULLABLE = "rtk_switch_bt_scan_filter_name_nullable";
    public static final String KEY_SCAN_FILTER_NAME = "rtk_edittext_bt_scan_filter_name";
    public static final String KEY_SCAN_FILTER_ADDRESS = "rtk_edittext_bt_scan_filter_address";
    public static final String KEY_SCAN_FILTER_UUID = "rtk_edittext_bt_scan_filter_uuid";
    public static final String KEY_SCAN_FILTER_RSSI = "rtk_edittext_bt_scan_filter_rssi";
    public static final String KEY_SCAN_MECHANISM = "rtk_list_bt_scan_mechanism";

    /**
     * volatile makes an instance set by initialize on one thread visible to getInstance on others.
     */
    public static volatile ConfigManager instance;

    public SharedPreferences preferences;

    public ConfigManager(Context context) {
        // Uses the application context, so no activity is held by the static instance.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Every call takes the given context's preferences; the values are read at each get.
     */
    public static void initialize(Context context) {
        instance = new ConfigManager(context);
    }

    public boolean isDebugEnabled() {
        return preferences.getBoolean(KEY_DEBUG_ENABLED, false);
    }

    public boolean isNameNullable() {
        // Defaults to true when the setting was never saved.
        return preferences.getBoolean(KEY_SCAN_FILTER_NAME_NULLABLE, true);
    }

    public String getNameFilter() {
        // Null when no name filter was saved; the address and UUID getters below behave the same
        // way.
        return preferences.getString(KEY_SCAN_FILTER_NAME, null);
    }

    public String getAddressFilter() {
        return preferences.getString(KEY_SCAN_FILTER_ADDRESS, null);
    }

    public String getServiceUuidFilter() {
        return preferences.getString(KEY_SCAN_FILTER_UUID, null);
    }

    /**
     * Edit-text and list preferences store strings, so the numbers are parsed here.
     */
    public int getRssiFilter() {
        // Defaults to -1000; a stored value that is empty or not a number throws
        // NumberFormatException.
        return Integer.parseInt(preferences.getString(KEY_SCAN_FILTER_RSSI, "-1000"));
    }

    public int getScanMechanism() {
        // Defaults to 0; a stored value that is not a number throws NumberFormatException.
        return Integer.parseInt(preferences.getString(KEY_SCAN_MECHANISM, "0"));
    }
}
