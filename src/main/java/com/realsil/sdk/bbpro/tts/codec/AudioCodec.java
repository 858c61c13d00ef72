/*
 * Converts a cached PCM recording into a length-prefixed AAC file on a background thread. start
 * hands a base name to a worker that calls prepare, which pads the PCM file with zeros, opens both
 * files, writes the fixed header and starts a mono 16 kHz AAC-LC encoder. The worker then feeds
 * the PCM through encodeChunk in 2048-byte reads, appends TAILER, patches the header with the file
 * length and frame count, and calls release before notifying the listener. The public fields hold
 * the streams, encoder and counters and are shared by prepare, encodeChunk, the worker and
 * release.
 */
package com.realsil.sdk.bbpro.tts.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Locale;

public class AudioCodec {
    public BufferedInputStream inputStream = null;
    public RandomAccessFile outFile = null;
    public MediaCodec mediaCodec = null;
    public OnAudioConvertListener listener;
    /**
     * Counts encoder outputs dropped so far in the current file; once it reaches 2, outputs are
     * written instead.
     */
    public int skipCount = 0;
    /**
     * Number of AAC frames written; stored later in two header bytes, so only its low 16 bits
     * survive.
     */
    public int frameCount = 0; //aac的编码帧数量

    /**
     * Written at offset 0 of each AAC file; bytes 1 to 5 are overwritten after encoding with the
     * length and frame count, so only byte 0 and bytes 6 to 9 keep these values.
     */
    public static final byte[] AAC_CONFIG = new byte[]{(byte) 0xb8, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x33, (byte) 0x18, (byte) 0x10};
    /**
     * Appended after the last frame and before the file length is measured, so it is counted in
     * the stored total length.
     */
    public static final byte[] TAILER = new byte[]{(byte) 0xffL, (byte) 0xffL};

    /**
     * Both callbacks run on the worker thread created by start; onSuccess receives the base name
     * given to start, without an extension.
     */
    public interface OnAudioConvertListener {
        void onSuccess(String path);
        void onError();
    }

    public AudioCodec() {
    }

