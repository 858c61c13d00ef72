/*
 * Listener base class whose report methods all have empty bodies, so a subclass overrides only
 * what it needs. MainActivity overrides connection, device status and name changes, and rereads
 * everything from the manager.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;

import com.realsil.sdk.bbpro.model.EqParams;

/**
 * Listener of BeeProManager and BumblebeeTool; override the reports of interest.
 */
public class BumblebeeCallback {

    public void onServiceConnectionStateChanged(boolean connected, BumblebeeTool tool) {
    }

    /**
     * connectType and state arrive as raw ints. MainActivity ignores both and reads the current
     * state from the manager instead.
     */
    public void onConnectionStateChanged(BluetoothDevice device, int connectType, int state) {
    }

    public void onDeviceStatusChanged() {
    }

    public void onAckReceived(int opcode, byte status) {
    }

    public void onToneAndTalkMfbSettingsReport(byte status) {
    }

    public void onToneAndTalkKeyEventReport(int keyEvent) {
    }

    public void onDspParamsReport(EqParams eqParams) {
    }

    public void onDspAudioSettingIndexReport(int index, int supported) {
    }

    public void onReceiveReportLan(byte current, byte supported) {
    }

    public void onReportLeAddr(String leAddr) {
    }

    public void onReportName(String name) {
    }

    public void onMotorVibrationStatusReport(boolean on) {
    }

    public void onMotorStatusReport(boolean enabled) {
    }

    public void onMotoModeParametersReport(int onTime, int offTime, int repeatTimes) {
    }

    public void onEventReported(int eventCode, byte[] value) {
    }

    public void onDspIdle(byte[] values) {
    }

    public void onDspAudioEqReport(byte sampleRate, byte[] data) {
    }

    public void onReportOtaDeviceInfo(byte[] data) {
    }

    public void onCmdSetVersionReport(int cmdSetVersion) {
    }
}
