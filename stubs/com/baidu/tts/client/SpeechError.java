package com.baidu.tts.client;

// Stand-in for the speech engine's error report.
public class SpeechError {
    public int code;
    public String description;

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
