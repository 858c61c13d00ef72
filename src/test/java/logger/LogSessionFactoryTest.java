/*
 * Robolectric tests of LogSessionFactory. A session content URI must yield a NamedUriBinding that
 * BaseActivity keeps when it is recreated. Any other URI yields a plain UriBinding of itself, and
 * a null URI yields no source at all.
 */
package logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.realsil.sdk.support.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogSessionFactoryTest {

    @Test
    public void baseActivityKeepsLogSessionAcrossRecreation() {
        Uri session = Uri.withAppendedPath(LoggerContract.SessionColumns.CONTENT_URI, "5");
        assertEquals("content://com.realsil.realteksdk.logger/session/5", session.toString());
        // setup() drives the activity through create, start and resume, so logSession is checked
        // as null before the test assigns it.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        assertNull(controller.get().logSession);
        controller.get().logSession = LogSessionFactory.create(controller.get(), session);
        // recreate() replaces the activity instance, so controller.get() now returns the new one;
        // the asserts expect its logSession to have been carried over.
        controller.recreate();
        assertTrue(controller.get().logSession instanceof NamedUriBinding);
        assertEquals(session, controller.get().logSession.getUri());
    }

    @Test
    public void otherUrisKeepThemselvesAndNullGivesNoSession() {
        Context context = RuntimeEnvironment.getApplication();
        Uri file = Uri.parse("file:///sdcard/log.txt");
        UriSource source = LogSessionFactory.create(context, file);
        assertTrue(source instanceof UriBinding);
        assertEquals(file, source.getUri());
        assertNull(LogSessionFactory.create(context, null));
    }
}
