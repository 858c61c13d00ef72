/*
 * Runs caller-ID speech end to end. A caller-ID event reaches TtsManager, and the engine writes a
 * PCM file to the cache folder. AudioCodec turns that file into AAC through the shadow encoder
 * registered here, and the AAC is streamed to the headset as opcode 11 TTS packets. Two packet
 * layouts are checked, flow 0 and flow 1, chosen by the headset's command set version. The tests
 * also cover the 60-day cache, name filtering, events dropped while speaking, and aborts when
 * synthesis or conversion fails. ttsPackets collects packets up to the last one and requires the
 * session to end by that packet's ack.
 */
package com.realsil.sdk.bbpro.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.HeadsetLink;
import com.realsil.sdk.bbpro.tts.codec.AudioCodec;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import tts.BaiduTtsEngine;

/**
 * Caller-ID event, engine (stand-in), PCM, AAC, TTS packets to the headset stand-in.
 */
public class TtsManagerTest extends HeadsetLink {
    /**
     * All PCM and AAC files are read and written here, named by caller and language, such as
     * 10086_en.aac.
     */
    static final String CACHE = ConstantParam.VOICE_FILE_SAVE_CACHE;

    @Before
    public void registerAacEncoder() {
        // Registered before each test so that conversion has an AAC encoder to use.
        addAacEncoder();
    }

