/*
 * Hosts a Bluetooth device list screen. onCreate reads optional scanner parameters, a filter
 * switch and a title from the launching intent, and overlays the filter settings held by
 * ConfigManager when the switch is on. It then builds the ScannerPresenter and the list adapter.
 * Scanning starts in onResume once Bluetooth is on, and each start first seeds the list with the
 * paired devices; it stops in onPause, from the Up button or from the stop menu item. Returning
 * from the filter settings screen (request 37) copies the saved filters into the same
 * ScannerParams and hands them to the presenter again. The static accessors take the activity as
 * an argument and expose its presenter, adapter and selection flag.
 */
package com.realsil.sdk.support.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.support.annotation.Keep;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.base.BaseActivity;
import com.realsil.sdk.support.settings.SettingsActivity;

import app.main.Id;
import app.main.LayoutRes;
import app.main.MenuRes;
import app.main.StringRes;

import app.scanner.ActivityDeviceSelectListener;
import app.scanner.ActivityScannerCallback;
import app.scanner.DeviceListAdapter;
import app.scanner.UnbondAllRunnable;

import java.util.UUID;

import config.ConfigManager;

import decoration.SpacingItemDecoration;

public class ScannerActivity extends BaseActivity {

    public Toolbar mToolbar;
    public RecyclerView mRecyclerView;

    @Keep
    public ScannerParams mScannerParams;
    public DeviceListAdapter deviceAdapter;

    public ScannerPresenter scannerPresenter;

    public TextView deviceAddressView;

    /**
     * In this class the flag is read and written only through the static accessors below, and it
     * starts as false.
     */
    public boolean deviceSelected = false;
    /**
     * Created during field initialization, so it already exists when onCreate passes it to the
     * presenter.
     */
    public ScannerCallback scannerCallback = new ActivityScannerCallback(this);
    /**
     * Taken from the SCAN_FILTER extra, false when absent. It controls the ConfigManager overlay
     * in onCreate and onActivityResult, and whether the filter menu item is visible.
     */
    public boolean scanFilterEnabled;

    public static ScannerPresenter getScannerPresenter(ScannerActivity activity) {
        return activity.scannerPresenter;
    }

    public static boolean setDeviceSelected(ScannerActivity activity, boolean selected) {
        // Assigns the flag and returns the value just stored, since a Java assignment expression
        // yields its assigned value.
        return activity.deviceSelected = selected;
    }

    public static boolean isDeviceSelected(ScannerActivity activity) {
        return activity.deviceSelected;
    }

    public static DeviceListAdapter getDeviceAdapter(ScannerActivity activity) {
        return activity.deviceAdapter;
    }

