// Replacement of the core library (written from its callers): one named SharedPreferences file.
package com.realsil.sdk.core.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPrefes {

    protected SharedPreferences sharedPreferences;

    public BaseSharedPrefes(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void set(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /** A null value removes the key. */
    public void set(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
