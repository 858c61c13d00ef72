/*
 * Carries what the synthesizer needs to start: the three credentials, the TtsMode, the parameter
 * map and the callback listener. BaiduTtsEngine builds one on each initialize call, and
 * NonBlockSynthesizer sends it as the message object that SynthesizerHandler reads.
 */
package tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class SynthesizerConfig {
    public String appId;
    public String appKey;
    public String secretKey;
    public TtsMode mode;
    public Map<String, String> params;
    public SpeechSynthesizerListener listener;

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Leaves every field null until it is assigned directly.
     */
    public SynthesizerConfig() {

    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public TtsMode getMode() {
        return mode;
    }

    public SynthesizerConfig(String appId, String appKey, String secretKey, TtsMode mode, Map<String, String> params,
                             SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.mode = mode;
        // The map is stored by reference, so later changes to it show through getParams.
        this.params = params;
        this.listener = listener;
    }
}
