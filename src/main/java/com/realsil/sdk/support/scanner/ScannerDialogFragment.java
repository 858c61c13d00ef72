/*
 * Shows a dialog that lists paired and scanned Bluetooth devices, with a DeviceClickListener slot
 * that is filled from the host when the host implements it. onCreate builds the ScannerPresenter
 * from an optional scannerParams argument. onCreateDialog then builds the list, adapter and scan
 * button, initializes the presenter and starts the first scan. onDestroyView releases the
 * presenter. The single button cancels the dialog while a scan is running, and otherwise starts a
 * new scan.
 */
package com.realsil.sdk.support.scanner;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import app.scanner.DeviceListAdapter;
import app.scanner.DialogDeviceSelectListener;
import app.scanner.DialogScannerCallback;

/**
 * A dialog fragment that scans for Bluetooth devices with a {@link ScannerPresenter} and lists them.
 */
public class ScannerDialogFragment extends DialogFragment {

    public AlertDialog dialog;

    public ScannerPresenter scannerPresenter;

    public Button scanButton;
    public DeviceListAdapter deviceAdapter;
    /**
     * Set in onAttach only when the host context implements the interface, otherwise null.
     * onDetach clears it.
     */
    public DeviceClickListener deviceClickListener;

    /**
     * Built with the fragment at construction time, so it exists when onCreate passes it to the
     * presenter.
     */
    public ScannerCallback scannerCallback = new DialogScannerCallback(this);

    public static ScannerPresenter getScannerPresenter(ScannerDialogFragment fragment) {
        return fragment.scannerPresenter;
    }

    public static AlertDialog getAlertDialog(ScannerDialogFragment fragment) {
        return fragment.dialog;
    }

    public static DeviceClickListener getDeviceClickListener(ScannerDialogFragment fragment) {
        return fragment.deviceClickListener;
    }

    public static Button getScanButton(ScannerDialogFragment fragment) {
        return fragment.scanButton;
    }

    public static DeviceListAdapter getDeviceAdapter(ScannerDialogFragment fragment) {
        return fragment.deviceAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeviceClickListener) {
            deviceClickListener = (DeviceClickListener) context;
        }
    }

    /**
     * Handles clicks on the scan button.
     *
     * @param v the clicked view.
     */
    private void handleScanClick(final View v) {
        // While scanning, the button cancels the whole dialog. Otherwise it starts a new scan.
        if (v.getId() == Id.action_scan) {
            if (scannerPresenter.isScanning()) {
                dialog.cancel();
            } else {
                startScan();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when there are no arguments or no scannerParams entry, and the presenter then
        // receives null.
        ScannerParams scannerParams = null;
        Bundle arguments = getArguments();

        if (arguments != null) {
            scannerParams = arguments.getParcelable("scannerParams");
        }

        scannerPresenter = new ScannerPresenter(getContext(), scannerParams, scannerCallback);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container for the
        // custom view.
        final View customView = LayoutInflater.from(getActivity()).inflate(LayoutRes.rtksdk_dialog_scanner, null);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        final RecyclerView recyclerView = customView.findViewById(Id.devices_list);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.rtksdk_title_scanner);
        dialog = builder.setView(customView).create();

        deviceAdapter = new DeviceListAdapter(getActivity(), new DialogDeviceSelectListener(this));
        recyclerView.setAdapter(deviceAdapter);

        scanButton = customView.findViewById(Id.action_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleScanClick(v);
            }
        });

        // init must come before startScan. The first scan starts only on a fresh creation, not
        // when the dialog is rebuilt from saved state.
        scannerPresenter.init();
        if (savedInstanceState == null) {
            startScan();
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Releasing the presenter here ties its lifetime to the dialog's view.
        if (scannerPresenter != null) {
            scannerPresenter.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (deviceClickListener != null) {
            deviceClickListener = null;
        }

        super.onDetach();
    }

    /**
     * Fills the list with the paired devices and starts scanning.
     */
    public final void startScan() {
        // The label reads cancel because handleScanClick treats the next click during a scan as a
        // cancel. This needs scanButton, so it works only after onCreateDialog.
        scanButton.setText(StringRes.rtksdk_action_cancel);

        deviceAdapter.setEntityList(scannerPresenter.getPairedDevices());
        scannerPresenter.scanDevice(true);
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
}
