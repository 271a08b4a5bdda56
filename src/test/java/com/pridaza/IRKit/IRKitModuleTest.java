package com.pridaza.IRKit;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.ModuleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CloudServer;
import standin.WifiIrModule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi-IR module through IRKit: provisioning, reachability, LED, timers and IR frames. */
@RunWith(RobolectricTestRunner.class)
public class IRKitModuleTest implements ISmartLinkCallback {
    /**
     * Written from callbacks while the test thread polls, hence the copy-on-write list here and
     * the volatile field below.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private volatile ModuleInfo found;
    private WifiIrModule module;

    public void onDeviceFound(ModuleInfo info) { found = info; }
    public void onStateChanged(int state) { states.add(state); }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo(); // the phone is 127.0.2.10/24 on the stand-in Wi-Fi
        dhcp.ipAddress = 127 | 2 << 16 | 10 << 24;
        dhcp.netmask = 0x00FFFFFF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        System.setProperty("mediatek.smartconnection.address", "127.0.2.255");
        module = new WifiIrModule("127.0.2.20", new byte[]{(byte) 0xAC, (byte) 0xCF, 0x23, 0x12, 0x34, 0x56}, "127.0.2.255");
        IRKit.setup("standin-key", app);
    }

    @After
    public void tearDown() {
        // Stops the module so that it does not keep running into the next test.
        module.stop();
    }

    /**
     * Polls for up to 5 s and idles the main looper on each turn so that posted callbacks run. The
     * final assert turns a timeout into a test failure.
     */
    private void until(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void provision() throws Exception {
        IRKit.startWifiToIRConnectToAP("HomeNet", "pass1234", (byte) 4);
        // A non-null ssid on the module marks the credentials as delivered.
        until(() -> module.ssid != null);
        IRKit.stopWifiToIRConnect();
    }

    /** Sends through IRKit and waits for the module to keep the frame: {command, payload...}. */
    private byte[] sent(Runnable call) throws Exception {
        // Counting first means only a frame that arrives after call runs is returned, and if
        // several arrive, the first one.
        int n = module.frames.size();
        call.run();
        until(() -> module.frames.size() > n);
        return module.frames.get(n);
    }

    @Test
    public void provisioningThenReachable() throws Exception {
        assertNotNull(IRKit.wifi2IrIsConnect(this, 300));
        until(() -> states.contains(8)); // not on the network yet
        assertEquals(6, (int) states.get(0));
        // isConnection gives 11 before provisioning and 0 once the module has been found.
        assertEquals(11, IRKit._wifiToIr.isConnection());

        provision();
        assertEquals("HomeNet", module.ssid);
        assertEquals("pass1234", module.password);
        assertEquals(4, module.authMode);

        states.clear();
        IRKit.wifi2IrIsConnect(this, 2000);
        until(() -> states.contains(7));
        until(() -> found != null);
        assertEquals("127.0.2.20", found.getModuleIP());
        // The MAC is the six constructor bytes written as uppercase hex with no separators.
        assertEquals("ACCF23123456", found.getMac());
        assertEquals(0, IRKit._wifiToIr.isConnection());
    }

    @Test
    public void ledTimersAndIrFrames() throws Exception {
        provision();
        assertArrayEquals(new byte[]{0x16, 1}, sent(() -> IRKit.wifiIRLed_OnOff(true)));
        assertTrue(module.ledOn);
        // Colour components are scaled to 0..255 and truncated: 0.5 × 255 = 127.5 becomes 0x7F.
        assertArrayEquals(new byte[]{0x12, (byte) 0xFF, 0x7F, 0}, sent(() -> IRKit.wifiIRLed_Color(1f, 0.5f, 0f)));
        byte[] f = sent(() -> IRKit.wifiIRLed_SetOnTimer(true, 7, 30, 0));
        assertEquals(0x13, f[0]);
        // Bytes 1 and 2 are not compared; only offsets 3 to 8 are pinned.
        assertArrayEquals(new byte[]{1, 7, 30, 0, 0, 0}, java.util.Arrays.copyOfRange(f, 3, 9));
        f = sent(() -> IRKit.wifiIR_SetOffTimer(false, 22, 15, 0));
        assertEquals(0x14, f[0]);
        assertArrayEquals(new byte[]{0, 0, 15, 1, (byte) 0xFF, 15}, java.util.Arrays.copyOfRange(f, 3, 9));
        // Only the length of the clock frame is asserted.
        assertEquals(9, sent(() -> IRKit.wifiIR_SetNowTime(0, 0, 0)).length);
        assertArrayEquals(new byte[]{0x15}, sent(IRKit::wifiIR_TuneOffWifi));

        CloudServer.start(); // a remote sends through the module when no blaster is set
        Kit cb = new Kit();
        IRKit.createRemote("TEST", null, null, cb);
        // The result code is ignored here, and remote is used directly.
        cb.await();
        f = sent(() -> cb.remote.transmitIR("IR_KEY_VOLUME_UP", null));
        assertEquals(0x02, f[0]);
        // Command 0x02, with the carrier 38000 as a 16-bit value starting at byte 1.
        assertEquals(38000, Kit.u16(f, 1));
    }
}
