package com.realsil.sdk.bbpro.core.transportlayer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * One frame, the same in both directions and on both transports:
 * SYNC (0xAA), length LE16 (of what follows), opcode LE16, parameters.
 * The payload is opcode + parameters. An event with opcode 0 is the ACK of a command.
 */
public class TransportLayerPacket {

    public static final byte SYNC = (byte) 0xAA;
    public static final int OPCODE_ACK = 0x0000;

    public int opcode;
    public byte[] parameters;
    public byte[] payload;

    public TransportLayerPacket(byte[] payload) {
        this.payload = payload;
        this.opcode = (payload[0] & 0xFF) | ((payload[1] & 0xFF) << 8);
        this.parameters = new byte[payload.length - 2];
        System.arraycopy(payload, 2, parameters, 0, parameters.length);
    }

    public static byte[] build(int opcode, byte[] parameters) {
        int length = 2 + parameters.length;
        byte[] frame = new byte[3 + length];
        frame[0] = SYNC;
        frame[1] = (byte) length;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) opcode;
        frame[4] = (byte) (opcode >> 8);
        System.arraycopy(parameters, 0, frame, 5, parameters.length);
        return frame;
    }

    /**
     * Reads the next frame, skipping bytes up to a SYNC; EOFException at the end of the stream.
     */
    public static TransportLayerPacket read(InputStream in) throws IOException {
        int b;
        do {
            b = readByte(in);
        } while ((byte) b != SYNC);
        int length = readByte(in) | (readByte(in) << 8);
        byte[] payload = new byte[length];
        int offset = 0;
        while (offset < length) {
            int count = in.read(payload, offset, length - offset);
            if (count < 0) {
                throw new EOFException();
            }
            offset += count;
        }
        return new TransportLayerPacket(payload);
    }

    public static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public int getOpcode() {
        return opcode;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public byte[] getPayload() {
        return payload;
    }
}
