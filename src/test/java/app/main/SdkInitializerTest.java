/*
 * Checks that initialize reads the switch_log preference on each call. With it off even error logs
 * are hidden, and with it on verbose logs show. The SdkManager singleton must survive the second
 * call, and the support library must be registered with DependenceManager.
 */
package app.main;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DependenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import logger.SdkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @After
    public void tearDown() {
        // Restores log level 7 because initialize changes the static ZLogger level, which other
        // tests share.
        ZLogger.setLogLevel(7);
    }

    @Test
    public void setsUpConfigurationAndLoggingFromSwitchLogAndRegistersSupport() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clearing the singleton forces the first initialize to create it.
        SdkManager.instance = null;
        ctx.getSharedPreferences("rtk_preference", Context.MODE_PRIVATE).edit().putBoolean("switch_log", false).commit();
        SdkInitializer.initialize(ctx, true);
        SdkManager sdk = SdkManager.getInstance();
        assertNotNull(sdk);
        // Drops logs captured so far, so the emptiness check covers only the next call.
        ShadowLog.clear();
        ZLogger.e("hidden");
        assertTrue(ShadowLog.getLogsForTag(ZLogger.TAG).isEmpty());

        ctx.getSharedPreferences("rtk_preference", Context.MODE_PRIVATE).edit().putBoolean("switch_log", true).commit();
        SdkInitializer.initialize(ctx, true);
        // The second initialize must reuse the existing manager and only change logging.
        assertSame(sdk, SdkManager.getInstance());
        ZLogger.v("shown");
        assertEquals("shown", ShadowLog.getLogsForTag(ZLogger.TAG).get(0).msg);

        DependenceManager.DependenceLib support = null;
        // Scans every registered lib by artifact id; if none matches, support stays null and the
        // asserts below fail with a NullPointerException.
        for (DependenceManager.DependenceLib lib : DependenceManager.getInstance().getLibMap().values()) {
            if ("rtk-support".equals(lib.artifactId)) {
                support = lib;
            }
        }
        assertEquals("com.realsil.sdk", support.groupId);
        assertEquals("1.2.4", support.version);
    }
}
