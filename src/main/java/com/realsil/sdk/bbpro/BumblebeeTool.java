/*
 * Wraps a bound IBumblebee service so that callers can issue device commands and receive device
 * reports through a BumblebeeCallback. Construction binds at once. onServiceConnected stores the
 * binder proxy in mService, registers mCallback with the service and reports the connection.
 * onServiceDisconnected unregisters, clears mService, reports the loss, then starts and rebinds
 * the service. Most command methods read mService once and return either a BeeError wrapping the
 * service's int result or new BeeError(16) when unbound. Reports arriving on mCallback are
 * forwarded to callback, which onDestroy clears before unbinding.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.core.logger.ZLogger;

/**
 * Client-side proxy for BumblebeeService. Each instance holds its own mService; mDevice is static,
 * so every instance shares it, and the latest connection overwrites it for all instances.
 */
public class BumblebeeTool {

    /**
     * Set only through setService from the connection callbacks and cleared in unbind; every
     * method that calls the service checks it for null first, and null is treated as unbound.
     */
    public IBumblebee mService;
    public Context mContext;
    /**
     * Receiver of forwarded reports and connection changes; onDestroy sets it to null, after which
     * every forwarding path skips delivery because each checks it for null first.
     */
    public BumblebeeCallback callback;
    /**
     * Written by onConnectionStateChanged reports and by getRemoteDevice, which sets it to null
     * when its own instance has no service, so one unbound instance can clear the device seen by
     * all others.
     */
    public static BluetoothDevice mDevice;

    /**
     * Returns null rather than throwing when either argument is null; otherwise the returned
     * instance has already requested a bind.
     */
    public static BumblebeeTool getBumblebeeProxy(Context context, BumblebeeCallback callback) {
        if (context == null || callback == null) {
            return null;
        }
        return new BumblebeeTool(context, callback);
    }

    /**
     * bind() runs in the constructor body, after all field initializers, so serviceConnection and
     * mCallback already exist when the binding starts and when onServiceConnected later uses them.
     */
    public BumblebeeTool(Context context, BumblebeeCallback callback) {
        ZLogger.d(true, "init BumblebeeTool");
        mContext = context;
        this.callback = callback;
        bind();
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder boundService) {

            ZLogger.d(true, "onServiceConnected：" + name.getPackageName());
            // The proxy is stored first because the registration and the state report below both
            // read it through getService().
            setService(IBumblebee.Stub.asInterface(boundService));

            if (getService() != null) {
                try {
                    // Registers mCallback under the class name as key; a RemoteException here is
                    // only printed, and the connected state is still reported below.
                    getService().registerCallback(BumblebeeTool.class.getName(),
                            getCallbackStub(BumblebeeTool.this));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Reports true only after registration has been attempted, so a callback that issues
            // commands from here already sees mService set.
            if (getCallback(BumblebeeTool.this) != null) {
                getCallback(BumblebeeTool.this).onServiceConnectionStateChanged(true, BumblebeeTool.this);
            }

        }

        public void onServiceDisconnected(ComponentName name) {
            ZLogger.d(true, "onServiceDisconnected：" + name.getPackageName());
            try {
                // Unregistering has to happen before setService(null), because getService() reads
                // the same field that is cleared just after.
                if (getService() != null) {
                    getService().unregisterCallback(BumblebeeTool.class.getName(),
                            getCallbackStub(BumblebeeTool.this));
                }
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service
                // has crashed.
            }
            // Clearing before the callback fires means commands issued from
            // onServiceConnectionStateChanged(false) get the unbound result instead of reaching
            // the lost service.
            setService(null);
            if (getCallback(BumblebeeTool.this) != null) {
                getCallback(BumblebeeTool.this).onServiceConnectionStateChanged(false, BumblebeeTool.this);
            }

            // restart the service and bind to it again
            ZLogger.d("restart BumblebeeService...");
            // Starts the service as a foreground service before rebinding; the rebind goes through
            // bind(), which uses BIND_AUTO_CREATE, so onServiceConnected runs again once it is up
            // and registers mCallback anew.
            Intent intent = new Intent(getContext(BumblebeeTool.this), BumblebeeService.class);
            ContextCompat.startForegroundService(getContext(BumblebeeTool.this), intent);
            rebind(BumblebeeTool.this);
        }
    };

    public static void transmitClass(Class paramClass) {
    }

    /**
     * Static accessor that the anonymous ServiceConnection uses to reach this instance's stub.
     */
    public static IBumblebeeCallback.Stub getCallbackStub(BumblebeeTool bumblebeeTool) {
        return bumblebeeTool.mCallback;
    }

    /**
     * Binder stub handed to the service. Each report method forwards to callback only when it is
     * non-null, so reports that arrive after onDestroy are dropped instead of throwing.
     */
    public IBumblebeeCallback.Stub mCallback =
            new IBumblebeeCallback.Stub() {
                @Override
                public void onReportName(String deviceName) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onReportName(deviceName);
                    }
                }

