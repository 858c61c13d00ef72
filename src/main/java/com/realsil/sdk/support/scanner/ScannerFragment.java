/*
 * Embeds the device scanner in a fragment with pull-to-refresh. onCreateView reads optional
 * scannerParams from the arguments, inflates the layout, and sets up the swipe layout and list
 * adapter. It then replaces any earlier ScannerPresenter with a new one for this view. When no
 * params were passed, the local Bluetooth address is shown. onResume asks the system to enable
 * Bluetooth when it is off and then starts a scan that seeds the list with paired devices;
 * onDestroy releases the presenter.
 */
package com.realsil.sdk.support.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.base.BaseFragment;

import app.main.ColorRes;
import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import app.scanner.DeviceListAdapter;
import app.scanner.FragmentDeviceSelectListener;
import app.scanner.FragmentRefreshListener;
import app.scanner.FragmentScannerCallback;

import decoration.SpacingItemDecoration;

public class ScannerFragment extends BaseFragment {

    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Recreated on every onCreateView, and the previous instance is released first.
     */
    public ScannerPresenter scannerPresenter;
    public DeviceListAdapter deviceAdapter;
    /**
     * Built with the fragment at construction time, so it can be passed to the presenter in
     * onCreateView.
     */
    public ScannerCallback scannerCallback = new FragmentScannerCallback(this);

    /**
     * Whether the local Bluetooth address is shown; true when no scanner params were passed.
     */
    public boolean showDeviceAddress;
    public TextView deviceAddressView;

    public ScannerFragment.DeviceClickListener deviceClickListener;

    public static ScannerPresenter getScannerPresenter(ScannerFragment fragment) {
        return fragment.scannerPresenter;
    }

    public static ScannerFragment.DeviceClickListener getDeviceClickListener(ScannerFragment fragment) {
        return fragment.deviceClickListener;
    }

    public static DeviceListAdapter getDeviceAdapter(ScannerFragment fragment) {
        return fragment.deviceAdapter;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(ScannerFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    /**
     * A listener for selected {@link ExtendedBluetoothDevice}s.
     */
    public interface DeviceClickListener {
        /**
         * Called when a device is selected from the list.
         *
         * @param device selected device
         */
        void onDeviceClick(ExtendedBluetoothDevice device);
    }

    /**
     * Must run before startScan, because it creates deviceAdapter. onCreateView calls it before
     * onResume can scan.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 8));

        deviceAdapter = new DeviceListAdapter(getContext(), new FragmentDeviceSelectListener(this));
        mRecyclerView.setAdapter(deviceAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScannerParams scannerParams = null;

        // Arguments are optional. Without them scannerParams stays null and the presenter receives
        // null.
        Bundle extra = this.getArguments();
        if (extra != null) {
            scannerParams = extra.getParcelable("scannerParams");
            extra.getString("title");
        }

        // Having no params is the only condition that shows the local address below.
        showDeviceAddress = (scannerParams == null);
        rootView = inflater.inflate(LayoutRes.rtk_fragment_scanner, container, false);
        swipeRefreshLayout = rootView.findViewById(Id.swipe_refresh_layout);
        deviceAddressView = rootView.findViewById(Id.tv_device_bluetooth_address);
        mRecyclerView = rootView.findViewById(Id.devices_list);

        /*
         * Set a color scheme.
         */
        swipeRefreshLayout.setColorSchemeResources(ColorRes.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ColorRes.colorAccent);
        /*
         * Set an on refresh listener.
         */
        swipeRefreshLayout.setOnRefreshListener(new FragmentRefreshListener(this));

        setupRecyclerView();
        // The presenter is still created when Bluetooth is unsupported. The dialog only informs
        // the user. A presenter from an earlier view is released first.
        if (scannerPresenter != null) {
            scannerPresenter.onDestroy();
        }
        scannerPresenter = new ScannerPresenter(getContext(), scannerParams, scannerCallback);

        if (!scannerPresenter.isBluetoothSupported()) {
            ZLogger.w("This device do not support Bluetooth");
            new AlertDialog.Builder(getContext()).setMessage("This device do not support Bluetooth")
                    .create().show();
        }

        // The address comes from BluetoothHelper using the presenter's adapter, so this step must
        // follow the presenter's creation.
        if (showDeviceAddress) {
            deviceAddressView.setText(getString(StringRes.rtksdk_device_bluetooth_address,
                    BluetoothHelper.getBluetoothAddress(getContext(), scannerPresenter.getBluetoothAdapter())));
            deviceAddressView.setVisibility(View.VISIBLE);
        } else {
            deviceAddressView.setVisibility(View.GONE);
        }

        // init runs last, after the views and adapter exist and any older presenter has been
        // replaced.
        scannerPresenter.init();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is no null check, so this relies on onCreateView having created the presenter.
        scannerPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the system enable request with code 35 when Bluetooth is supported but off.
        if (scannerPresenter.isBluetoothSupported() && !scannerPresenter.isBluetoothEnabled()) {
            ZLogger.d("start bluetooth");
            final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 35);
        }

        // The scan starts whether or not an enable request was just sent.
        startScan();
    }

    /**
     * Fills the list with the paired devices and starts scanning.
     */
    public synchronized void startScan() {
        // synchronized on the fragment, so concurrent callers cannot interleave seeding the list
        // with paired devices and starting the scan.
        deviceAdapter.setEntityList(scannerPresenter.getPairedDevices());
        scannerPresenter.scanDevice(true);
    }
}
