/*
 * Checks that the charge-protection service, once started from the power screen, switches a socket
 * off by itself when the battery reaches full. protectUntilFull drives the screens up to the
 * service's dialog and returns its message. The first test reaches the socket through the relay
 * and checks that the stored protection key is emptied afterwards. The second reaches the socket
 * on its own hot spot.
 */
package com.talrazo.hfsmart.service;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.power.ChangePowerActivity;
import com.talrazo.hfsmart.onedev.socket.OneDevControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DeviceServer;
import standin.RelayServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.control.power.ChangePowerActivityTest.battery;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Charge protection outside the app's screens: the service switches the socket off by its own link when the phone is full. */
@RunWith(RobolectricTestRunner.class)
public class ChangePowerServiceTest {

    /** Starts the protection for the open socket, then fills the battery and waits for the service's dialog. */
    private static String protectUntilFull(DeviceServer.Device d) throws Exception {
        // The outlet starts on, so the later value "2" can only come from the service's close
        // command.
        d.outlets[0] = "1";
        // A charging level below full comes first, so protection can be switched on before the
        // cut-off condition holds.
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        click("change_power_layout");
        assertTrue(waitFor(ChangePowerActivity.class, 8000));
        click("power_state_bt");
        // Raising the level to 100 while still charging is the event the service reacts to.
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        // The wait is bounded to ten seconds, and it ends on any alert dialog, so the message is
        // compared by the caller.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The device is opened through open, so the only path to it here is the relay link that the
     * relay command assertion checks.
     */
    @Test
    public void cutsTheSocketThroughItsOwnRelayLink() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-37", 137, OneDevControlActivity.class);
        assertEquals(app().getString(R.string.power_full_close_dev_success), protectUntilFull(d));
        // The relay command names the device by its MAC without dashes.
        assertTrue(RelayServer.received.contains("CONTROL ACCF23200137 P 888888 AT+CLOSE=1"));
        assertEquals("2", d.outlets[0]);
        settle(100);//the service stopped itself and has ended: the protection is free for another socket
        // An empty string, not an absent key, is expected, so a null here means the service never
        // cleared the entry.
        assertEquals("", app().getSharedPreferences("hfstore", Context.MODE_PRIVATE).getString("POWER_DEV_MAC", null));
    }

    /**
     * Here the phone sits on the socket's own hot spot, so the service must find the socket
     * through the gateway address and not through the relay.
     */
    @Test
    public void cutsTheSocketOnItsHotSpot() throws Exception {
        startStandIns();
        wifi("HF_SP_200138");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x8a00007f; // the socket's hot spot: 127.0.0.138
        // The shadow WifiManager hands this DhcpInfo to the app, so the gateway set above is the
        // address the service reads.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // list, not open, brings the device up on this network while the phone is on the hot spot.
        DeviceServer.Device d = list("HF-W02", "AC-CF-23-20-01-38", 138, OneDevControlActivity.class);
        assertEquals(app().getString(R.string.power_full_close_dev_success), protectUntilFull(d));
        assertEquals("2", d.outlets[0]);
    }
}
