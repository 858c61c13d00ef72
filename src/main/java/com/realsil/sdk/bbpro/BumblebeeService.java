/*
 * Runs a sticky Android service that holds the Bluetooth link to an audio device and exposes it
 * through the IBumblebee binder. Most BumblebeeBind methods forward to the service method of the
 * same name. Most of those look up the ApplicationLayer stored for the connection type and pass
 * the request on, returning 0 once it is handed over or 32 when no layer is stored. A connection
 * can start from startConnect, from autoConnect on the handler thread, or from a socket accepted
 * by SppServerThread. A layer enters applicationLayers only when applicationLayerCallback reports
 * state 0x0200. That callback also updates deviceInfo, eqParams and the shared
 * connectState/previousConnectState pair, then forwards most reports to the IBumblebeeCallback
 * instances in mCallbacks.
 */
package com.realsil.sdk.bbpro;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayer;
import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayerCallback;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The mBinder and mContext fields and showNotification are inherited, since this class never
 * declares them.
 */
public class BumblebeeService extends BaseService {

    public static final String TAG = "BumblebeeService";

    /**
     * Broadcast from onDestroy, so any receiver registered for this action learns that the service
     * is going away.
     */
    public static final String ACTION_KEEP_ALIVE = "com.realsil.sdk.action.KEEP_ALIVE";

    public static final String BUMBLEBEE_SERVICE_NAME = "com.realsil.sdk.bbpro.BumblebeeService";

    /**
     * Taken from BluetoothAdapter.getDefaultAdapter, which gives null on hardware without
     * Bluetooth; autoConnect checks for that before using it.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Static, so it is shared by every instance and outlives the service; configure replaces it
     * and getBeeProParams fills in a default when it is still null.
     */
    public static BeeProParams beeProParams;

    /**
     * Each read or write of this list holds the list's own monitor: registerCallback,
     * unregisterCallback and every dispatch loop below.
     */
    public ArrayList<IBumblebeeCallback> mCallbacks = new ArrayList<>();

    /**
     * The device most recently passed to setDevice; it becomes null after a disconnect report, and
     * autoConnect reconnects to it while it is set.
     */
    public BluetoothDevice mDevice;
    /**
     * A cache of values the device has reported; setDevice(null) replaces it with an empty
     * instance, so nothing carries over from one connection to the next.
     */
    public DeviceInfo deviceInfo;
    /**
     * Stays null until the first onDspParamsReport payload parses; isEqSettingsEnabled reads it.
     */
    public EqParams eqParams;
    /**
     * Set by GuardServiceConnection.onServiceConnected once the bind that onCreate starts has
     * completed.
     */
    public IBumblebeeGuardService guardService;

    //the state of remote device
    // 0: disconnected, 0x0100: connecting, 0x0200: connected, 0x0300: disconnecting
    public int connectState;
    /**
     * Every writer copies connectState into this field just before changing connectState, so the
     * pair always describes the latest transition.
     */
    public int previousConnectState;

    //application layer
    public HashMap<Integer, ApplicationLayer> applicationLayers = new HashMap<>();

    /**
     * Runs the handler below, so autoConnect stays off the main thread.
     */
    public HandlerThread mHandlerThread;
    public Handler mHandler;

    public SppServerThread sppServerThread = null;

    /**
     * Volatile so that a write from one thread is seen by startSppServerThread on another;
     * stopSppServerThread sets it to true and only onCreate sets it back to false.
     */
    public volatile boolean serverStopped = false;
    /**
     * When true at a disconnect report, applicationLayerCallback reconnects to the device instead
     * of restarting the server thread; both the connect and the reconnect paths clear it.
     */
    public boolean pendingReconnect;

