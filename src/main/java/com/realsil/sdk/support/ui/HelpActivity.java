/*
 * Shows bundled HTML help from the app's assets in a WebView. It opens index.html, or the page
 * named by the intent's "url" extra, under a folder chosen by the locale suffix. Page events go to
 * the help web clients, which are given this activity. Back from the toolbar or the back key first
 * steps through the WebView's history and leaves the activity only when there is none. The history
 * survives recreation through saveState and restoreState.
 */
package com.realsil.sdk.support.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.realsil.sdk.support.base.BaseActivity;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import help.HelpWebChromeClient;
import help.HelpWebViewClient;

import locale.AssetLocale;

public final class HelpActivity extends BaseActivity {
    /**
     * Set once when the class is initialised, so the locale suffix stays fixed for the rest of the
     * process even if the locale changes later.
     */
    public static final String baseUrl = "file:///android_asset/html-" + AssetLocale.getSuffix() + "/";

    public WebView webView;
    public boolean backNavigating = false;
    public String pageUrl = "index.html";

    public Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.rtk_activity_help);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is a path relative to baseUrl, e.g. "faq.html" loads baseUrl + "faq.html".
            // A missing extra keeps index.html.
            String url = intent.getStringExtra("url");
            if (url != null) {
                pageUrl = url;
            }
        }

        mToolbar = findViewById(Id.toolbar_actionbar);
        mToolbar.setTitle(StringRes.rtk_title_loading);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(v -> goBackOrExit(v));

        webView = findViewById(Id.help_contents);
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.setWebChromeClient(new HelpWebChromeClient(this));

        // On a fresh start the page is loaded by URL. After recreation the WebView state saved in
        // onSaveInstanceState is restored instead, so loadUrl is skipped.
        if (savedInstanceState == null) {
            webView.loadUrl(baseUrl + pageUrl);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    private void goBackOrExit(View view) {
        if (webView.canGoBack()) {
            backNavigating = false;
            webView.goBack();
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history. Otherwise the default handling
        // runs, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}
