// Replacement of the core library (written from its callers): Bluetooth scanning for the scanner screens.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Scans with classic discovery and/or the LE scanner as ScannerParams' scan mechanism says, for
 * SCAN_PERIOD at most, and reports filtered results and state changes on the main thread.
 */
public class ScannerPresenter {

    private static final long SCAN_PERIOD = 10000;

    private final Context mContext;
    private ScannerParams mScannerParams;
    private final ScannerCallback mScannerCallback;
    private final BluetoothAdapter mBluetoothAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mScanning;
    /** A scan was asked for while Bluetooth was off; it starts when Bluetooth comes on. */
    private boolean mPendingScan;
    private boolean mReceiverRegistered;
    private BluetoothLeScanner mLeScanner;

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            scanDevice(false);
        }
    };

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : getName(result.getDevice());
            onDeviceFound(result.getDevice(), name, result.getRssi(), record != null ? record.getBytes() : null);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            ZLogger.w("le scan failed: " + errorCode);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                if (device != null) {
                    onDeviceFound(device, name != null ? name : getName(device),
                            rssi == Short.MIN_VALUE ? ExtendedBluetoothDevice.NO_RSSI : rssi, null);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                ZLogger.d("bluetooth state: " + state);
                if (state == BluetoothAdapter.STATE_ON && mPendingScan) {
                    mPendingScan = false;
                    mScannerCallback.onAutoScanTrigger();
                    scanDevice(true);
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                    scanDevice(false);
                }
            }
        }
    };

    /** params may be null (default ScannerParams); context may be an Activity. */
    public ScannerPresenter(Context context, ScannerParams params, ScannerCallback callback) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mScannerParams = params != null ? params : new ScannerParams();
        mScannerCallback = callback != null ? callback : new ScannerCallback();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Registers for discovery results and Bluetooth state; again after onDestroy. */
    public void init() {
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mReceiverRegistered = true;
    }

    public boolean isBluetoothSupported() {
        return mBluetoothAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public boolean isScanning() {
        return mScanning;
    }

    /** Takes effect from the next scan, also when it is the object already held. */
    public void setScannerParams(ScannerParams params) {
        mScannerParams = params != null ? params : new ScannerParams();
    }

    /** The bonded devices, without RSSI; empty without an adapter. */
    public List<ExtendedBluetoothDevice> getPairedDevices() {
        List<ExtendedBluetoothDevice> devices = new ArrayList<>();
        if (mBluetoothAdapter == null) {
            return devices;
        }
        try {
            Set<BluetoothDevice> bonded = mBluetoothAdapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    devices.add(new ExtendedBluetoothDevice(device, getName(device), ExtendedBluetoothDevice.NO_RSSI, true, null));
                }
            }
        } catch (SecurityException e) {
            ZLogger.w("getBondedDevices: " + e);
        }
        return devices;
    }

    /**
     * true (re)starts a scan that stops itself after SCAN_PERIOD; with Bluetooth off it waits
     * for Bluetooth to come on. false stops it. Each change is reported through
     * onScanStateChanged after isScanning() has changed.
     */
    public void scanDevice(final boolean enable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanDevice(enable);
                }
            });
            return;
        }
        mHandler.removeCallbacks(mStopRunnable);
        if (!enable) {
            mPendingScan = false;
            if (mScanning) {
                stopScanners();
                mScanning = false;
                mScannerCallback.onScanStateChanged(0);
            }
            return;
        }

        if (!isBluetoothEnabled()) {
            ZLogger.w("bluetooth not enabled, scan waits for it");
            mPendingScan = mBluetoothAdapter != null;
            return;
        }
        if (mScanning) {
            stopScanners();
        }
        mScanning = true;
        mScannerCallback.onScanStateChanged(1);
        startScanners();
        mHandler.postDelayed(mStopRunnable, SCAN_PERIOD);
    }

    private void startScanners() {
        int mechanism = mScannerParams.getScanMechanism();
        try {
            if (mechanism != ScannerParams.SCAN_MECHANISM_CLASSIC) {
                mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (mLeScanner != null) {
                    List<ScanFilter> filters = new ArrayList<>();
                    ParcelUuid[] uuids = mScannerParams.getServiceParcelUuids();
                    if (uuids != null) {
                        for (ParcelUuid uuid : uuids) {
                            filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
                        }
                    }
                    ScanSettings settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    mLeScanner.startScan(filters, settings, mLeScanCallback);
                }
            }
            if (mechanism != ScannerParams.SCAN_MECHANISM_LE) {
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                mBluetoothAdapter.startDiscovery();
            }
        } catch (SecurityException e) {
            ZLogger.w("start scan: " + e);
        }
    }

    private void stopScanners() {
        try {
            if (mLeScanner != null) {
                mLeScanner.stopScan(mLeScanCallback);
                mLeScanner = null;
            }
            if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception e) {
            ZLogger.w("stop scan: " + e);
        }
    }

    private void onDeviceFound(final BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        if (!mScanning || !matches(device, name, rssi, scanRecord)) {
            return;
        }
        final ExtendedBluetoothDevice found = new ExtendedBluetoothDevice(device, name, rssi,
                device.getBondState() == BluetoothDevice.BOND_BONDED, scanRecord);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mScannerCallback.onNewDevice(found);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mScanning) {
                        mScannerCallback.onNewDevice(found);
                    }
                }
            });
        }
    }

    /** The ScannerParams filters: name (nullable, contained text), address, RSSI, services. */
    private boolean matches(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        ScannerParams params = mScannerParams;
        if (TextUtils.isEmpty(name)) {
            if (!params.isNameNullable()) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(params.getNameFilter()) && (name == null || !name.contains(params.getNameFilter()))) {
            return false;
        }
        if (!TextUtils.isEmpty(params.getAddressFilter()) && !params.getAddressFilter().equalsIgnoreCase(device.getAddress())) {
            return false;
        }
        if (rssi != ExtendedBluetoothDevice.NO_RSSI && rssi < params.getRssiFilter()) {
            return false;
        }
        List<UUID> wanted = new ArrayList<>();
        if (params.getServiceUuids() != null) {
            for (UUID uuid : params.getServiceUuids()) {
                wanted.add(uuid);
            }
        }
        if (params.getServiceParcelUuids() != null) {
            for (ParcelUuid uuid : params.getServiceParcelUuids()) {
                wanted.add(uuid.getUuid());
            }
        }
        if (wanted.isEmpty()) {
            return true;
        }
        List<ParcelUuid> offered = new ArrayList<>();
        SpecScanRecord record = SpecScanRecord.parseFromBytes(scanRecord);
        if (record != null && record.getServiceUuids() != null) {
            offered.addAll(record.getServiceUuids());
        }
        ParcelUuid[] deviceUuids = device.getUuids();
        if (deviceUuids != null) {
            for (ParcelUuid uuid : deviceUuids) {
                offered.add(uuid);
            }
        }
        for (ParcelUuid uuid : offered) {
            if (wanted.contains(uuid.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private static String getName(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Stops scanning without a report and unregisters; init may follow. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPendingScan = false;
        if (mScanning) {
            stopScanners();
            mScanning = false;
        }
        if (mReceiverRegistered) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                ZLogger.w("unregisterReceiver: " + e);
            }
            mReceiverRegistered = false;
        }
    }
}