    /**
     * Only getBeeProParams calls made after this see the new params. onCreate already reads
     * isServerEnabled through startSppServerThread, so this must run before the service is created
     * for that setting to count.
     */
    public static void configure(BeeProParams beeProParams) {
        BumblebeeService.beeProParams = beeProParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZLogger.d(true, "onCreate");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The handler has to exist before onStartCommand posts the auto-connect message; Android
        // always calls onCreate before onStartCommand.
        initHandlerThread();
        // The binder keeps a reference to this service, and its forwarding methods reach the
        // service through that reference.
        mBinder = new BumblebeeBind(this);

        // Clears any earlier stop so that startSppServerThread will start a listener for this new
        // instance.
        serverStopped = false;
        startSppServerThread();

        // The service field must be set before bindService, because onServiceConnected
        // dereferences it; BIND_AUTO_CREATE creates the guard service if it is not already
        // running.
        GuardServiceConnection guardConnection = new GuardServiceConnection();
        guardConnection.service = this;
        bindService(new Intent(this, BumblebeeGuardService.class), guardConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZLogger.i("BumblebeeServiceonDestroy()");

        // Looper.quit drops any auto-connect messages still queued, so none of them runs after
        // destruction.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        // Tears down every stored layer first, then stops the listener so it does not accept a new
        // socket during shutdown.
        closeAll();
        stopSppServerThread();
        ZLogger.i(true, "prepare to restart BumblebeeService when killed");
        sendBroadcast(new Intent(ACTION_KEEP_ALIVE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        ZLogger.d("beeParams:" + getBeeProParams().toString());

        // A notification supplied through the params wins; otherwise one is built from the app
        // name and launcher icon, with the params' PendingIntent as its content intent.
        if (getBeeProParams().getNotification() != null) {
            startForeground(getNotificationId(), getBeeProParams().getNotification());
        } else {
            showForegroundNotification(getBeeProParams().getPendingIntent());
        }

        // When foreground mode is off, the notification just posted is removed at once;
        // stopForeground(true) drops both the foreground status and the notification.
        if (!getBeeProParams().isForegroundEnabled()) {
            ZLogger.d("stopForeground");
            stopForeground(true);
        }

        if (getBeeProParams().isAutoConnectOnStart()) {
            ZLogger.d("AUTO_CONNECT_ON_START");
            // Message 1 is the only one the handler acts on; it makes the handler thread call
            // autoConnect.
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(1));
            }
        }
        ZLogger.d("onStartCommand--");
        // START_STICKY makes the system recreate the service after it is killed and call this
        // again, possibly with a null intent; the intent is never read here, so that case is
        // handled.
        return START_STICKY;
    }

    /**
     * Uses the same launcher icon for the small and the large icon, with the app name as the
     * title.
     */
    public void showForegroundNotification(PendingIntent contentIntent) {
        String title = getString(R.string.app_name);
        String content = getString(R.string.app_name) + " is running";
        int smallIcon = R.mipmap.ic_launcher;
        int largeIcon = R.mipmap.ic_launcher;
        showNotification(title, content, contentIntent, smallIcon, largeIcon);
    }

    @Override
    public String getChannelId() {
        return "BumblebeeService";
    }

    @Override
    public String getChannelName() {
        return "BumblebeeService";
    }

    @Override
    public int getNotificationId() {
        // The same id goes to the guard service in GuardServiceConnection.onServiceConnected.
        return 1112;
    }

    /**
     * Creates a default BeeProParams on first use, so callers never get null even if configure was
     * never called.
     */
    public BeeProParams getBeeProParams() {
        if (beeProParams == null) {
            beeProParams = new BeeProParams();
        }

        return beeProParams;
    }

    /**
     * @return device info
     */
    public DeviceInfo getDeviceInfo() {
        // Lazy creation means report handlers can always write into the cache, even before any
        // device has been set.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }


    // BinderService Section
    // 16 is returned when the service is no longer available
    private class BumblebeeBind extends IBumblebee.Stub implements IBinder {
        /**
         * The forwarding methods call into the service through this reference, not through the
         * outer instance.
         */
        public BumblebeeService mService;

        public BumblebeeBind(BumblebeeService service) {
            mService = service;
        }

        /**
         * Gives the single state shared by all connection types; there is no separate state per
         * connectType.
         */
        @Override
        public int getConnectState() {
            return connectState;
        }

        @Override
        public int getLastConnectState() throws RemoteException {
            return previousConnectState;
        }

        @Override
        public boolean isConnected(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.isConnected(connectType);
            }
            return false;
        }

        /**
         * True whenever the last transition changed the value. Reading it does not reset it, so it
         * stays true until the next transition stores an equal pair.
         */
        @Override
        public boolean isConnectionStateChanged() throws RemoteException {
            return connectState != previousConnectState;
        }

        @Override
        public BluetoothDevice getRemoteDevice() {
            return mDevice;
        }

        @Override
        public int startConnect(BluetoothDevice device, int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.startConnect(device, connectType);
            }
            return 16;
        }

        @Override
        public int disconnect(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.disconnect(connectType);
            }
            return 16;
        }

