/*
 * Lookup from a status index byte to a readable name, filled once in a static block. Indexes 0 to
 * 3 are mapped; get returns null for any other index.
 */
package com.realsil.sdk.bbpro.core.protocol.params;

import java.util.HashMap;
import java.util.Map;

public class Parameters {

    /**
     * Names of the status indexes of command 24 / event 25.
     */
    public static final Map<Byte, String> STATUS_INDEX_MAPS = new HashMap<>();

    static {
        STATUS_INDEX_MAPS.put((byte) 0, "RWS_STATE");
        STATUS_INDEX_MAPS.put((byte) 1, "RWS_CHANNEL");
        STATUS_INDEX_MAPS.put((byte) 2, "BATTERY");
        STATUS_INDEX_MAPS.put((byte) 3, "AUDIO_PASSTHROUGH");
    }
}
