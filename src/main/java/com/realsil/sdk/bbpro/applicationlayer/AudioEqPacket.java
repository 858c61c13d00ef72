/*
 * Parses one segment of an audio EQ message, which may be split across several packets. Byte 0 is
 * the unsigned EQ length, byte 1 the sample rate, byte 2 a segment flag, and the remaining bytes
 * become the payload. A caller builds each segment with builder and chains wrapper, passing the
 * bytes gathered so far, to rebuild the whole EQ block in arrival order.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.protocol.BasePacket;
import com.realsil.sdk.core.utility.DataConverter;

public class AudioEqPacket extends BasePacket {

    public final static byte FLAG_FULL = (byte) 0xff;
    public final static byte FLAG_START = (byte) 0x01;
    public final static byte FLAG_CONTINUE = (byte) 0x02;
    public final static byte FLAG_END = (byte) 0x03;

    public byte[] payload;
    public int payloadLength;

    public int eqLen;
    public byte eqSampleRate;
    /**
     * @see {@link #FLAG_FULL}
     * @see {@link #FLAG_START}
     * @see {@link #FLAG_CONTINUE}
     * @see {@link #FLAG_END}
     */
    public byte flag;

    /**
     * Returns null instead of a partly filled packet when the data is null or too short.
     */
    public static AudioEqPacket builder(byte[] data) {
        AudioEqPacket packet = new AudioEqPacket();
        boolean success = packet.parse(data);
        if (success) {
            return packet;
        }
        return null;
    }

    public int getEqLen() {
        return eqLen;
    }

    public byte getEqSampleRate() {
        return eqSampleRate;
    }

    public byte getFlag() {
        return flag;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public boolean parse(byte[] data) {
        // More than three bytes are required, so a bare three-byte header with no payload is
        // rejected; five bytes give a two-byte payload.
        if (data != null && data.length > 3) {
            // Masking makes a length byte of 0xC8 read as 200 rather than -56.
            eqLen = data[0] & 0xFF;
            eqSampleRate = data[1];
            flag = data[2];
            payloadLength = data.length - 3;
            payload = new byte[payloadLength];
            System.arraycopy(
                    data,
                    3,
                    payload,
                    0,
                    payloadLength);
            return true;
        } else {
            ZLogger.w("invalid AudioEq:" + DataConverter.bytes2HexWithSeparate(data));
            return false;
        }
    }

    /**
     * 将之前的负载与本包负载拼接 {@link AudioEqPacket}
     */
    public byte[] wrapper(byte[] previousPayload) {
        byte[] packet;
        // On the first segment the packet's own payload array is returned, not a copy, so later
        // writes to it change this packet.
        if (previousPayload == null) {
            // 没有之前的负载时, 直接返回本包负载
            packet = this.payload;
        } else {
            // For example, four earlier bytes plus a two-byte payload give six bytes, with this
            // payload at indexes 4 and 5.
            packet = new byte[previousPayload.length + payloadLength];
            System.arraycopy(
                    previousPayload,
                    0,
                    packet,
                    0,
                    previousPayload.length);

            System.arraycopy(
                    this.payload,
                    0,
                    packet,
                    previousPayload.length,
                    payloadLength);
        }
        return packet;
    }
}
