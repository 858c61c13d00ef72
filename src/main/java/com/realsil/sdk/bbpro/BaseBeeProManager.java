/*
 * Wraps a bound Android service behind a manager object that apps use to talk to a connected
 * Bluetooth device. initialize stores the parameters, configures the service class and binds to
 * it. Once bound, the service's AIDL interface is held in the static mService, and the mCallback
 * stub is registered with it. Most command methods follow one pattern: they return code 16 while
 * unbound, otherwise forward the call with the current connectType and wrap the returned int in a
 * BeeError, mapping a RemoteException to code 1. Replies come back through mCallback, whose
 * handlers update SettingsPref and cached fields, forward events to every registered
 * BumblebeeCallback and often call loadData.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;

import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayer;
import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instances share the static mService and beeProParams, so every manager in the process uses the
 * same bound service. Per-instance state is the connection type, the cached device, the EQ
 * buffers, loadFlag and the listener list.
 */
@SuppressWarnings("UnusedReturnValue")
public class BaseBeeProManager {

    public static final int STATE_DISCONNECTED = 3;

    public static final int STATE_INIT = 1;

    public static final int STATE_IDLE_MASK = 0;

    public static final int STATE_PREPARED = 2;

    /**
     * Evaluates to 0x11, because STATE_IDLE_MASK is 0.
     */
    public static final int STATE_SYNC_DATA_PROCESSING = STATE_IDLE_MASK + 0x11;

    public int mState = STATE_INIT;

    /**
     * Every command forwards this value. onConnectionStateChanged overwrites it with the type the
     * service reports, so until the first connection event commands go out as BR/EDR.
     */
    public int connectType = ConstantParam.TYPE_BR_EDR;

    /**
     * Holds the last value fetched by getConnState, which sets it to 0 whenever the service is not
     * bound.
     */
    public int connectState;

    /**
     * Static, so a call to initialize on any instance replaces the parameters for all of them.
     * getBeeProParams fills it with defaults if it is still null.
     */
    public static BeeProParams beeProParams;

    /**
     * Set in onServiceConnected and cleared by unbindService or onServiceDisconnected. Each
     * command checks it for null first, which is why commands return code 16 between unbinding and
     * the next connection.
     */
    public static IBumblebee mService;

    public Context mContext;

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so the fan-out loops in mCallback do not
     * clash with listeners being added or removed at the same time. clearManagerCallback can set
     * it to null, which is why every loop checks for null first.
     */
    public List<BumblebeeCallback> managerCallbacks = new CopyOnWriteArrayList<>();

    public BluetoothAdapter bluetoothAdapter;

    /**
     * Updated by connection events and by getCurDevice. handleConnectionState reads it, not its
     * device argument, when it checks the A2DP profile.
     */
    public BluetoothDevice mDevice = null;

    public DspConfig dspConfig;

    public boolean bound = false;

    /**
     * Read and cleared only by the CMD_DSP_SET_AUDIO_EQ branch of onAckReceived, together with
     * savedDspEqData. A successful acknowledgement while this is non-null releases savedDspEqData
     * to be sent next.
     */
    public byte[] pendingDspEqData;

    /**
     * Sent with sample rate 4 after a pending EQ is acknowledged. It is dropped when that send
     * fails, when an acknowledgement arrives with nothing pending, or when any EQ acknowledgement
     * fails.
     */
    public byte[] savedDspEqData;

    /**
     * Bitmask of items to load. It is zeroed by the constructor, initialize, a disconnect event
     * and destroy, and it is built up in handleConnectionState. With all three modules enabled it
     * becomes 0x7FFF.
     */
    public int loadFlag = 0;
    public static final int LOAD_LE_ADDR = 0x0200;
    /**
     * Sets all 16 low bits, which covers every bit handleConnectionState can set (0x0001 through
     * 0x4000).
     */
    public static final int LOAD_DEFAULT = 0xFFFF;

    public Object lock = new Object();

