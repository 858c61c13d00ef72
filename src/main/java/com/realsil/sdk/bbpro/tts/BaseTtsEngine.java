/*
 * Base for text-to-speech engines that turn a caller string into a spoken "is calling you"
 * announcement, cache it as an AAC file and report results through a callback. initialize must run
 * first so saveDir is set. synthesize(string, lan) builds the file name and sentence, returns a
 * recent cached file at once, and otherwise passes the sentence to synthesize(text).
 * startAacConversion encodes the file named by mFileName and reports code 0 on success or 4 on
 * error.
 */
package com.realsil.sdk.bbpro.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.tts.codec.AudioCodec;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseTtsEngine {

    public static final int LANGUAGE_ZH = 0x01;
    public static final int LANGUAGE_EN = 0x00;

    public Context mContext;
    public SharedPreferences preferences;
    /**
     * Base name without extension, ending in "_zh" or "_en"; set by synthesize and read later by
     * startAacConversion, so it names the most recent request.
     */
    public String mFileName = null;
    public boolean converting = false;

    public String saveDir;
    public TtsEngineCallback callback;
    public AudioCodec audioCodec;

    // Converts the synthesized PCM output to AAC and reports the result to the callback.
    public void startAacConversion() {
        if (audioCodec == null) {
            audioCodec = new AudioCodec();
        }
        audioCodec.start(mFileName, new AudioCodec.OnAudioConvertListener() {
            @Override
            public void onError() {
                ZLogger.w("pcm to aac error");
                notifyTtsResult(new TtsResult(4, "convert pcm to aac error"));
            }

            @Override
            public void onSuccess(String filePath) {
                ZLogger.i("pcm to aac completed");
                TtsResult result = new TtsResult(0, "convert pcm to aac success");
                // Reports mFileName as read when the conversion finishes, not the filePath passed
                // in.
                result.filename = mFileName;
                notifyTtsResult(result);
            }
        });
    }

    public void initialize(Context context) {
        mContext = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.saveDir = ConstantParam.VOICE_FILE_SAVE_CACHE;
    }

    public void notifyTtsResult(TtsResult result) {
        if (callback != null) {
            callback.onTtsResult(result);
        }
    }

    public abstract void speak(String string);

    public void synthesize(String string, byte lan) {
        ZLogger.v(true, String.format("lan is: 0x%02X %s", lan, string));
        String text;
        // Only 0x01 selects Chinese; every other byte takes the English branch.
        if (lan == LANGUAGE_ZH) {
            mFileName = TtsUtils.stringFilter(string) + "_zh";
            text = string + "给您来电";
        } else {
            mFileName = TtsUtils.stringFilter(string) + "_en";
            text = TtsUtils.numberToEnglish(string) + " is calling you";
        }

        TtsUtils.createFileDir(saveDir);
        File file = new File(saveDir, mFileName + ".aac");
        if (file.exists()) {
            ZLogger.v(mFileName + ".aac already is exist");
            // Cached files older than 60 days are synthesized again
            Calendar calendar = Calendar.getInstance();
            // The cutoff is midnight 60 days back, so a file modified 61 days ago at noon is
            // stale, while one from 60 days ago at 01:00 is kept.
            calendar.add(Calendar.DAY_OF_MONTH, -60);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date compareTime = calendar.getTime();
            Date fileTime = new Date(file.lastModified());
            if (fileTime.before(compareTime)) {
                // 文件超过过期时间
                ZLogger.w(String.format("文件已经过期"));
                // After deleting, control falls through to synthesize the sentence again.
                file.delete();
            } else {
                // A cache hit reports code 0 with the file name, the same shape as a finished
                // conversion.
                TtsResult result = new TtsResult(0, "语音文件已经存在");
                result.filename = mFileName;
                notifyTtsResult(result);
                return;
            }
        } else {
            ZLogger.d(mFileName + ".aac not exist");
        }

        synthesize(text);
    }

    public void synthesize(String text) {

    }

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public void setTtsEngineCallback(TtsEngineCallback callback) {
        this.callback = callback;
    }

    public abstract static class TtsEngineCallback {

        /**
         * Does nothing by default, so a subclass overrides it only to receive results.
         */
        public void onTtsResult(TtsResult result) {
        }
    }
}
