/*
 * Hosts one local-information page, chosen by the action of the launching intent. The
 * dependence-info action shows DependenceFragment under the libraries title; the device-info
 * action, or any other action, shows DeviceInfoFragment. Unlike SettingsActivity, a fragment is
 * always added, and the support fragment manager is used. The toolbar's up arrow acts like the
 * back key.
 */
package com.realsil.sdk.support.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.realsil.sdk.support.base.BaseActivity;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

public class LocalActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.rtk_activity_fragment);
        Intent intent = getIntent();
        // A null action matches neither string and falls through to the default device-info page.
        String action = intent.getAction();
        Toolbar mToolbar = findViewById(Id.toolbar_actionbar);
        // The device-info title is set first, so the default branch, which sets no title of its
        // own, still shows it.
        mToolbar.setTitle(StringRes.rtk_title_device_info);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(v -> navigateBack(v));

        if ("rtk.action.local.DEVICE_INFO".equals(action)) {
            mToolbar.setTitle(StringRes.rtk_title_device_info);
            // Each onCreate, including one after recreation, replaces the content with a new
            // fragment instance under its tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(Id.fragment_content, DeviceInfoFragment.newInstance(),
                            "DeviceInfoFragment").commit();
        } else if ("rtk.action.local.DEPENDENCE_INFO".equals(action)) {
            mToolbar.setTitle(StringRes.rtk_title_dependences_library);
            getSupportFragmentManager().beginTransaction()
                    .replace(Id.fragment_content, DependenceFragment.newInstance(),
                            "DependenceFragment").commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(Id.fragment_content, DeviceInfoFragment.newInstance(),
                            "DeviceInfoFragment").commit();
        }
    }

    private void navigateBack(View view) {
        onBackPressed();
    }
}
