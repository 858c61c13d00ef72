// Replacement of the core library (written from its callers): Bluetooth queries for the local device.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BluetoothHelper {

    private BluetoothHelper() {
    }

    public static boolean isBleSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * The local adapter's address; where the adapter hides it (02:00:00:00:00:00) or is missing,
     * the one in the secure settings. May be null.
     */
    public static String getBluetoothAddress(Context context, BluetoothAdapter adapter) {
        String address = null;
        try {
            if (adapter != null) {
                address = adapter.getAddress();
            }
            if (TextUtils.isEmpty(address) || "02:00:00:00:00:00".equals(address)) {
                String secure = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
                if (!TextUtils.isEmpty(secure)) {
                    address = secure;
                }
            }
        } catch (Exception e) {
            ZLogger.w("getBluetoothAddress: " + e);
        }
        return address;
    }

    /** The bytes in the order given, as "AA:BB:CC:DD:EE:FF". */
    public static String convertMac(byte[] addr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addr.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", addr[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The devices connected on the profile: from BluetoothProfileManager's proxy when it has one,
     * else the bonded devices that are connected while the profile is. Null without an adapter.
     */
    public static List<BluetoothDevice> getConnectedBluetoothDevices(int profile) {
        BluetoothProfileManager manager = BluetoothProfileManager.getInstance();
        BluetoothProfile proxy = manager != null ? manager.getProxy(profile) : null;
        if (proxy != null) {
            return proxy.getConnectedDevices();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        List<BluetoothDevice> devices = new ArrayList<>();
        try {
            if (adapter.getProfileConnectionState(profile) != BluetoothProfile.STATE_CONNECTED) {
                return devices;
            }
            // BluetoothDevice.isConnected is not public SDK.
            Method isConnected = BluetoothDevice.class.getMethod("isConnected");
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if ((Boolean) isConnected.invoke(device)) {
                    devices.add(device);
                }
            }
        } catch (Exception e) {
            ZLogger.w("getConnectedBluetoothDevices: " + e);
        }
        return devices;
    }
}
