/*
 * Wraps a speech synthesizer. The constructor only creates it. initialize must run before
 * synthesize: it passes the context, listener, credentials and params, then starts the engine in
 * the config's mode. release frees the engine.
 */
package tts;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.realsil.sdk.core.logger.ZLogger;

import java.util.Map;

public class BaseSynthesizer {

    public Context mContext;
    public SpeechSynthesizer mSpeechSynthesizer;

    public BaseSynthesizer(Context context) {
        mContext = context;
        mSpeechSynthesizer = new SpeechSynthesizer();
    }

    public boolean initialize(SynthesizerConfig config) {
        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        // Every config param is set before initTts, so each one takes effect when the engine
        // starts.
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(param.getKey(), param.getValue());
        }
        int result = mSpeechSynthesizer.initTts(config.getMode());
        ZLogger.d("initTts result: " + result);
        // Only a zero code counts as success; for any other code the method returns false, and the
        // code itself shows only in the debug log.
        return result == 0;
    }

    public int synthesize(String text) {
        // Returns the library's result code unchanged; no check is made that initialize succeeded.
        return mSpeechSynthesizer.synthesize(text);
    }

    public void release() {
        mSpeechSynthesizer.release();
    }
}
