/*
 * Drives air-conditioner remotes made by IRKit.createRemote and checks the waves recorded by the
 * Kit installed through IRKit.setIRHW. Each test starts CloudServer and runs IRKit.setup before
 * any remote is created. stateByte then reads fields from the newest recorded wave, so assertions
 * can follow the AC state as keys are pressed.
 */
package com.pridaza.IRKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.CloudServer;

import static org.junit.Assert.*;

/** AC remotes through IRKit: the engine's state, its timers and store data, and the waves it makes. */
@RunWith(RobolectricTestRunner.class)
public class IRKitAcTest {
    /**
     * Records every wave IRKit sends, in order, in its sent list.
     */
    private final Kit blaster = new Kit();

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        IRKit.setup("standin-key", RuntimeEnvironment.getApplication());
        IRKit.setIRHW(blaster);
    }

    private BIRRemote create(String brand, String model) throws Exception {
        Kit cb = new Kit();
        // Kit also serves as the create callback: await blocks for the result code, and remote
        // holds the new remote once the code is 0.
        IRKit.createRemote("2", brand, model, cb);
        assertEquals(0, cb.await());
        return cb.remote;
    }

    /** State byte i of the last AC wave sent (custom code first, then 7 state bytes). */
    private int stateByte(int frame, int i) {
        int[] w = Kit.frames(blaster.sent.get(blaster.sent.size() - 1)).get(frame);
        // Byte i starts at entry 4 + 16·i, so byte 0, the custom code, is at entry 4 and byte 2,
        // the temperature, is at entry 36.
        return (int) Kit.bits(w, 4 + 16 * i, 8);
    }

    @Test
    public void keysStateTimersAndStoreData() throws Exception {
        BIRRemote ac = create("201", "GREE-AC-A");
        assertEquals("GREE-AC-A", ac.getModuleName());
        assertEquals("Gree", ac.getBrandName());
        assertArrayEquals(new String[]{"POWER", "MODE", "TEMP", "FAN", "SWING"}, ac.getAllKeys());
        assertArrayEquals(new String[]{"POWER"}, ac.getActiveKeys());
        assertEquals(1, ac.transmitIR("TEMP", "Up")); // refused while off
        assertTrue(blaster.sent.isEmpty());

        assertEquals(0, ac.transmitIR("POWER", null));
        assertEquals(0x47, stateByte(0, 0));
        assertEquals(1, stateByte(0, 1) & 1);
        assertEquals(26, stateByte(0, 2));
        ac.transmitIR("MODE", "COOL");
        ac.transmitIR("TEMP", "Down");
        ac.transmitIR("FAN", "HIGH");
        // 0x33 is bit 0 from power, plus COOL's 1 at bit 1 and HIGH's 3 at bit 4.
        assertEquals(1 | 1 << 1 | 3 << 4, stateByte(0, 1));
        assertEquals(25, stateByte(0, 2));
        BIRKeyOption mode = ac.getKeyOption("MODE");
        assertEquals("COOL", mode.options[mode.currentOption]);
        // 25 degrees is option 9 of the TEMP key.
        assertEquals(9, ac.getKeyOption("TEMP").currentOption);

        BIRGUIFeature gui = ac.getGuiFeature();
        assertEquals(1, gui.displayType);
        assertTrue(gui.RTC);
        assertTrue(gui.timerClock);
        assertArrayEquals(new String[]{"TIMER_ON", "TIMER_OFF"}, ac.getTimerKeys());
        // The timer shows up in the next key's wave, here SWING's, as hour 7 and minute 30 in
        // bytes 5 and 6.
        ac.setOffTime(0, 7, 30);
        ac.transmitIR("SWING", "On");
        assertEquals(0xFF, stateByte(0, 3));
        assertEquals(7, stateByte(0, 5));
        assertEquals(30, stateByte(0, 6));

        ACStoreDataItem[] stored = ac.getACStoreDatas();
        byte[] last = blaster.sent.get(blaster.sent.size() - 1);
        BIRRemote again = create("201", "GREE-AC-A");
        // A fresh remote restored from the stored items and sent the unchanged FAN HIGH must emit
        // exactly the same wave. So the stored data covers mode, temperature, fan, swing and the
        // off timer.
        assertTrue(again.restoreACStoreDatas(stored));
        again.transmitIR("FAN", "HIGH");
        assertArrayEquals(last, blaster.sent.get(blaster.sent.size() - 1));

        ac.transmitIR("MODE", "FAN");
        assertEquals(1, ac.transmitIR("TEMP", "Up")); // no temperature in fan mode
        // beginTransmitIR answers 3 for an AC key, where a single TV remote gets 0.
        assertEquals(3, ac.beginTransmitIR("POWER"));
    }

    @Test
    public void combinedAcDrivesEveryModelOfTheBrand() throws Exception {
        // A null model selects every model of brand 201. One press then sends one wave with one
        // frame per model, each frame with its own custom code.
        BIRRemote all = create("201", null);
        assertEquals(0, all.transmitIR("POWER", null));
        List<int[]> frames = Kit.frames(blaster.sent.get(0));
        assertEquals(2, frames.size());
        assertEquals(0x47, stateByte(0, 0));
        assertEquals(0x48, stateByte(1, 0));
        // An absolute value sets the temperature byte of both models.
        all.transmitIR("TEMP", "30");
        assertEquals(30, stateByte(0, 2));
        assertEquals(30, stateByte(1, 2));
        assertEquals(1, all.getKeyOption("POWER").currentOption);
        ACStoreDataItem[] stored = all.getACStoreDatas();
        assertTrue(all.restoreACStoreDatas(stored));

        Kit cb = new Kit();
        IRKit.createRemote("2", "299", null, cb);
        assertEquals(9, cb.await()); // no models for that brand
    }
}
