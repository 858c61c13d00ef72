/*
 * Turns an incoming caller ID into speech and streams the resulting audio file to a connected
 * device. Caller-ID packets go from processCallerId to saveCallerId or saveContact, which post the
 * text to the tts-thread handler. synthesize passes the text to the configured BaseTtsEngine, and
 * a successful onTtsResult starts a worker thread that reads the cached .aac file and hands
 * packets to TtsCallback.onPacketReady. The worker and the inbound calls share mState, aborted and
 * two monitors: the worker waits on mLock until processTtsReqAction reports the device ready, and
 * on ackLock after each packet until receiveAck, resume or abort releases it. flowMechanism
 * chooses between a simple chunked protocol and a session protocol with a header, length-prefixed
 * frames and a closing tailer, and it is read when synthesis completes.
 */
package com.realsil.sdk.bbpro.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.bbpro.tts.codec.AudioCodec;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.core.utility.PhoneUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Usually reached through getInstance. The state constants combine a category bit (0x0100 idle,
 * 0x0200 busy with TTS) with a low step number, so a mask can test the category alone.
 */
public class TtsManager {

    public static final int ERR_NO_TTS_ENGINE = 1;

    /* mState */
    public static final int STA_IDLE_MASK = 0x0100;
    /**
     * This bit is set in every state from synthesis through sending, and processCallerId drops
     * caller IDs while it is set; for example 0x0203 & 0x0200 equals 0x0200.
     */
    public static final int STA_TTS_MASK = 0x0200;
    /**
     * Idle start state. abort restores it, and so does synthesize when no engine is set.
     */
    public static final int STA_ORIGIN_STATE = 0x0101;
    public static final int STATE_SYNTHESIZE_TTS = (STA_TTS_MASK + 0x01);
    public static final int STATE_TTS_OPEN_SESSION = (STA_TTS_MASK + 0x02);
    public static final int STATE_TTS_SESSION_PREPARED = (STA_TTS_MASK + 0x03);
    /**
     * Idle category (0x0102). TtsRunnable2 overrides sessionClose without calling super, so only
     * the flow-0 worker enters this state.
     */
    public static final int STATE_TTS_SESSION_CLOSED = (STA_IDLE_MASK + 0x02);

    public static final int STATE_TTS_SEND_ENCODED_DATA = (STA_TTS_MASK + 0x04);
    /**
     * Sub-types for flow mechanism 1: they are the first byte of device requests in
     * processTtsReqAction and the type field of the open and close packets built by TtsRunnable2.
     */
    private static final int TYPE_OPEN_SESSION = 0x00;
    private static final int TYPE_CLOSE_SESSION = 0x04;
    private static final int TYPE_PAUSE_SESSION = 0x01;
    private static final int TYPE_RESUME_SESSION = 0x02;
    private static final int TYPE_ABORT_TTS = 0x03;
    private static final int TYPE_SEND_ENCODED_DATA = 0x05;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile TtsManager mInstance = null;
    /**
     * synthesize reads this directly, while other code uses getState; volatile makes the
     * unsynchronized read see the latest write from setState.
     */
    public volatile int mState = STA_ORIGIN_STATE;
    public String mFileName;
    public HandlerThread mHandlerThread;
    public Handler mHandler;
    public Context mContext;
    public TtsCallback mCallback = null;
    public BaseTtsEngine ttsEngine;
    /**
     * Counts caller-ID packets since the last reset. processCallerId increments it, and
     * saveContact, abort and a successful synthesis reset it to 0.
     */
    public int callerIdCount = 0;
    public String callerId = null;
    /**
     * Monitor for the per-packet handshake. sendPacketAndWaitAck clears ackReceived and waits
     * here, and notifyAck or resume set the flag and wake the sender.
     */
    public final Object ackLock = new Object();
    public boolean ackReceived;
    /**
     * Monitor on which the worker waits for the device to report that the session is ready.
     */
    public final Object mLock = new Object();
    /**
     * abort sets this and each worker run clears it at its start; the send loops check it between
     * packets so they can stop early.
     */
    public boolean aborted = false;

    /**
     * Passed unchanged to the engine on every synthesize call.
     */
    public byte language = 0;

