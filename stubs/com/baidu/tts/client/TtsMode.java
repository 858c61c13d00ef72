package com.baidu.tts.client;

// Stand-in for the speech engine's synthesis mode.
public enum TtsMode {
    MIX
}
