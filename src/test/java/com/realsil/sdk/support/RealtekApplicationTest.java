/*
 * Robolectric tests that check how the application tracks started activities and how it reports
 * moving between foreground and background, using a subclass that only counts the two callbacks.
 * The tests also check the uncaught-exception handler installed by onCreate and the process-name
 * lookup. setUp clears the static foreground flag so each test starts from the background state.
 */
package com.realsil.sdk.support;

import android.os.Looper;
import android.os.Process;

import com.realsil.sdk.core.utility.DialogUtils;
import com.realsil.sdk.support.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = RealtekApplicationTest.CountingApplication.class)
public class RealtekApplicationTest {

    public static class CountingApplication extends RealtekApplication {
        public int foreground;
        public int background;

        @Override
        public void onAppForeground() {
            foreground++;
        }

        @Override
        public void onAppBackground() {
            background++;
        }
    }

    private CountingApplication app;

    @Before
    public void setUp() {
        app = (CountingApplication) RuntimeEnvironment.getApplication();
        // The flag is static, so it would otherwise carry over from an earlier test, and the first
        // start here would not count as a change to the foreground.
        RealtekApplication.setForeground(false);
    }

    @Test
    public void startedActivitiesAreCountedAndForegroundAndBackgroundReported() {
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(2, app.activityCount);
        // Two starts give only one foreground report, because only the step from zero started
        // activities counts.
        assertEquals(1, app.foreground);
        first.pause().stop();
        // One activity is still started (count 1), so stopping the first does not report the
        // background.
        assertEquals(0, app.background);
        second.pause().stop();
        assertEquals(0, app.activityCount);
        assertEquals(1, app.background);
        Robolectric.buildActivity(BaseActivity.class).setup();
        // After the background report, a new start counts as a change again, so foreground goes
        // from 1 to 2.
        assertEquals(2, app.foreground);
    }

    @Test
    public void uncaughtExceptionsShowTheirMessageAndTheProcessNameIsFound() {
        DialogUtils.initialize(app);
        List<Throwable> earlierHandler = new ArrayList<>();
        // Set before onCreate so that the application's handler finds this one as the previous
        // handler and passes exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> earlierHandler.add(throwable));
        app.onCreate();
        IllegalStateException linkLost = new IllegalStateException("link lost");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), linkLost);
        // The toast is posted to the main looper, so it only appears after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("link lost", ShadowToast.getTextOfLatestToast());
        // the handler that was there before still gets the exception
        assertEquals(Collections.singletonList(linkLost), earlierHandler);

        assertEquals(app.getPackageName(), RealtekApplication.getProcessName(app, Process.myPid()));
        // No running process has the next pid, so the lookup gives null rather than some other
        // name.
        assertNull(RealtekApplication.getProcessName(app, Process.myPid() + 1));
        assertEquals(app, RealtekApplication.mContext);
    }
}
