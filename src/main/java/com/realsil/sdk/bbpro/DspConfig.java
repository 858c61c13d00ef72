package com.realsil.sdk.bbpro;

import com.realsil.sdk.core.logger.ZLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * calculateEq gives one 216-byte record per sample rate (44100, then 48000 Hz). Header (12): [0..1] 0, [2..3] LE16
 * count of the bytes after byte 3 (212), [4..7] LE32 sample rate, [8..11] LE32 payload length (204). Payload (204):
 * [0] stage count (at most 10), [1] accuracy = fraction bits of the coefficients, [2] global gain (signed dB),
 * [3] biquad type (0 = peaking), then per stage b0, b1, b2, a1, a2 (a0 = 1) as signed LE32 fixed point.
 * parseEq reads the payload behind an 8-byte header, the sample rate given apart.
 */
public class DspConfig {
    private static final int MAX_STAGE = 10;
    private static final int PAYLOAD_LEN = 4 + MAX_STAGE * 5 * 4;
    private static final int[] SAMPLE_RATES = {44100, 48000};
    private static final byte PEAKING = 0;

    public static class SigProcEQ_T {
        public int StageNum;
        public int GlobalGain;
        public int SampleFreq;
        public int Accuracy;
        public int[] BiquadType;
        public double[] Freq;
        public double[] Gain;
        public double[] Q;
    }

    public byte[] calculateEq(int stageNum, double[] gains, double[] freq, double[] q) {
        if (stageNum < 1 || stageNum > MAX_STAGE || gains.length < stageNum || freq.length < stageNum || q.length < stageNum) {
            ZLogger.w("invalid stageNum: " + stageNum);
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_RATES.length * (12 + PAYLOAD_LEN)).order(ByteOrder.LITTLE_ENDIAN);
        for (int sampleRate : SAMPLE_RATES) {
            double[][] coefs = new double[stageNum][];
            double max = 0;
            for (int i = 0; i < stageNum; i++) {
                coefs[i] = peaking(sampleRate, gains[i], freq[i], q[i]);
                for (double c : coefs[i]) {
                    max = Math.max(max, Math.abs(c));
                }
            }
            int accuracy = 30;
            while (accuracy > 0 && max * (1L << accuracy) >= Integer.MAX_VALUE) {
                accuracy--;
            }
            buffer.putShort((short) 0).putShort((short) (8 + PAYLOAD_LEN)).putInt(sampleRate).putInt(PAYLOAD_LEN);
            int stages = buffer.position() + 4;
            buffer.put((byte) stageNum).put((byte) accuracy).put((byte) 0).put(PEAKING);
            for (double[] coef : coefs) {
                for (double c : coef) {
                    buffer.putInt((int) Math.round(c * (1L << accuracy)));
                }
            }
            buffer.position(stages + MAX_STAGE * 20);
        }
        return buffer.array();
    }

    // RBJ audio EQ cookbook peaking filter, normalised to a0 = 1: b0, b1, b2, a1, a2
    private static double[] peaking(int sampleRate, double gain, double freq, double q) {
        double a = Math.pow(10, gain / 40);
        double w0 = 2 * Math.PI * freq / sampleRate;
        double alpha = Math.sin(w0) / (2 * q);
        double a0 = 1 + alpha / a;
        return new double[]{(1 + alpha * a) / a0, -2 * Math.cos(w0) / a0, (1 - alpha * a) / a0,
                -2 * Math.cos(w0) / a0, (1 - alpha / a) / a0};
    }

    public SigProcEQ_T parseEq(byte[] data, int sampleRate) {
        ByteBuffer buffer = ByteBuffer.wrap(data, 8, PAYLOAD_LEN).order(ByteOrder.LITTLE_ENDIAN);
        SigProcEQ_T eq = new SigProcEQ_T();
        eq.SampleFreq = sampleRate;
        eq.StageNum = buffer.get() & 0xff;
        eq.Accuracy = buffer.get();
        eq.GlobalGain = buffer.get();
        eq.BiquadType = new int[eq.StageNum];
        Arrays.fill(eq.BiquadType, buffer.get());
        eq.Freq = new double[MAX_STAGE];
        eq.Gain = new double[MAX_STAGE];
        eq.Q = new double[MAX_STAGE];
        double scale = 1L << eq.Accuracy;
        for (int i = 0; i < eq.StageNum; i++) {
            double b0 = buffer.getInt() / scale;
            buffer.getInt();
            double b2 = buffer.getInt() / scale;
            double a1 = buffer.getInt() / scale;
            double a2 = buffer.getInt() / scale;
            // from a2 and b0 - b2: alpha / A and alpha * A; from a1: cos(w0)
            double alphaOverA = (1 - a2) / (1 + a2);
            double alphaTimesA = (b0 - b2) / (1 + a2);
            double w0 = Math.acos(-a1 / (1 + a2));
            eq.Freq[i] = w0 * sampleRate / (2 * Math.PI);
            eq.Gain[i] = 20 * Math.log10(alphaTimesA / alphaOverA);
            eq.Q[i] = Math.sin(w0) / (2 * Math.sqrt(alphaOverA * alphaTimesA));
        }
        return eq;
    }
}
