/*
 * Sits between the app and an earbud-style Bluetooth device: it builds command packets, sends them
 * over the one transport chosen at construction (GATT for BLE, SPP for BR/EDR), and turns incoming
 * events and acks back into typed callbacks. Transport and TTS callbacks funnel everything back
 * in. Data events go through handleTransportPacket and acks through handleAck, while TtsManager
 * hands its outgoing packets to sendCommand. Two pieces of state persist between calls:
 * functionIndicator, whose bits follow the ack status of certain probe commands, and
 * eqPendingPayload, which collects a multi-part audio EQ report until its last part arrives.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.realsil.sdk.bbpro.BaseBeeProManager;
import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.core.protocol.EventContract;
import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.bbpro.core.protocol.params.Parameters;
import com.realsil.sdk.bbpro.core.transportlayer.AckPacket;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerCallback;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.realsil.sdk.bbpro.transportlayer.GattTransportLayer;
import com.realsil.sdk.bbpro.tts.TtsCallback;
import com.realsil.sdk.bbpro.tts.TtsManager;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.UnsupportedEncodingException;

/**
 * One instance is bound to a single connection type for its whole life. Every send and connect
 * call dispatches on connectType. A value that is neither BLE nor BR/EDR creates no transport, so
 * those calls return false.
 */
public class ApplicationLayer {

    /**
     * Bit flags that are OR-ed together in functionIndicator; INIT is the empty set. handleAck
     * sets or clears the EQ_INDEX, OTA_OVER_SPP and MOTOR bits from the status of the matching
     * probe command's ack.
     */
    public final static int INDICATOR_FUNC_INIT = 0x00;
    public final static int INDICATOR_FUNC_EQ_INDEX = 0x01;
    public final static int INDICATOR_FUNC_OTA_OVER_SPP = 0x02;
    public final static int INDICATOR_FUNC_MOTOR = 0x04;
    public final static int INDICATOR_FUNC_TONE_AND_TALK = 0x08;

    public Context mContext;
    public ApplicationLayerCallback mCallback;
    public SppTransportLayer sppLayer;
    public GattTransportLayer gattLayer;
    public TtsManager ttsManager = null;
    public int connectType;//SPP or BLE
    /**
     * Holds the EQ bytes gathered so far from a split report. It is replaced on a start part,
     * extended on a continue part, and cleared after an end part, a full report, or an unparsable
     * one.
     */
    public byte[] eqPendingPayload;
    /**
     * Bit i is 1 once the device has acked the matching probe with status 0. For example, 0x05
     * means the EQ index probe and the motor probe both succeeded.
     */
    public int functionIndicator = INDICATOR_FUNC_INIT;

    /**
     * Field initializers run before this body no matter where they appear in the class, so
     * transportCallback and ttsCallback are already non-null here. Without that, the transports
     * and TtsManager would be registered with null listeners.
     */
    public ApplicationLayer(Context ctx, int connectType, ApplicationLayerCallback callback) {
        this.mContext = ctx;
        this.mCallback = callback;
        this.connectType = connectType;
        // Only the transport for the requested type is created eagerly. The other stays null
        // unless its getter is called, which disconnect and destroy rely on through their null
        // checks.
        if (connectType == ConstantParam.TYPE_BLE) {
            getGattLayer();
        } else if (connectType == ConstantParam.TYPE_BR_EDR) {
            getSppLayer();
        }
        // The TTS manager is always set up, whatever the transport, because TTS packets leave
        // through sendCommand and TTS acks are routed back in handleAck.
        getTtsManager();
    }