    /**
     * Receives the engine result; setTtsEngine registers it on every non-null engine it is given.
     */
    public BaseTtsEngine.TtsEngineCallback engineCallback = new BaseTtsEngine.TtsEngineCallback() {

        @Override
        public void onTtsResult(TtsResult ttsResult) {
            super.onTtsResult(ttsResult);

            // Code 0 means success. The returned file name is kept and the caller-ID counter is
            // reset, so the next call's packets are accepted again.
            if (ttsResult.code == 0) {
                mFileName = ttsResult.filename;
                callerIdCount = 0;
                // A flowMechanism value outside 0 and 1 starts no worker.
                if (flowMechanism == 0)
                    new Thread(new TtsRunnable1(mFileName)).start();
                else if (flowMechanism == 1)
                    new Thread(new TtsRunnable2(mFileName)).start();
            } else {
                ZLogger.w("text to speech failed : " + ttsResult.toString());
                // A failed synthesis returns the manager to idle and reports onAbort.
                abort();
            }

        }
    };

    /**
     * 0 selects TtsRunnable1 and the two-type request set; 1 selects TtsRunnable2 and the session
     * requests. setTtsFlowMechanism clamps values into this range.
     */
    public int flowMechanism = 0;

    /**
     * Starts the looper thread immediately, so every synthesis request is serialized through it.
     */
    public TtsManager(Context context) {
        ZLogger.v(true, "init TtsManager");
        mContext = context;
        setState(STA_ORIGIN_STATE);
        mHandlerThread = new HandlerThread("tts-thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the text to speak. synthesize therefore always runs on
                // tts-thread.
                if (msg.what == 1) {
                    synthesize((String) msg.obj);
                } else {
                    ZLogger.d(true, "receive message : " + msg.what);
                }
            }
        };
    }

    /**
     * Creates the instance lazily with double-checked locking. Only the context from the first
     * call is kept; later arguments are ignored.
     */
    public static TtsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (TtsManager.class) {
                if (mInstance == null) {
                    mInstance = new TtsManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Opens VOICE_FILE_SAVE_CACHE/<fileName>.aac, where fileName is the name the engine reported.
     * Returns null instead of throwing when the file is missing.
     */
    public final BufferedInputStream openInputStream(String fileName) {
        ZLogger.v(true, "getInputStream with fileName : " + fileName);
        File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE + "/" + fileName + ".aac");
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            ZLogger.e(true, "FileNotFoundException");
        }
        return inputStream;
    }

    /**
     * Blocks the calling worker until the device acknowledges the packet, for at most about 5 s.
     * After a timeout it returns normally and the caller goes on to the next packet.
     */
    public final void sendPacketAndWaitAck(byte[] data) {
        // Cleared before the packet goes out. An ack that arrives before the wait starts still
        // sets the flag, and the check below then skips the wait, so the ack is not lost.
        ackReceived = false;
        if (mCallback != null)
            mCallback.onPacketReady(data);
        synchronized (ackLock) {
            if (!ackReceived) {
                ZLogger.v(true, "waitAck...");
                try {
                    // The wait is not repeated, so a busy ack (status 4) cannot stretch it past
                    // this single timeout.
                    ackLock.wait(5000);//wait for 5s.
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                }
            }
        }
    }

    /**
     * Wakes every thread blocked in sendPacketAndWaitAck. Used for acks and by abort.
     */
    public final void notifyAck() {
        try {
            synchronized (ackLock) {
                ackReceived = true;
                ackLock.notifyAll();
            }
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
    }

    public void setCallback(TtsCallback ttsCallback) {
        mCallback = ttsCallback;
    }

    /**
     * Synchronized with getState; logs the old and new values along with the name from parseState.
     */
    public final synchronized void setState(int state) {
        ZLogger.v(true, String.format("[TTS] 0x%04X > 0x%04x %s", mState, state, parseState(state)));
        mState = state;
    }

    public synchronized int getState() {
        return mState;
    }

    public final void closeStream(BufferedInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the tts-thread handler, where what 1 with a String obj triggers synthesize. arg1
     * and arg2 are not used there.
     */
    public final void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
        } else {
            ZLogger.w(true, "handler is null, can't send message");
        }
    }

    /**
     * Names states for logging. STA_IDLE_MASK, STA_TTS_MASK and any other value give Unknown.
     */
    public static String parseState(int state) {
        switch (state) {
            case STATE_SYNTHESIZE_TTS:
                return "STATE_SYNTHESIZE_TTS";
            case STATE_TTS_OPEN_SESSION:
                return "STATE_TTS_OPEN_SESSION";
            case STATE_TTS_SESSION_PREPARED:
                return "STATE_TTS_SESSION_PREPARED";
            case STATE_TTS_SESSION_CLOSED:
                return "STATE_TTS_SESSION_CLOSED";
            case STATE_TTS_SEND_ENCODED_DATA:
                return "STATE_TTS_SEND_ENCODED_DATA";
            case STA_ORIGIN_STATE:
                return "STA_ORIGIN_STATE";
        }

        return "Unknown";
    }

    /**
     * Aborts any transfer first, then quits the looper; after that, posted messages are no longer
     * handled.
     */
    public void close() {
        ZLogger.d(true, "close");
        abort();
        mHandlerThread.quit();
    }

    /**
     * Returns the manager to idle and unblocks a worker waiting for a packet ack. The worker's run
     * also ends with this call, so onAbort fires after every transfer, whether it finished or not.
     */
    public void abort() {
        ZLogger.v(true, "abort tts ...");
        setState(STA_ORIGIN_STATE);
        callerIdCount = 0;
        callerId = null;
        mFileName = null;
        // The send loops check this flag between packets.
        aborted = true;
        notifyAck();

        if (mCallback != null)
            mCallback.onAbort();
        ZLogger.d(true, "abortTTS end, aborted=" + aborted);

    }

    /**
     * Acts only on the first caller-ID packet after a reset (count exactly 1). Later packets that
     * arrive before a reset are logged and dropped.
     */
    public final synchronized void saveCallerId(String callerId) {
        if (callerIdCount != 1) {
            ZLogger.d("ignore callerId: " + this.callerId + ", getCallerIdNum =" + callerIdCount);
            return;
        }
        this.callerId = callerId;
        ZLogger.d("save callerId: " + this.callerId);

        // Speaks the contact name if queryContact returns one, otherwise the raw number.
        String contactName = PhoneUtils.queryContact(mContext, this.callerId);
        if (contactName != null)
            sendMessage(1, -1, -1, contactName);
        else
            sendMessage(1, -1, -1, this.callerId);
    }

    /**
     * Handles caller-ID packets of non-zero type, whose text is used directly instead of being
     * looked up.
     */
    public final void saveContact(String originalContact) {
        synchronized (this) {
            // Proceeds only while the count, just incremented by processCallerId, is 1 or 2. It
            // then resets the count, so the next such packet counts from 1 again.
            if (callerIdCount > 2) {
                return;
            }
            callerIdCount = 0;
            ZLogger.v("mCallerIdCount: " + callerIdCount);
            StringBuilder contact = new StringBuilder();
            // strip characters that are not allowed in file names
            for (int i = 0, length = originalContact.length(); i < length; i++) {
                char c = originalContact.charAt(i);
                // Drops every character found in the set of brackets, slashes, colon, asterisk,
                // quote, angle brackets, bar and question mark; a name such as A/B? becomes AB.
                if (!"[/\\:*\"<>|?]".contains(String.valueOf(c)))
                    contact.append(c);
            }
            // A name made only of removed characters leaves nothing to speak, so no synthesis is
            // queued.
            if (contact.length() >= 1) {
                ZLogger.d(true, "save contact : " + contact.toString());
                sendMessage(1, -1, -1, contact.toString());
            }
        }

    }

    /**
     * Runs on tts-thread and hands the text to the engine, whose result arrives in
     * engineCallback.onTtsResult.
     */
    public final void synthesize(String text) {
        // A request that arrives while a synthesis is running is dropped, not queued.
        if (mState == STATE_SYNTHESIZE_TTS) {
            ZLogger.w("mState has alreay been set TTSConstant.STATE_SYNTHESIZE_TTS");
            return;
        }
        if (getTtsEngine() != null) {
            setState(STATE_SYNTHESIZE_TTS);
            getTtsEngine().synthesize(text, language);
        } else {
            // Without an engine, the manager returns to idle and reports ERR_NO_TTS_ENGINE through
            // onError.
            setState(STA_ORIGIN_STATE);
            ZLogger.w("TTS Engine was not set");
            if (mCallback != null)
                mCallback.onError(ERR_NO_TTS_ENGINE);
        }
    }

    public BaseTtsEngine getTtsEngine() {
        return ttsEngine;
    }

    /**
     * Registers engineCallback on the new engine. Passing null makes later synthesize calls report
     * ERR_NO_TTS_ENGINE.
     */
    public void setTtsEngine(BaseTtsEngine ttsEngine) {
        this.ttsEngine = ttsEngine;
        if (this.ttsEngine != null)
            this.ttsEngine.setTtsEngineCallback(engineCallback);
    }

    public void setTtsLanguage(byte language) {
        this.language = language;
    }

    /**
     * Clamps to the two supported values: -3 becomes 0 and 7 becomes 1.
     */
    public void setTtsFlowMechanism(int flowMechanism) {
        if (flowMechanism < 0) {
            flowMechanism = 0;
        } else if (flowMechanism > 1) {
            flowMechanism = 1;
        }
        this.flowMechanism = flowMechanism;
    }

    /**
     * Handles a request from the device. The first byte selects the action, and its meaning
     * depends on flowMechanism; empty or null input is ignored.
     */
    public void processTtsReqAction(byte[] bytes) {
        if (bytes == null || bytes.length < 1)
            return;
        int mark = bytes[0];
        if (flowMechanism == 0) {
            switch (mark) {
                case 0:
                    ZLogger.d(true, String.format("TYPE_SEND_TTS: 0x%04X", getState()));
                    // This bitwise test matches both 0x0202 (open) and 0x0203 (prepared): 0x0203 &
                    // 0x0202 equals 0x0202, while 0x0204 & 0x0202 gives 0x0200 and does not match.
                    // A ready request in any other state is ignored.
                    if ((getState() & TtsManager.STATE_TTS_OPEN_SESSION) == TtsManager.STATE_TTS_OPEN_SESSION) {
                        setState(STATE_TTS_SESSION_PREPARED);
                        try {
                            // The state is already PREPARED when the worker blocked in run wakes,
                            // so it goes on to send frames.
                            synchronized (mLock) {
                                mLock.notifyAll();
                            }
                        } catch (Exception e) {
                            ZLogger.e(e.toString());
                        }
                    }
                    break;
                case 1:
                    ZLogger.d(true, "TYPE_ABORT_TTS");
                    abort();
                    break;
                default:
                    ZLogger.w(true, "invalid type : " + mark);
                    break;
            }
        } else if (flowMechanism == 1) {
            switch (mark) {
                // Open, close and pause requests are only logged and change no state.
                case TYPE_OPEN_SESSION:
                    ZLogger.d(true, "TYPE_OPEN_SESSION");
                    break;
                case TYPE_CLOSE_SESSION:
                    ZLogger.d(true, "TYPE_CLOSE_SESSION");
                    break;
                case TYPE_PAUSE_SESSION:
                    ZLogger.d(true, "TYPE_PAUSE_SESSION");
                    break;
                case TYPE_RESUME_SESSION:
                    ZLogger.d(true, "TYPE_RESUME_SESSION");
                    // Releases a sender blocked in sendPacketAndWaitAck, as an ack does.
                    resume();
                    break;
                case TYPE_ABORT_TTS:
                    ZLogger.d(true, "TYPE_ABORT_TTS");
                    abort();
                    break;
                // Same ready handling as type 0 under flow mechanism 0.
                case TYPE_SEND_ENCODED_DATA:
                    ZLogger.d(true, String.format("TYPE_SEND_ENCODED_DATA: 0x%04X", getState()));
                    if ((getState() & TtsManager.STATE_TTS_OPEN_SESSION) == TtsManager.STATE_TTS_OPEN_SESSION) {
                        setState(STATE_TTS_SESSION_PREPARED);
                        try {
                            synchronized (mLock) {
                                mLock.notifyAll();
                            }
                        } catch (Exception e) {
                            ZLogger.e(e.toString());
                        }
                    }
                    break;
                default:
                    ZLogger.w(true, "invalid type : " + mark);
                    break;
            }
        } else {
            ZLogger.w(true, "invalid flow mechanism : " + flowMechanism);
        }
    }

    /**
     * Same effect as notifyAck, without its exception guard.
     */
    public void resume() {
        synchronized (ackLock) {
            ackReceived = true;
            ackLock.notifyAll();
        }
    }

    /*send command frame*/
    private class BaseTtsRunnable implements Runnable {
        /**
         * Name of the cached file, without the directory or the .aac extension.
         */
        public String fileName;
        public BufferedInputStream inputStream;
        /**
         * Result of the last read, shared by the subclasses' read loops.
         */
        public int readCount = -1;

        public BaseTtsRunnable(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Fails on a null name or a missing file. On success the stream stays open until run
         * closes it.
         */
        public final boolean prepareInput() {
            if (this.fileName == null) {
                ZLogger.w(true, "mFileName invalid");
                return false;
            } else {
                this.inputStream = openInputStream(this.fileName);
                if (this.inputStream == null) {
                    ZLogger.w(true, "getInputStream fail");
                    return false;
                }
                try {
                    ZLogger.d("inputStream.available():" + this.inputStream.available());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        /**
         * The base steps only move the state. Subclasses call them first and then do their
         * protocol work.
         */
        public boolean sessionOpen() {
            setState(STATE_TTS_OPEN_SESSION);
            return true;
        }

        public boolean handleFrames() {
            setState(STATE_TTS_SEND_ENCODED_DATA);
            return true;
        }

        public boolean sessionClose() {
            setState(STATE_TTS_SESSION_CLOSED);
            return true;
        }

        /*send aac frame*/
        @Override
        public void run() {
            // Cleared so that an abort left over from an earlier transfer does not stop this one
            // at once.
            aborted = false;
            if (!prepareInput()) {
                ZLogger.w("load aac file failed");
                abort();
                return;
            }
            // On failure the stream is closed here, because the normal close at the end of run is
            // skipped.
            if (!sessionOpen()) {
                ZLogger.w("session open failed");
                closeStream(inputStream);
                abort();
                return;
            }
            // Waits only if the device has not already reported ready. processTtsReqAction sets
            // PREPARED and notifies mLock; the state is checked under mLock, so a report that
            // comes between the check and the wait is not lost.
            synchronized (mLock) {
                if (getState() == STATE_TTS_OPEN_SESSION) {
                    try {
                        ZLogger.d("wait to open session");
                        // Waits up to 30 s for the device's ready request; afterwards the state
                        // decides whether to send.
                        mLock.wait(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any state other than PREPARED here, such as OPEN after a timeout or idle after an
            // abort, skips sending but still runs the close step.
            if (getState() == STATE_TTS_SESSION_PREPARED) {
                if (!handleFrames()) {
                    ZLogger.w("handleFrames failed");
                    sessionClose();
                } else {
                    // After an abort the close step is skipped, so in the session flow no close
                    // packet follows an abort.
                    if (!aborted)
                        sessionClose();
                }
            } else {
                ZLogger.w("wait session open timeout");
                sessionClose();
            }

            closeStream(inputStream);
            // Resets the shared state and reports onAbort even after a complete transfer.
            abort();
            ZLogger.d("send tts data finished.");
        }
    }

    /**
     * Flow mechanism 0: one open command, then the raw file in 512-byte packets tagged only,
     * first, middle or last, each acknowledged before the next.
     */
    private class TtsRunnable1 extends BaseTtsRunnable {

        public TtsRunnable1(String fileName) {
            super(fileName);
        }

        @Override
        public boolean sessionOpen() {
            super.sessionOpen();
            // The open command payload is two zero bytes. It is sent without waiting for an ack;
            // run then waits for the device's ready request instead.
            byte frag[] = new byte[2];
            frag[0] = 0;
            frag[1] = 0;

            byte[] packet = CommandContract.buildPacket(TtsProfile.CMD_TTS, frag);
            if (mCallback != null)
                mCallback.onPacketReady(packet);
            return true;
        }

        @Override
        public boolean handleFrames() {
            super.handleFrames();
            int frameSize = 512;
            byte[] frame = new byte[frameSize];
            boolean isFirst = true;
            boolean isLast = false;

            int i = 0;
            while (true) {
                try {
                    readCount = inputStream.read(frame);
                    i++;
                    // available() after the read tells whether this chunk is the last; for a file
                    // stream it counts the bytes still unread.
                    if (inputStream.available() == 0) {
                        isLast = true;
                    }

                    // -1 occurs only for an empty file, where available() is also 0, so the loop
                    // ends without sending anything.
                    if (readCount != -1) {

                        byte[] data = new byte[readCount];

                        System.arraycopy(frame, 0, data, 0, readCount);

                        int type;

                        // first packet: 0 if it is also the last one, else 1; then 2 for middle, 3 for last
                        if (isFirst) {
                            // For example, a 1200-byte file sends 512 bytes (type 1), 512 bytes
                            // (type 2) and 176 bytes (type 3); a 300-byte file sends one packet of
                            // type 0.
                            type = isLast ? 0 : 1;
                            isFirst = false;
                        } else {
                            if (isLast) {
                                type = 3;
                            } else {
                                type = 2;
                            }
                        }
                        byte[] packet = TtsProfile.buildPacket1((byte) type, data, data.length);
                        ZLogger.v("packetNum=" + i + ", type, " + type + ": " + DataConverter.bytes2Hex(packet));
                        sendPacketAndWaitAck(packet);
                    } else {
                        ZLogger.w("no data to send.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                    return false;
                }

                // An abort between packets ends the loop after the current packet.
                if (isLast || aborted)
                    return true;
            }
        }

    }

    /**
     * Flow mechanism 1: the file holds a 10-byte header, length-prefixed frames and a 2-byte
     * tailer, and sendFrame splits each frame into acknowledged packets.
     */
    private class TtsRunnable2 extends BaseTtsRunnable {
        /**
         * Decoded from the header for logging only; neither value drives the send loop.
         */
        public int totalLength;
        public int frameCount;

        public TtsRunnable2(String fileName) {
            super(fileName);
        }

        @Override
        public boolean sessionOpen() {
            super.sessionOpen();
            // The whole 10-byte header is forwarded unchanged in the open-session packet. A short
            // read fails the open, and run then closes the stream and aborts.
            byte[] header = new byte[10];
            try {
                readCount = inputStream.read(header);
                if (readCount != header.length) {
                    ZLogger.w("read header failed.");
                    return false;
                }
                ZLogger.d(String.format(Locale.US, "header:(%d)%s", header.length, DataConverter.bytes2Hex(header)));
                // Reads bytes 1 to 3 as a 24-bit big-endian value, so 00 01 F4 would give 500.
                // Bytes 4 and 5 below form a 16-bit count the same way.
                totalLength = ((0xFF & header[1]) << 16)
                        | ((0xFF & header[2]) << 8)
                        | (0xFF & header[3]);
                frameCount = ((0xFF & header[4]) << 8)
                        | (0xFF & header[5]);
                ZLogger.d(String.format(Locale.US, "totalLen=%d, frameNum=%d", totalLength, frameCount));
                byte[] packet = TtsProfile.build(TYPE_OPEN_SESSION, 0, header.length, header);
                packet = CommandContract.buildPacket(TtsProfile.CMD_TTS, packet);
                // The state is already OPEN_SESSION, so a ready request that arrives during this
                // ack wait sets PREPARED, and run then skips its wait on mLock.
                sendPacketAndWaitAck(packet);
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.e(e.toString());
                return false;
            }
            return true;
        }

        /**
         * Sends the tailer as a close-session packet and waits for its ack. It does not call
         * super, so the state never becomes STATE_TTS_SESSION_CLOSED.
         */
        @Override
        public boolean sessionClose() {
            ZLogger.v("tailer:" + DataConverter.bytes2Hex(AudioCodec.TAILER));
            byte[] buff = TtsProfile.build(TYPE_CLOSE_SESSION, 0, 2, AudioCodec.TAILER);
            byte[] packet = CommandContract.buildPacket(TtsProfile.CMD_TTS, buff);
            sendPacketAndWaitAck(packet);
            return true;
        }

        @Override
        public boolean handleFrames() {
            super.handleFrames();
            boolean isLast = false;
            byte[] frameLen = new byte[2];
            int i = 0;
            // Stops on abort, at end of file, on the tailer pattern, or when no bytes remain after
            // a frame.
            while (!aborted) {
                if (isLast)
                    break;
                try {
                    readCount = inputStream.read(frameLen);
                    if (readCount == -1) {
                        ZLogger.w("no data to send.");
                        break;
                    }

                    // A prefix equal to the tailer ends the frames even if the file continues. It
                    // is not sent as a frame, since sessionClose sends the tailer separately.
                    if (Arrays.equals(AudioCodec.TAILER, frameLen)) {
                        ZLogger.d("find tailer");
                        break;
                    }
                    // each frame starts with a 2-byte big-endian length
                    int len = ((0xFF & frameLen[0]) << 8)
                            | (0xFF & frameLen[1]);
                    // The frame keeps its 2-byte length prefix, so a prefix of 01 2C (300) yields
                    // a 302-byte frame.
                    byte[] frame = new byte[len + frameLen.length];
                    System.arraycopy(frameLen, 0, frame, 0, frameLen.length);

                    readCount = inputStream.read(frame, frameLen.length, frame.length - frameLen.length);
                    if (readCount != -1) {
                        sendFrame(i++, frame, frame.length);
                    }
                    // An empty stream marks the last frame. If a tailer follows instead, the loop
                    // ends at the next prefix read.
                    if (inputStream.available() == 0) {
                        ZLogger.d("available() == 0");
                        isLast = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                    return false;
                }
            }
            return true;
        }


        // splits one frame into packets of at most 512 bytes
        public final void sendFrame(int num, byte[] frame, int packetLength) {
            // The do-while always sends at least one packet, and frameCnt numbers the packets
            // within this frame from 0.
            ZLogger.v(String.format(Locale.US, "frame>%d (%d)%s", num, packetLength, DataConverter.bytes2Hex(frame)));
            int payloadMaxSize = 512;
            int index = 0;
            int frameCnt = 0;
            do {
                byte[] packet;
                int remainLen = Math.max(packetLength - index, 0);
                int payloadSize = Math.min(remainLen, payloadMaxSize);
                byte[] data;
                // Type codes are 5 for a whole frame in one packet, 6 for the first of several, 7
                // for a middle one and 8 for the last. A 1200-byte frame goes out as 512 bytes
                // (6), 512 bytes (7) and 176 bytes (8); a 302-byte frame goes out as one packet of
                // type 5.
                if (remainLen <= payloadMaxSize) {
                    int type = 0 == frameCnt ? 5 : 8;
                    data = new byte[payloadSize];
                    System.arraycopy(frame, index, data, 0, data.length);
                    packet = TtsProfile.build(type, frameCnt, data.length, data);
                    // Wrapped by buildPacket2, unlike the open and close packets, which use
                    // CommandContract.buildPacket.
                    packet = TtsProfile.buildPacket2(packet, packet.length);
                    sendPacketAndWaitAck(packet);
                    frameCnt++;
                    index += payloadSize;
                } else {
                    int type = 0 == frameCnt ? 6 : 7;
                    data = new byte[payloadSize];
                    System.arraycopy(frame, index, data, 0, data.length);
                    packet = TtsProfile.build(type, frameCnt, data.length, data);
                    packet = TtsProfile.buildPacket2(packet, packet.length);

                    sendPacketAndWaitAck(packet);
                    frameCnt++;
                    index += payloadSize;
                }
            } while (index <= packetLength - 1);
        }
    }

    /**
     * Maps the device's ack status. Status 0 (success) and 5 (error) both release the waiting
     * sender, so an error does not stop the transfer. Status 4 (busy) leaves it waiting until its
     * 5 s timeout, and other values are only logged.
     */
    public void receiveAck(int ack) {
        switch (ack) {
            case 0:
                ZLogger.v(true, "ACK_SUCCESS");
                notifyAck();
                break;
            case 5:
                ZLogger.d(true, "ACK_ERROR");
                notifyAck();
                break;
            case 4:
                ZLogger.d(true, "ACK_STATUS_BUSY, continue to wait");
                break;
            default:
                ZLogger.w(true, "ack status=" + ack);
                break;
        }
    }

    /**
     * Entry point for caller-ID packets. Locking on this instance, the same monitor saveCallerId
     * and saveContact use, keeps the count and its checks consistent.
     */
    public void processCallerId(byte[] data) {
        synchronized (this) {
            // While a synthesis or transfer is in progress (busy bit 0x0200 set), new caller IDs
            // are ignored; the idle states 0x0101 and 0x0102 accept them.
            if ((TtsManager.STA_TTS_MASK & getState()) == TtsManager.STA_TTS_MASK) {
                ZLogger.d(true, String.format("is STA_TTS_MASK, ignore: 0x%04X", getState()));
                return;
            }
            // A packet that builderPacket cannot parse yields null and is not counted.
            TtsProfile.CallerId callerId = TtsProfile.CallerId.builderPacket(data);
            if (callerId == null)
                return;
            callerIdCount++;
            ZLogger.d(true, String.format(Locale.US, "(%d) 0x%02X : phone=%s", callerIdCount, callerId.getType(), callerId.getCallerId()));
            // Type 0 carries a number that is looked up in the contacts; any other type carries
            // text that is spoken directly.
            if (callerId.getType() == 0)
                saveCallerId(callerId.getCallerId());
            else
                saveContact(callerId.getCallerId());
        }

    }

}
