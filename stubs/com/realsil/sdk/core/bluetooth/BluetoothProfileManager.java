// Replacement of the core library (written from its callers): profile proxies and A2DP state changes.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.realsil.sdk.core.logger.ZLogger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothProfileManager {

    private static volatile BluetoothProfileManager mInstance;

    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;
    /** Proxies by profile, present while the profile service is connected. */
    private final Map<Integer, BluetoothProfile> mProxies = new ConcurrentHashMap<>();
    private final List<BluetoothProfileCallback> mCallbacks = new CopyOnWriteArrayList<>();

    private final BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            ZLogger.d("profile proxy connected: " + profile);
            mProxies.put(profile, proxy);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            ZLogger.d("profile proxy disconnected: " + profile);
            mProxies.remove(profile);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                ZLogger.d("a2dp state: " + state + ", device: " + device);
                for (BluetoothProfileCallback callback : mCallbacks) {
                    callback.onA2dpStateChanged(device, state);
                }
            }
        }
    };

    private BluetoothProfileManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        if (mBluetoothAdapter != null) {
            try {
                mBluetoothAdapter.getProfileProxy(mContext, mServiceListener, BluetoothProfile.A2DP);
            } catch (Exception e) {
                ZLogger.w("getProfileProxy: " + e);
            }
        }
    }

    public static synchronized void initial(Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothProfileManager(context);
        }
    }

    /** Null until initial has run. */
    public static BluetoothProfileManager getInstance() {
        return mInstance;
    }

    public void addManagerCallback(BluetoothProfileCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeManagerCallback(BluetoothProfileCallback callback) {
        mCallbacks.remove(callback);
    }

    /** The proxy of a profile, or null while its service is not connected. */
    BluetoothProfile getProxy(int profile) {
        return mProxies.get(profile);
    }

    /** BluetoothProfile.STATE_* of the device on the profile, or -1 while there is no proxy. */
    public int getConnectionState(int profile, BluetoothDevice device) {
        BluetoothProfile proxy = mProxies.get(profile);
        if (proxy == null || device == null) {
            return -1;
        }
        return proxy.getConnectionState(device);
    }

    /** Asks the phone, as A2DP source, to connect A2DP to the sink at this address. */
    public boolean connectA2dpSource(String address) {
        BluetoothProfile proxy = mProxies.get(BluetoothProfile.A2DP);
        if (mBluetoothAdapter == null || proxy == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            ZLogger.w("connectA2dpSource not possible: " + address);
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        try {
            // BluetoothA2dp.connect is not public SDK.
            Method connect = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            return (Boolean) connect.invoke(proxy, device);
        } catch (Exception e) {
            ZLogger.w("connectA2dpSource: " + e);
            return false;
        }
    }
}
