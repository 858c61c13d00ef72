package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import com.realsil.sdk.bbpro.model.EqParams;

interface IBumblebeeCallback {
    void onConnectionStateChanged(in BluetoothDevice device, int connectType, int state);
    void onDeviceStatusChanged();
    void onMotorStatusReport(boolean enabled);
    void onMotorVibrationStatusReport(boolean status);
    void onMotoModeParametersReport(int mode, int param, int feature);
    void onDspIdle(in byte[] value);
    void onToneAndTalkMfbSettingsReport(byte mfbSettings);
    void onToneAndTalkKeyEventReport(int keyEvent);
    void onDspParamsReport(in EqParams eqParams);
    void onDspAudioEqReport(byte sampleRate, in byte[] eq);
    void onDspAudioSettingIndexReport(int index, int supported);
    void onReportLeAddr(String leAddr);
    void onReportName(String name);
    void onReceiveReportLan(byte current, byte supported);
    void onReportOtaDeviceInfo(in byte[] values);
    void onEventReported(int events, in byte[] values);
    void onAckReceived(int opcode, byte status);
    void onCmdSetVersionReport(int cmdSetVersion);
}