    /**
     * One listener shared by both transports. Every transport event enters the class here and is
     * dispatched to the handlers below and then to mCallback.
     */
    public TransportLayerCallback transportCallback = new TransportLayerCallback() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, boolean status, int state) {
            super.onConnectionStateChanged(device, status, state);
            // A failed status or a disconnected state aborts any TTS session before the app is
            // told, so TtsManager never keeps sending into a dead link.
            if (!status || state == BluetoothProfile.STATE_DISCONNECTED) {
                closePassive();
            }

            if (mCallback != null) {
                mCallback.onConnectionStateChanged(device, ApplicationLayer.this, status, state);
            }
        }

        @Override
        public void onDataReceive(TransportLayerPacket res) {
            super.onDataReceive(res);
            // Any exception thrown while parsing an event is caught and only logged. This covers
            // short or missing parameters, for example an empty array when a name report reads
            // parameters[0]. One malformed packet therefore does not break the transport's receive
            // path.
            try {
                handleTransportPacket(res);
            } catch (Exception e) {
                ZLogger.e(e.toString());
            }
        }

        @Override
        public void onAckReceive(AckPacket packet) {
            super.onAckReceive(packet);
            // Acks are not wrapped in a try/catch the way data events are, so an exception in
            // handleAck reaches the transport.
            handleAck(packet);
        }

        @Override
        public void onError(int errCode) {
            super.onError(errCode);
            if (mCallback != null) {
                mCallback.onError(errCode);
            }
        }
    };

    /**
     * TtsManager produces ready-framed packets and pushes them here. They go out on whichever
     * transport connectType selects, and their send result is dropped.
     */
    public TtsCallback ttsCallback = new TtsCallback() {
        @Override
        public void onPacketReady(byte[] packet) {
            sendCommand(packet);
        }
    };

    /**
     * Lazily creates a GATT layer owned by this instance and bound to transportCallback.
     */
    public final GattTransportLayer getGattLayer() {
        if (gattLayer == null) {
            gattLayer = new GattTransportLayer(transportCallback);
        }
        return gattLayer;
    }

    /**
     * The SPP layer comes from a shared getInstance(), so registration is what ties it to this
     * object. It happens only on first access, and after destroy nulls the field the next call
     * registers again.
     */
    public final SppTransportLayer getSppLayer() {
        if (sppLayer == null) {
            sppLayer = SppTransportLayer.getInstance();
            sppLayer.register(transportCallback);
        }
        return sppLayer;
    }

    /**
     * TtsManager is obtained through getInstance(mContext), and its callback is set once per
     * ApplicationLayer on first access.
     */
    public final TtsManager getTtsManager() {
        if (ttsManager == null) {
            ttsManager = TtsManager.getInstance(mContext);
            ttsManager.setCallback(ttsCallback);
        }
        return ttsManager;
    }

    /**
     * Called on connection loss. It only aborts TTS and leaves the transports alone, unlike
     * disconnect.
     */
    public final void closePassive() {
        ZLogger.v("closePassive");
        getTtsManager().abort();
    }

    /**
     * Hands the device and socket to the transport matching connectType and returns its result;
     * any other type gives false without touching a transport.
     */
    public boolean connect(BluetoothDevice device, BluetoothSocket socket) {
        if (connectType == ConstantParam.TYPE_BLE) {
            return getGattLayer().connect(device, socket);
        } else if (connectType == ConstantParam.TYPE_BR_EDR) {
            return getSppLayer().connect(device, socket);
        }
        return false;
    }

    public int getConnectType() {
        return connectType;
    }

    public int getFuncationIndicator() {
        return functionIndicator;
    }

    /**
     * Aborts TTS first, then tears down whichever transports exist. Fields are kept, so the same
     * instance can connect again.
     */
    public void disconnect() {
        ZLogger.v("disconnect");
        getTtsManager().abort();
        if (gattLayer != null) {
            gattLayer.disconnect();
        }
        if (sppLayer != null) {
            sppLayer.disconnect();
        }
    }

    /**
     * Permanent shutdown. The GATT layer is destroyed but the field keeps the reference, while the
     * SPP layer is unregistered, disconnected and dropped.
     */
    public void destroy() {
        ZLogger.v("destroy");
        // Cleared first so no events raised during teardown reach the app; every callback path
        // checks mCallback for null.
        mCallback = null;
        if (gattLayer != null) {
            gattLayer.destory();
        }
        if (sppLayer != null) {
            sppLayer.unregister(transportCallback);
            sppLayer.disconnect();
            // Nulling the shared SPP reference makes a later getSppLayer re-register rather than
            // reuse a layer that no longer has this listener.
            sppLayer = null;
        }
    }

    //LE Address
    public boolean getLeAddr() {
        ZLogger.v("getLeAddr: ");
        // The opcode-only packet has no parameters; the address itself comes back as event 260
        // through onReportLeAddr.
        byte[] cmd = CommandContract.buildPacket((short) 261);
        return sendCommand(cmd);
    }

    public boolean getDspAudioEQ() {
        ZLogger.v("getDspAudioEQ: ");
        byte[] cmd = CommandContract.buildPacket((short) 517);
        return sendCommand(cmd);
    }

    public boolean getDspParams() {
        byte[] cmd = CommandContract.buildPacket((short) 515);
        return sendCommand(cmd);
    }

    public boolean setDspAudioEQ(byte flag, byte[] payload) {
        byte[] cmd = CommandContract.builderDspSetAudioEQPacket(flag, payload);
        return sendCommand(cmd);
    }

    public boolean updateIndicator() {
        byte[] cmd = CommandContract.builderCmdMmiPacket((byte) 20);
        return sendCommand(cmd);
    }

    public boolean toggleDspPassthrough() {
        byte[] cmd = CommandContract.builderCmdMmiPacket((byte) 101);
        return sendCommand(cmd);
    }

    public boolean changeRwsChannelSetting() {
        byte[] cmd = CommandContract.builderCmdMmiPacket((byte) 116);
        return sendCommand(cmd);
    }

    public boolean triggerBleAdvertising() {
        byte[] cmd = CommandContract.builderCmdMmiPacket((byte) -96);
        return sendCommand(cmd);
    }

    public boolean getAudioEqSettingIndex() {
        ZLogger.v("getAudioEqSettingIndex: ");
        byte[] cmd = CommandContract.buildPacket((short) 519);
        return sendCommand(cmd);
    }

    /**
     * The index is sent as two little-endian bytes, low byte first; only the low 16 bits survive.
     * For example, index 0x0102 gives {0x02, 0x01}. The ack for 520 triggers a fresh index request
     * in handleAck.
     */
    public boolean setAudioEqSettingIndex(int index) {
        byte[] cmd = CommandContract.buildPacket((short) 520, new byte[]{
                (byte) index, (byte) (index >> 8)
        });
        return sendCommand(cmd);
    }

    public boolean clearDspAudioEQ() {
        byte[] cmd = CommandContract.buildPacket((short) 518);
        return sendCommand(cmd);
    }

    public boolean getOtaDeviceInfo() {
        ZLogger.v("getOtaDeviceInfo: ");
        // The reply arrives twice: an ack (1536) that updates the OTA_OVER_SPP bit, and an event
        // with the same opcode that carries the info to onReportOtaDeviceInfo.
        byte[] cmd = CommandContract.buildPacket((short) 1536);
        return sendCommand(cmd);
    }

    public boolean setMfb(byte mfbType) {
        byte[] cmd = CommandContract.buildPacket((short) 3072, new byte[]{mfbType});
        return sendCommand(cmd);
    }

    public boolean getMfbSettings() {
        byte[] cmd = CommandContract.buildPacket((short) 3073);
        return sendCommand(cmd);
    }

    public boolean getStatus(byte statusIndex) {
        ZLogger.v("statusIndex=" + Parameters.STATUS_INDEX_MAPS.get(statusIndex));
        byte[] cmd = CommandContract.buildPacket((short) 24, statusIndex);
        return sendCommand(cmd);
    }

    public boolean reqCmdSetVersion() {
        return sendCommand(CommandContract.reqCmdInfo((byte) 0x00));
    }

    public boolean changeDeviceName(byte type, String name) {
        ZLogger.v("type=" + type + ", name=" + name);
        return sendCommand(CommandContract.prepareSetConfigurationPacket(type, name));
    }

    public boolean getName(byte statusIndex) {
        ZLogger.v("getName: " + statusIndex);
        byte[] cmd = CommandContract.buildPacket((short) 23, statusIndex);
        return sendCommand(cmd);
    }

    public boolean getVibratorStatus() {
        ZLogger.v("getVibratorStatus: ");
        // Its ack (2819) sets or clears the MOTOR bit of functionIndicator, so calling this is how
        // the app learns whether that feature is present.
        byte[] cmd = CommandContract.buildPacket((short) 2819);
        return sendCommand(cmd);
    }

    public boolean setVibratorEnable() {
        byte[] cmd = CommandContract.buildPacket((short) 2816);
        return sendCommand(cmd);
    }

    public boolean setVibratorDisable() {
        byte[] cmd = CommandContract.buildPacket((short) 2817);
        return sendCommand(cmd);
    }

    public boolean checkVibration() {
        byte[] cmd = CommandContract.buildPacket((short) 2822);
        return sendCommand(cmd);
    }

    public boolean toggleVibratorAndVp() {
        byte[] cmd = CommandContract.buildPacket((short) 2818);
        return sendCommand(cmd);
    }

    public boolean getVibratorModeParameters() {
        byte[] cmd = CommandContract.buildPacket((short) 2823);
        return sendCommand(cmd);
    }

    /**
     * Payload layout is mode1 and mode2 as 16-bit little-endian values followed by one byte of
     * activityLevel. For example, mode1=300 (0x012C), mode2=5, level=2 gives {0x2C, 0x01, 0x05,
     * 0x00, 0x02}. Event 2818 decodes the same layout.
     */
    public boolean setVibratorMode(int mode1, int mode2, int activityLevel) {
        byte[] payload = {(byte) mode1, (byte) (mode1 >> 8), (byte) mode2, (byte) (mode2 >> 8), (byte) activityLevel};
        byte[] cmd = CommandContract.buildPacket((short) 2820, payload);
        return sendCommand(cmd);
    }

    public boolean stopVibration() {
        byte[] cmd = CommandContract.buildPacket((short) 2821);
        return sendCommand(cmd);
    }

    public boolean setLanguage(byte index) {
        byte[] cmd = CommandContract.buildPacket((short) 22, index);
        return sendCommand(cmd);
    }

    public boolean getLanguage() {
        ZLogger.v("getLanguage: ");
        byte[] cmd = CommandContract.buildPacket((short) 21);
        return sendCommand(cmd);
    }

    /**
     * The send result is ignored, so callers get no signal if the transport rejects it.
     */
    public void setTtsConnected() {
        byte[] cmd = CommandContract.buildPacket(TtsProfile.CMD_TTS, (byte) 2);
        sendCommand(cmd);
    }

    /**
     * Only forwards the language to TtsManager and always returns 0, whatever the manager does
     * with it.
     */
    public int setTtsLanguage(byte language) {
        getTtsManager().setTtsLanguage(language);
        return 0;
    }

    public boolean sendATone(int toneIndex) {
        byte[] cmd = CommandContract.buildPacket((short) 8, new byte[]{
                (byte) toneIndex
        });
        return sendCommand(cmd);
    }

    public boolean setVolumeUp() {
        byte[] cmd = CommandContract.builderCmdMmiPacket((byte) 48);
        return sendCommand(cmd);
    }

    public boolean setVolumeDown() {
        byte[] cmd = CommandContract.builderCmdMmiPacket((byte) 49);
        return sendCommand(cmd);
    }

    /**
     * The single exit for every outgoing packet, including TTS packets. It returns the transport's
     * send result, or false when connectType matches neither transport.
     */
    public boolean sendCommand(byte[] cmd) {
        if (connectType == ConstantParam.TYPE_BLE) {
            return getGattLayer().sendCmd(cmd);
        } else if (connectType == ConstantParam.TYPE_BR_EDR) {
            return getSppLayer().sendCmd(cmd);
        }
        return false;
    }

    /**
     * Routes each ack by the opcode it acknowledges. Probe commands update feature bits before the
     * app is told, and TTS acks may be consumed entirely by TtsManager.
     */
    public final void handleAck(AckPacket packet) {
        int toAckId = packet.getToAckId();
        byte status = packet.getStatus();

        switch (toAckId) {
            // While TtsManager is in a session (opening, prepared or sending encoded data), the
            // ack drives its flow and the app never sees it. In the origin state the ack goes to
            // the app, and in any other state it is only logged.
            case TtsProfile.CMD_TTS: {
                ZLogger.v("");
                if (getTtsManager().getState() == TtsManager.STA_ORIGIN_STATE) {
                    if (mCallback != null) {
                        mCallback.onAckReceived(toAckId, status);
                    }
                } else if (getTtsManager().getState() == TtsManager.STATE_TTS_OPEN_SESSION
                        || getTtsManager().getState() == TtsManager.STATE_TTS_SESSION_PREPARED
                        || getTtsManager().getState() == TtsManager.STATE_TTS_SEND_ENCODED_DATA) {
                    getTtsManager().receiveAck(status);
                } else {
                    ZLogger.d(true, String.format("ignore ack when state\uff1a0x%04X", getTtsManager().getState()));
                }
            }
            // The break sits after the block, so the TTS case does not fall through into 519.
            break;
            case 519:
                ZLogger.v("ACK-CMD_DSP_GET_AUDIO_EQ_SETTING_IDX");
                // Status 1 or 2 clears the bit and status 0 sets it; any other status leaves it
                // unchanged. The bit test before ^= makes the XOR act only as a clear, never a
                // set. For example, 0x03 with status 2 gives 0x03 ^ 0x01 = 0x02.
                if (status == 2 || status == 1) {
                    if ((functionIndicator & INDICATOR_FUNC_EQ_INDEX) == INDICATOR_FUNC_EQ_INDEX) {
                        functionIndicator ^= INDICATOR_FUNC_EQ_INDEX;
                    }
                } else if (status == 0) {
                    if ((functionIndicator & INDICATOR_FUNC_EQ_INDEX) != INDICATOR_FUNC_EQ_INDEX) {
                        functionIndicator |= INDICATOR_FUNC_EQ_INDEX;

                    }
                }
                ZLogger.d(String.format("funcationIndicator= 0x%04X", functionIndicator));
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
            case 520:
                ZLogger.v("ACK-CMD_DSP_SET_AUDIO_EQ_SETTING_IDX");
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                // The app is told of the set-ack first, then the current index is requested again,
                // so the device reports the value it actually applied as event 517.
                getAudioEqSettingIndex();
                break;
            case 1536:
                ZLogger.v("ACK-CMD_OTA_GET_DEVICE_INFO");
                // Same rule as for 519, applied to the OTA_OVER_SPP bit (0x02). For example, 0x00
                // with status 0 gives 0x02.
                if (status == 2 || status == 1) {
                    if ((functionIndicator & INDICATOR_FUNC_OTA_OVER_SPP) == INDICATOR_FUNC_OTA_OVER_SPP) {
                        functionIndicator ^= INDICATOR_FUNC_OTA_OVER_SPP;
                    }
                } else if (status == 0) {
                    if ((functionIndicator & INDICATOR_FUNC_OTA_OVER_SPP) != INDICATOR_FUNC_OTA_OVER_SPP) {
                        functionIndicator |= INDICATOR_FUNC_OTA_OVER_SPP;
                    }
                }
                ZLogger.d(String.format("funcationIndicator= 0x%04X", functionIndicator));
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
            case 2819:
                ZLogger.v("ACK-CMD_MOTOR_GET_STATUS");
                // Same rule for the MOTOR bit (0x04). For example, 0x07 with status 1 gives 0x07 ^
                // 0x04 = 0x03, which clears motor and keeps the EQ and OTA bits.
                if (status == 2 || status == 1) {
                    if ((functionIndicator & INDICATOR_FUNC_MOTOR) == INDICATOR_FUNC_MOTOR) {
                        functionIndicator ^= INDICATOR_FUNC_MOTOR;
                    }
                } else if (status == 0) {
                    if ((functionIndicator & INDICATOR_FUNC_MOTOR) != INDICATOR_FUNC_MOTOR) {
                        functionIndicator |= INDICATOR_FUNC_MOTOR;
                    }
                }
                ZLogger.d(String.format("funcationIndicator= 0x%04X", functionIndicator));
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
            default:
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
        }
    }

    /**
     * Dispatches one received event by opcode. Most cases first check whether the matching module
     * (TTS, function or OTA) is enabled in the global BeeProParams and only log when it is not.
     * Opcodes 23, 17 and 3077 are handled without that check, and anything unmatched is forwarded
     * raw.
     */
    public final void handleTransportPacket(TransportLayerPacket cmd) {
        int opcode = cmd.getOpcode();
        byte[] parameters = cmd.getParameters();
        byte[] payload = cmd.getPayload();

        switch (opcode) {
            case 14:
                // TTS request parameters go straight to TtsManager, which may answer through
                // ttsCallback with more packets.
                if (BaseBeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_REQ_TTS_ACTION");
                    getTtsManager().processTtsReqAction(parameters);
                } else {
                    ZLogger.v(true, "not supported TTS module");
                }
                break;
            case 15:
                if (BaseBeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_RESUME_TTS");
                    // resume() is called only when TtsProfile.Resume.parse accepts the payload.
                    if (TtsProfile.Resume.parse(payload)) {
                        getTtsManager().resume();
                    }
                } else {
                    ZLogger.v(true, "not supported TTS module");
                }
                break;
            case 24:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_REPORT_NAME");
                    EventContract.ReportName reportName = EventContract.ReportName.builder(payload);
                    if (reportName != null) {
                        String name = null;
                        try {
                            if (reportName.name != null) {
                                // The name bytes are decoded as UTF-8 and then trimmed of
                                // surrounding whitespace. If the report has no name bytes, the
                                // callback receives null.
                                name = new String(reportName.name, 0, reportName.name.length, "UTF-8");
                                ZLogger.d("name=" + name);
                                name = name.trim();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (mCallback != null) {
                            // The first parameter byte goes along with the name, so the app can
                            // tell which name was reported; it is the same kind of index passed to
                            // getName.
                            mCallback.onReportName(parameters[0], name);
                        }
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 260:
                if (BaseBeeProManager.getBeeProParams().isOtaModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_LE_ADDR");
                    if (mCallback != null) {
                        mCallback.onReportLeAddr(parameters);
                    }
                } else {
                    ZLogger.v(true, "not supported ota module");
                }
                break;
            case 1536:
                if (BaseBeeProManager.getBeeProParams().isOtaModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_OTA_GET_DEVICE_INFO");
                    if (mCallback != null) {
                        mCallback.onReportOtaDeviceInfo(parameters);
                    }
                } else {
                    ZLogger.v(true, "not supported ota module");
                }
                break;
            case 5:
                if (BaseBeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                    ZLogger.v(true, "EVENT_CALLER_ID");
                    getTtsManager().processCallerId(parameters);
                } else {
                    ZLogger.v(true, "not supported TTS module");
                }
                break;
            case 23:
                ZLogger.v(true, ">> EVENT_REPORT_PROMPT_LANGUAGE");
                // The language report is always parsed and forwarded to the app. Only the
                // TtsManager update depends on the TTS module being enabled.
                EventContract.ReportPromptLan reportPromptLan = EventContract.ReportPromptLan.builder(payload);
                if (reportPromptLan != null) {
                    ZLogger.d(reportPromptLan.toString());
                    if (BaseBeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                        setTtsLanguage(reportPromptLan.getCurrentLanuage());
                    } else {
                        ZLogger.v(true, "not supported TTS module");
                    }
                    if (mCallback != null) {
                        mCallback.onReceiveReportLan(reportPromptLan.getCurrentLanuage(), reportPromptLan.getSupportedLanguage());
                    }
                }
                break;
            case 2816:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_REPORT_MOTOR_STATUS");
                    // A missing or empty parameter array is silently dropped. Otherwise only the
                    // exact value 0x01 counts as true and every other byte as false.
                    if (parameters != null && parameters.length > 0) {
                        if (mCallback != null) {
                            mCallback.onMotorStatusReport(parameters[0] == 0x01);
                        }
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 2817:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_REPORT_MOTOR_VIBRATION_STATUS");
                    if (parameters != null && parameters.length > 0) {
                        if (mCallback != null) {
                            mCallback.onMotorVibrationStatusReport(parameters[0] == 0x01);
                        }
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 2818:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_REPORT_MOTOR_MODE_PARAMETERS");
                    // At least five bytes are required, the same layout setVibratorMode sends.
                    // Masking the low byte with 0xFF stops sign extension, and the final & 0xFFFF
                    // removes the sign bits from a negative high byte. For example, {0x2C, 0x01,
                    // ...} decodes to 300, and a high byte of 0x80 gives 0x8000, not a negative
                    // number.
                    if (parameters != null && parameters.length > 4) {
                        if (mCallback != null) {
                            mCallback.onMotoModeParametersReport(((parameters[1] << 8) | (parameters[0] & 0xFF)) & 0xFFFF,
                                    ((parameters[3] << 8) | (parameters[2] & 0xFF)) & 0xFFFF,
                                    parameters[4] & 0xFF);
                        }
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 17:
                int cmdVersion = 0;
                // A version is read only when the first two bytes are zero and at least four bytes
                // exist. It is bytes 2 and 3 taken as little-endian, for example {0, 0, 0x02,
                // 0x01} gives 258. In every other case cmdVersion stays 0.
                if (parameters != null && parameters.length >= 4) {
                    if (parameters[0] == 0x00 && parameters[1] == 0x00) {
                        cmdVersion = ((parameters[3] << 8) | (parameters[2] & 0xFF)) & 0xFFFF;
                    }
                }
                ZLogger.d("cmdVersion=" + cmdVersion);
                // A version of 0 selects TTS flow mechanism 0 and any non-zero version selects 1.
                // The choice is made before the app hears of the version.
                if (cmdVersion == 0) {
                    getTtsManager().setTtsFlowMechanism(0);
                } else {
                    getTtsManager().setTtsFlowMechanism(1);
                }
                if (mCallback != null) {
                    mCallback.onCmdSetVersionReport(cmdVersion);
                }
                break;
            case 25:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_REPORT_STATUS");
                    if (parameters != null && parameters.length > 0) {
                        // Short reports are padded with zeros, so the callback always gets three
                        // bytes. For example, {0x03, 0x01} is delivered as (0x03, 0x01, 0x00).
                        if (parameters.length > 2) {
                            if (mCallback != null) {
                                mCallback.onDeviceStatusChanged(parameters[0], parameters[1], parameters[2]);
                            }
                        } else if (parameters.length > 1) {
                            if (mCallback != null) {
                                mCallback.onDeviceStatusChanged(parameters[0], parameters[1], (byte) 0);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onDeviceStatusChanged(parameters[0], (byte) 0, (byte) 0);
                            }
                        }
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 3077:
                // The first parameter byte is forwarded as the MFB setting, without any module
                // check.
                ZLogger.v(true, ">> onToneAndTalkKeyEventReport" + opcode);
                if (parameters != null && parameters.length > 0) {
                    if (mCallback != null) {
                        mCallback.onToneAndTalkMfbSettingsReport(parameters[0]);
                    }
                }
                break;
            // These five opcodes carry no decoded data; the opcode itself is the event passed to
            // the app.
            case 3072:
            case 3073:
            case 3074:
            case 3075:
            case 3076:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> onToneAndTalkKeyEventReport" + opcode);
                    if (mCallback != null) {
                        mCallback.onToneAndTalkKeyEventReport(opcode);
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 516:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.d(true, ">> EVENT_DSP_REPORT_AUDIO_EQ");
                    // The raw parameters, not the payload, are handed to the multi-part EQ
                    // assembler below.
                    handleAudioEqReport(parameters);
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 513:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.d(true, ">> EVENT_DSP_IDLE");
                    if (mCallback != null) {
                        mCallback.onDspIdle(parameters);
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 515:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.d(true, ">> EVENT_DSP_REPORT_PARAM");
                    if (mCallback != null) {
                        mCallback.onDspParamsReport(parameters);
                    }
                } else {
                    ZLogger.v(true, "not supported function module");
                }
                break;
            case 517:
                if (BaseBeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(true, ">> EVENT_DSP_REPORT_AUDIO_SETTING_EQ_IDX");
                    // If the payload cannot be parsed into an index report the event is dropped
                    // without a callback.
                    EventContract.AudioEqSettingIndex audioSettingIndex = EventContract.AudioEqSettingIndex.builder(payload);
                    if (audioSettingIndex != null) {
                        ZLogger.d(audioSettingIndex.toString());
                        if (mCallback != null) {
                            mCallback.onDspAudioSettingIndexReport(audioSettingIndex.currentIndex, audioSettingIndex.supportedIndex);
                        }
                    }
                } else {
                    ZLogger.v(true, "not supported TTS module");
                }
                break;
            // Unknown opcodes are not logged as unsupported; the app receives the raw opcode and
            // parameters.
            default:
                if (mCallback != null) {
                    mCallback.onEventReported(opcode, parameters);
                }
                break;
        }
    }

    // EQ reports may arrive whole (flag -1) or split into first (1), middle (2) and last (3) parts
    public final void handleAudioEqReport(byte[] payload) {
        // An unparsable part clears any partial EQ data, so a later continue or end part cannot
        // join onto bytes from a broken sequence.
        AudioEqPacket pkt = AudioEqPacket.builder(payload);
        if (pkt == null) {
            eqPendingPayload = null;
            return;
        }
        byte flag = pkt.getFlag();
        switch (flag) {
            // A complete report discards any unfinished sequence and is delivered on its own.
            case AudioEqPacket.FLAG_FULL:
                eqPendingPayload = null;
                if (mCallback != null) {
                    mCallback.onDspAudioEqReport(pkt.getEqSampleRate(), pkt.getPayload());
                }
                break;
            // A start part replaces whatever was pending, so a new sequence always begins fresh.
            case AudioEqPacket.FLAG_START:
                eqPendingPayload = pkt.getPayload();
                break;
            case AudioEqPacket.FLAG_END:
                if (mCallback != null) {
                    // The last part's wrapper call receives the bytes gathered so far, and its
                    // result is what the app gets. The buffer is cleared only after delivery.
                    mCallback.onDspAudioEqReport(pkt.getEqSampleRate(), pkt.wrapper(eqPendingPayload));
                }
                eqPendingPayload = null;
                break;
            // Middle parts only update the pending buffer and send nothing to the app. A flag
            // matching none of the four cases leaves the buffer unchanged.
            case AudioEqPacket.FLAG_CONTINUE:
                eqPendingPayload = pkt.wrapper(eqPendingPayload);
                break;
        }
    }
}
