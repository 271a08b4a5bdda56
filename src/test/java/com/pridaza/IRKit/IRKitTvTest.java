/*
 * Creates TV remotes through IRKit.createRemote and IRKit.createBigCombineRemote, presses keys,
 * and decodes the waves the Kit blaster records. The checks cover frame layout, repeat and release
 * frames, held-key repeats and combined remotes. In each decoded frame, entry 0 is a leading code,
 * entry 1 the carrier, entries 2 and 3 the lead pulse, and data bits follow. Kit.bits reads a
 * value from a run of those entries.
 */
package com.pridaza.IRKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.CloudServer;

import static org.junit.Assert.*;

/** TV remotes through IRKit on the IR server and engine stand-ins, sent to an app-supplied blaster. */
@RunWith(RobolectricTestRunner.class)
public class IRKitTvTest {
    private final Kit blaster = new Kit();

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        IRKit.setup("standin-key", RuntimeEnvironment.getApplication());
        IRKit.setIRHW(blaster);
    }

    private BIRRemote create(String type, String brand, String model) throws Exception {
        Kit cb = new Kit();
        IRKit.createRemote(type, brand, model, cb);
        assertEquals(0, cb.await());
        // Also requires the callback's pre flag to have been set.
        assertTrue(cb.pre);
        return cb.remote;
    }

    @Test
    public void oneRemoteSendsNormalRepeatAndReleaseFrames() throws Exception {
        BIRRemote tv = create("1", "101", "SONY-TV-A");
        assertEquals("SONY-TV-A", tv.getModuleName());
        assertEquals("Sony", tv.getBrandName());
        assertTrue(Arrays.asList(tv.getAllKeys()).contains("IR_KEY_VOLUME_UP"));

        assertEquals(0, tv.transmitIR("IR_KEY_VOLUME_UP", null));
        int[] w = Kit.frames(blaster.sent.get(0)).get(0);
        assertEquals(0x02, w[0]);
        assertEquals(38000, w[1]);
        assertEquals(9000, w[2]);
        assertEquals(4500, w[3]);
        // Custom code 0x01FE at entry 4, key 0x12 at entry 36, and its complement 0xED (0x12 XOR
        // 0xFF) at entry 52.
        assertEquals(0x01FE, Kit.bits(w, 4, 16));
        assertEquals(0x12, Kit.bits(w, 36, 8));
        assertEquals(0xED, Kit.bits(w, 52, 8));
        assertEquals(2 + 68, w.length); // the normal frame alone (repeat count 1)

        tv.setRepeatCount(3); // normal frame + 2 repeat frames (9000, 2250, 560, gap)
        tv.transmitIR("IR_KEY_VOLUME_UP", null);
        w = Kit.frames(blaster.sent.get(1)).get(0);
        // Each repeat frame adds 4 entries, so two repeats give 70 + 8 = 78. Entry 71 is the
        // second entry of the first repeat.
        assertEquals(2 + 68 + 4 + 4, w.length);
        assertEquals(2250, w[2 + 68 + 1]);

        BIRRemote samsung = create("1", "102", "SAMSUNG-TV-A"); // has a release frame (key code 255)
        samsung.transmitIR("IR_KEY_MUTE", null);
        w = Kit.frames(blaster.sent.get(2)).get(0);
        assertEquals(36000, w[1]);
        // The normal frame is followed by a release frame of the same size, whose key byte sits at
        // 2 + 68 + 2 + 32 = 104.
        assertEquals(2 + 68 + 68, w.length);
        assertEquals(0x0F, Kit.bits(w, 4 + 32, 8));
        assertEquals(0xFF, Kit.bits(w, 2 + 68 + 2 + 32, 8));
    }

    @Test
    public void heldKeyRepeatsUntilReleased() throws Exception {
        BIRRemote tv = create("1", "101", "SONY-TV-A");
        assertEquals(0, tv.beginTransmitIR("IR_KEY_CHANNEL_UP"));
        // Holding for 700 ms should give at least two waves. The two 400 ms waits let the last
        // wave land and then show that none arrive after endTransmitIR.
        Thread.sleep(700);
        tv.endTransmitIR();
        Thread.sleep(400);
        int n = blaster.sent.size();
        assertTrue(n >= 2);
        Thread.sleep(400);
        assertEquals(n, blaster.sent.size());
        assertArrayEquals(blaster.sent.get(0), blaster.sent.get(1));
    }

    @Test
    public void combinedRemoteSendsTheKeyOfEveryMember() throws Exception {
        BIRRemote small = create("1", "101", null);
        assertEquals("Sony", small.getBrandName());
        assertEquals(0, small.transmitIR("IR_KEY_POWER_TOGGLE", null));
        List<int[]> frames = Kit.frames(blaster.sent.get(0));
        assertEquals(2, frames.size());
        // The first member uses a different leading code, 0x0D, with its key 0x15 at entry 36.
        assertEquals(0x0D, frames.get(0)[0]);
        assertEquals(0x15, Kit.bits(frames.get(0), 4 + 32, 8));
        // RCA_F_38K is a format that wants repeats: normal + 2 repeats of the 4000/4000 frame
        assertEquals(2 + 3 * 52, frames.get(1).length);
        assertEquals(4000, frames.get(1)[2]);

        Kit cb = new Kit();
        IRKit.createBigCombineRemote("1", "102", cb);
        assertEquals(0, cb.await());
        // beginTransmitIR answers 3 here, not the 0 a single TV remote returns.
        assertEquals(3, cb.remote.beginTransmitIR("IR_KEY_MUTE"));
    }

    @Test
    public void testRemoteNeedsNoDownload() throws Exception {
        // Type TEST needs no brand or model; its key sends custom code 0x00FF and key code 1.
        BIRRemote test = create("TEST", null, null);
        assertEquals(0, test.transmitIR("IR_KEY_POWER_TOGGLE", null));
        int[] w = Kit.frames(blaster.sent.get(0)).get(0);
        assertEquals(38000, w[1]);
        assertEquals(0x00FF, Kit.bits(w, 4, 16));
        assertEquals(1, Kit.bits(w, 36, 8));
        // An unknown key name returns 1.
        assertEquals(1, test.transmitIR("NO_SUCH_KEY", null));
    }
}
