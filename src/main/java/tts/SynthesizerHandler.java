/*
 * Runs synthesizer lifecycle commands on the looper it is given. Message 1 initializes the
 * NonBlockSynthesizer from the SynthesizerConfig in msg.obj, and message 11 releases it and stops
 * the looper; other codes are ignored. Because one looper handles messages in order, a release
 * queued after initialization runs only once initialization has returned.
 */
package tts;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.realsil.sdk.core.logger.ZLogger;

public class SynthesizerHandler extends Handler {

    private final NonBlockSynthesizer synthesizer;


    public SynthesizerHandler(NonBlockSynthesizer synthesizer, Looper looper) {
        super(looper);
        this.synthesizer = synthesizer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // 初始化合成引擎
                SynthesizerConfig config = (SynthesizerConfig) msg.obj;
                // The result of initialization is only logged here.
                if (synthesizer.initialize(config)) {
                    ZLogger.d("NonBlockSyntherizer 初始化成功");
                } else {
                    ZLogger.d("合成引擎初始化失败, 请查看日志");
                }
                break;
            case 11: // 释放合成引擎
                synthesizer.release();
                // The looper is quit here, which ends the HandlerThread; from API 18 on it first
                // handles the messages already due.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    getLooper().quit();
                } else {
                    getLooper().quitSafely();
                }
                break;
            default:
                break;
        }
    }
}
