// Replacement of the core library (written from its callers): toasts from any thread.
package com.realsil.sdk.core.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.realsil.sdk.core.logger.ZLogger;

public class DialogUtils {

    private static final DialogUtils INSTANCE = new DialogUtils();

    /** Application context, given once by the program's start through initialize. */
    private static volatile Context appContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /** Shows a short toast on the main thread; only logs when initialize has not run. */
    public void showToast(final String message) {
        final Context context = appContext;
        if (context == null) {
            ZLogger.w("showToast without context: " + message);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ZLogger.w("showToast: " + e);
                }
            }
        });
    }
}