        @Override
        public int getStatus(int connectType, byte statusIndex) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getStatus(connectType, statusIndex);
            }
            return 16;
        }

        @Override
        public int getVibratorStatus(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getVibratorStatus(connectType);
            }
            return 16;
        }

        @Override
        public int getVibratorModeParameters(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getVibratorModeParameters(connectType);
            }
            return 16;
        }

        @Override
        public int getLanguage(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getLanguage(connectType);
            }
            return 16;
        }

        @Override
        public int getDspParams(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getDspParams(connectType);
            }
            return 16;
        }

        @Override
        public int getName(int connectType, byte type) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getName(connectType, type);
            }
            return 16;
        }

        @Override
        public int getLeAddr(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getLeAddr(connectType);
            }
            return 16;
        }

        @Override
        public int getMfbSettings(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getMfbSettings(connectType);
            }
            return 16;
        }

        @Override
        public int toggleDspPassthrough(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.toggleDspPassthrough(connectType);
            }
            return 16;
        }

        @Override
        public int checkVibration(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.checkVibration(connectType);
            }
            return 16;
        }

        @Override
        public int stopVibration(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.stopVibration(connectType);
            }
            return 16;
        }

        @Override
        public boolean isEqSettingsEnabled() {
            BumblebeeService service = getService();
            if (service != null) {
                return service.isEqSettingsEnabled();
            }
            return false;
        }

        @Override
        public int syncDspAudioEQ(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.syncDspAudioEQ(connectType);
            }
            return 16;
        }

        @Override
        public int clearDspAudioEQ(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.clearDspAudioEQ(connectType);
            }
            return 16;
        }

        @Override
        public int setDspAudioEQ(int connectType, byte eqSampleRate, byte[] data) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setDspAudioEQ(connectType, eqSampleRate, data);
            }
            return 16;
        }

        @Override
        public int getDspAudioEQ(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getDspAudioEQ(connectType);
            }
            return 16;
        }

        /**
         * Returns the field as it is, without the lazy creation in the service's getDeviceInfo, so
         * it is null until something on the service side has created the cache.
         */
        @Override
        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        @Override
        public void onFinishBind() {
            ZLogger.d("onFinishBind");
        }


        @Override
        public int getOtaDeviceInfo(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getOtaDeviceInfo(connectType);
            }
            return 16;
        }


        @Override
        public int getFuncationIndicator(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getFuncationIndicator(connectType);
            }
            // Returns 0 when no service is reachable, the same value the service method gives when
            // no layer exists, so a caller cannot tell those cases apart.
            return 0;
        }


        @Override
        public int triggerBleAdvertising(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.triggerBleAdvertising(connectType);
            }
            return 16;
        }

        @Override
        public int updateIndicator(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.updateIndicator(connectType);
            }
            return 16;
        }

        @Override
        public int changeRwsChannelSetting(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.changeRwsChannelSetting(connectType);
            }
            return 16;
        }

        @Override
        public int changeDeviceName(int connectType, byte nameType, String name) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.changeDeviceName(connectType, nameType, name);
            }
            return 16;
        }

        @Override
        public int sendATone(int connectType, int toneName) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.sendATone(connectType, toneName);
            }
            return 16;
        }

        @Override
        public int setAudioEqSettingIndex(int connectType, int index) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setAudioEqSettingIndex(connectType, index);
            }
            return 16;
        }

        @Override
        public int getAudioEqSettingIndex(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.getAudioEqSettingIndex(connectType);
            }
            return 16;
        }

        @Override
        public int setLanguage(int connectType, byte language) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setLanguage(connectType, language);
            }
            return 16;
        }

        @Override
        public int setMfb(int connectType, byte mfbSettings) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setMfb(connectType, mfbSettings);
            }
            return 16;
        }

        @Override
        public int reqCmdSetVersion(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.reqCmdSetVersion(connectType);
            }
            return 16;
        }

        /**
         * The raw bytes go to service.sendCommand, which passes them to the layer unchanged.
         */
        @Override
        public int sendUserCommand(int connectType, byte[] data) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.sendCommand(connectType, data);
            }
            return 16;
        }

        @Override
        public int setVibratorEnable(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setVibratorEnable(connectType);
            }
            return 16;
        }
        @Override
        public int setVibratorDisable(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setVibratorDisable(connectType);
            }
            return 16;
        }
        @Override
        public int setVibratorMode(int connectType, int mode, int param, int feature) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setVibratorMode(connectType, mode, param, feature);
            }
            return 16;
        }
        @Override
        public int toggleVibratorAndVp(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.toggleVibratorAndVp(connectType);
            }
            return 16;
        }
        @Override
        public int setTtsLanguage(int connectType, byte language) {
            BumblebeeService service = getService();
            if (service != null) {
                ZLogger.v("setTtsLanguage");
                return service.setTtsLanguage(connectType, language);
            }
            return 16;
        }

        @Override
        public int setTtsConnected(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                return service.setTtsConnected(connectType);
            }
            return 16;
        }

        @Override
        public int setVolumeDown(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                ZLogger.d("setVolumeDown");
                return service.setVolumeDown(connectType);
            }
            return 16;
        }
        @Override
        public int setVolumeUp(int connectType) {
            BumblebeeService service = getService();
            if (service != null) {
                ZLogger.v("setVolumeUp");
                return service.setVolumeUp(connectType);
            }
            return 16;
        }

        /**
         * A null callback is ignored, and a callback already in the list (by contains) is not
         * added again, so each one receives every dispatch only once.
         */
        @Override
        public void registerCallback(String packageName, IBumblebeeCallback cb) {
            if (cb != null) {
                synchronized (mCallbacks) {
                    if (!mCallbacks.contains(cb)) {
                        mCallbacks.add(cb);
                    }
                    ZLogger.w("mCallbacks's size=" + mCallbacks.size());
                }
            }
        }

        /**
         * Removing a callback that was never registered leaves the list unchanged.
         */
        @Override
        public void unregisterCallback(String packageName, IBumblebeeCallback cb) {
            if (cb != null) {
                synchronized (mCallbacks) {
                    mCallbacks.remove(cb);
                    ZLogger.w("mCallbacks's size=" + mCallbacks.size());
                }
            }
        }

        public final BumblebeeService getService() {
            if (mService != null) {
                return mService;
            }
            return null;
        }
    }

    /**
     * Locks the same monitor as the synchronized startConnect, so an auto-connect cannot run in
     * between the steps of another connect call.
     */
    public void autoConnect() {
        synchronized (BumblebeeService.this) {
            if (bluetoothAdapter == null
                    || !bluetoothAdapter.isEnabled()) {
                ZLogger.d(true, "bt not enabled");
                return;
            }

            // Reconnects to the remembered device only while connectState is 0; in the connecting,
            // connected or disconnecting state it only logs.
            if (mDevice != null) {
                ZLogger.v("curDevice: " + mDevice.toString());
                if (connectState == 0) {
                    int ret = startConnect(mDevice, ConstantParam.TYPE_BR_EDR);
                    ZLogger.d("connect rsponseCode= " + ret);
                } else {
                    ZLogger.v("already connected");
                }
            } else {
                // With no remembered device, only the first device that is connected over A2DP is
                // tried; the rest of the list is ignored.
                List<BluetoothDevice> devices = BluetoothHelper.getConnectedBluetoothDevices(BluetoothProfile.A2DP);
                if (devices != null && devices.size() > 0) {
                    BluetoothDevice device = devices.get(0);
                    // The first A2DP device is skipped, not replaced by the next one, when
                    // BeeProManager.isAudioDevice rejects it.
                    if (BeeProManager.isAudioDevice(device)) {
                        int ret = startConnect(device, ConstantParam.TYPE_BR_EDR);
                        ZLogger.d("connect rsponseCode= " + ret);
                    } else {
                        ZLogger.w("is not a audio device: " + device.toString());
                    }
                } else {
                    ZLogger.d("no connected device exist.");
                }
            }
        }
    }

    /**
     * True only once a layer has reported 0x0200 and been stored, so a connection still in
     * progress reads as not connected.
     */
    public boolean isConnected(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);

        return applicationLayer != null;
    }

    // 32 is returned when no connection of the given type exists
    public int getStatus(int connectType, byte index) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        // The device's answer is not returned here; 0 only means that the request went to the
        // layer.
        applicationLayer.getStatus(index);
        return 0;
    }

    public int getVibratorStatus(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getVibratorStatus();
        return 0;
    }

    public int getVibratorModeParameters(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getVibratorModeParameters();
        return 0;
    }

    public int getLanguage(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getLanguage();

        return 0;
    }

    public int getDspParams(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getDspParams();

        return 0;
    }

    public int getName(int connectType, byte type) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getName(type);

        return 0;
    }

    public int getLeAddr(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getLeAddr();

        return 0;
    }

    public int getMfbSettings(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getMfbSettings();

        return 0;
    }

    public int toggleDspPassthrough(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.toggleDspPassthrough();

        return 0;
    }

    public int checkVibration(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.checkVibration();

        return 0;
    }

    public int stopVibration(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.stopVibration();

        return 0;
    }

    /**
     * Decides from cached state only and sends nothing to the device.
     */
    public boolean isEqSettingsEnabled() {
        boolean result = false;
        byte dspStatus = getDeviceInfo().getDspStatus();

        // dspStatus holds the first byte of the last onDspIdle payload. A value of 4 returns true
        // before eqParams is looked at, even when eqParams is still null.
        if (4 == dspStatus) {
            ZLogger.d("DSP_STATUS_ACTION_A2DP_DECODE");
            return true;
        }

        if (eqParams == null) {
            ZLogger.d("mEqParams == null");
            return false;
        }

        ZLogger.d(eqParams.toString());
        // Any scenario other than 0 turns EQ settings off, whatever the sample rate.
        if (eqParams.getScenario() != 0) {
            return false;
        }

        // For example, scenario 0 with sample rate 3 gives true, while scenario 0 with sample rate
        // 2 falls through and gives false.
        if (eqParams.getSampleRate() == 3
                || eqParams.getSampleRate() == 4) {
            result = true;
        }

        return result;
    }

    public int syncDspAudioEQ(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        ZLogger.d("syncDspAudioEQ, connectType=" + connectType);
        return 0;
    }

    public int clearDspAudioEQ(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.clearDspAudioEQ();

        return 0;
    }

    public int setDspAudioEQ(int connectType, byte eqSampleRate, byte[] data) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        // Logs the sample rate as two hex digits with a fixed locale; the data array goes to the
        // layer unchanged.
        ZLogger.d(String.format(Locale.US, "eqSampleRate=0x%02x", eqSampleRate));

        applicationLayer.setDspAudioEQ(eqSampleRate, data);

        return 0;
    }

    public int getDspAudioEQ(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getDspAudioEQ();

        return 0;
    }

    public int getOtaDeviceInfo(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getOtaDeviceInfo();
        return 0;
    }


    /**
     * Gives the layer's value directly instead of a status code, and 0 when no layer is stored.
     */
    public int getFuncationIndicator(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 0;
        }

        return applicationLayer.getFuncationIndicator();
    }


    public int triggerBleAdvertising(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.triggerBleAdvertising();

        return 0;
    }

    public int updateIndicator(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("not connect");
            return 32;
        }

        applicationLayer.updateIndicator();

        return 0;
    }

    public int changeRwsChannelSetting(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.changeRwsChannelSetting();

        return 0;
    }

    public int changeDeviceName(int connectType, byte type, String name) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.changeDeviceName(type, name);

        return 0;
    }

    public int sendATone(int connectType, int toneName) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }
        ZLogger.d("sendATone");
        applicationLayer.sendATone(toneName);

        return 0;
    }

    public int setAudioEqSettingIndex(int connectType, int index) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("not connect");
            return 32;
        }
        applicationLayer.setAudioEqSettingIndex(index);

        return 0;
    }

    public int getAudioEqSettingIndex(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.getAudioEqSettingIndex();

        return 0;
    }

    public int setLanguage(int connectType, byte language) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.setLanguage(language);

        return 0;
    }

    public int setMfb(int connectType, byte mfbSettings) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.setMfb(mfbSettings);

        return 0;
    }

    public int reqCmdSetVersion(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.reqCmdSetVersion();

        return 0;
    }


    /**
     * Passes the caller's bytes to the layer as they are, without checking them here.
     */
    public int sendCommand(int connectType, byte[] data) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.sendCommand(data);

        return 0;
    }

    public int setVibratorEnable(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.setVibratorEnable();

        return 0;
    }

    public int toggleVibratorAndVp(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.toggleVibratorAndVp();

        return 0;
    }

    public int setVibratorDisable(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.setVibratorDisable();

        return 0;
    }

    public int setVibratorMode(int connectType, int mode, int param, int feature) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.setVibratorMode(mode, param, feature);

        return 0;
    }

    public int setTtsLanguage(int connectType, byte languageId) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.setTtsLanguage(languageId);

        return 0;
    }

    public int setTtsConnected(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }

        applicationLayer.setTtsConnected();
        return 0;
    }

    public int setVolumeDown(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.setVolumeDown();

        return 0;
    }

    public int setVolumeUp(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.setVolumeUp();

        return 0;
    }

    public void initHandlerThread() {

        // A dedicated looper thread for queued work; onDestroy quits it.
        mHandlerThread = new HandlerThread("BumbleBeeService-thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message other than 1 is only logged.
                if (msg.what == 1) {
                    autoConnect();
                } else {
                    ZLogger.d(true, "receive message : " + msg.what);
                }
            }
        };
    }

    /**
     * Also used by applicationLayerCallback with null on a disconnect, which empties the device
     * info cache.
     */
    public void setDevice(BluetoothDevice device) {
        try {
            mDevice = device;

            // A null device discards every cached report by creating a new DeviceInfo.
            if (mDevice == null) {
                //only reset the device info
                deviceInfo = new DeviceInfo();
                ZLogger.d("clear device info");
                return;
            }

            // Takes the system's name only when no name is cached yet, so a BR/EDR name the device
            // reported through onReportName is kept.
            if (TextUtils.isEmpty(getDeviceInfo().getBrEdrName())) {
                getDeviceInfo().setBrEdrName(mDevice.getName());
            }
            ZLogger.d(String.format(Locale.US, "address=%s, name=%s", mDevice.getAddress(), getDeviceInfo().getBrEdrName()));
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
        }
    }

    public void startSppServerThread() {
        // Once stopSppServerThread has run, this does nothing until onCreate clears the flag.
        if (serverStopped) {
            return;
        }

        // A listener runs only when the params enable the server; an error while creating or
        // starting it is logged and leaves the service without a listener.
        if (getBeeProParams().isServerEnabled()) {
            try {
                // Each call builds a new thread that reports to sppServerCallback.
                sppServerThread = new SppServerThread(mContext, sppServerCallback);
                sppServerThread.start();
            } catch (Exception e) {
                ZLogger.e(e.toString());
            }
        }
    }

    public void stopSppServerThread() {
        // The flag is set before the thread is stopped, so a later startSppServerThread call
        // returns early.
        serverStopped = true;
        if (sppServerThread != null) {
            sppServerThread._stop();
        }
    }


    /**
     * Handles sockets accepted by the server thread and what happens to them afterwards.
     */
    public SppServerThreadCallback sppServerCallback = new SppServerThreadCallback() {
        @Override
        public void onConnectionStateChanged(final BluetoothDevice device, final boolean state,
                                             final BluetoothSocket socket) {
            // When state is false the socket, if any, is closed and a new listener is started,
            // which is subject to the serverStopped check.
            if (!state) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                startSppServerThread();
            } else {
                // An accepted socket becomes a BR/EDR connection, and the layer is handed that
                // socket instead of opening its own.
                if (socket != null && device != null) {
                    startConnect(device,
                            ConstantParam.TYPE_BR_EDR,
                            socket);
                } else {
                    ZLogger.w(true, "something error");
                }
            }
        }
    };

    /**
     * Passes a null socket on to ApplicationLayer.connect.
     */
    public int startConnect(final BluetoothDevice device, int connectType) {
        return startConnect(device, connectType, null);
    }

    /**
     * Returns 48 for a null device and 0 in every other case, so 0 does not mean the link is up;
     * the outcome arrives through applicationLayerCallback. For example, with state 0 and no
     * stored layer the state moves to 0x0100 and a new layer starts connecting; a second call
     * while in 0x0100 also returns 0 and creates no second layer. The connecting check reads the
     * shared connectState, so a connect in progress for one type also blocks a new one of another
     * type.
     */
    public synchronized int startConnect(final BluetoothDevice device, int connectType,
                            BluetoothSocket socket) {
        // 0. 检查设备是否有效，若为null，返回错误码
        if (device == null) {
            return 48;
        }

        // 1. 检查是否已经建立过连接，若有，直接返回成功
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer == null) {
            // 2. 检查当前的连接状态是否是CONNECTING，若是，返回成功
            if (connectState == 0x0100) {
                ZLogger.d("is already in connecting...");
            } else {
                previousConnectState = connectState;
                connectState = 0x0100;
                ZLogger.d(true, "address=" + device.getAddress() + ", connectType=" + connectType);
                ZLogger.d(String.format(Locale.US, "state=0x%04X -> 0x%04X", previousConnectState, connectState));

                setDevice(device);

                // The new layer is not stored here; it goes into applicationLayers only when its
                // callback reports 0x0200.
                applicationLayer = new ApplicationLayer(this, connectType, applicationLayerCallback);
                applicationLayer.connect(device, socket);
            }
            return 0;
        } else {
            ZLogger.d(true, "address=" + device.getAddress() + " already connected");

            // Re-announces the connected state so that the caller's callbacks hear it.
            // previousConnectState usually ends up as 0x0200 as well, so isConnectionStateChanged
            // then gives false.
            previousConnectState = connectState;
            connectState = 0x0200;
            //回调状态
            setDevice(device);
            dispatchConnectionState(connectType);

            return 0;
        }
    }

    /**
     * Always returns 0, whether or not a layer existed.
     */
    public int disconnect(int connectType) {
        ApplicationLayer applicationLayer = applicationLayers.get(connectType);
        if (applicationLayer != null) {
            previousConnectState = connectState;
            connectState = 0x0300;
            ZLogger.d(true, "connectType=" + connectType);
            // Removed from the map before the layer is told to disconnect, so commands issued
            // during teardown get 32 at once.
            applicationLayers.remove(connectType);
            applicationLayer.disconnect();
        } else {
            ZLogger.w("connection already disconnected");
            // With nothing to disconnect, the current state is still broadcast, so the caller gets
            // a callback anyway.
            dispatchConnectionState(connectType);
        }
        return 0;
    }


    public void closeAll() {
        if (applicationLayers != null) {
            // iterate over a copy, disconnect() removes entries from the map
            for (Integer connectType : new ArrayList<>(applicationLayers.keySet())) {
                disconnect(connectType);
            }
        }
    }

    /**
     * Takes this service's monitor and then the list's monitor, in that order. Each callback gets
     * mDevice, the connection type and the current connectState; a RemoteException from one client
     * is logged and the loop goes on to the next.
     */
    public void dispatchConnectionState(int connectType) {
        synchronized (this) {
            ZLogger.d(String.format(Locale.US, "connectType=%d, state=0x%04X -> 0x%04X", connectType, previousConnectState, connectState));
            synchronized (mCallbacks) {
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    for (IBumblebeeCallback callback : mCallbacks) {
                        try {
                            callback.onConnectionStateChanged(mDevice, connectType, connectState);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ZLogger.w("no callback registered");
                }
            }
        }
    }

    /**
     * Receives every layer event; runs on whatever thread the layer calls it from.
     */
    public ApplicationLayerCallback applicationLayerCallback = new ApplicationLayerCallback() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, ApplicationLayer layer,
                                             boolean status, int newState) {
            super.onConnectionStateChanged(device, layer, status, newState);
            ZLogger.v(String.format(Locale.US, "status=%b, newState=%d", status, newState));

            // 1.update local connection state
            if (!status || newState == 0) {
                previousConnectState = connectState;
                connectState = 0;
                // Because setDevice(null) runs first, callbacks told of a disconnect receive a
                // null device.
                setDevice(null);
            } else {
                previousConnectState = connectState;
                connectState = newState;
                setDevice(device);
            }

            // 2.notify callbacks
            int connectType = layer.getConnectType();
            // While linked, the listener is stopped so no second inbound socket is accepted, and
            // the layer is stored so that command methods can find it.
            if (connectState == 0x0200) {
                stopSppServerThread();
                pendingReconnect = false;
                applicationLayers.put(connectType, layer);
                dispatchConnectionState(connectType);
            } else if (connectState == 0) {
                // The layer is removed and destroyed before any reconnect, so startConnect finds
                // no stored layer and builds a new one.
                applicationLayers.remove(connectType);
                layer.destroy();

                // The reconnect uses this callback's device argument, because mDevice was just
                // cleared; clients are not told about the disconnect on this path.
                if (pendingReconnect) {
                    pendingReconnect = false;
                    ZLogger.d(String.format(Locale.US, "connectType=%d, state=0x%04X -> 0x%04X", connectType, previousConnectState, connectState));

                    //重连
                    startConnect(device, ConstantParam.TYPE_BR_EDR);
                } else {
                    // Listening resumes only if startSppServerThread passes its serverStopped
                    // check; the disconnect is then announced.
                    startSppServerThread();
                    dispatchConnectionState(connectType);
                }
            } else {
                // Intermediate states such as 0x0100 or 0x0300 are only forwarded to clients.
                dispatchConnectionState(connectType);
            }
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
        }

        @Override
        public void onDeviceStatusChanged(byte index, byte status1, byte status2) {
            super.onDeviceStatusChanged(index, status1, status2);
            // Index 0 is the RWS state, 1 the RWS channel, 2 the battery pair and 3 the
            // passthrough status; any other index is only logged.
            switch (index) {
                case 0:
                    getDeviceInfo().setRwsState(status1);
                    break;
                case 1:
                    getDeviceInfo().setRwsChannel(status1);
                    break;
                case 2:
                    // The mask reads each battery byte as unsigned, so 0xC8 gives 200 instead of
                    // -56.
                    getDeviceInfo().setPrimaryBatStatus(status1 & 0xff);
                    getDeviceInfo().setSecondaryBatStatus(status2 & 0xff);
                    break;
                case 3:
                    getDeviceInfo().setAudioPassthroughStatus(status1);
                    break;
                default:
                    ZLogger.v(true, String.format("statusIndex=0x%02x", index));
                    break;
            }
            ZLogger.d(getDeviceInfo().toString());
            // Clients get no values here and must read them back through the binder's
            // getDeviceInfo; they are notified even for an index that was not stored.
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onDeviceStatusChanged();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMotorStatusReport(boolean enable) {
            super.onMotorStatusReport(enable);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onMotorStatusReport(enable);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMotorVibrationStatusReport(boolean status) {
            super.onMotorVibrationStatusReport(status);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onMotorVibrationStatusReport(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMotoModeParametersReport(int mode, int param, int feature) {
            super.onMotoModeParametersReport(mode, param, feature);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onMotoModeParametersReport(mode, param, feature);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDspIdle(byte[] value) {
            super.onDspIdle(value);
            // A null or empty payload is dropped completely: dspStatus is not updated and no
            // callback fires.
            if (value != null && value.length > 0) {
                //record the current status
                getDeviceInfo().setDspStatus(value[0]);
                synchronized (mCallbacks) {
                    for (IBumblebeeCallback callback : mCallbacks) {
                        try {
                            callback.onDspIdle(value);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        @Override
        public void onToneAndTalkMfbSettingsReport(byte mfbSettings) {
            super.onToneAndTalkMfbSettingsReport(mfbSettings);
            getDeviceInfo().setMfbStatus(mfbSettings);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onToneAndTalkMfbSettingsReport(mfbSettings);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onToneAndTalkKeyEventReport(int keyEvent) {
            super.onToneAndTalkKeyEventReport(keyEvent);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onToneAndTalkKeyEventReport(keyEvent);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDspParamsReport(byte[] value) {
            super.onDspParamsReport(value);
            // Byte 0 is the scenario and byte 1 the sample rate, followed by four 4-byte
            // little-endian fields at offsets 2, 6, 10 and 14, of which only the low 16 bits are
            // kept.
            if (value != null && value.length > 0) {
                try {
                    int scenario = value[0] & 0xff;
                    int sampleRate = value[1] & 0xff;
                    // For example, value[2]=0x34 and value[3]=0x12 give 0x1234 (4660). Sign
                    // extension from the higher bytes is cut off by the 0xffff mask.
                    int lowDbValue = value[5] << 24 | value[4] << 16 | value[3] << 8 | value[2] & 0xff;
                    lowDbValue = lowDbValue & 0xffff;
                    int upDbValue = value[9] << 24 | value[8] << 16 | value[7] << 8 | value[6] & 0xff;
                    upDbValue = upDbValue & 0xffff;
                    int indexValue = value[13] << 24 | value[12] << 16 | value[11] << 8 | value[10] & 0xff;
                    indexValue = indexValue & 0xffff;
                    int crossValue = value[17] << 24 | value[16] << 16 | value[15] << 8 | value[14] & 0xff;
                    crossValue = crossValue & 0xffff;
                    eqParams = new EqParams(scenario, sampleRate, lowDbValue, upDbValue, indexValue, crossValue);
                    ZLogger.d(eqParams.toString());
                } catch (Exception e) {
                    ZLogger.e(e.toString());
                }
            }

            // Callbacks fire even for a null or empty payload and get the current eqParams, which
            // may be the old one or null.
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onDspParamsReport(eqParams);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDspAudioEqReport(byte sampleRate, byte[] eq) {
            super.onDspAudioEqReport(sampleRate, eq);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onDspAudioEqReport(sampleRate, eq);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDspAudioSettingIndexReport(int index, int supported) {
            super.onDspAudioSettingIndexReport(index, supported);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onDspAudioSettingIndexReport(index, supported);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReportLeAddr(byte[] value) {
            super.onReportLeAddr(value);
            // The address is converted by BluetoothHelper.convertMac; callbacks always receive the
            // cached address, which keeps its old value when the payload is empty.
            if (value != null && value.length > 0) {
                getDeviceInfo().setLeAddr(BluetoothHelper.convertMac(value));
            }
            ZLogger.d(getDeviceInfo().toString());
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onReportLeAddr(getDeviceInfo().getLeAddr());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReportName(byte type, String name) {
            super.onReportName(type, name);
            ZLogger.d("type=" + type + "\uff0c name=" + name);

            // Type 0 is cached as the LE name and type 1 as the BR/EDR name; other types are
            // forwarded but not stored.
            if (type == 0) {
                getDeviceInfo().setLeName(name);
            } else if (type == 1) {
                getDeviceInfo().setBrEdrName(name);
            }
            ZLogger.d(getDeviceInfo().toString());
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        // Clients receive only the name, not its type.
                        callback.onReportName(name);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReceiveReportLan(byte current, byte supported) {
            super.onReceiveReportLan(current, supported);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onReceiveReportLan(current, supported);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReportOtaDeviceInfo(byte[] values) {
            super.onReportOtaDeviceInfo(values);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onReportOtaDeviceInfo(values);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onEventReported(int events, byte[] values) {
            super.onEventReported(events, values);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onEventReported(events, values);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onAckReceived(int opcode, byte status) {
            super.onAckReceived(opcode, status);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onAckReceived(opcode, status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCmdSetVersionReport(int cmdSetVersion) {
            super.onCmdSetVersionReport(cmdSetVersion);
            // Cached so clients can read it back through the binder's getDeviceInfo.
            getDeviceInfo().setCmdSetVersion(cmdSetVersion);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onCmdSetVersionReport(cmdSetVersion);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
