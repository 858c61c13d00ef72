/*
 * Parses ACK parameters. The opcode is built from bytes 0 and 1, low byte first, so 0x04, 0x02
 * gives 516; the status is byte 2. Fewer than three bytes throw an exception.
 */
package com.realsil.sdk.bbpro.core.transportlayer;

/**
 * ACK event parameters: acked opcode LE16, status (0 success).
 */
public class AckPacket {

    public int toAckId;
    public byte status;

    public AckPacket(byte[] parameters) {
        toAckId = (parameters[0] & 0xFF) | ((parameters[1] & 0xFF) << 8);
        status = parameters[2];
    }

    public int getToAckId() {
        return toAckId;
    }

    public byte getStatus() {
        return status;
    }
}