    /**
     * Must run before startScan, because it creates deviceAdapter. onCreate calls it before
     * onResume can start a scan. The decoration is given 8 as its vertical spacing.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(this, LinearLayoutManager.VERTICAL, 8));

        deviceAdapter = new DeviceListAdapter(this, new ActivityDeviceSelectListener(this));
        mRecyclerView.setAdapter(deviceAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when there is no intent or no title extra, and the toolbar then gets a null
        // title.
        String title = null;
        setContentView(LayoutRes.rtksdk_activity_scanner);
        Intent intent = getIntent();

        if (intent != null) {
            mScannerParams = intent.getParcelableExtra("scannerParams");
            scanFilterEnabled = intent.getBooleanExtra("SCAN_FILTER", false);
            title = intent.getStringExtra("title");
        }


        mToolbar = findViewById(Id.toolbar_actionbar);

        if (mToolbar != null) {
            mToolbar.setTitle(title);
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        deviceAddressView = findViewById(Id.tv_device_bluetooth_address);
        mRecyclerView = findViewById(Id.devices_list);


        // A missing extra falls back to default parameters, so the filter code below can always
        // write into mScannerParams.
        if (mScannerParams == null) {
            ZLogger.v("create new ScannerParams");
            mScannerParams = new ScannerParams();
        }


        if (mScannerParams.getServiceUuids() != null) {
            ZLogger.d("scannerParams.getServiceUuids().length=" + mScannerParams.getServiceUuids().length);
        } else {
            ZLogger.d("scannerParams.getServiceUuids() == null");
        }

        // Each filter value from ConfigManager overwrites whatever the intent supplied for that
        // field.
        if (scanFilterEnabled) {
            mScannerParams.setNameNullable(ConfigManager.getInstance().isNameNullable());
            mScannerParams.setNameFilter(ConfigManager.getInstance().getNameFilter());
            mScannerParams.setAddressFilter(ConfigManager.getInstance().getAddressFilter());

            // UUID.fromString throws on a null or malformed filter string. The exception is
            // logged, the service UUIDs keep their earlier values, and the RSSI and mechanism
            // filters below are still applied.
            try {
                UUID filterUuid = UUID.fromString(ConfigManager.getInstance().getServiceUuidFilter());

                if (filterUuid != null) {
                    ParcelUuid parcelUuid = new ParcelUuid(filterUuid);
                    // The same UUID is stored twice, once as a one-element ParcelUuid array and
                    // once as a one-element UUID array.
                    ParcelUuid[] parcelUuids = new ParcelUuid[]{parcelUuid};
                    mScannerParams.setServiceParcelUuids(parcelUuids);
                    mScannerParams.setServiceUuids(new UUID[]{filterUuid});
                }

            } catch (Exception e) {
                ZLogger.e(e.toString());
            }
            mScannerParams.setRssiFilter(ConfigManager.getInstance().getRssiFilter());
            mScannerParams.setScanMechanism(ConfigManager.getInstance().getScanMechanism());
        }

        // Built only after mScannerParams is settled for this launch. Later filter changes reach
        // it through setScannerParams.
        scannerPresenter = new ScannerPresenter(this, mScannerParams, scannerCallback);


        if (!scannerPresenter.isBluetoothSupported()) {
            ZLogger.w("This device do not support Bluetooth");
            new AlertDialog.Builder(this).setMessage("This device do not support Bluetooth")
                    .create().show();
            finish();
        }

        // init runs before setupRecyclerView, and both happen before onResume calls startScan.
        scannerPresenter.init();
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Scanning is stopped explicitly before leaving, in addition to the stop in onPause.
            scannerPresenter.scanDevice(false);
            onBackPressed();
        } else if (id == Id.menu_scan) {
            startScan();
        } else if (id == Id.menu_stop) {
            scannerPresenter.scanDevice(false);
        } else if (id == Id.menu_scan_filter) {

            Intent intent = new Intent(this, SettingsActivity.class);
            intent.setAction("rtk.action.settings.BT_SCAN_FILTER");
            // onActivityResult matches request 37 to reload the filters when the settings screen
            // returns.
            startActivityForResult(intent, 37);

        } else if (id == Id.menu_scan_unbond_alldevices) {
            // Unbonding runs on a new thread so that the menu handler returns at once. No
            // reference to the thread is kept.
            Thread t = new Thread(new UnbondAllRunnable(this));
            t.start();
        }
        // Every item is reported as handled, including ids that match no branch.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.rtksdk_menu_scanner, menu);

        // The filter entry is offered only when the screen was opened with filtering on.
        menu.findItem(Id.menu_scan_filter).setVisible(scanFilterEnabled);

        // Exactly one of scan and stop is visible. The refresh item shows an indeterminate
        // progress view only while the presenter reports that it is scanning.
        if (!scannerPresenter.isScanning()) {
            menu.findItem(Id.menu_stop).setVisible(false);
            menu.findItem(Id.menu_scan).setVisible(true);
            menu.findItem(Id.menu_refresh).setActionView(null);
        } else {
            menu.findItem(Id.menu_stop).setVisible(true);
            menu.findItem(Id.menu_scan).setVisible(false);
            menu.findItem(Id.menu_refresh).setActionView(LayoutRes.actionbar_indeterminate_progress);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        // Stops scanning before the superclass pause, so no scan keeps running while the screen is
        // hidden.
        scannerPresenter.scanDevice(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When Bluetooth is off, no scan starts here. The screen waits for the enable answer in
        // onActivityResult.
        if (scannerPresenter.isBluetoothEnabled()) {
            startScan();
        } else {
            requestBluetoothEnable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request 35: RESULT_OK only shows the enabled toast. Any other result shows the
            // not-enabled toast and closes the screen.
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    showToastById(StringRes.rtksdk_toast_bt_enable);
                } else {
                    showToastById(StringRes.rtksdk_toast_bt_not_enable);
                    finish();
                }
                break;
            case 37:
                // Repeats the onCreate overlay on the existing params object, then passes it to
                // the presenter so the new filters take effect. Nothing changes when filtering is
                // off.
                if (scanFilterEnabled) {
                    mScannerParams.setNameNullable(ConfigManager.getInstance().isNameNullable());
                    mScannerParams.setNameFilter(ConfigManager.getInstance().getNameFilter());
                    mScannerParams.setAddressFilter(ConfigManager.getInstance().getAddressFilter());

                    try {
                        UUID scanFilterUuid = UUID.fromString(ConfigManager.getInstance().getServiceUuidFilter());

                        if (scanFilterUuid != null) {
                            ParcelUuid scanFilterPU = new ParcelUuid(scanFilterUuid);
                            ParcelUuid[] scanFilterPus = new ParcelUuid[]{scanFilterPU};
                            mScannerParams.setServiceParcelUuids(scanFilterPus);
                            mScannerParams.setServiceUuids(new UUID[]{scanFilterUuid});
                        }

                    } catch (Exception e) {
                        ZLogger.e(e.toString());
                    }

                    mScannerParams.setRssiFilter(ConfigManager.getInstance().getRssiFilter());
                    mScannerParams.setScanMechanism(ConfigManager.getInstance().getScanMechanism());
                    scannerPresenter.setScannerParams(mScannerParams);
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that happens without a presenter ever being created.
        if (scannerPresenter != null) {
            scannerPresenter.onDestroy();
        }
    }


    /**
     * Fills the list with the paired devices and starts scanning.
     */
    public synchronized void startScan() {
        // synchronized on the activity, so calls from onResume and from the scan menu cannot
        // interleave seeding the list and starting the scan.
        deviceAdapter.setEntityList(scannerPresenter.getPairedDevices());
        scannerPresenter.scanDevice(true);

    }
}
