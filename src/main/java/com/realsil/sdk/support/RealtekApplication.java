/*
 * Holds process-wide application state: a static application context, a foreground flag and an
 * activity counter that the lifecycle-callback object made in the constructor can reach through
 * static methods. onCreate stores the context, chains a logging handler in front of the default
 * uncaught-exception handler, registers those callbacks and logs the root check and WebView
 * version. onTerminate unregisters the callbacks. getProcessName resolves a pid to a process name
 * through ActivityManager.
 */
package com.realsil.sdk.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DialogUtils;

import app.main.ForegroundTracker;

import java.util.Iterator;
import java.util.List;

import security.RootChecker;

public class RealtekApplication extends Application {
    /**
     * Set in onCreate from getApplicationContext, so it stays null until the application has been
     * created and never holds an activity.
     */
    public static Context mContext;
    public static boolean sForeground;
    public int activityCount = 0;
    public ActivityLifecycleCallbacks lifecycleCallbacks;

    public RealtekApplication() {
        // Created here, before onCreate, so the object already exists when onCreate registers it;
        // it receives this instance.
        this.lifecycleCallbacks = new ForegroundTracker(this);
    }

    // Static accessors for the activity counter
    public static int incrementActivityCount(RealtekApplication application) {
        // Post-increment returns the count before the change: with a count of 0 this returns 0 and
        // leaves 1. decrementActivityCount likewise returns the old value.
        return application.activityCount++;
    }

    public static int getActivityCount(RealtekApplication application) {
        return application.activityCount;
    }

    public static int decrementActivityCount(RealtekApplication application) {
        return application.activityCount--;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();

        // Wraps the default handler for all threads, which still runs after the toast. A null or
        // empty message skips the toast.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The lambda captures defaultHandler, read before it is replaced, so it chains to the
        // earlier handler rather than calling itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            throwable.printStackTrace();
            ZLogger.e("UncaughtException: " + throwable.toString());
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                DialogUtils.getInstance().showToast(throwable.getMessage());
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });

        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ZLogger.v("isRooted:" + RootChecker.isRooted());
        // WebView.getCurrentWebViewPackage exists only from API 26; it is null without a WebView package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebView.getCurrentWebViewPackage() != null) {
            ZLogger.d("WebView version: " + WebView.getCurrentWebViewPackage().versionName);
        }
    }

    @Override
    public void onLowMemory() {
        ZLogger.v("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ZLogger.d("onTerminate");
        if (lifecycleCallbacks != null) {
            unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        ZLogger.d("onTrimMemory");
        super.onTrimMemory(level);
    }

    public void onAppForeground() {
    }

    public void onAppBackground() {

    }

    public static boolean isForeground() {
        return sForeground;
    }

    public static boolean setForeground(boolean foreground) {
        // Returns the value just assigned, not the previous flag.
        return sForeground = foreground;
    }

    public static String getProcessName(Context ctx, int pid) {
        ActivityManager mgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is treated like an empty answer and gives null.
        List processes = mgr != null ? mgr.getRunningAppProcesses() : null;
        if (processes == null) {
            return null;
        } else {
            Iterator i = processes.iterator();

            ActivityManager.RunningAppProcessInfo appProcess;
            // Stops at the first entry whose pid matches; running out of entries returns null, so
            // null means the pid is not among the running app processes.
            do {
                if (!i.hasNext()) {
                    return null;
                }

                appProcess = (ActivityManager.RunningAppProcessInfo) i.next();
            } while (appProcess.pid != pid);

            return appProcess.processName;
        }
    }
}
