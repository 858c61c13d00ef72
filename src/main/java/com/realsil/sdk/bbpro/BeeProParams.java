/*
 * Plain holder of start-up options. It carries an optional notification and pending intent, both
 * null by default, and seven switches. Fields are public and the getters only read them, so
 * callers set options by assigning fields before passing the object on. MainActivity passes a
 * fresh default instance.
 */
package com.realsil.sdk.bbpro;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * Switches read by the manager, the service and the application layer. The defaults turn every
 * module on.
 */
public class BeeProParams {

    public Notification notification = null;
    public PendingIntent pendingIntent = null;
    public boolean foregroundEnabled = true;
    public boolean autoConnectOnStart = true;
    public boolean serverEnabled = true;
    public boolean ttsModuleEnabled = true;
    public boolean functionModuleEnabled = true;
    public boolean otaModuleEnabled = true;
    public boolean listenA2dp = true;

    public BeeProParams() {
    }

    public Notification getNotification() {
        return notification;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isAutoConnectOnStart() {
        return autoConnectOnStart;
    }

    public boolean isServerEnabled() {
        return serverEnabled;
    }

    public boolean isTtsModuleEnabled() {
        return ttsModuleEnabled;
    }

    public boolean isFunctionModuleEnabled() {
        return functionModuleEnabled;
    }

    public boolean isOtaModuleEnabled() {
        return otaModuleEnabled;
    }

    public boolean isListenA2dp() {
        return listenA2dp;
    }

    @Override
    public String toString() {
        // Only the seven switches are printed; notification and pendingIntent are left out.
        return "BeeProParams{foreground=" + foregroundEnabled
                + ", autoConnectOnStart=" + autoConnectOnStart
                + ", server=" + serverEnabled
                + ", tts=" + ttsModuleEnabled
                + ", function=" + functionModuleEnabled
                + ", ota=" + otaModuleEnabled
                + ", listenA2dp=" + listenA2dp + "}";
    }
}
