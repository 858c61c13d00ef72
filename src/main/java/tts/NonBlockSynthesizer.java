/*
 * Runs synthesizer setup off the caller's thread. The constructor starts a HandlerThread and
 * queues the config as message 1, which SynthesizerHandler handles on that thread, so construction
 * returns before initialization finishes.
 */
package tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 在后台 HandlerThread 中初始化和释放合成引擎
 */
public class NonBlockSynthesizer extends BaseSynthesizer {

    public Handler handler;
    public HandlerThread handlerThread;

    public NonBlockSynthesizer(Context context, SynthesizerConfig config) {
        super(context);
        // initThread must run first, because postMessage sends through the handler it creates.
        initThread();
        postMessage(1, config);
    }


    public void initThread() {
        handlerThread = new HandlerThread("NonBlockSyntherizer-thread");
        handlerThread.start();
        handler = new SynthesizerHandler(this, handlerThread.getLooper());
    }

    public final void postMessage(final int type, Object object) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = object;
        handler.sendMessage(msg);
    }
}
