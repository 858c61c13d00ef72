// Stand-in for the headset device (not rebuilt): speaks the SDK's command framing on a socket's two streams.
package headset;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Frames: 0xAA, length LE16 (of what follows), opcode LE16, parameters. Every command gets an ACK
 * (event 0: acked opcode LE16, status), then the events that answer it, from the public fields.
 *
 * API:
 *   Headset h = new Headset();            // fields below hold its state, change them freely
 *   h.serve(fromPhone, toPhone);          // e.g. shadowOf(socket).getOutputStreamSink(), .getInputStreamFeeder()
 *   h.push(opcode, params);               // send an event, e.g. h.push(513, new byte[]{4}) (DSP idle)
 *   h.callerId(0, "10086");               // caller-ID event 5 (type 0 number, else a name)
 *   h.awaitCommand(opcode, ms)            // parameters of the next received command with that opcode, or null
 *   h.unsupported.add(opcode);            // such commands are acked with status 2 and get no answer
 *   h.close();                            // drops the link
 * Robolectric: incoming link = shadowOf(serverSocket).deviceConnected(device), then serve on the
 * returned socket's shadow streams; outgoing link = serve on the streams of the socket that
 * device.createRfcommSocketToServiceRecord returns.
 */
public class Headset {

    public String leName = "BBPro LE";
    public String brEdrName = "BBPro";
    public int primaryBattery = 90;
    public int secondaryBattery = 80;
    public byte rwsState = 1;
    public byte rwsChannel = 1;
    public byte passthrough = 0;
    public byte language = 0;
    public byte supportedLanguages = 0x0F;
    public byte eqSampleRate = 3;
    public byte[] eq = new byte[204];
    public byte[] eq2 = new byte[204];
    public int eqReportPart = 128;
    public int eqIndex = 1;
    public int supportedEqIndexes = 0x03FF;
    public byte[] leAddr = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
    public byte[] otaInfo = {0x01, 0x02, 0x03, 0x04};
    public boolean vibratorEnabled = true;
    public boolean vibrating = false;
    public int onTime = 500;
    public int offTime = 300;
    public int repeatTimes = 3;
    public byte mfb = 0;
    public int volume = 8;
    public int cmdSetVersion = 1;
    public byte[] dspParams = {0, 3, 0x34, 0x12, 0, 0, 0x78, 0x56, 0, 0, 2, 0, 0, 0, 4, 0, 0, 0};
    public final Set<Integer> unsupported = new HashSet<>();
    /** opcodes of every command received, in order */
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    private final List<int[]> waits = new ArrayList<>();
    private final List<byte[]> receivedParams = new ArrayList<>();
    private final LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
    private volatile boolean closed;
    private InputStream in;
    private OutputStream out;

    public void serve(InputStream fromPhone, OutputStream toPhone) {
        in = fromPhone;
        out = toPhone;
        Thread reader = new Thread(this::readLoop, "headset-reader");
        Thread writer = new Thread(this::writeLoop, "headset-writer");
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    public void push(int opcode, byte[] params) {
        int length = 2 + params.length;
        byte[] frame = new byte[3 + length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) length;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) opcode;
        frame[4] = (byte) (opcode >> 8);
        System.arraycopy(params, 0, frame, 5, params.length);
        outbox.add(frame);
    }

    public void callerId(int type, String text) {
        byte[] id = text.getBytes(StandardCharsets.UTF_8);
        byte[] params = new byte[1 + id.length];
        params[0] = (byte) type;
        System.arraycopy(id, 0, params, 1, id.length);
        push(5, params);
    }

