/*
 * Listener base for an application layer. Every method has an empty body, so subclasses override
 * only the reports they use. Several parameters are raw, such as byte arrays for the DSP
 * parameters and LE address and a name type byte, where BumblebeeCallback's matching methods take
 * parsed forms.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import android.bluetooth.BluetoothDevice;

/**
 * Reports of an ApplicationLayer; override the ones of interest.
 */
public class ApplicationLayerCallback {

    /**
     * The layer itself is passed along with a boolean status and an int state, so one listener can
     * tell which layer changed.
     */
    public void onConnectionStateChanged(BluetoothDevice device, ApplicationLayer layer, boolean status, int newState) {
    }

    public void onError(int errorCode) {
    }

    public void onDeviceStatusChanged(byte index, byte status1, byte status2) {
    }

    public void onMotorStatusReport(boolean enable) {
    }

    public void onMotorVibrationStatusReport(boolean status) {
    }

    public void onMotoModeParametersReport(int mode, int param, int feature) {
    }

    public void onDspIdle(byte[] value) {
    }

    public void onToneAndTalkMfbSettingsReport(byte mfbSettings) {
    }

    public void onToneAndTalkKeyEventReport(int keyEvent) {
    }

    public void onDspParamsReport(byte[] value) {
    }

    public void onDspAudioEqReport(byte sampleRate, byte[] eq) {
    }

    public void onDspAudioSettingIndexReport(int index, int supported) {
    }

    public void onReportLeAddr(byte[] value) {
    }

    public void onReportName(byte type, String name) {
    }

    public void onReceiveReportLan(byte current, byte supported) {
    }

    public void onReportOtaDeviceInfo(byte[] values) {
    }

    public void onEventReported(int events, byte[] values) {
    }

    public void onAckReceived(int opcode, byte status) {
    }

    public void onCmdSetVersionReport(int cmdSetVersion) {
    }
}
