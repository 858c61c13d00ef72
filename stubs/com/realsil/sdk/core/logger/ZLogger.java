// Replacement of the core library (written from its callers): log facade over android.util.Log.
package com.realsil.sdk.core.logger;

import android.util.Log;

public final class ZLogger {

    public static final String TAG = "ZLogger";

    /**
     * 7 logs every priority, each step down drops the lowest one, -1 logs nothing
     * (a message of priority p is logged when p >= Log.ASSERT - level).
     */
    private static volatile int logLevel = 7;

    private ZLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static void log(boolean enabled, int priority, String msg) {
        if (!enabled || priority < Log.ASSERT - logLevel) {
            return;
        }
        try {
            Log.println(priority, TAG, String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void v(String msg) {
        log(true, Log.VERBOSE, msg);
    }

    public static void v(boolean enabled, String msg) {
        log(enabled, Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        log(true, Log.DEBUG, msg);
    }

    public static void d(boolean enabled, String msg) {
        log(enabled, Log.DEBUG, msg);
    }

    public static void i(String msg) {
        log(true, Log.INFO, msg);
    }

    public static void i(boolean enabled, String msg) {
        log(enabled, Log.INFO, msg);
    }

    public static void w(String msg) {
        log(true, Log.WARN, msg);
    }

    public static void w(boolean enabled, String msg) {
        log(enabled, Log.WARN, msg);
    }

    public static void e(String msg) {
        log(true, Log.ERROR, msg);
    }

    public static void e(boolean enabled, String msg) {
        log(enabled, Log.ERROR, msg);
    }
}
