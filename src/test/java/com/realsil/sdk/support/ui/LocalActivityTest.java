/*
 * Checks the information pages that LocalActivity builds as HTML for a WebView, chosen by intent
 * action: device info with hardware, Bluetooth and screen tables, and the list of registered
 * dependency libraries. The IC table comes from IcInfoFragment, tested inside a plain
 * BaseActivity. Each test reads the HTML last loaded into the WebView.
 */
package com.realsil.sdk.support.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.realsil.sdk.support.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import app.main.Id;
import app.main.SdkInitializer;
import app.main.StringRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {

    /**
     * Resolving the action through the package manager first makes a wrong intent filter fail
     * here, before the activity is built.
     */
    private static LocalActivity start(String action) {
        Intent intent = new Intent(action);
        // The manifest routes both actions to LocalActivity.
        assertEquals(LocalActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(LocalActivity.class, intent).setup().get();
    }

    /**
     * Returns the HTML string last passed to loadData on the activity's WebView.
     */
    private static String page(android.app.Activity activity) {
        WebView web = activity.findViewById(Id.webview);
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void deviceInfoShowsHardwareBluetoothAndScreenTables() {
        LocalActivity activity = start("rtk.action.local.DEVICE_INFO");
        assertEquals(activity.getString(StringRes.rtk_title_device_info), activity.getSupportActionBar().getTitle().toString());
        String html = page(activity);
        // The HTML is passed as the failure message, so a missing section prints the whole page.
        assertTrue(html, html.contains("Hardware") && html.contains("Bluetooth Low Energy") && html.contains("Screen"));
        assertTrue(html, html.contains("<td>Model</td>") && html.contains("Dimensions(dp)"));

        // without a Bluetooth adapter the page still loads, the adapter's features reported NO
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        html = page(start("rtk.action.local.DEVICE_INFO"));
        assertTrue(html, html.contains("Multiple advertisement supported") && html.contains("Screen"));
    }

    @Test
    public void dependenciesListTheRegisteredSupportLibrary() {
        // Registers the support library, which the dependencies page lists by group, name and
        // version.
        SdkInitializer.initialize(RuntimeEnvironment.getApplication(), true);
        LocalActivity activity = start("rtk.action.local.DEPENDENCE_INFO");
        assertEquals(activity.getString(StringRes.rtk_title_dependences_library), activity.getSupportActionBar().getTitle().toString());
        String html = page(activity);
        assertTrue(html, html.contains("com.realsil.sdk") && html.contains("rtk-support") && html.contains("1.2.4"));
    }

    @Test
    public void icInfoShowsTheIcTable() {
        // Any BaseActivity can host the fragment; page finds the fragment's WebView in the
        // activity's view tree once commitNow returns.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IcInfoFragment()).commitNow();
        String html = page(host);
        // All four chip names must appear in the table.
        assertTrue(html, html.contains("RTL8762A") && html.contains("RTL8762C") && html.contains("BBPro") && html.contains("RTL8763B"));
    }
}
