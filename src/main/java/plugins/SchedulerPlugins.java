/*
 * Pass-through hook for scheduled tasks, plus an error sink that only logs the throwable's string
 * form.
 */
package plugins;

import com.realsil.sdk.core.logger.ZLogger;

public final class SchedulerPlugins {

    public static Runnable onSchedule(Runnable run) {
        return run;
    }

    public static void onError(Throwable error) {
        ZLogger.e("scheduler error: " + error);
    }
}
