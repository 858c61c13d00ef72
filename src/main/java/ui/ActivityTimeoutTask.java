/*
 * Runnable that calls the held activity's onProgressTimeout when run; it keeps a strong reference
 * to the activity for as long as the task itself is kept.
 */
package ui;

import com.realsil.sdk.support.base.BaseActivity;

public class ActivityTimeoutTask implements Runnable {
    public final BaseActivity activity;

    public ActivityTimeoutTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onProgressTimeout();
    }
}
