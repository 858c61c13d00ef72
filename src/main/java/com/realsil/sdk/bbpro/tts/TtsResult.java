/*
 * Outcome of a TTS request: code and message are set on construction, filename is assigned later,
 * and toString prints all three.
 */
package com.realsil.sdk.bbpro.tts;

public class TtsResult {
    public int code;
    public String message;
    public String filename;

    public TtsResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TtsResult{code=" + code + ", message=" + message + ", filename=" + filename + "}";
    }
}