                @Override
                public void onReportLeAddr(String leAddr) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onReportLeAddr(leAddr);
                    }
                }

                @Override
                public void onEventReported(int eventCode, byte[] value) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onEventReported(eventCode, value);
                    }

                }

                @Override
                public void onDspIdle(byte[] values) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onDspIdle(values);
                    }
                }

                @Override
                public void onDeviceStatusChanged() {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onDeviceStatusChanged();
                    }
                }

                @Override
                public void onDspAudioEqReport(byte sampleRate, byte[] data) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onDspAudioEqReport(sampleRate, data);
                    }
                }

                @Override
                public void onDspParamsReport(EqParams equalizerParams) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onDspParamsReport(equalizerParams);
                    }
                }

                @Override
                public void onReportOtaDeviceInfo(byte[] data) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onReportOtaDeviceInfo(data);
                    }
                }

                @Override
                public void onAckReceived(int opCode, byte status) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onAckReceived(opCode, status);
                    }
                }

                @Override
                public void onReceiveReportLan(byte current, byte supported) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onReceiveReportLan(current, supported);
                    }
                }

                @Override
                public void onCmdSetVersionReport(int cmdSetVersion) throws RemoteException {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onCmdSetVersionReport(cmdSetVersion);
                    }
                }

                @Override
                public void onToneAndTalkMfbSettingsReport(byte mfbSettings) throws RemoteException {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onToneAndTalkMfbSettingsReport(mfbSettings);
                    }
                }

                @Override
                public void onToneAndTalkKeyEventReport(int keyEvent) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onToneAndTalkKeyEventReport(keyEvent);
                    }
                }

                @Override
                public void onMotorStatusReport(boolean isEnabled) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onMotorStatusReport(isEnabled);
                    }
                }

                @Override
                public void onMotorVibrationStatusReport(boolean isOn) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onMotorVibrationStatusReport(isOn);
                    }
                }

                @Override
                public void onDspAudioSettingIndexReport(int index, int supported) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onDspAudioSettingIndexReport(index, supported);
                    }
                }

                @Override
                public void onMotoModeParametersReport(int onTime, int offTime, int repeatTimes) {
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onMotoModeParametersReport(onTime, offTime, repeatTimes);
                    }
                }

                @Override
                public void onConnectionStateChanged(BluetoothDevice device, int connectType, int state) {
                    // mDevice is updated before the null check, so the shared device follows
                    // connection reports even after callback has been cleared.
                    mDevice = device;
                    if (getCallback(BumblebeeTool.this) != null) {
                        getCallback(BumblebeeTool.this).onConnectionStateChanged(device, connectType, state);
                    }

                }
            };

    public IBumblebee getService() {
        return mService;
    }

    /**
     * Bind to the BumblebeeService.
     */
    public final void bind() {
        ZLogger.v(true, "doBind");
        // Runs before every bind, including the rebinds triggered from onServiceDisconnected.
        BumblebeeService.configure(null);
        Intent intent = new Intent(mContext, BumblebeeService.class);
        intent.setAction(IBumblebee.class.getName());
        // BIND_AUTO_CREATE creates the service if it is not running; the boolean result of
        // bindService is ignored, so a failed bind shows only as no onServiceConnected call.
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind from the BumblebeeService.
     */
    public final void unbind() {
        ZLogger.d(true, "doUnbind");
        // Locking serviceConnection makes the check and clear below atomic among unbind callers,
        // so a second unbind finds mService null and skips unbindService.
        synchronized (serviceConnection) {
            // When mService is null, unbindService is skipped as well, so an instance whose
            // connection never completed is not unbound here.
            if (mService != null) {
                try {
                    // If unregisterCallback throws, the exception is only logged; the service is
                    // still cleared and unbound.
                    mService.unregisterCallback(BumblebeeTool.class.getName(),
                            mCallback);
                } catch (Exception re) {
                    ZLogger.e(true, "Unable to unbind BumblebeeService " + re.toString());
                }
                // Cleared before unbindService so that commands issued concurrently return the
                // unbound result.
                mService = null;
                mContext.unbindService(serviceConnection);
            }
        }
    }

    /**
     * disconnect remote device
     */
    public void disconnect(int connectType) throws RemoteException {
        // The field is copied to a local so a concurrent clear between the check and the call
        // cannot cause a NullPointerException.
        IBumblebee service = mService;
        // With no service the call is skipped without notice; a RemoteException from the service
        // propagates to the caller.
        if (service != null) {
            service.disconnect(connectType);
        }
    }

    /**
     * set language
     */
    public BeeError setLanguage(int connectType, byte language) throws RemoteException {
        // Shape shared by the BeeError methods below: read mService once, return new BeeError(16)
        // if it is null, otherwise wrap the service's int result; a RemoteException propagates to
        // the caller.
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setLanguage(connectType, language);
        return new BeeError(retVal);
    }

    /**
     * get language
     */
    public BeeError getLanguage(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getLanguage(connectType);
        return new BeeError(retVal);
    }

    /**
     * start connect remote device
     */
    public BeeError startConnect(BluetoothDevice device, int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.startConnect(device, connectType);
        return new BeeError(retVal);
    }

    /**
     * get DSP audio eq
     */
    public BeeError getDspAudioEQ(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getDspAudioEQ(connectType);
        return new BeeError(retVal);
    }

    /**
     * sync DSP audio eq
     */
    public BeeError syncDspAudioEQ(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.syncDspAudioEQ(connectType);
        return new BeeError(retVal);
    }

    /**
     * set DSP audio eq
     */
    public BeeError setDspAudioEQ(int connectType, byte paramIndex, byte[] paramData) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        // paramIndex and paramData reach the service unchanged; no length or range check is made
        // here.
        int retVal = service.setDspAudioEQ(connectType, paramIndex, paramData);
        return new BeeError(retVal);
    }

    /**
     * clear DSP audio eq
     */
    public BeeError clearDspAudioEQ(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.clearDspAudioEQ(connectType);
        return new BeeError(retVal);
    }

    /**
     * get status information
     */
    public BeeError getStatus(int connectType, byte infoType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getStatus(connectType, infoType);
        return new BeeError(retVal);
    }

    /**
     * The vibrator, volume, address, name, EQ index, tone, OTA, advertising, MFB and RWS commands
     * that follow share the setLanguage shape; only their arguments differ, and none of them is
     * validated in this class.
     */
    public BeeError toggleVibratorAndVp(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.toggleVibratorAndVp(connectType);
        return new BeeError(retVal);
    }

    public BeeError checkVibration(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.checkVibration(connectType);
        return new BeeError(retVal);
    }

    public BeeError setVibratorEnable(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setVibratorEnable(connectType);
        return new BeeError(retVal);
    }

    public BeeError setVibratorDisable(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setVibratorDisable(connectType);
        return new BeeError(retVal);
    }

    public BeeError setVolumeUp(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setVolumeUp(connectType);
        return new BeeError(retVal);
    }

    public BeeError setVolumeDown(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setVolumeDown(connectType);
        return new BeeError(retVal);
    }

    public BeeError getLeAddr(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getLeAddr(connectType);
        return new BeeError(retVal);
    }

    public BeeError setTtsLanguage(int connectType, byte ttsLanguage) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setTtsLanguage(connectType, ttsLanguage);
        return new BeeError(retVal);
    }

    /**
     * data goes to the service exactly as given, including null or empty arrays, since no check is
     * made here.
     */
    public BeeError sendUserCommand(int connectType, byte[] data) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.sendUserCommand(connectType, data);
        return new BeeError(retVal);
    }

    public BeeError getName(int connectType, byte nameType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getName(connectType, nameType);
        return new BeeError(retVal);
    }

    /**
     * newName is passed on with no null or length check.
     */
    public BeeError changeDeviceName(int connectType, byte nameType, String newName) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.changeDeviceName(connectType, nameType, newName);
        return new BeeError(retVal);
    }

    public BeeError setTtsConnected(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setTtsConnected(connectType);
        return new BeeError(retVal);
    }

    public BeeError getAudioEqSettingIndex(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getAudioEqSettingIndex(connectType);
        return new BeeError(retVal);
    }

    public BeeError setAudioEqSettingIndex(int connectType, int index) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setAudioEqSettingIndex(connectType, index);
        return new BeeError(retVal);
    }

    public BeeError getDspParams(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getDspParams(connectType);
        return new BeeError(retVal);
    }

    public BeeError sendATone(int connectType, int index) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.sendATone(connectType, index);
        return new BeeError(retVal);
    }

    public BeeError getOtaDeviceInfo(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getOtaDeviceInfo(connectType);
        return new BeeError(retVal);
    }

    public BeeError triggerBleAdvertising(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.triggerBleAdvertising(connectType);
        return new BeeError(retVal);
    }

    public BeeError setMfb(int connectType, byte mfbEnable) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setMfb(connectType, mfbEnable);
        return new BeeError(retVal);
    }

    public BeeError getMfbSettings(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getMfbSettings(connectType);
        return new BeeError(retVal);
    }

    public BeeError getVibratorStatus(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getVibratorStatus(connectType);
        return new BeeError(retVal);
    }

    public BeeError getVibratorModeParameters(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.getVibratorModeParameters(connectType);
        return new BeeError(retVal);
    }

    /**
     * mode, param and feature are forwarded as three separate ints with no range checks here.
     */
    public BeeError setVibratorMode(int connectType, int mode, int param, int feature) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.setVibratorMode(connectType, mode, param, feature);
        return new BeeError(retVal);
    }

    public BeeError stopVibration(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.stopVibration(connectType);
        return new BeeError(retVal);
    }
    public BeeError changeRwsChannelSetting(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.changeRwsChannelSetting(connectType);
        return new BeeError(retVal);
    }
    /**
     * Unlike the BeeError methods, an unbound instance answers false, which callers cannot tell
     * apart from a device that is not connected; a RemoteException still propagates.
     */
    public boolean isConnected(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return false;
        }
        return service.isConnected(connectType);
    }
    public BeeError toggleDspPassthrough(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return new BeeError(16);
        }
        int retVal = service.toggleDspPassthrough(connectType);
        return new BeeError(retVal);
    }
    /**
     * Returns 0 both when unbound and when the remote call fails, because every Exception is
     * caught and printed instead of thrown.
     */
    public int getConnectState() {
        int connectState = 0;
        try {
            if (mService != null) {
                connectState = mService.getConnectState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectState;
    }

    /**
     * Same fallbacks as getConnectState: 0 when unbound or when the call throws.
     */
    public int getLastConnectState() {
        int connectState = 0;
        try {
            if (mService != null) {
                connectState = mService.getLastConnectState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectState;
    }

    /**
     * Returns false when unbound or when the remote call throws.
     */
    public boolean isConnectionStateChanged() {
        try {
            if (mService != null) {
                return mService.isConnectionStateChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns null when unbound or when the call throws, so callers must check the result for
     * null.
     */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = null;
        try {
            if (mService != null) {
                deviceInfo = mService.getDeviceInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * When the call throws, mDevice keeps its previous value and that earlier device is returned;
     * when unbound it is set to null, and since the field is static every instance then sees null.
     */
    public BluetoothDevice getRemoteDevice() {
        try {
            if (mService != null) {
                mDevice = mService.getRemoteDevice();
            } else {
                mDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDevice;
    }
    /**
     * Replaces this instance's service. It returns its argument.
     */
    public IBumblebee setService(IBumblebee service) {
        mService = service;
        return service;
    }

    /**
     * Static accessors used by the anonymous inner classes to reach this instance's fields.
     */
    public static BumblebeeCallback getCallback(BumblebeeTool tool) {
        return tool.callback;
    }

    public static Context getContext(BumblebeeTool tool) {
        return tool.mContext;
    }

    /**
     * Used by onServiceDisconnected; it repeats the full bind, including the configure(null) step.
     */
    public static void rebind(BumblebeeTool tool) {
        tool.bind();
    }
    /**
     * Returns 0 when unbound rather than a BeeError; a RemoteException propagates.
     */
    public int getFuncationIndicator(int connectType) throws RemoteException {
        IBumblebee service = mService;
        if (service == null) {
            return 0;
        }
        return service.getFuncationIndicator(connectType);
    }
    /**
     * Runs on the finalizer thread at an unpredictable time after the object becomes unreachable.
     */
    @Override
    public void finalize() {
        // Delegates to onDestroy, so the callback is dropped and unbind runs the same way as on an
        // explicit close.
        ZLogger.d(true, "finalize");
        onDestroy();
    }

    /**
     * Clears callback first so reports arriving during unbind are dropped; a second call only logs
     * and nulls callback again, because unbind then finds mService null.
     */
    public void onDestroy() {
        ZLogger.d(true, "close");
        callback = null;
        unbind();
    }
}