    public byte[] awaitCommand(int opcode, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            int from = 0;
            for (int[] w : waits) {
                if (w[0] == opcode) {
                    from = w[1];
                }
            }
            while (true) {
                for (int i = from; i < received.size(); i++) {
                    if (received.get(i) == opcode) {
                        waits.removeIf(w -> w[0] == opcode);
                        waits.add(new int[]{opcode, i + 1});
                        return receivedParams.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public void close() {
        closed = true;
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }

    private int next() throws IOException {
        while (true) {
            try {
                int b = in.read();
                if (b < 0) {
                    throw new EOFException();
                }
                return b;
            } catch (EOFException e) {
                throw e;
            } catch (IOException e) {
                // a piped stream complains while the phone thread that wrote last is gone
                if (closed) {
                    throw e;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private void readLoop() {
        try {
            while (!closed) {
                if (next() != 0xAA) {
                    continue;
                }
                int length = next() | (next() << 8);
                int opcode = next() | (next() << 8);
                byte[] params = new byte[length - 2];
                for (int i = 0; i < params.length; i++) {
                    params[i] = (byte) next();
                }
                synchronized (received) {
                    handle(opcode, params);
                    received.add(opcode);
                    receivedParams.add(params);
                    received.notifyAll();
                }
            }
        } catch (IOException e) {
            closed = true;
        }
    }

    private void writeLoop() {
        try {
            while (!closed) {
                byte[] frame = outbox.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (frame != null) {
                    // an answer leaves only after handle has changed the state and recorded the command
                    synchronized (received) {
                    }
                    out.write(frame);
                    out.flush();
                }
            }
        } catch (IOException | InterruptedException e) {
            closed = true;
        }
    }

    private void ack(int opcode, int status) {
        push(0, new byte[]{(byte) opcode, (byte) (opcode >> 8), (byte) status});
    }

    private void handle(int opcode, byte[] p) {
        if (unsupported.contains(opcode)) {
            ack(opcode, 2);
            return;
        }
        ack(opcode, 0);
        switch (opcode) {
            case 4:
                mmi(p[0] & 0xFF);
                break;
            case 11:
                if (p.length == 2 && p[0] == 0 && p[1] == 0) {
                    push(14, new byte[]{0});
                } else if (p.length > 2 && p[0] == 0) {
                    push(14, new byte[]{5});
                }
                break;
            case 12:
                push(17, new byte[]{0, 0, (byte) cmdSetVersion, (byte) (cmdSetVersion >> 8)});
                break;
            case 18:
                String name = new String(p, 1, p.length - 1, StandardCharsets.UTF_8);
                if (p[0] == 0) {
                    leName = name;
                } else {
                    brEdrName = name;
                }
                break;
            case 21:
                push(23, new byte[]{language, supportedLanguages});
                break;
            case 22:
                language = p[0];
                break;
            case 23:
                byte[] text = (p[0] == 0 ? leName : brEdrName).getBytes(StandardCharsets.UTF_8);
                byte[] report = new byte[1 + text.length];
                report[0] = p[0];
                System.arraycopy(text, 0, report, 1, text.length);
                push(24, report);
                break;
            case 24:
                status(p[0]);
                break;
            case 261:
                push(260, leAddr);
                break;
            case 515:
                push(515, dspParams);
                break;
            case 516:
                byte[] block = new byte[p.length - 1];
                System.arraycopy(p, 1, block, 0, block.length);
                if (p[0] == 4) {
                    eq2 = block;
                } else {
                    eq = block;
                }
                break;
            case 517:
                reportEq();
                break;
            case 518:
                eq = new byte[204];
                eq2 = new byte[204];
                break;
            case 519:
                push(517, new byte[]{(byte) eqIndex, (byte) (eqIndex >> 8),
                        (byte) supportedEqIndexes, (byte) (supportedEqIndexes >> 8)});
                break;
            case 520:
                eqIndex = (p[0] & 0xFF) | ((p[1] & 0xFF) << 8);
                break;
            case 1536:
                push(1536, otaInfo);
                break;
            case 2816:
            case 2817:
                vibratorEnabled = opcode == 2816;
                break;
            case 2818:
                vibratorEnabled = !vibratorEnabled;
                break;
            case 2819:
                push(2816, new byte[]{(byte) (vibratorEnabled ? 1 : 0)});
                break;
            case 2820:
                onTime = (p[0] & 0xFF) | ((p[1] & 0xFF) << 8);
                offTime = (p[2] & 0xFF) | ((p[3] & 0xFF) << 8);
                repeatTimes = p[4] & 0xFF;
                break;
            case 2821:
            case 2822:
                vibrating = opcode == 2822;
                push(2817, new byte[]{(byte) (vibrating ? 1 : 0)});
                break;
            case 2823:
                push(2818, new byte[]{(byte) onTime, (byte) (onTime >> 8),
                        (byte) offTime, (byte) (offTime >> 8), (byte) repeatTimes});
                break;
            case 3072:
                mfb = p[0];
                break;
            case 3073:
                push(3077, new byte[]{mfb});
                break;
            default:
                break;
        }
    }

    private void mmi(int action) {
        switch (action) {
            case 0x30:
                volume++;
                break;
            case 0x31:
                volume--;
                break;
            case 0x65:
                passthrough = (byte) (passthrough == 0 ? 1 : 0);
                status((byte) 3);
                break;
            case 0x74:
                rwsChannel = (byte) (rwsChannel == 1 ? 2 : 1);
                status((byte) 1);
                break;
            default:
                break;
        }
    }

    private void status(byte index) {
        switch (index) {
            case 0:
                push(25, new byte[]{0, rwsState});
                break;
            case 1:
                push(25, new byte[]{1, rwsChannel});
                break;
            case 2:
                push(25, new byte[]{2, (byte) primaryBattery, (byte) secondaryBattery});
                break;
            case 3:
                push(25, new byte[]{3, passthrough});
                break;
            default:
                break;
        }
    }

    /** Event 516: part length, sample rate, flag (0xFF whole, 1 first, 2 middle, 3 last), data. */
    private void reportEq() {
        for (int offset = 0; offset < eq.length; offset += eqReportPart) {
            int length = Math.min(eqReportPart, eq.length - offset);
            boolean first = offset == 0;
            boolean last = offset + length >= eq.length;
            byte flag = (byte) (first && last ? 0xFF : first ? 1 : last ? 3 : 2);
            byte[] part = new byte[3 + length];
            part[0] = (byte) length;
            part[1] = eqSampleRate;
            part[2] = flag;
            System.arraycopy(eq, offset, part, 3, length);
            push(516, part);
        }
    }
}
