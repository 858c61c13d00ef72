/*
 * Receiver of TTS output; onPacketReady must be implemented, while onAbort and onError are
 * optional.
 */
package com.realsil.sdk.bbpro.tts;

public abstract class TtsCallback {

    public abstract void onPacketReady(byte[] packet);

    public void onAbort() {
    }

    public void onError(int errorCode) {
    }
}
