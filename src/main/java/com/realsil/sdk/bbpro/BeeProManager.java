/*
 * Drives one BeePro device session on top of BaseBeeProManager. getInstance keeps a single
 * instance until destroy clears it. On creation the manager registers with the shared
 * BluetoothProfileManager, so A2DP connect and disconnect events open or close its own link of
 * connectType. loadData works through a bit mask of pending reads, sending at most one request per
 * call; loadFlag is shared by both loadData overloads. The EQ methods turn user or stored values
 * into 204-byte blocks through the DSP config, send them, and save the sent EQ in SettingsPref as
 * hex of a marshalled AudioEq, while the default EQ comes from a separate preference of raw device
 * bytes.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.model.AudioEq;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileCallback;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.core.utility.ParcelableUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class BeeProManager extends BaseBeeProManager {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built manager; destroy
     * sets it back to null.
     */
    public volatile static BeeProManager mInstance;

    /**
     * Creates the shared BluetoothProfileManager if none exists, then registers profileCallback
     * with it. Field initializers run after super(context) and before this body, so
     * profileCallback is already assigned when it is registered.
     */
    public BeeProManager(Context context) {
        super(context);

        if (BluetoothProfileManager.getInstance() == null) {
            BluetoothProfileManager.initial(context);
        }

        // The second check guards addManagerCallback in case initial left no instance.
        if (BluetoothProfileManager.getInstance() != null) {
            BluetoothProfileManager.getInstance().addManagerCallback(profileCallback);
        }
    }

    /**
     * Follows A2DP state for any device. A connect event opens the connectType link to that same
     * device when the link is down and isListenA2dp is set. A disconnect event closes the link if
     * it is up. Other states, such as connecting, are ignored.
     */
    public BluetoothProfileCallback profileCallback = new BluetoothProfileCallback() {
        @Override
        public void onA2dpStateChanged(BluetoothDevice device, int state) {
            super.onA2dpStateChanged(device, state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                if (!isConnected(connectType)
                        && getBeeProParams().isListenA2dp()) {
                    ZLogger.d("auto connect spp when hfp connected");
                    connect(connectType, device);
                }
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                if (isConnected(connectType)) {
                    ZLogger.d("auto disconect spp when hfp disconnected");
                    disconnect(connectType);
                }
            }
        }
    };

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second stops two
     * threads that both saw null from building two managers. Only the first call's context is
     * used; later calls return the existing instance whatever context they pass.
     */
    public static BeeProManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BeeProManager.class) {
                if (mInstance == null) {
                    mInstance = new BeeProManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the pending mask rather than adding to it, then runs the first step at once.
     * Example: loadData(0x0005) stores 0x0005; the first step clears 0x01 and calls getName with
     * 0, leaving 0x0004 for the next loadData() call.
     */
    public void loadData(int loadFlag) {
        this.loadFlag = loadFlag;
        ZLogger.v(String.format("loadFlag=0x%04X", loadFlag));
        loadData();
    }

    /**
     * Handles at most one pending bit per call, in a fixed order: 0x4000, 0x2000, 0x01, 0x02,
     * 0x40, 0x04, 0x08, 0x10, LOAD_LE_ADDR, then 0x20, 0x80, 0x100, 0x400, 0x800, 0x1000. Each
     * branch clears its bit before sending, so a failed request returns false and no later call
     * retries it. It returns true when the request went out without error or no handled bit is
     * left; call again to advance. Synchronized so two callers cannot pick the same bit.
     */
    @Override
    public synchronized boolean loadData() {
        if (!super.loadData()) {
            return false;
        }

        // XOR runs only after the test has shown the bit set, so here it always clears exactly
        // that bit.
        if ((loadFlag & 0x4000) == 0x4000) {
            loadFlag = loadFlag ^ 0x4000;
            ZLogger.d(">> LOAD_CMD_SET_VERSION");
            BeeError error = reqCmdSetVersion();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x2000) == 0x2000) {
            loadFlag = loadFlag ^ 0x2000;
            ZLogger.d(">> LOAD_TTS_CONNECTED");
            BeeError error = setTtsConnected();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x01) == 0x01) {
            ZLogger.d(">> LOAD_LE_NAME");
            loadFlag = loadFlag ^ 0x01;
            BeeError error = getName((byte) 0);
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x02) == 0x02) {
            ZLogger.d(">> LOAD_BREDR_NAME");
            loadFlag = loadFlag ^ 0x02;
            BeeError error = getName((byte) 1);
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x40) == 0x40) {
            ZLogger.d(">> LOAD_STATUS_RWS_STATE");
            loadFlag = loadFlag ^ 0x40;
            BeeError error = getStatus((byte) 0);
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x04) == 0x04) {
            ZLogger.d(">> LOAD_STATUS_BATTERY");
            loadFlag = loadFlag ^ 0x04;
            BeeError error = getStatus((byte) 2);
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x08) == 0x08) {
            ZLogger.d(">> LOAD_GET_AUDIO_EQ");
            loadFlag = loadFlag ^ 0x08;
            BeeError error = getDspAudioEQ();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x10) == 0x10) {
            ZLogger.d(">> LOAD_GET_AUDIO_EQ_INDEX");
            loadFlag = loadFlag ^ 0x10;
            BeeError error = getAudioEqSettingIndex();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & LOAD_LE_ADDR) == LOAD_LE_ADDR) {
            ZLogger.d(">> LOAD_LE_ADDR");
            loadFlag = loadFlag ^ LOAD_LE_ADDR;
            String leAddr = getDeviceLeAddr();
            // The device is asked for its address only when none is known; the call then returns
            // like the other branches.
            if (TextUtils.isEmpty(leAddr)) {
                BeeError error = getLeAddr();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    return false;
                }
                return true;
            } else {
                // address already known, continue with the next flag
                ZLogger.v("leAddr: " + leAddr);
            }
        }
        // A separate if rather than else-if, so the known-address case and the case with no
        // first-chain bit set both reach here; every other earlier branch has already returned.
        if ((loadFlag & 0x20) == 0x20) {
            ZLogger.d(">> LOAD_LANGUAGE");
            loadFlag = loadFlag ^ 0x20;
            BeeError error = getLanguage();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x80) == 0x80) {
            ZLogger.d(">> LOAD_CHANNEL");
            loadFlag = loadFlag ^ 0x80;
            BeeError error = getStatus((byte) 1);
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x100) == 0x100) {
            ZLogger.d(">> LOAD_AUDIO_PASS_THROUGH");
            loadFlag = loadFlag ^ 0x100;
            BeeError error = getStatus((byte) 3);
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x400) == 0x400) {
            ZLogger.d(">> LOAD_OTA_DEVICE_INFO");
            loadFlag = loadFlag ^ 0x400;
            BeeError error = getOtaDeviceInfo();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x800) == 0x800) {
            ZLogger.d(">> LOAD_STATUS_VIBRATOR");
            loadFlag = loadFlag ^ 0x800;
            BeeError error = getVibratorStatus();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        } else if ((loadFlag & 0x1000) == 0x1000) {
            ZLogger.d(">> LOAD_GET_VIBRATOR_PARAMS");
            loadFlag = loadFlag ^ 0x1000;
            BeeError error = getVibratorModeParameters();
            if (error.code != 0) {
                ZLogger.w(error.message);
                return false;
            }
            return true;
        }
        // Reached when no handled bit is set, including loadFlag 0; bits outside the handled set
        // are never cleared.
        return true;
    }

    /**
     * A null device or null class gives false, one of the listed audio/video classes gives true,
     * and any other class gives false. Example: a device reporting AUDIO_VIDEO_HEADPHONES counts
     * as audio, a phone class does not.
     */
    public static boolean isAudioDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        BluetoothClass bluetoothClass = device.getBluetoothClass();
        boolean isAudioDevice;
        // A device of unknown class, such as an LE-only one, is not an audio device.
        if (bluetoothClass == null) {
            return false;
        }

        ZLogger.v("bluetoothClass: " + bluetoothClass.getDeviceClass());
        // getDeviceClass returns the major and minor class bits together, so each case matches one
        // complete device class.
        switch (bluetoothClass.getDeviceClass()) {
            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
            case BluetoothClass.Device.AUDIO_VIDEO_VCR:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
                isAudioDevice = true;
                break;
            default:
                isAudioDevice = false;
                break;
        }

        return isAudioDevice;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The shared profile manager stops calling this manager, and clearing the singleton lets
        // the next getInstance build a fresh manager.
        if (BluetoothProfileManager.getInstance() != null) {
            BluetoothProfileManager.getInstance().removeManagerCallback(profileCallback);
        }
        mInstance = null;
    }

    /**
     * Tries the EQ last saved by setAudioEq, then the stored default, then null. getDefaultAudioEq
     * gives an empty AudioEq when the default fails to parse, so null comes back only when no
     * default string is stored.
     */
    public AudioEq getValidAudioEq() {
        AudioEq audioEq = getCurrentAudioEq();
        if (audioEq != null) {
            return audioEq;
        } else {
            ZLogger.w("current AudioEq is empty");
        }

        audioEq = getDefaultAudioEq();
        if (audioEq != null) {
            return audioEq;
        } else {
            ZLogger.w("default AudioEq is empty");
        }

        return null;
    }

    public AudioEq getDefaultAudioEq() {
        // The stored sample rate is narrowed to a byte; parseAudioEq only logs it. requireNonNull
        // turns a null parse result, from data under 204 bytes or a parse exception, into an
        // exception, so both failures reach the catch.
        String audioEqData = SettingsPref.getInstance().getDefaultDspEqData();
        AudioEq audioEq = null;
        if (!TextUtils.isEmpty(audioEqData)) {
            try {
                // The default is the device's own EQ report, stored as raw bytes.
                audioEq = Objects.requireNonNull(parseAudioEq((byte) SettingsPref.getInstance().getDefaultDspSampleRate(),
                        DataConverter.hex2Bytes(audioEqData)));
            } catch (Exception e) {
                // Any failure yields a new AudioEq instead of null, so a stored default string
                // always produces an object.
                audioEq = new AudioEq();
            }
        }
        if (audioEq != null) {
            ZLogger.v("default gains: " + Arrays.toString(audioEq.getGains()));
            ZLogger.v("default freq: " + Arrays.toString(audioEq.getFreq()));
            ZLogger.v("default q: " + Arrays.toString(audioEq.getQ()));
        }

        return audioEq;
    }

    public AudioEq getCurrentAudioEq() {
        // Reads the format setAudioEq writes: hex of a marshalled AudioEq parcel, rebuilt through
        // AudioEq.CREATOR. An empty string or any decoding exception gives null, and syncAudioEq
        // then falls back to the default.
        String audioEqData = SettingsPref.getInstance().getCurrentDspEqData();
        AudioEq audioEq = null;
        if (!TextUtils.isEmpty(audioEqData)) {
            try {
                byte[] data = DataConverter.hex2Bytes(audioEqData);
                Parcel source = ParcelableUtil.unmarshall(data);
                audioEq = AudioEq.CREATOR.createFromParcel(source);
            } catch (Exception e) {
                ZLogger.d(e.toString());
            }
        }

        return audioEq;
    }

    /**
     * An empty address or missing adapter gives null. BluetoothAdapter.getRemoteDevice throws
     * IllegalArgumentException on a malformed address; the catch logs it and returns null, so
     * connect(int, String) reports code 1.
     */
    public final BluetoothDevice getRemoteDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        if (bluetoothAdapter == null) {
            return null;
        }

        BluetoothDevice remoteDevice = null;
        try {
            remoteDevice = bluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
        return remoteDevice;
    }

    /**
     * Connect to the remote device
     *
     * @param type       connection type
     * @param remoteAddr address of the remote device
     */
    public BeeError connect(int type, String remoteAddr) {
        BluetoothDevice remoteDevice = getRemoteDevice(remoteAddr);
        if (remoteDevice == null) {
            return new BeeError(1, "BluetoothDevice is invalid");
        }
        return connect(type, remoteDevice);
    }

    /**
     * Synchronize the locally saved audio eq to the device
     */
    @Override
    public BeeError syncAudioEq() {
        BeeError error;
        try {
            // Without a saved current EQ, the stored default is sent instead, or the device is
            // asked for its EQ when no default is stored either.
            AudioEq audioEq = getCurrentAudioEq();
            if (audioEq == null) {
                return syncDefaultAudioEq();
            }
            int stageNum = audioEq.getStateNum();
            double[] gains = audioEq.getGains();
            double[] freq = audioEq.getFreq();
            double[] q = audioEq.getQ();

            ZLogger.v("gains: " + Arrays.toString(gains) + "\n\tfreq: " + Arrays.toString(freq) + "\n\tq: " + Arrays.toString(q));
            // calculateEq runs only when gains, freq and q each hold at least 10 values; shorter
            // arrays give code 1.
            if (gains.length < 10 || freq.length < 10 || q.length < 10) {
                ZLogger.w("length is invalid");
                return new BeeError(1, "length is invalid");
            }

            byte[] eqData = getDspConfig().calculateEq(stageNum, gains, freq, q);

            if (eqData == null) {
                ZLogger.w("calculateEq failed");
                return new BeeError(1, "calculateEq failed");
            }

            int dataLen = eqData.length;

            ZLogger.v(String.format(Locale.US, "eqData0: (%d), %s", dataLen, DataConverter.bytes2HexWithSeparate(eqData)));

            // Cuts two 204-byte blocks from the result, each skipping a 12-byte prefix of a
            // 216-byte section. With 432 bytes, eqData1 takes bytes 12..215 and eqData2 bytes
            // 228..431. With 216 to 431 bytes only eqData1 is filled and eqData2 stays zero; below
            // 216 both stay zero and are still sent.
            byte[] eqData1 = new byte[204];
            byte[] eqData2 = new byte[204];
            if (dataLen >= 432) {
                System.arraycopy(eqData, 12, eqData1, 0, 204);
                System.arraycopy(eqData, 12 + 216, eqData2, 0, 204);
            } else if (dataLen >= 216) {
                System.arraycopy(eqData, 12, eqData1, 0, 204);
            }

            ZLogger.v(String.format(Locale.US, "eqData1: (%d), %s", eqData1.length, DataConverter.bytes2HexWithSeparate(eqData1)));
            ZLogger.v(String.format(Locale.US, "eqData2: (%d), %s", eqData2.length, DataConverter.bytes2HexWithSeparate(eqData2)));
            // setAudioEq(byte[], byte[]) assigns these fields again and clears them if the send
            // fails.
            pendingDspEqData = eqData1;
            savedDspEqData = eqData2;

            error = setAudioEq(eqData1, eqData2);
        } catch (Exception e) {
            e.printStackTrace();
            error = new BeeError(1, e.getMessage());
            ZLogger.e(e.toString());
        }
        return error;
    }

    public BeeError resetDspAudioEq() {
        // Drops the saved current EQ, then sends the stored default, or asks the device for its EQ
        // when no default is stored.
        SettingsPref.getInstance().setCurrentDspEqData(null);
        return syncDefaultAudioEq();
    }

    public BeeError syncDefaultAudioEq() {
        String audioEqData = SettingsPref.getInstance().getDefaultDspEqData();
        int defaultDspSampleRate = SettingsPref.getInstance().getDefaultDspSampleRate();
        // With no stored default nothing is sent; getDspAudioEQ requests the device's EQ instead.
        if (TextUtils.isEmpty(audioEqData)) {
            ZLogger.i("get default value from evb");
            return getDspAudioEQ();
        }

        ZLogger.i("set default value to evb");
        // The default string holds raw device EQ bytes, sent as they are with the stored sample
        // rate narrowed to a byte. Unlike setAudioEq, a successful send here does not update the
        // saved current EQ.
        BeeError beeError = setDspAudioEQ((byte) defaultDspSampleRate, DataConverter.hex2Bytes(audioEqData));

        // Clears the in-flight EQ fields on failure; on success they keep whatever they already
        // held.
        if (beeError.code != 0) {
            pendingDspEqData = null;
            savedDspEqData = null;
            ZLogger.w(beeError.message);
        }
        return beeError;
    }

    /**
     * @param gains gain of each stage
     */
    public BeeError setAudioEq(double[] gains) {
        BeeError error;
        try {
            // Keeps the current EQ's stage count, frequencies and Q and replaces only the gains;
            // with no current EQ, a new AudioEq supplies them.
            AudioEq audioEq = getCurrentAudioEq();
            if (audioEq == null) {
                audioEq = new AudioEq();
            }
            double[] freq = audioEq.getFreq();
            double[] q = audioEq.getQ();

            ZLogger.v("gains: " + Arrays.toString(gains) + "\nfreq: " + Arrays.toString(freq) + "\nq: " + Arrays.toString(q));
            byte[] eqData = getDspConfig().calculateEq(audioEq.getStateNum(), gains, audioEq.getFreq(), audioEq.getQ());
            // A null result becomes error code 48 with no message string, unlike syncAudioEq,
            // which uses code 1.
            if (eqData == null) {
                return new BeeError(48);
            }
            int dataLen = eqData.length;

            ZLogger.v(String.format(Locale.US, "eqData0: (%d), %s", dataLen, DataConverter.bytes2HexWithSeparate(eqData)));

            // Same split as syncAudioEq: eqData1 from bytes 12..215, and eqData2 from 228..431
            // only when at least 432 bytes came back.
            byte[] eqData1 = new byte[204];
            byte[] eqData2 = new byte[204];
            if (dataLen >= 432) {
                System.arraycopy(eqData, 12, eqData1, 0, 204);
                System.arraycopy(eqData, 12 + 216, eqData2, 0, 204);
            } else if (dataLen >= 216) {
                System.arraycopy(eqData, 12, eqData1, 0, 204);
            }

            ZLogger.v(String.format(Locale.US, "eqData1: (%d), %s", eqData1.length, DataConverter.bytes2HexWithSeparate(eqData1)));
            ZLogger.v(String.format(Locale.US, "eqData2: (%d), %s", eqData2.length, DataConverter.bytes2HexWithSeparate(eqData2)));

            error = setAudioEq(eqData1, eqData2);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            error = new BeeError(1, e.getMessage());
        }

        return error;
    }

    /**
     * set AudioEq to the device and saved to the local phone
     *
     * @param eqData1 eq data sent to the device
     * @param eqData2 second eq data block
     */
    public BeeError setAudioEq(byte[] eqData1, byte[] eqData2) {
        // The fields hold the blocks while the request is outstanding and are reset to null if it
        // fails. Only eqData1 goes to setDspAudioEQ; eqData2 is kept only in savedDspEqData.
        pendingDspEqData = eqData1;
        savedDspEqData = eqData2;
        BeeError beeError = setDspAudioEQ((byte) 3, eqData1);
        if (beeError.code != 0) {
            pendingDspEqData = null;
            savedDspEqData = null;
            ZLogger.w(beeError.message);
        } else {
            // On success eqData1 is parsed back into an AudioEq and saved as hex of a marshalled
            // parcel, the format getCurrentAudioEq reads. If parsing fails nothing is saved, so
            // the earlier current EQ stays.
            AudioEq audioEq = parseAudioEq((byte) 3, eqData1);
            if (audioEq != null) {
                byte[] audioEqData = ParcelableUtil.marshall(audioEq);
                ZLogger.v("save current audioEqData:" + DataConverter.bytes2Hex(audioEqData));
                SettingsPref.getInstance().setCurrentDspEqData(DataConverter.bytes2Hex(audioEqData));
            }
        }
        return beeError;
    }

    /**
     * parse the audioEq data: the 204 bytes of eqData are placed behind an 8 byte header
     *
     * @param eqSampleRate only used for logging
     * @param eqData       at least 204 bytes of eq data
     */
    public final AudioEq parseAudioEq(byte eqSampleRate, byte[] eqData) {
        // Null or under 204 bytes gives null; longer input is accepted and only its first 204
        // bytes are used.
        if (eqData == null || eqData.length < 204) {
            ZLogger.w(String.format(Locale.US, "invalid eqSampleRate=0x%02x, eqData=%s", eqSampleRate, DataConverter.bytes2HexWithSeparate(eqData)));
            return null;
        }

        // Builds a 212-byte buffer: an 8-byte fixed header, zero except index 2, followed by the
        // 204 EQ bytes at offset 8.
        byte[] data = new byte[212];
        data[0] = 0x0;
        data[1] = 0x0;
        data[2] = (byte) 0xd0;
        data[3] = 0x0;
        data[4] = 0x0;
        data[5] = 0x0;
        data[6] = 0x0;
        data[7] = 0x0;
        System.arraycopy(eqData, 0, data, 8, 204);// eq data follows the header
        try {
            ZLogger.v(String.format(Locale.US, "parseData: (%d), %s", data.length, DataConverter.bytes2HexWithSeparate(data)));
            // Always parsed at 44100, whatever eqSampleRate was passed.
            DspConfig.SigProcEQ_T audioSpkEQPara = getDspConfig().parseEq(data, 44100);

            // Q values of zero or below among the first StageNum entries become 1; entries past
            // StageNum stay as parsed. Example: StageNum 3 with Q {0.7, 0, -2} gives {0.7, 1, 1}.
            for (int i = 0; i < audioSpkEQPara.StageNum; i++) {
                if (audioSpkEQPara.Q[i] <= 0) {
                    audioSpkEQPara.Q[i] = 1;
                }
            }

            String msg = "";
            msg += "StageNum=" + audioSpkEQPara.StageNum;
            msg += ",GlobalGain=" + audioSpkEQPara.GlobalGain;
            msg += ",SampleFreq=" + audioSpkEQPara.SampleFreq;
            msg += ",Accuracy=" + audioSpkEQPara.Accuracy;
            msg += "\nFreq=" + Arrays.toString(audioSpkEQPara.Freq);
            msg += "\nGain=" + Arrays.toString(audioSpkEQPara.Gain);
            msg += "\nQ=" + Arrays.toString(audioSpkEQPara.Q);
            msg += "\nBiquadType=" + Arrays.toString(audioSpkEQPara.BiquadType);
            ZLogger.v("audioSpkEQPara: " + msg);
            // GlobalGain, SampleFreq, Accuracy and BiquadType are only logged; the AudioEq keeps
            // the stage count, frequencies, Q and gains, passed in that order.
            return new AudioEq(audioSpkEQPara.StageNum,
                    audioSpkEQPara.Freq,
                    audioSpkEQPara.Q,
                    audioSpkEQPara.Gain);

        } catch (Exception e) {
            // Any parse exception gives null, which getDefaultAudioEq turns into an empty AudioEq
            // and setAudioEq into no save.
            e.printStackTrace();
            ZLogger.e(e.toString());
            return null;
        }
    }
}
