/*
 * Turns text into a PCM file through the Baidu speech synthesizer in MIX mode. The constructor
 * binds a SpeechListener to this engine and runs initialize. initialize builds a SynthesizerConfig
 * from the static credentials and getParams, and hands it to a NonBlockSynthesizer that is created
 * only once. synthesize opens a fresh output file, records it in lastFile and starts synthesis;
 * SpeechListener then writes the arriving audio into outputStream and calls close. On failure,
 * either here or in the listener, the stream is closed, lastFile is deleted and a result with code
 * 5 is reported.
 */
package tts;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.realsil.sdk.bbpro.tts.BaseTtsEngine;
import com.realsil.sdk.bbpro.tts.TtsResult;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduTtsEngine extends BaseTtsEngine {


    public TtsMode mode;
    /**
     * Voice name passed to loadOfflineResource each time getParams runs.
     */
    public String voiceType = "F";
    public OfflineResource offlineTextResource;

    public SpeechSynthesizerListener listener;
    public NonBlockSynthesizer synthesizer;
    public File audioFile;
    public File lastFile;
    public BufferedOutputStream outputStream;
    public FileOutputStream fileStream;
    public boolean initialized;

    public static String APP_ID = "YOUR_APP_ID";
    public static String API_KEY = "YOUR_API_KEY";
    public static String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * These values are read only when initialize builds a config, and an existing synthesizer is
     * kept, so credentials set after construction do not reach it.
     */
    public static void setCredentials(String id, String key, String secret) {
        APP_ID = id;
        API_KEY = key;
        SECRET_KEY = secret;
    }

    public BaiduTtsEngine(Context context) {
        super();
        mode = TtsMode.MIX;
        // The listener must exist before initialize runs, because it goes into the
        // SynthesizerConfig.
        listener = new SpeechListener(this);
        this.initialize(context);
    }

    /**
     * The path is saveDir plus mFileName plus ".pcm", and any existing file of that name is deleted
     * first. On IOException this returns false and outputStream is left unchanged.
     */
    public final boolean createOutputFile() {
        String fileName = mFileName + ".pcm";
        // audioFile is set before the try, so it names the new path even when creating the file
        // fails.
        audioFile = new File(saveDir, fileName);
        try {
            ZLogger.d("try to write audio file to " + audioFile.getAbsolutePath());
            if (audioFile.exists()) {
                audioFile.delete();
            }
            audioFile.createNewFile();
            FileOutputStream stream = new FileOutputStream(audioFile);
            // Closing this BufferedOutputStream also closes the FileOutputStream it wraps;
            // fileStream is not assigned here.
            outputStream = new BufferedOutputStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e("创建文件失败:" + saveDir + fileName);
            return false;
        }
        ZLogger.v("创建文件成功:" + saveDir + fileName);
        return true;
    }

    public final void close() {
        if (outputStream != null) {
            try {
                // The finally closes the stream even if flush throws. outputStream is set to null
                // only when both steps succeed; otherwise the field keeps the stream and the
                // exception is only printed.
                try {
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                outputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileStream != null) {
            try {
                fileStream.close();
                fileStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ZLogger.v("关闭文件成功");
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发声音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // This also stores the resource in offlineTextResource. When loading fails it is null, and
        // the map keeps only the online settings and the mix mode.
        offlineTextResource = loadOfflineResource(voiceType);
        if (offlineTextResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineTextResource.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineTextResource.getSpeechModelFile());
        }
        return params;
    }


    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // A new config is built on every call, but it reaches a synthesizer only while synthesizer
        // is still null.
        Map<String, String> params = getParams();
        final SynthesizerConfig config = new SynthesizerConfig(APP_ID, API_KEY, SECRET_KEY, mode, params, listener);
        if (synthesizer == null) {
            synthesizer = new NonBlockSynthesizer(mContext, config);
        }
        // This is set without waiting for the background initialization, whose outcome
        // SynthesizerHandler only logs.
        this.initialized = true;
        ZLogger.d("BaiduTtsManager initalize completed");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void speak(String text) {

    }


    @Override
    public void synthesize(String text) {
        if (!this.initialized) {
            this.initialize(mContext);
        }
        boolean created = createOutputFile();
        // lastFile keeps this request's file, so the error path here and SpeechListener.onError
        // delete the right one.
        lastFile = audioFile;
        // Without an output file nothing is synthesized and the result is -1.
        int result = created ? synthesizer.synthesize(text) : -1;
        // Zero means the request was accepted. Any other code closes the stream, deletes the file
        // and reports code 5.
        if (result != 0) {
            String error = "error code :" + result + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ";
            ZLogger.w(error);
            close();
            TtsUtils.deleteFile(lastFile);
            notifyTtsResult(new TtsResult(5, "合成语音失败"));
            return;
        }
        ZLogger.d(true, "synthesize finish with code " + result);
    }

    @Override
    public void stop() {

    }

    public final OfflineResource loadOfflineResource(String voiceName) {
        OfflineResource offlineResource = null;
        // Any exception from building OfflineResource is logged and null is returned.
        try {
            offlineResource = new OfflineResource(mContext, voiceName);
        } catch (Exception e) {
            ZLogger.e("【error】:copy OfflineResource from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    @Override
    public void release() {

    }
}
