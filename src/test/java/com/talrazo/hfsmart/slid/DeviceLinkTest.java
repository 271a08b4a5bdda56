/*
 * Checks how the device list links to stored devices when it opens. A device answering on the LAN
 * is probed directly and shown with its state, network and address. A device off the LAN is
 * reached through the relay. One with nothing answering is shown offline. Devices are added
 * straight to DevcodeDb before the list starts, and states are read from the app's in-memory
 * device list.
 */
package com.talrazo.hfsmart.slid;

import android.content.Intent;
import android.widget.ListView;

import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;
import standin.RelayServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /**
     * The search goes through the app's in-memory list, not the database, and returns null when
     * the MAC is absent.
     */
    private DevInfo listed(String mac) {
        for (DevInfo d : app.getDevInfoList()) if (d.getDevMAC().equals(mac)) return d;
        return null;
    }

    /**
     * The name combines type and MAC, so rows are easy to tell apart.
     */
    private void add(String type, String mac) {
        new DevcodeDb(app).insert_dev_table_1(new DevInfo(type + " " + mac, mac, "888888", type, "t", "f"));
    }

    /**
     * Polls in 50 ms steps, up to 100 times, so about five seconds at most. The result is checked
     * once more after the loop.
     */
    private boolean waitState(String mac, String state) throws Exception {
        for (int i = 0; i < 100 && !state.equals(listed(mac).getDevState()); i++) settle(50);
        return state.equals(listed(mac).getDevState());
    }

    @Test
    public void probedDeviceLinksOverLanAndShowsState() throws Exception {
        DeviceServer.Device d = device("HF-W02", "AC-CF-23-10-00-01", "888888", 31);
        d.outlets[0] = "1";
        add("HF-W02", "AC-CF-23-10-00-01");
        start(new Intent(app, MainSlidding.class));
        // The outlet was set to "1", so the probed state must be on.
        assertTrue(waitState("AC-CF-23-10-00-01", "STATE_ON"));
        assertEquals("MAN", listed("AC-CF-23-10-00-01").getDevNetWork());
        assertEquals("127.0.0.31", listed("AC-CF-23-10-00-01").getDevIP());
        // The probe the app sends over the LAN carries the device password and asks for the node
        // state.
        assertTrue(d.received.contains("P 888888 AT+NODE=1"));
        assertEquals(1, ((ListView) view("dev_list")).getAdapter().getCount());
    }

    @Test
    public void deviceOffTheLanIsReachedThroughTheRelayOrShownOffline() throws Exception {
        DeviceServer.Device d = device("HF-W0B", "AC-CF-23-10-00-02", "888888", 32);
        // With lan false the device does not answer locally, so its state can only come through
        // the relay.
        d.lan = false;
        add("HF-W0B", "AC-CF-23-10-00-02");
        add("HF-W02", "AC-CF-23-10-00-03");
        start(new Intent(app, MainSlidding.class));
        assertTrue(waitState("AC-CF-23-10-00-02", "STATE_OFF"));
        assertEquals("WAN", listed("AC-CF-23-10-00-02").getDevNetWork());
        // The relay link request names the device by its MAC without dashes.
        assertTrue(RelayServer.received.contains("REQUEST ACCF23100002 LINK"));
        // The second device has no server behind it, so it ends up offline.
        assertTrue(waitState("AC-CF-23-10-00-03", "STATE_OFFLINE"));
    }
}
