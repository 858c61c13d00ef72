/*
 * Tests HelpActivity, which shows help pages from the app's assets in a WebView. The start page is
 * the index unless the intent carries a url extra naming a page; the back key and the toolbar up
 * button both step back through WebView history and finish the activity only when none is left.
 * Links under baseUrl load in place, others go to an ACTION_VIEW intent, and the toolbar title
 * follows the page title.
 */
package com.realsil.sdk.support.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ImageButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;
import java.util.Map;

import locale.AssetLocale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheIndexOrTheUrlPageAndUpAndBackWalkTheHistory() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Without a url extra the index page from the English html-en asset folder loads.
        assertEquals("file:///android_asset/html-en/index.html", shadowOf(help.webView).getLastLoadedUrl());

        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, HelpActivity.class).putExtra("url", "scan.html");
        help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(help.webView);
        // The url extra is a file name resolved against baseUrl.
        assertEquals(HelpActivity.baseUrl + "scan.html", web.getLastLoadedUrl());

        // Three pushed entries leave the history on its third entry, so two steps back are
        // possible.
        web.pushEntryToHistory(HelpActivity.baseUrl + "index.html");
        web.pushEntryToHistory(HelpActivity.baseUrl + "scan.html");
        web.pushEntryToHistory(HelpActivity.baseUrl + "index.html");
        // Back is consumed and goes back once; the up click goes back a second time, which gives
        // the count of 2 while the activity stays open.
        assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        navigationButton(help).performClick();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(help.isFinishing());
        // With no history left, the next up click finishes the activity.
        navigationButton(help).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpPagesStayInsideOtherLinksOpenOutsideAndThePageTitleShows() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ShadowWebView web = shadowOf(help.webView);
        // A help page returns false, so the WebView loads it itself; any other URL returns true
        // and starts an outside viewer.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(help.webView, request(HelpActivity.baseUrl + "scan.html")));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(help.webView, request("https://example.com/")));
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/", view.getDataString());

        web.getWebChromeClient().onReceivedTitle(help.webView, "Scanning");
        assertEquals("Scanning", help.mToolbar.getTitle().toString());
        // An empty title falls back to the help title string.
        web.getWebChromeClient().onReceivedTitle(help.webView, "");
        assertEquals(help.getString(app.main.StringRes.rtk_title_help), help.mToolbar.getTitle().toString());
    }

    @Test
    public void everyLocaleHasAHelpFolder() throws Exception {
        // The default Locale is shared by the whole JVM, so the old value is restored in finally
        // to keep other tests unaffected.
        Locale saved = Locale.getDefault();
        Context ctx = RuntimeEnvironment.getApplication();
        try {
            for (Locale locale : new Locale[]{Locale.SIMPLIFIED_CHINESE, Locale.FRENCH}) {
                Locale.setDefault(locale);
                // AssetLocale.getSuffix follows the default locale; open throws if the folder or
                // its index is missing, which fails the test.
                assertNotNull(ctx.getAssets().open("html-" + AssetLocale.getSuffix() + "/index.html"));
            }
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // Simplified Chinese maps to the suffix "zh", so its pages live in html-zh.
            assertEquals("zh", AssetLocale.getSuffix());
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Returns the first ImageButton child of the toolbar, which is the view that holds the
     * navigation arrow.
     */
    private static View navigationButton(HelpActivity help) {
        for (int i = 0; i < help.mToolbar.getChildCount(); i++) {
            if (help.mToolbar.getChildAt(i) instanceof ImageButton) {
                return help.mToolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up button");
    }

    /**
     * Builds a request for shouldOverrideUrlLoading in which only the URL varies; the rest
     * describes a main-frame GET made with a user gesture and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
