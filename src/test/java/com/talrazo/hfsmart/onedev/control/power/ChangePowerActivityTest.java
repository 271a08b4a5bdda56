/*
 * Runs the charge-protection screen in Robolectric against a DeviceServer device. The test opens
 * the socket control screen and starts protection while the phone is charging at 60%. It then
 * raises the battery to 100% and expects repeated close orders that leave outlet 0 at "2".
 */
package com.talrazo.hfsmart.onedev.control.power;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.talrazo.hfsmart.onedev.socket.OneDevControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;

/** Charge protection switches the socket off when the phone is full. */
@RunWith(RobolectricTestRunner.class)
public class ChangePowerActivityTest {

    /**
     * Builds the sticky ACTION_BATTERY_CHANGED extras that BatteryManager readers expect, with
     * scale fixed at 100 so level reads as a percent. Because the broadcast is sticky, receivers
     * registered later still get the last state. The settle gives receivers time to react before
     * the caller asserts.
     */
    public static void battery(int level, int status) throws Exception {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra("status", status);
        i.putExtra("level", level);
        i.putExtra("scale", 100);
        app().sendStickyBroadcast(i);
        settle(300);
    }

    /**
     * Counts received orders whose text ends with order, so any prefix before it still matches,
     * and each duplicate counts once more.
     */
    private static int count(DeviceServer.Device d, String order) {
        int n = 0;
        for (String r : d.received) if (r.endsWith(order)) n++;
        return n;
    }

    @Test
    public void cutsTheSocketWhenThePhoneIsFull() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-35", 135, OneDevControlActivity.class);
        d.outlets[0] = "1";
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        click("change_power_layout");
        assertTrue(waitFor(ChangePowerActivity.class, 8000));
        click("power_state_bt");
        // Starting protection must have stored this device's MAC under POWER_DEV_MAC.
        assertEquals("AC-CF-23-20-01-35", app().getSharedPreferences("hfstore", Context.MODE_PRIVATE).getString("POWER_DEV_MAC", ""));
        // The app's own screens mark that it is in the foreground (the IR remotes write this flag).
        app().getSharedPreferences("hfstore", Context.MODE_PRIVATE).edit().putBoolean("POWER_IN_APP", true).commit();

        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        // Waits up to 8000 ms for three or more close orders; a single close order does not
        // satisfy the check.
        assertTrue(until(() -> count(d, "AT+CLOSE=1") >= 3, 8000));
        assertEquals("2", d.outlets[0]);
    }
}
