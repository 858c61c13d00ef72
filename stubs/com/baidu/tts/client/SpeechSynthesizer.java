// Stand-in for the speech engine: turns text into 16 kHz mono 16-bit PCM, one tone per character.
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "default";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";

    private static final int SAMPLE_RATE = 16000;
    private static final int TONE_MS = 40;

    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private Map<String, String> params = new HashMap<>();
    private TtsMode mode;
    private boolean initialized;
    private int utteranceCount;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * This always returns 0 and checks neither the app id, the keys nor the model files, whereas
     * the real engine reports a nonzero code when initialization fails.
     */
    public synchronized int initTts(TtsMode mode) {
        this.mode = mode;
        initialized = true;
        return 0;
    }

    // Returns 0 when the text is accepted; the PCM then arrives through the listener on its own thread.
    public synchronized int synthesize(final String text) {
        if (!initialized) {
            return -1;
        }
        final String utteranceId = String.valueOf(utteranceCount++);
        final SpeechSynthesizerListener l = listener;
        // Only the volume parameter is read here; speaker, speed and pitch are stored but ignored,
        // while the real engine applies them to the voice.
        String volume = params.get(PARAM_VOLUME);
        final int amplitude = 32767 * Integer.parseInt(volume == null ? "5" : volume) / 15;
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onSynthesizeStart(utteranceId);
                for (int i = 0; i < text.length(); i++) {
                    l.onSynthesizeDataArrived(utteranceId, tone(text.charAt(i), amplitude), i + 1);
                }
                l.onSynthesizeFinish(utteranceId);
            }
        }, "speech-synthesizer").start();
        return 0;
    }

    // A space is silence; any other character is a sine tone whose pitch follows its code.
    private static byte[] tone(char c, int amplitude) {
        int samples = SAMPLE_RATE * TONE_MS / 1000;
        byte[] pcm = new byte[samples * 2];
        double frequency = 200 + (c % 64) * 25;
        for (int i = 0; c != ' ' && i < samples; i++) {
            short s = (short) (amplitude * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    public synchronized void release() {
        initialized = false;
    }
}