    /** The host's AAC encoder (the program's run adds it too): keeps every eighth byte of the PCM. */
    public static void addAacEncoder() {
        // Input and output buffers of 2048 bytes; the lambda performs the encoding.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048,
                (in, out) -> {
                    // While at least 8 bytes remain, one byte is taken and seven are skipped, so a
                    // 2048-byte chunk encodes to 256 bytes.
                    for (; in.remaining() >= 8; in.position(in.position() + 7)) {
                        out.put(in.get());
                    }
                }));
    }

    TtsManager tts() {
        return TtsManager.getInstance(app);
    }

    static void ready(BaiduTtsEngine engine) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The latch task runs only after the engine's handler has worked through what it already
        // had queued; the result of await is not checked.
        engine.synthesizer.handler.post(latch::countDown);
        latch.await(5, TimeUnit.SECONDS);
    }

    static byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(CACHE, name).toPath());
    }

    /** The TTS packets the headset gets up to the last one, whose ack ends the session. */
    List<byte[]> ttsPackets(int flow, Runnable start) throws Exception {
        headset.awaitCommand(11, 0); // the load chain's "TTS connected"
        start.run();
        List<byte[]> packets = new ArrayList<>();
        byte[] p;
        do {
            // Each packet is waited for for up to 8 seconds.
            p = headset.awaitCommand(11, 8000);
            assertNotNull(p);
            packets.add(p);
        } while (flow == 0 ? p[0] != 1 || p[1] % 3 != 0 : p[0] != 4);
        long sent = System.currentTimeMillis();
        await(() -> tts().getState() == TtsManager.STA_ORIGIN_STATE);
        assertTrue(System.currentTimeMillis() - sent < 2000); // acked, not the 5 s ack timeout
        return packets;
    }

    List<byte[]> speak(String number, int flow) throws Exception {
        // Set before connecting so that the load chain reads it as the command set version and
        // picks the flow.
        headset.cmdSetVersion = flow;
        connectAndLoad();
        BaiduTtsEngine engine = new BaiduTtsEngine(app);
        ready(engine);
        tts().setTtsEngine(engine);
        // Deleting the cached AAC file forces synthesis instead of a cache hit.
        new File(CACHE, number + "_en.aac").delete();
        return ttsPackets(flow, () -> headset.callerId(0, number));
    }

    @Test
    public void callerIdSpokenInFlow0() throws Exception {
        List<byte[]> packets = speak("10086", 0);
        byte[] aac = read("10086_en.aac");
        // Flow 0 opens with the two-byte packet 0, 0; every later packet has two header bytes
        // before its data.
        assertArrayEquals(new byte[]{0, 0}, packets.get(0));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] p : packets.subList(1, packets.size())) {
            sent.write(p, 2, p.length - 2);
        }
        assertArrayEquals(aac, sent.toByteArray());
        // The file starts with 0xB8, and bytes 1 to 3 hold the file's own length, big-endian.
        assertEquals((byte) 0xB8, aac[0]);
        assertEquals(aac.length, (aac[1] & 0xFF) << 16 | (aac[2] & 0xFF) << 8 | aac[3] & 0xFF);
    }

    @Test
    public void callerIdSpokenInFlow1() throws Exception {
        List<byte[]> packets = speak("10010", 1);
        byte[] aac = read("10010_en.aac");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] p : packets) {
            // Flow 1 packets have four header bytes, and their payloads rebuild the whole file.
            sent.write(p, 4, p.length - 4);
        }
        // header (open), one type-5 packet per frame, tailer (close)
        assertArrayEquals(aac, sent.toByteArray());
        assertEquals(0, packets.get(0)[0]);
        // File bytes 4 and 5 hold the frame count, big-endian, which equals the packet count minus
        // the header and tailer packets.
        assertEquals((aac[4] & 0xFF) << 8 | aac[5] & 0xFF, packets.size() - 2);
        assertEquals(5, packets.get(1)[0]);
    }

    @Test
    public void namesAndSixtyDayCache() throws Exception {
        BlockingQueue<TtsResult> results = new LinkedBlockingQueue<>();
        BaiduTtsEngine engine = new BaiduTtsEngine(app);
        engine.setTtsEngineCallback(new BaseTtsEngine.TtsEngineCallback() {
            @Override
            public void onTtsResult(TtsResult result) {
                results.add(result);
            }
        });
        ready(engine);
        TtsUtils.createFileDir(CACHE);
        File zh = new File(CACHE, "10086_zh.aac");
        File en = new File(CACHE, "10086_en.aac");
        // One-byte files serve as cached results; only their age decides whether they are reused.
        Files.write(zh.toPath(), new byte[]{1});
        Files.write(en.toPath(), new byte[]{1});
        // At 61 days the English file is past the 60-day limit and is made again, while the fresh
        // Chinese file is reported as existing and left at 1 byte.
        en.setLastModified(System.currentTimeMillis() - 61L * 24 * 3600 * 1000);

        engine.synthesize("10086", (byte) BaseTtsEngine.LANGUAGE_ZH);
        TtsResult result = results.poll(5, TimeUnit.SECONDS);
        assertEquals("10086_zh 语音文件已经存在", result.filename + " " + result.message);
        assertEquals(1, zh.length());

        // The dash is dropped from the file name, which gives 10086_en.
        engine.synthesize("100-86", (byte) BaseTtsEngine.LANGUAGE_EN);
        result = results.poll(5, TimeUnit.SECONDS);
        assertEquals("10086_en convert pcm to aac success", result.filename + " " + result.message);
        assertTrue(en.length() > 12);
        String text = "one zero zero - eight six is calling you";
        assertEquals(text, TtsUtils.numberToEnglish("100-86") + " is calling you");
        // one 40 ms tone per character, then the codec's silence
        assertEquals(text.length() * 1280 + 3277, new File(CACHE, "10086_en.pcm").length());
        assertFramesOfOwnPcm("10086_en");

        // a second caller on the same engine: its frames too are the encoder's output of its own PCM
        new File(CACHE, "10010_en.aac").delete();
        engine.synthesize("10010", (byte) BaseTtsEngine.LANGUAGE_EN);
        // Code 0 is the success result.
        assertEquals(0, results.poll(5, TimeUnit.SECONDS).code);
        assertFramesOfOwnPcm("10010_en");
    }

    // a PCM or AAC file that can't be opened ends the conversion with onError
    @Test
    public void unopenableFilesFailTheConversion() throws Exception {
        BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        AudioCodec.OnAudioConvertListener listener = new AudioCodec.OnAudioConvertListener() {
            @Override
            public void onSuccess(String path) {
                outcomes.add("success");
            }

            @Override
            public void onError() {
                outcomes.add("error");
            }
        };
        // A directory at the PCM path makes the input unopenable; the same step at the AAC path
        // blocks the output.
        new File(CACHE, "no_pcm.pcm").mkdirs();
        new AudioCodec().start("no_pcm", listener);
        assertEquals("error", outcomes.poll(5, TimeUnit.SECONDS));
        new File(CACHE, "no_aac.aac").mkdirs();
        new AudioCodec().start("no_aac", listener);
        assertEquals("error", outcomes.poll(5, TimeUnit.SECONDS));
    }

    /** One frame per 2048-byte PCM chunk as the codec reads it, each the encoder's output of that chunk. */
    static void assertFramesOfOwnPcm(String name) throws Exception {
        byte[] pcm = read(name + ".pcm");
        byte[] aac = read(name + ".aac");
        // The buffer is reused, so a short last chunk keeps the previous chunk's bytes past its
        // end, as the codec's own read leaves them.
        byte[] chunk = new byte[2048];
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        int count = 0;
        for (int off = 0; off < pcm.length; off += chunk.length, count++) {
            System.arraycopy(pcm, off, chunk, 0, Math.min(chunk.length, pcm.length - off));
            // Each frame is the two bytes 1 and 0 followed by the encoder's 256 bytes.
            frames.write(1);
            frames.write(0);
            for (int i = 0; i < chunk.length; i += 8) {
                frames.write(chunk[i]);
            }
        }
        // The AAC file has a 10-byte header and a 2-byte end; for example, 54477 PCM bytes make 27
        // chunks and so 27 frames of 258 bytes.
        assertArrayEquals(frames.toByteArray(), Arrays.copyOfRange(aac, 10, aac.length - 2));
        assertEquals(count, (aac[4] & 0xFF) << 8 | aac[5] & 0xFF);
    }

    @Test
    public void callerIdDroppedWhileSpeakingAndNameFiltered() throws Exception {
        BlockingQueue<String> texts = new LinkedBlockingQueue<>();
        tts().setTtsEngine(new BaiduTtsEngine(app) {
            @Override
            public void synthesize(String text, byte lan) {
                texts.add(text);
            }
        });
        // While the state is sending encoded data, a caller-ID event is ignored, so Bob never
        // reaches the engine.
        tts().setState(TtsManager.STATE_TTS_SEND_ENCODED_DATA);
        tts().processCallerId("\1Bob".getBytes());
        tts().setState(TtsManager.STA_ORIGIN_STATE);
        // The leading byte 1 comes before the name; brackets, slashes, the colon, backslash, star,
        // quote, angle brackets, bar and question mark are all removed, which leaves Alice.
        tts().processCallerId("\1[Al/i:c\\e*\"<>|?]".getBytes());
        // Had Bob been passed on, it would be polled first and this check would fail.
        assertEquals("Alice", texts.poll(5, TimeUnit.SECONDS));
    }

    /** Streams a cached file of the given bytes and gives type:seq:length of each TTS packet. */
    String shapes(int flow, byte[] file) throws Exception {
        Files.write(new File(CACHE, "shape.aac").toPath(), file);
        tts().setTtsFlowMechanism(flow);
        // A cached result goes straight to the engine callback, so streaming starts without
        // synthesis.
        TtsResult result = new TtsResult(0, "cached");
        result.filename = "shape";
        StringBuilder shapes = new StringBuilder();
        for (byte[] p : ttsPackets(flow, () -> tts().engineCallback.onTtsResult(result))) {
            shapes.append(p[0]).append(':').append(p[1]).append(':').append(p.length).append(' ');
        }
        return shapes.toString().trim();
    }

    @Test
    public void packetTypesFollowSizes() throws Exception {
        connectAndLoad();
        TtsUtils.createFileDir(CACHE);
        // flow 0: [1, type, data]; the file in 512-byte packets, type 0 alone, else 1 first, 2 middle, 3 last
        assertEquals("0:0:2 1:0:302", shapes(0, new byte[300]));
        // 1200 bytes split into 512, 512 and 176, each with two header bytes added.
        assertEquals("0:0:2 1:1:514 1:2:514 1:3:178", shapes(0, new byte[1200]));
        // flow 1: [type, seq, length LE16, data]; a frame of 1100 bytes is 6, 7, 8 and one of 10 bytes is 5
        byte[] file = new byte[10 + 1100 + 10 + 2];
        file[11] = (byte) 0x4A; // 1098
        file[10] = 0x04;
        // The second frame, at offset 1110, has length 8, which makes 10 bytes in all.
        file[1111] = 8;
        file[1120] = -1;
        file[1121] = -1;
        // The 1100-byte frame goes out as 512 + 512 + 76 with sequence numbers 0 to 2, the 10-byte
        // frame as one type-5 packet, and the 2-byte end as type 4; each packet adds 4 header
        // bytes.
        assertEquals("0:0:14 6:0:516 7:1:516 8:2:80 5:0:14 4:0:6", shapes(1, file));
    }

    @Test
    public void failedSynthesisAborts() throws Exception {
        Semaphore aborted = new Semaphore(0);
        tts().setCallback(new TtsCallback() {
            @Override
            public void onPacketReady(byte[] packet) {
            }

            @Override
            public void onAbort() {
                aborted.release();
            }
        });
        BaiduTtsEngine engine = new BaiduTtsEngine(app);
        engine.synthesizer.postMessage(11, null); // releases the engine, which then refuses text
        // Waiting for the handler thread to end makes sure the engine is released before the
        // caller ID arrives.
        engine.synthesizer.handlerThread.join(5000);
        tts().setTtsEngine(engine);
        // The first byte comes before the number, which is 112.
        tts().processCallerId(new byte[]{0, '1', '1', '2'});
        assertTrue(aborted.tryAcquire(5, TimeUnit.SECONDS));
        // After the abort the manager is back in its start state and no PCM file was written.
        assertEquals(TtsManager.STA_ORIGIN_STATE, tts().getState());
        assertFalse(new File(CACHE, "112_en.pcm").exists());

        // a save folder that can't hold the PCM file: nothing is synthesized or converted
        BaiduTtsEngine blocked = new BaiduTtsEngine(app);
        ready(blocked);
        File notAFolder = new File(app.getCacheDir(), "taken");
        Files.write(notAFolder.toPath(), new byte[]{1});
        // The save folder points at a regular file, so the PCM file can't be created there.
        blocked.saveDir = notAFolder.getPath();
        new File(CACHE, "113_en.aac").delete();
        tts().setTtsEngine(blocked);
        tts().processCallerId(new byte[]{0, '1', '1', '3'});
        assertTrue(aborted.tryAcquire(5, TimeUnit.SECONDS));
        assertFalse(new File(CACHE, "113_en.aac").exists());
    }
}
