/*
 * Test double for IRKit's web and remote-creation callbacks and for its blaster, plus decoders for
 * what the blaster was handed. The callbacks store the object, remote and result code, and await()
 * pumps the main looper until code leaves its -1 start value. frames() cuts the bytes sent through
 * sendData into UART frames and rebuilds the IR timing from each frame's tables, and bits() reads
 * a bit value out of such timings.
 */
package com.pridaza.IRKit;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Callbacks that keep what IRKit reports, a blaster that keeps what it was sent, and a bounded wait. */
class Kit implements IWebAPICallBack, IRemoteCreateCallBack, BIRIRBlaster {
    /**
     * Result of the last onPostExecute; the test casts it to the array or item the called API
     * returns.
     */
    Object obj;
    BIRRemote remote;
    /**
     * -1 means no callback yet; every real result code replaces it, including 0.
     */
    int code = -1;
    boolean pre;
    final List<byte[]> sent = new ArrayList<>();

    public void onPreExecute() { pre = true; }
    public void onPreCreate() { pre = true; }
    public void onProgressUpdate(Integer... progress) { }
    public void onPostExecute(Object o, int resultCode) { obj = o; code = resultCode; }
    public void onCreateResult(BIRRemote r, int resultCode) { remote = r; code = resultCode; }
    public int isConnection() { return 0; }
    /**
     * Always reports success (0) and keeps each buffer in send order for frames() to decode.
     */
    public synchronized int sendData(byte[] data) { sent.add(data); return 0; }

    /** Runs the main looper until a result came (at most 5 s); the result code. */
    int await() throws InterruptedException {
        // Returns -1 if no result arrived within the 5 s, so a test fails on the assertion instead
        // of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (code == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return code;
    }

    /**
     * The UART frames "FF 61 00 Llo Lhi CMD payload CHK F0" in data, each decoded back into
     * {command, carrier, durations in µs...} from its tables and pair indices.
     */
    static List<int[]> frames(byte[] d) {
        List<int[]> out = new ArrayList<>();
        // at + 7 < length ensures the header bytes up to CMD can be read. A frame takes len + 8
        // bytes: six header bytes, len payload bytes, checksum and end byte.
        for (int at = 0; at + 7 < d.length; ) {
            // The length field counts 2 more bytes than the payload. The payload starts after FF
            // 61 00 Llo Lhi CMD, at offset 6.
            int len = u16(d, at + 3) - 2, p = at + 6;
            List<Integer> w = new ArrayList<>();
            w.add(d[at + 5] & 0xFF);
            // These two commands carry a wave table and are expanded into durations; any other
            // command's payload is returned as raw bytes.
            if (w.get(0) == 0x02 || w.get(0) == 0x0D) {
                w.add(u16(d, p));
                // The four bytes after the carrier are offsets from p to the pair sequence, the
                // high-time table, the low-time table and the pair-combination table.
                int send = d[p + 2] & 0xFF, hi = d[p + 3] & 0xFF, lo = d[p + 4] & 0xFF, comb = d[p + 5] & 0xFF;
                // The sequence starts with a 16-bit pair count and then packs one pair index per
                // nibble, low nibble first. For a byte 0x21, i = 0 reads 1 and i = 1 reads 2.
                for (int i = 0, n = u16(d, p + send); i < n; i++) {
                    // The index selects a combination byte. Its low nibble picks a 16-bit entry in
                    // the high table and its high nibble one in the low table.
                    int pair = d[p + comb + ((d[p + send + 2 + i / 2] >> (i % 2 * 4)) & 0x0F)] & 0xFF;
                    w.add(u16(d, p + hi + 2 * (pair & 0x0F)));
                    int low = u16(d, p + lo + 2 * (pair >> 4));
                    // A low time with bit 15 set is stored in units of 8 µs: 0x8010 gives 16 × 8 =
                    // 128 µs.
                    w.add((low & 0x8000) != 0 ? (low & 0x7FFF) * 8 : low);
                }
            } else {
                for (int i = 0; i < len; i++) w.add(d[p + i] & 0xFF);
            }
            out.add(w.stream().mapToInt(Integer::intValue).toArray());
            at += len + 8;
        }
        return out;
    }

    static int u16(byte[] d, int i) {
        // Little-endian: bytes 0x34, 0x12 give 0x1234.
        return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8;
    }

    /** The n bits (LSB first) of a pulse-distance wave from index at: a long space is a 1. */
    static long bits(int[] w, int at, int n) {
        long v = 0;
        // w[at + 2i] is the mark and the next value its space; a space longer than twice the mark
        // sets bit i. Mark 560 and space 1690 give a 1; mark 560 and space 560 give a 0.
        for (int i = 0; i < n; i++) if (w[at + 2 * i + 1] > 2 * w[at + 2 * i]) v |= 1L << i;
        return v;
    }
}
