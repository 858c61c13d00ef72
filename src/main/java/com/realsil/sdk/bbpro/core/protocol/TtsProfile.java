/*
 * Builds TTS command frames and parses two TTS events. buildPacket1 puts the data marker and a
 * type byte before the data. build makes a flow-1 sub-packet with a little-endian length.
 * buildPacket2 wraps the first length bytes of such a sub-packet as a command. Both frame builders
 * go through CommandContract.buildPacket with opcode 11.
 */
package com.realsil.sdk.bbpro.core.protocol;

import java.nio.charset.StandardCharsets;

/**
 * TTS travels in command 11. Flow 0 data: [1, type, data] (type 0 only, 1 first, 2 middle,
 * 3 last). Flow 1: sub-packets [type, seq, length LE16, data] (0 open, 4 close, 5-8 frame chunks).
 */
public class TtsProfile {

    public static final short CMD_TTS = 11;
    public static final byte TTS_DATA = 1;

    public static byte[] buildPacket1(byte type, byte[] data, int length) {
        byte[] params = new byte[2 + length];
        params[0] = TTS_DATA;
        params[1] = type;
        // Only the first length bytes of data are used. data must hold at least that many bytes,
        // or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(data, 0, params, 2, length);
        return CommandContract.buildPacket(CMD_TTS, params);
    }

    public static byte[] build(int type, int seq, int length, byte[] data) {
        byte[] packet = new byte[4 + length];
        packet[0] = (byte) type;
        // Only the low 8 bits of seq are kept, so 256 wraps to 0.
        packet[1] = (byte) seq;
        // The length is stored low byte first, so 300 becomes 0x2C, 0x01. Lengths must fit in 16
        // bits.
        packet[2] = (byte) length;
        packet[3] = (byte) (length >> 8);
        System.arraycopy(data, 0, packet, 4, length);
        return packet;
    }

    public static byte[] buildPacket2(byte[] ttsPacket, int length) {
        byte[] params = new byte[length];
        System.arraycopy(ttsPacket, 0, params, 0, length);
        return CommandContract.buildPacket(CMD_TTS, params);
    }

    /**
     * Event 15: 1 = resume.
     */
    public static class Resume {
        public static boolean parse(byte[] payload) {
            // Index 2 is the first parameter after the opcode. A payload with no parameter reads
            // as false.
            return payload != null && payload.length > 2 && payload[2] == 1;
        }
    }

    /**
     * Event 5: type (0 phone number, other: a name), UTF-8 text.
     */
    public static class CallerId {
        public int type;
        public String callerId;

        /**
         * Unlike the other parsers, this one takes parameters that start at index 0, not a full
         * payload. It needs a type byte and at least one text byte.
         */
        public static CallerId builderPacket(byte[] parameters) {
            if (parameters == null || parameters.length < 2) {
                return null;
            }
            CallerId id = new CallerId();
            id.type = parameters[0] & 0xFF;
            id.callerId = new String(parameters, 1, parameters.length - 1, StandardCharsets.UTF_8);
            return id;
        }

        public int getType() {
            return type;
        }

        public String getCallerId() {
            return callerId;
        }
    }
}
