/*
 * A dialog that lists the attached USB devices matching a vendor and product id and lets the host
 * react to a choice. onAttach picks up the host as DeviceSelectListener if it implements it, and
 * onCreate reads the two ids from the arguments. onCreateDialog then builds the list and its
 * DeviceAdapter, wires the scan button, and runs the first scan. DialogDeviceSelector and
 * ScanButtonListener both receive the fragment itself. The static accessors expose the dialog, the
 * listener and a scan request to any code holding a fragment reference.
 */
package com.realsil.sdk.support.usb;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.realsil.sdk.core.logger.ZLogger;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import java.util.ArrayList;
import java.util.List;

import usb.DeviceAdapter;
import usb.DialogDeviceSelector;
import usb.ScanButtonListener;
import usb.UsbHelper;

/**
 * 该类用于扫描手机dongle 
 * */
public class UsbDevicesDialogFragment extends DialogFragment {
	/**
	 * Set to -1 when no argument is given, and passed unchanged to findDevices on every scan.
	 */
	public int vendorId = -1;

	public int productId = -1;

	/**
	 * Replaced by the list that findDevices returns on each scan, so no other object should keep a
	 * reference to an old instance.
	 */
	public List<UsbDevice> devices = new ArrayList<UsbDevice>();

	public DeviceSelectListener mListener;

	public AlertDialog dialog;

	public Button scanButton;

	public DeviceAdapter adapter;

	public static AlertDialog getAlertDialog(UsbDevicesDialogFragment fragment) {
		return fragment.dialog;
	}

	public static DeviceSelectListener getListener(UsbDevicesDialogFragment fragment) {
		return fragment.mListener;
	}

	public static void requestScan(UsbDevicesDialogFragment fragment) {
		fragment.startScan();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The listener is only set when the host implements the interface; otherwise it stays null
		// and getListener returns null.
		if (context instanceof DeviceSelectListener) {
			mListener = (DeviceSelectListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			vendorId = args.getInt("vendorId", -1);
			productId = args.getInt("productId", -1);
		} else {
			vendorId = -1;
			productId = -1;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes.rtksdk_dialog_scanner, null);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		RecyclerView recyclerView = rootView.findViewById(Id.devices_list);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(StringRes.rtksdk_title_scanner);
		dialog = builder.setView(rootView).create();
		// setup recyclerview
		adapter = new DeviceAdapter(getActivity(), new DialogDeviceSelector(this));
		recyclerView.setAdapter(adapter);

		scanButton = rootView.findViewById(Id.action_scan);
		scanButton.setOnClickListener(new ScanButtonListener(this));

		// A null state means the dialog is being created for the first time. After recreation no
		// scan runs automatically, so the list stays empty until the scan button is pressed.
		if (savedInstanceState == null) {
			// first creation, start search
			startScan();
		}

		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (mListener != null) {
			// Dropping the listener on detach means a selection made after detach reaches no host.
			mListener = null;
		}
		super.onDetach();
	}

	/**
	 * The adapter must already exist, so this may only be called after onCreateDialog; an earlier
	 * call fails on the null adapter.
	 */
	public final void startScan() {
		adapter.setEntityList(devices);
		ZLogger.v("Trying to find Gp device...");
		devices.clear();
		// The field is reassigned rather than refilled, so the new list is handed to the adapter
		// again below.
		devices = UsbHelper.getInstance(getContext()).findDevices(vendorId, productId);
		// send devices to adapter
		adapter.setEntityList(devices);
	}

	public interface DeviceSelectListener {
		void onDeviceSelected(UsbDevice device);
	}
}