    /**
     * Keeps the application context, not the caller's component, because bindService,
     * unbindService and startService all go through it after the caller may be gone.
     */
    public BaseBeeProManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.loadFlag = 0;
        this.lock = new Object();
    }

    /**
     * Returns the shared parameters, creating a default BeeProParams on first use if initialize
     * has not supplied any.
     */
    public static BeeProParams getBeeProParams() {
        if (beeProParams == null) {
            beeProParams = new BeeProParams();
        }

        return beeProParams;
    }

    /**
     * The binding completes asynchronously through serviceConnection.onServiceConnected. Until
     * then mService stays null and commands return code 16. BIND_AUTO_CREATE creates the service
     * if it is not already running.
     */
    public final void bindService() {
        ZLogger.v(true, "doBind");
        Intent intent = new Intent(mContext, BumblebeeService.class);
        intent.setAction(IBumblebee.class.getName());
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Synchronized on serviceConnection so that two callers cannot both unregister and unbind. It
     * does nothing while mService is null. Any failure to unregister is only logged, and unbinding
     * still goes ahead.
     */
    public final void unbindService() {
        synchronized (serviceConnection){
            if (mService != null) {
                try {
                    ZLogger.d(true, "doUnbind");
                    mService.unregisterCallback(BumblebeeTool.class.getName(), mCallback);
                } catch (Exception e) {
                    ZLogger.e(true, "Unable to unbind BumblebeeService " + e.toString());
                }

                // Cleared before the unbind call, so any command racing with this method sees the
                // unbound state and returns code 16.
                mService = null;

                mContext.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Receives the asynchronous bind result and the service's death notice. It keeps mService and
     * the registered mCallback in step, and tells listeners through
     * onServiceConnectionStateChanged.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ZLogger.d(true, "onServiceConnected：" + componentName.getPackageName());
            // asInterface turns the binder into the IBumblebee proxy (or the local object when in
            // the same process), and callbacks are registered under the BumblebeeTool class name.
            mService = IBumblebee.Stub.asInterface(iBinder);

            if (mService != null) {
                //激活蓝牙连接状态监听机制
                try {
                    mService.registerCallback(BumblebeeTool.class.getName(), mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onServiceConnectionStateChanged(true, null);
                }
            }

            // If the device was already connected before the bind finished, the current state is
            // replayed through handleConnectionState, so the load sequence still runs. The check
            // uses BR/EDR, but the replay passes the current connectType.
            if (isConnected(ConstantParam.TYPE_BR_EDR)) {
                int state = getConnState();
                handleConnectionState(getCurDevice(), connectType, state);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ZLogger.d(true, "onServiceDisconnected：" + componentName.getPackageName());

            try {
                if (mService != null) {
                    mService.unregisterCallback(BumblebeeTool.class.getName(), mCallback);
                }
            } catch (RemoteException e) {
                //Do nothing
            }
            mService = null;

            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onServiceConnectionStateChanged(false, null);
                }
            }

            // Listeners have already been told the service is gone. Starting the service as a
            // foreground service before binding again brings it back, and onServiceConnected then
            // reports it as connected once more.
            ZLogger.d("restart BumblebeeService...");
            //restart BB service
            startService();
            bindService();
        }
    };

    /**
     * Handles every report the service pushes back. Each handler either stores the values in
     * SettingsPref, forwards them to the listeners, or both. Many finish with loadData, which
     * checks the service and connection again.
     */
    public IBumblebeeCallback.Stub mCallback = new IBumblebeeCallback.Stub() {

        @Override
        public void onCmdSetVersionReport(int version) throws RemoteException {
            loadData();
        }

        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int connType, int state) {
            // Device and type are stored before handleConnectionState runs, so any command it or a
            // listener sends uses the newly reported type.
            mDevice = device;
            connectType = connType;
            handleConnectionState(device, connType, state);
        }

        @Override
        public void onEventReported(int type, byte[] value) {

        }

        @Override
        public void onDeviceStatusChanged() {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onDeviceStatusChanged();
                }
            }

            loadData();
        }

        @Override
        public void onAckReceived(int cmdSet, byte value) {
            boolean success = false;
            if (value == 0) {
                success = true;
            }
            switch (cmdSet) {
                case 22:
                    // A successful acknowledgement for command set 22 asks for the language again,
                    // and onReceiveReportLan stores the answer.
                    if (success) {
                        getLanguage();
                    }
                    break;
                case CommandContract.CMD_DSP_SET_AUDIO_EQ:
                    // retry the saved EQ once the pending one has been acknowledged
                    if (success) {
                        // Example: a pending EQ is acknowledged with 0 and savedDspEqData holds
                        // data. pending becomes null, the saved data is sent with sample rate 4,
                        // and if that call returns a nonzero code such as 16 the saved data is
                        // discarded.
                        if (pendingDspEqData != null) {
                            pendingDspEqData = null;
                            if (savedDspEqData != null) {
                                BeeError error = setDspAudioEQ((byte) 4, savedDspEqData);
                                if (error.code != 0) {
                                    savedDspEqData = null;
                                }
                            }
                        } else if (savedDspEqData != null) {
                            savedDspEqData = null;
                        }
                    } else {
                        // On failure both buffers are dropped, so no further EQ is sent from this
                        // path.
                        pendingDspEqData = null;
                        savedDspEqData = null;
                    }
                    break;
                case 518:
                    // The stored current EQ data is cleared whether the acknowledgement succeeded
                    // or not.
                    SettingsPref.getInstance().setCurrentDspEqData(null);
                    break;
                case 519:
                    // Reloads only when the function indicator lacks the EQ index bit.
                    if (!isEqIndexSupported()) {
                        loadData();
                    }
                    break;
                case CommandContract.CMD_INFO_REQ:
                    if (!success) {
                        ZLogger.d("CMD_INFO_REQ not supported");
                        // The device rejected the info request, so bit 0x2000 (set by
                        // handleConnectionState when the TTS module is enabled) is cleared before
                        // reloading. Example: 0x7FFF becomes 0x5FFF.
                        loadFlag &= ~0x2000;
                        loadData();
                    }
                    break;
                case TtsProfile.CMD_TTS:
                    // A TTS acknowledgement triggers a reload whatever its value.
                    loadData();
                    break;
                case CommandContract.CMD_MMI:
                    ZLogger.d("CMD_MMI");
                    break;
                case 2816:
                case 2817:
                case 2818:
                    // Any successful acknowledgement in command sets 2816 to 2818 re-reads the
                    // vibrator status.
                    if (success) {
                        getVibratorStatus();
                    }
                    break;
                case 2820:
                    // A successful acknowledgement for command set 2820 re-reads the vibration
                    // mode parameters.
                    if (success) {
                        getVibratorModeParameters();
                    }
                    break;
                // These need no follow-up; the acknowledgement is still forwarded to listeners
                // below.
                case CommandContract.CMD_SET_CONFIGURATION:
                case 520:
                    break;
                case 2819:
                case 2823:
                    // Reloads only when the function indicator lacks the motor bit.
                    if (!isVibratorSupported()) {
                        loadData();
                    }
                    break;
                case 1536:
                    // Reloads only when the function indicator lacks the OTA-over-SPP bit.
                    if (!isOtaSupported()) {
                        loadData();
                    }
                    break;
                default:
                    break;
            }

            // Listeners are called after the follow-up, so by the time they run any re-query above
            // has already been requested.
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onAckReceived(cmdSet, value);
                }
            }
        }

        @Override
        public void onToneAndTalkMfbSettingsReport(byte status) throws RemoteException {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onToneAndTalkMfbSettingsReport(status);
                }
            }
        }

        @Override
        public void onToneAndTalkKeyEventReport(int status) {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onToneAndTalkKeyEventReport(status);
                }
            }
        }

        @Override
        public void onDspAudioEqReport(byte sampleRateMode, byte[] eqData) {
            SettingsPref.getInstance().setDefaultDspSampleRate(sampleRateMode);
            String value = DataConverter.bytes2Hex(eqData);
            ZLogger.v(true, "save default audioEqData:" + value);
            SettingsPref.getInstance().setDefaultDspEqData(value);
            loadData();
        }

        @Override
        public void onDspParamsReport(EqParams eqParams) {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onDspParamsReport(eqParams);
                }
            }
        }

        @Override
        public void onDspAudioSettingIndexReport(int index, int supported) {
            SettingsPref.getInstance().setCurrentEqIndex(index);
            SettingsPref.getInstance().setSupportedEqIndex(supported);

            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onDspAudioSettingIndexReport(index, supported);
                }
            }

            loadData();
        }

        @Override
        public void onReceiveReportLan(byte lanIndex, byte suppLan) {
            // The language is stored before listeners are called, for the same reason as the EQ
            // index report.
            SettingsPref.getInstance().setCurrentLanuage(lanIndex);
            SettingsPref.getInstance().setSupportedLanuage(suppLan);

            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onReceiveReportLan(lanIndex, suppLan);
                }
            }

            loadData();
        }

        @Override
        public void onReportLeAddr(String leAddr) {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onReportLeAddr(leAddr);
                }
            }

            loadData();
        }

        @Override
        public void onReportName(String name) {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onReportName(name);
                }
            }

            loadData();
        }

        @Override
        public void onReportOtaDeviceInfo(byte[] data) {
            loadData();
        }

        @Override
        public void onDspIdle(byte[] data) {
            if (4 == data[0]) {
                ZLogger.d("DSP_STATUS_ACTION_A2DP_DECODE");
                syncAudioEq();
            }
        }

        @Override
        public void onMotorVibrationStatusReport(boolean vibrationStatus) {
            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onMotorVibrationStatusReport(vibrationStatus);
                }
            }
        }

        @Override
        public void onMotorStatusReport(boolean enableStatus) {
            SettingsPref.getInstance().setVibratorEnabled(enableStatus);

            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onMotorStatusReport(enableStatus);
                }
            }

            loadData();
        }

        @Override
        public void onMotoModeParametersReport(int onTime, int offTime, int repeatTimes) {
            SettingsPref.getInstance().setMotoVibratorModeOnTime(onTime);
            SettingsPref.getInstance().setMotoVibratorModeOffTime(offTime);
            SettingsPref.getInstance().setMotoVibratorModeOnCount(repeatTimes);

            if (managerCallbacks != null) {
                for (BumblebeeCallback callback : managerCallbacks) {
                    callback.onMotoModeParametersReport(onTime, offTime, repeatTimes);
                }
            }

            loadData();
        }

    };

    /**
     * Resets loadFlag and replaces the shared parameters. BumblebeeService.configure is called
     * before bindService, so the configuration is already in place when the bind creates the
     * service.
     */
    public void initialize(BeeProParams beeProParams) {
        this.loadFlag = 0;
        BaseBeeProManager.beeProParams = beeProParams;
        BumblebeeService.configure(getBeeProParams());
        ZLogger.d("beeParams:" + getBeeProParams().toString());

        bindService();
    }

    /**
     * True only from onServiceConnected until unbindService or onServiceDisconnected clears
     * mService. It does not say whether a device is connected.
     */
    public boolean isServiceRunning() {
        return mService != null;
    }

    /**
     * 检测通道：蓝牙是否发生了连接状态改变
     */
    public boolean isConnectionStateChanged() {
        boolean isChgd = false;
        try {
            if (mService != null) {
                isChgd = mService.isConnectionStateChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChgd;
    }

    /**
     * 启动一个前台服务，以保证需求
     */
    public void startService() {
        try {
            Intent intent = new Intent(mContext, BumblebeeService.class);
            ContextCompat.startForegroundService(mContext, intent);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
    }

    /**
     * Refreshes mDevice from the service. If the remote call fails, the previous mDevice is
     * returned; if unbound, mDevice is cleared and null is returned.
     */
    public BluetoothDevice getCurDevice() {
        BluetoothDevice device = null;
        if (mService != null) {
            try {
                device = mService.getRemoteDevice();
                mDevice = device;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mDevice = device;
        }
        return mDevice;
    }

    /**
     * Works like getCurDevice: it keeps the old value on a RemoteException and returns 0 when
     * unbound.
     */
    public int getConnState() {
        int currentConnectState = 0;
        if (mService != null) {
            try {
                currentConnectState = mService.getConnectState();
                connectState = currentConnectState;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connectState = currentConnectState;
        }

        return connectState;
    }

    /**
     * The BeeError only reports whether the request was accepted (16 when unbound, 1 on a
     * RemoteException, otherwise the service's code). The name itself arrives later through
     * onReportName.
     */
    public BeeError getName(byte nameType) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getName(connectType, nameType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public int getSecondaryBatStatus() {
        // getDeviceInfo falls back to a new DeviceInfo when unbound or on failure. The 0 fallback
        // applies only when the service itself returns null.
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getSecondaryBatStatus();
        }
        return 0;
    }

    public int getPrimaryBatStatus() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getPrimaryBatStatus();
        }
        return 0;
    }

    /**
     * Same lookup as the battery getters, with 0 when the service returns no DeviceInfo.
     */
    public byte getRwsChannel() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getRwsChannel();
        }
        return 0;
    }

    public byte getRwsState() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getRwsState();
        }
        return 0;
    }

    public byte getMfbStatus() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getMfbStatus();
        }
        return 0;
    }

    public byte getAudioPassthroughStatus() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getAudioPassthroughStatus();
        }
        return 0;
    }

    /**
     * The string getters return null only when the service returns no DeviceInfo. When unbound,
     * the default DeviceInfo supplies the value.
     */
    public String getDeviceLeName() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getLeName();
        }
        return null;
    }

    public String getDeviceLeAddr() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getLeAddr();
        }
        return null;
    }

    public String getDeviceName() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getBrEdrName();
        }
        return null;
    }

    /**
     * Never null when unbound or after a RemoteException, because a new DeviceInfo is returned in
     * those cases. Each call makes a fresh remote request.
     */
    public DeviceInfo getDeviceInfo() {
        if (mService != null) {
            try {
                return mService.getDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new DeviceInfo();
    }

    /**
     * The bytes are passed to the service as they are; no framing or length check happens here.
     */
    public BeeError sendUserCommand(byte[] data) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.sendUserCommand(connectType, data);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Volume, tone and MFB commands below follow the same pattern: code 16 when unbound, code 1
     * with the message on a RemoteException, otherwise the service's code.
     */
    public BeeError setVolumeDown() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setVolumeDown(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError setVolumeUp() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setVolumeUp(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError sendATone(int id) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.sendATone(connectType, id);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError setMfb(byte operation) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setMfb(connectType, operation);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The settings reply arrives through onToneAndTalkMfbSettingsReport, which forwards the status
     * to listeners.
     */
    public BeeError getMfbSettings() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getMfbSettings(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The address reply arrives through onReportLeAddr, which forwards it and reloads.
     */
    public BeeError getLeAddr() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getLeAddr(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Used by the TTS flow. Acknowledgements for TtsProfile.CMD_TTS trigger loadData in
     * onAckReceived.
     */
    public BeeError setTtsConnected() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setTtsConnected(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * handleConnectionState calls this on connection with the language stored in SettingsPref,
     * cast to a byte.
     */
    public BeeError setTtsLanguage(byte languageId) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setTtsLanguage(connectType, languageId);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Also called from the EQ acknowledgement branch with sample rate 4. A nonzero code there
     * makes that branch drop savedDspEqData.
     */
    public BeeError setDspAudioEQ(byte sampleRate, byte[] eqParams) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setDspAudioEQ(connectType, sampleRate, eqParams);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The reply arrives in onDspAudioEqReport, which stores it as the default EQ.
     */
    public BeeError getDspAudioEQ() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getDspAudioEQ(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError clearDspAudioEQ() {
        if (mService == null) {
            return new BeeError(16);
        }

        ZLogger.d("clearDspAudioEQ");
        try {
            int code = mService.clearDspAudioEQ(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * A successful acknowledgement for command set 22 re-reads the language through getLanguage.
     */
    public BeeError setLanguage(byte languageId) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setLanguage(connectType, languageId);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The result arrives in onReceiveReportLan, which stores the index and supported value before
     * notifying listeners.
     */
    public BeeError getLanguage() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getLanguage(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The version reply arrives in onCmdSetVersionReport, which only calls loadData.
     */
    public BeeError reqCmdSetVersion() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.reqCmdSetVersion(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Unlike the other commands, this one takes the type as an argument and does not use the
     * service's result. Any call that completes without a RemoteException returns code 0.
     */
    public BeeError disconnect(int type) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            mService.disconnect(type);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }

        return new BeeError(0);
    }

    /**
     * The service method takes the device first and the type second. The outcome of the connection
     * arrives later through onConnectionStateChanged.
     */
    public BeeError connect(int type, BluetoothDevice device) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.startConnect(device, type);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError changeDeviceName(byte type, String name) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.changeDeviceName(connectType, type, name);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * statusIndex is passed through unchanged; the service's reports come back through the
     * callbacks.
     */
    public BeeError getStatus(byte statusIndex) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getStatus(connectType, statusIndex);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The parameters arrive in onDspParamsReport, which forwards them without storing them.
     */
    public BeeError getDspParams() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getDspParams(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The reply arrives in onDspAudioSettingIndexReport, which stores the index and supported
     * value and then reloads.
     */
    public BeeError getAudioEqSettingIndex() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getAudioEqSettingIndex(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The index is forwarded unchecked. Acknowledgements for command set 519 reload only when the
     * device lacks the EQ index feature.
     */
    public BeeError setAudioEqSettingIndex(int index) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setAudioEqSettingIndex(connectType, index);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Lazily creates a per-instance DspConfig. It is not shared across managers, unlike
     * beeProParams.
     */
    public DspConfig getDspConfig() {
        if (dspConfig == null) {
            dspConfig = new DspConfig();
        }
        return dspConfig;
    }

    /**
     * Called from onDspIdle when the first byte is 4. This version sends nothing and always
     * reports code 0; since it is public and not final, a subclass can override it.
     */
    public BeeError syncAudioEq() {
        return new BeeError(0);
    }

    /**
     * Sets the list to null as well as emptying it, so the event loops skip notification until
     * addManagerCallback creates a new list.
     */
    public void clearManagerCallback() {
        if (managerCallbacks != null) {
            managerCallbacks.clear();
            managerCallbacks = null;
        }
    }

    /**
     * Ignores null and ignores a callback already present, comparing with equals. Example: adding
     * the same listener twice leaves one entry, so it is notified once per event.
     */
    public void addManagerCallback(BumblebeeCallback callback) {
        if (callback == null) {
            return;
        }
        if (managerCallbacks == null) {
            managerCallbacks = new CopyOnWriteArrayList<>();
        }
        if (managerCallbacks.contains(callback)) {
            return;
        }
        managerCallbacks.add(callback);
    }

    /**
     * Does nothing when the list is null or does not contain the callback.
     */
    public void removeManagerCallback(BumblebeeCallback callback) {
        if (managerCallbacks != null) {
            managerCallbacks.remove(callback);
        }
    }

    /**
     * The report arrives in onReportOtaDeviceInfo, which only triggers loadData.
     */
    public BeeError getOtaDeviceInfo() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getOtaDeviceInfo(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError changeRwsChannelSetting() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.changeRwsChannelSetting(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Same command pattern; the advertising itself happens on the device side.
     */
    public BeeError triggerBleAdvertising() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.triggerBleAdvertising(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError setVibratorEnable() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setVibratorEnable(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError setVibratorDisable() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setVibratorDisable(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The reply arrives in onMotorStatusReport, which persists the enabled flag.
     */
    public BeeError getVibratorStatus() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getVibratorStatus(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The three values are forwarded unchecked. Once reported back, onMotoModeParametersReport
     * stores them in SettingsPref.
     */
    public BeeError setVibratorMode(int onTime, int offTime, int repeatTimes) {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.setVibratorMode(connectType, onTime, offTime, repeatTimes);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Also issued automatically after a successful acknowledgement for command set 2820.
     */
    public BeeError getVibratorModeParameters() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.getVibratorModeParameters(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError checkVibration() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.checkVibration(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Same pattern; vibration state changes are reported through onMotorVibrationStatusReport.
     */
    public BeeError stopVibration() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.stopVibration(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    //DSP_AUDIO_OUTPUT_CONTROL
    public BeeError toggleDspPassthrough() {
        // Same pattern as the other commands; the device's response arrives through the callbacks.
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.toggleDspPassthrough(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError toggleVibratorAndVp() {
        if (mService == null) {
            return new BeeError(16);
        }

        try {
            int code = mService.toggleVibratorAndVp(connectType);
            return new BeeError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Returns false both when unbound and when the remote call throws, so a failure looks the same
     * as a disconnected link.
     */
    public boolean isConnected(int type) {
        try {
            return mService != null && mService.isConnected(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0, meaning no feature bits, when unbound or when the call fails. The is*Supported
     * checks below therefore report false in those cases.
     */
    public int getFuncationIndicator(int type) {
        if (mService == null) {
            return 0;
        }

        try {
            return mService.getFuncationIndicator(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Asks the service directly and returns false when unbound or on failure.
     */
    public boolean isEqSettingsEnabled() {
        if (mService == null) {
            return false;
        }

        try {
            return mService.isEqSettingsEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isEqIndexSupported() {
        if (mService == null) {
            return false;
        }

        try {
            int features = mService.getFuncationIndicator(connectType);
            // All bits of the mask must be set. Example: if the mask were 0x04, features 0x05
            // would give true and 0x01 false.
            if ((features & ApplicationLayer.INDICATOR_FUNC_EQ_INDEX) == ApplicationLayer.INDICATOR_FUNC_EQ_INDEX) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same bit test against the motor mask, using the current connectType.
     */
    public boolean isVibratorSupported() {
        if (mService == null) {
            return false;
        }

        try {
            int features = mService.getFuncationIndicator(connectType);
            if ((features & ApplicationLayer.INDICATOR_FUNC_MOTOR) == ApplicationLayer.INDICATOR_FUNC_MOTOR) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same bit test against the OTA-over-SPP mask, using the current connectType.
     */
    public boolean isOtaSupported() {
        if (mService == null) {
            return false;
        }

        try {
            int features = mService.getFuncationIndicator(connectType);
            if ((features & ApplicationLayer.INDICATOR_FUNC_OTA_OVER_SPP) == ApplicationLayer.INDICATOR_FUNC_OTA_OVER_SPP) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * disconnect must run before unbindService, because it needs mService. After this the
     * listeners are gone, and commands return 16 until a bind succeeds again.
     */
    public void destroy() {
        ZLogger.d("destroy...");
        disconnect(connectType);
        unbindService();
        loadFlag = 0;
        this.clearManagerCallback();
    }

    /**
     * State 0 clears loadFlag, and state 512 runs the connect sequence. Every state, including
     * ones not handled here, is then forwarded to listeners with the arguments as given.
     */
    public final void handleConnectionState(BluetoothDevice device, int type, int connectState) {
        switch (connectState) {
            case 0:
                ZLogger.d("disconnected");
                loadFlag = 0;
                ZLogger.d(String.format("loadFlag=0x%04X", loadFlag));
                break;
            case 512:
                // Uses the cached mDevice. If its A2DP profile is reported disconnected, an A2DP
                // connection is started by address; nothing is done when mDevice is null.
                if (mDevice != null) {
                    BluetoothProfileManager mBluetoothProfileManager = BluetoothProfileManager.getInstance();
                    int profileConnectionState = mBluetoothProfileManager.getConnectionState(BluetoothProfile.A2DP, mDevice);
                    ZLogger.v("a2dpState=" + profileConnectionState);
                    if (profileConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                        ZLogger.d("auto connect a2dp");
                        mBluetoothProfileManager.connectA2dpSource(mDevice.getAddress());
                    }
                }

                // sync local device tts language to remote device
                try {
                    // Any exception while reading or sending the language is logged, so the
                    // loading below still runs.
                    int languageId = SettingsPref.getInstance().getCurrentLanuage();
                    setTtsLanguage((byte) languageId);
                }catch (Exception e) {
                    ZLogger.e(e.toString());
                }

                //load SDK configs
                if (isConnectionStateChanged()) {
                    // loadFlag is rebuilt only when the service reports a change, so a repeated
                    // connected event does not restart loading. Example: with only the function
                    // module enabled, the bits give 0x59DF.
                    if (getBeeProParams().isTtsModuleEnabled()) {
                        loadFlag |= 0x2000;
                        loadFlag |= 0x20;
                    }
                    if (getBeeProParams().isOtaModuleEnabled()) {
                        loadFlag |= LOAD_LE_ADDR;
                        loadFlag |= 0x400;
                    }
                    if (getBeeProParams().isFunctionModuleEnabled()) {
                        loadFlag |= 1;
                        loadFlag |= 2;
                        loadFlag |= 0x40;
                        loadFlag |= 4;
                        loadFlag |= 8;
                        loadFlag |= 0x10;

                        loadFlag |= 0x80;
                        loadFlag |= 0x100;

                        loadFlag |= 0x800;
                        loadFlag |= 0x1000;
                    }

                    // Set whenever the state changed, whichever modules are enabled.
                    loadFlag |= 0x4000;
                    ZLogger.d(String.format("loadFlag=0x%04X", loadFlag));
                    loadData();
                } else {
                    ZLogger.d("connection state no changed");
                }
                break;
            default:
                break;
        }

        if (managerCallbacks != null) {
            for (BumblebeeCallback callback : managerCallbacks) {
                callback.onConnectionStateChanged(device, type, connectState);
            }
        }
    }

    /**
     * Synchronized, because many callback handlers call it. This version reads no loadFlag bits;
     * it returns true only when the service is bound and connectType reports connected, and a
     * subclass can override it.
     */
    public synchronized boolean loadData() {
        if (mService == null) {
            ZLogger.w("mService == null");
            return false;
        }

        if (!isConnected(connectType)) {
            ZLogger.w("not connected, mConnectType=" + connectType);
            return false;
        }

        return true;
    }
}
