/*
 * Builds command frames by handing an opcode and parameter bytes to TransportLayerPacket.build.
 * The helpers differ only in how they lay out the parameters: none, one byte, a given array, a
 * flag byte before an EQ block, or a type byte before a UTF-8 name.
 */
package com.realsil.sdk.bbpro.core.protocol;

import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;

import java.nio.charset.StandardCharsets;

/**
 * Builds command frames (see TransportLayerPacket for the layout).
 */
public class CommandContract {

    public static final short CMD_MMI = 4;
    public static final short CMD_INFO_REQ = 12;
    public static final short CMD_SET_CONFIGURATION = 18;
    public static final short CMD_DSP_SET_AUDIO_EQ = 516;

    public static byte[] buildPacket(short opcode) {
        return TransportLayerPacket.build(opcode, new byte[0]);
    }

    public static byte[] buildPacket(short opcode, byte param) {
        return TransportLayerPacket.build(opcode, new byte[]{param});
    }

    public static byte[] buildPacket(short opcode, byte[] params) {
        return TransportLayerPacket.build(opcode, params);
    }

    /**
     * Parameters: sample-rate code, EQ block.
     */
    public static byte[] builderDspSetAudioEQPacket(byte flag, byte[] payload) {
        // The parameters are one byte longer than the payload. For example, a 216-byte block gives
        // 217 parameter bytes with the flag at index 0.
        byte[] params = new byte[1 + payload.length];
        params[0] = flag;
        System.arraycopy(payload, 0, params, 1, payload.length);
        return TransportLayerPacket.build(CMD_DSP_SET_AUDIO_EQ, params);
    }

    public static byte[] builderCmdMmiPacket(byte mmiAction) {
        return buildPacket(CMD_MMI, mmiAction);
    }

    public static byte[] reqCmdInfo(byte infoType) {
        return buildPacket(CMD_INFO_REQ, infoType);
    }

    /**
     * Parameters: name type (0 LE, 1 BR/EDR), UTF-8 name.
     */
    public static byte[] prepareSetConfigurationPacket(byte type, String name) {
        // The name counts in UTF-8 bytes, not characters. For example, "é" takes two bytes, so
        // "Café" adds five bytes after the type byte.
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] params = new byte[1 + nameBytes.length];
        params[0] = type;
        System.arraycopy(nameBytes, 0, params, 1, nameBytes.length);
        return TransportLayerPacket.build(CMD_SET_CONFIGURATION, params);
    }
}
