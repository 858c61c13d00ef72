/*
 * Hosts one settings screen, chosen by the action of the launching intent. The scan-filter action
 * shows ScannerFilterPreferenceFragment and the developer-options action shows
 * DevelopmentPreferenceFragment, each under its own toolbar title. Any other or missing action
 * leaves the content area empty under the generic settings title. The toolbar's up arrow acts like
 * the back key.
 */
package com.realsil.sdk.support.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.realsil.sdk.support.base.BaseActivity;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.rtk_activity_settings);
        Intent intent = getIntent();
        // action stays null when there is no intent, which matches neither action string below, so
        // no fragment is added.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        Toolbar mToolbar = findViewById(Id.toolbar_actionbar);
        mToolbar.setTitle(StringRes.rtk_title_settings);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(v -> navigateBack(v));

        // Uses the framework getFragmentManager, not the support one. Because onCreate runs again
        // on recreation, replace puts in a fresh fragment instance each time.
        if ("rtk.action.settings.BT_SCAN_FILTER".equals(action)) {
            mToolbar.setTitle(StringRes.rtk_title_bt_scan_filter);
            getFragmentManager().beginTransaction()
                    .replace(Id.fragment_content, ScannerFilterPreferenceFragment.newInstance(),
                            "ScannerFilterPreferenceFragment").commit();
        } else if ("rtk.action.settings.DEVELOPER_OPTIONS".equals(action)) {
            mToolbar.setTitle(StringRes.rtk_title_settigns_developer_optoins);
            getFragmentManager().beginTransaction()
                    .replace(Id.fragment_content, DevelopmentPreferenceFragment.newInstance(),
                            "DevelopmentPreferenceFragment").commit();
        }
    }

    /**
     * The view argument is unused; it exists only to fit the click-listener lambda.
     */
    private void navigateBack(View view) {
        onBackPressed();
    }
}
