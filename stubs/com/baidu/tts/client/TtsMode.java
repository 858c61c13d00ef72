// Stand-in for the speech engine's synthesis mode.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