    /**
     * Builds <fileName>.pcm and <fileName>.aac under ConstantParam.VOICE_FILE_SAVE_CACHE. A file
     * that can't be opened, a failed header write or a failure to create the encoder makes this
     * return false.
     */
    public final boolean prepare(String fileName) {
        frameCount = 0;
        skipCount = 0;
        String pcmName = fileName + ".pcm";
        String aacName = fileName + ".aac";
        ZLogger.d(true, "prepare: " + pcmName + " to " + aacName);
        // The zeros are appended before the PCM file is opened for reading, so they are encoded as
        // the end of the stream; each call to prepare for the same name appends another block.
        appendZeroData(pcmName);
        inputStream = openInputFile(pcmName);
        ZLogger.v(true, "open pcm file: " + pcmName);

        outFile = openOutputFile(aacName);
        ZLogger.v(true, "open aac file: " + aacName);
        // On either open failure the other stream may still be open; the worker's release call
        // closes whichever field is non-null.
        if (inputStream == null || outFile == null) {
            return false;
        }

        try {
            ZLogger.d(true, String.format(Locale.US,"write header: %d, %s", outFile.getFilePointer(), DataConverter.bytes2Hex(AAC_CONFIG)));
            outFile.write(AAC_CONFIG, 0, AAC_CONFIG.length);
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e("file write error");
            return false;
        }

        try {
            // Only IOException from encoder creation is caught here. The input buffer size of 100
            // * 1024 bytes leaves room for the 2048-byte chunks the worker queues.
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 16000);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            ZLogger.d(true, "mediaCodec create");
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Appends 3277 zero bytes to the PCM file in the cache directory, creating it if absent;
     * errors are only logged, so prepare goes on and the following open reports a missing file as
     * null.
     */
    public final void appendZeroData(String pcmName) {
        ZLogger.v(true,"appendZeroData");
        byte[] bytes_pkg = new byte[3277];
        for (int i = 0; i < bytes_pkg.length; i++) {
            bytes_pkg[i] = 0;
        }
        File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, pcmName);

        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file, true))) {
            bos.write(bytes_pkg);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ZLogger.e("FileNotFoundException, " +e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e("pcm file append write error, "+e.getMessage());
        }
    }

    /**
     * Returns null when the file can't be opened; prepare treats that as failure.
     */
    public final BufferedInputStream openInputFile(String pcmName) {
        File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, pcmName);
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ZLogger.e("FileNotFoundException");
        }
        return inputStream;
    }

    /**
     * Any exception from touching or opening the file is caught and yields null.
     */
    public final RandomAccessFile openOutputFile(String aacName) {
        RandomAccessFile outputStream = null;
        try {
            File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, aacName);
            TtsUtils.touch(file);
            outputStream = new RandomAccessFile(file, "rw");
            ZLogger.v(true, "openOutputFile:" + aacName);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e("FileNotFoundException");
        }
        return outputStream;
    }

    /**
     * Queues one chunk, then drains every output the encoder has ready, prefixing each with its
     * two-byte size. Synchronized on this so the encoder's buffer indexes aren't used by two
     * threads at once.
     */
    public final void encodeChunk(byte[] chunk) {
        synchronized (this) {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free; the chunk is queued with
            // presentation time 0 and no flags.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.limit(chunk.length);
                inputBuffer.put(chunk);
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, chunk.length, 0, 0);
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The first poll waits up to 10000 microseconds and later polls don't wait, so the
            // loop ends as soon as a negative index says no output is ready or the format or
            // buffers changed.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 10000);
            while (outputBufferIndex >= 0) {
                int outBitsSize = info.size;
                // Two extra bytes hold the size prefix; the encoded data is copied in after them
                // at index 2.
                byte[] outData = new byte[outBitsSize+2];
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + outBitsSize);
                writeSizeHeader(outData, outBitsSize);
                outputBuffer.get(outData, 2, outBitsSize);
                outputBuffer.position(info.offset);
                try {
                    // The first two outputs of each file's encoder are dropped and every later one
                    // is written. skipCount stays at 2 until prepare resets it for the next file.
                    if (skipCount == 2) {
                        ZLogger.d(true, String.format(Locale.US,"frame %d(%d): (%d) %s", frameCount, outFile.getFilePointer(), outData.length, DataConverter.bytes2Hex(outData)));
                        outFile.write(outData, 0, outData.length);
                        frameCount++;
                    } else {
                        skipCount++;
                        ZLogger.d(true,"skip the frame: " +  skipCount);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                }
                // Returning the buffer lets the encoder reuse it; it happens whether the frame was
                // written, skipped or failed to write.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
            }
        }
    }

    /**
     * Stores the size big-endian in the first two bytes, e.g. 371 becomes 0x01, 0x73.
     */
    public final void writeSizeHeader(byte[] aacBuffer, int outBitsSize) {
        aacBuffer[0] = (byte)((outBitsSize >> 8) & 0xFF);
        aacBuffer[1] = (byte)(outBitsSize & 0xFF);
    }

    /**
     * Stops the encoder before releasing it, then closes both files; all steps share one try, and
     * exceptions are only printed.
     */
    public final void release() {
        ZLogger.d(true,"release");
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outFile != null) {
                outFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns true at once; the conversion result arrives later through the listener.
     * pcmName is the base name, since prepare adds the .pcm and .aac extensions.
     */
    public boolean start(String pcmName, OnAudioConvertListener listener) {
        this.listener = listener;
        new Thread(new ConvertRunnable(pcmName)).start();
        return true;
    }

    private class ConvertRunnable implements Runnable {
        public String fileName;

        public ConvertRunnable(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            if (prepare(fileName)) {
                ZLogger.d(true, "convert pcm to aar ...");
                boolean success = false;
                // Zero-filled chunk encoded twice before the file data is read into the same
                // array.
                byte[] chunk = new byte[2048];
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = 0;
                }
                for (int i = 0; i < 2; i++) {
                    encodeChunk(chunk);
                }
                try {
                    // Each read refills chunk, and the whole 2048-byte array is passed to the
                    // encoder.
                    while (inputStream.read(chunk) != -1) {
                        encodeChunk(chunk);
                    }

                    inputStream.close();

                    ZLogger.v(true,String.format(Locale.US,"write TAILER: %d, %s", outFile.getFilePointer(), DataConverter.bytes2Hex(TAILER)));
                    outFile.write(TAILER, 0, TAILER.length);

                    // The length covers the header, every size-prefixed frame and TAILER.
                    long totalLen = outFile.length();
                    ZLogger.v(true, "total len - outFile.length() = " + totalLen + ", outFile.getFilePointer(): " + outFile.getFilePointer());

                    //总长度, 3个字节
                    byte[] newHeaderArray = new byte[5];
                    // Total length as 3 big-endian bytes, e.g. 70000 (0x011170) gives 0x01, 0x11,
                    // 0x70; higher bits are dropped.
                    newHeaderArray[0] = (byte) ((totalLen >> 16) & 0xffL);
                    newHeaderArray[1] = (byte) ((totalLen >> 8) & 0xffL);
                    newHeaderArray[2] = (byte) ((totalLen) & 0xffL);
                    //帧数目，2个字节
                    newHeaderArray[3] = (byte) ((frameCount >> 8) & 0xff);
                    newHeaderArray[4] = (byte) ((frameCount) & 0xff);
                    ZLogger.d(String.format(Locale.US, "totalLen=%d, frameNum=%d", totalLen, frameCount));
                    ZLogger.v(true, String.format(Locale.US,"rewrite header: %d, %s", outFile.getFilePointer(), DataConverter.bytes2Hex(newHeaderArray)));

                    // Seeking to 1 keeps byte 0 of AAC_CONFIG and replaces bytes 1 to 5 in place,
                    // leaving the frames untouched.
                    outFile.seek(1);
                    outFile.write(newHeaderArray, 0, 5);
                    outFile.close();

                    success = true;
                } catch (IOException e) {
                    ZLogger.e(e.toString());
                }
                // Resources are freed on both success and failure before the listener is told the
                // outcome.
                release();
                if (success) {
                    if (listener != null) {
                        listener.onSuccess(fileName);
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            } else {
                release();
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }
}
