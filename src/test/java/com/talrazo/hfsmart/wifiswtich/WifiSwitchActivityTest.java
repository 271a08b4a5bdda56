/*
 * Drives WifiSwitchActivity under Robolectric against DeviceServer devices, asserting on the AT
 * commands each device received and on its values map. The tests cover a malformed cold-start
 * reply, the cold-start screen's round trip, the task list query, and the new-firmware badge and
 * firmware list against the shared SocketCommands.firmware table. They also cover re-entering a
 * rejected device password. Each test opens its own MAC, and changes to shared state (the firmware
 * table, a device password) are undone in finally.
 */
package com.talrazo.hfsmart.wifiswtich;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.onedev.control.coldstart.ColdStrtActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.DeviceServer;
import standin.SocketCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.confirmDialog;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;

/** The Wi-Fi switch screen (HF-W12): cold start, tasks, its firmware family. */
@RunWith(RobolectricTestRunner.class)
public class WifiSwitchActivityTest {

    @Test
    public void coldStartAndAReplyWithoutComma() throws Exception {
        DeviceServer.Device d = open("HF-W12", "AC-CF-23-20-01-33", 133, WifiSwitchActivity.class);
        // A cold-start reply without a comma is ignored instead of stopping the screen.
        d.push(d.reply("+SCOLDSTART", "1"));
        settle(500);
        assertTrue(current() instanceof WifiSwitchActivity);

        // The device reports COLDSTART 0, which the cold-start screen gets as its "start" extra
        // and shows in the time field.
        d.values.put("COLDSTART", "0");
        menu(3);
        assertTrue(waitFor(ColdStrtActivity.class, 8000));
        assertEquals("0", current().getIntent().getStringExtra("start"));
        assertEquals("0", ((EditText) view("cold_start_time_edit")).getText().toString());
        click("cold_start_open");
        click("title_menu");
        // Pressing open and then the title menu writes the setting, after which the app returns to
        // the switch screen and the device's COLDSTART goes from 0 to 1.
        assertTrue(received(d, "AT+SCOLDSTART=1,0"));
        assertTrue(until(() -> current() instanceof WifiSwitchActivity, 8000));
        assertEquals("1", d.values.get("COLDSTART"));
    }

    @Test
    public void tasksAndFirmwareOfTheSwitch() throws Exception {
        startStandIns();
        device("HF-W12", "AC-CF-23-20-01-34", "888888", 134).version = "1.0.6t20180101"; // the plug pro's newest
        List<String> server = SocketCommands.firmware.get("HF-Switch");
        // Puts a newer build at the head of the shared HF-Switch list so the screen shows its
        // new-firmware badge against the device's 1.0.6 version.
        server.add(0, "1.0.7t20190101");
        DeviceServer.Device d;
        // The finally removes that build even when opening the screen or the badge check fails, so
        // later tests see the list unchanged.
        try {
            d = open("HF-W12", "AC-CF-23-20-01-34", 134, WifiSwitchActivity.class);
            assertTrue(until(() -> view("title_new_info").getVisibility() == View.VISIBLE, 5000));
        } finally {
            server.remove("1.0.7t20190101");
        }
        // With no stored TIME value, opening the task list must query the device with AT+STIME=.
        d.values.remove("TIME");
        tap("task_layout");
        assertTrue(waitFor(TaskTimeListActivity.class, 8000));
        assertTrue(received(d, "AT+STIME="));
        click("title_back");

        menu(1);
        assertTrue(waitFor(UpdateFirmWareActivity.class, 8000));
        ListView list = (ListView) view("firmList");
        // The firmware list must match the HF-Switch list as it is now, that is, after the finally
        // took the extra build out again.
        assertTrue(until(() -> list.getAdapter() != null
                && list.getAdapter().getCount() == SocketCommands.firmware.get("HF-Switch").size(), 6000));
    }

    @Test
    public void aWrongPasswordIsAskedForAgain() throws Exception {
        DeviceServer.Device d = open("HF-W12", "AC-CF-23-20-01-96", 196, WifiSwitchActivity.class);
        // The device now wants 135246 while the app keeps the password it opened with, so the
        // switch tap is refused and a password dialog asks again.
        d.pwd = "135246";
        // The finally restores the device password even when an assertion fails.
        try {
            tap("one_dev_state_switcher");
            confirmDialog("135246");
            assertTrue(received(d, "AT+SCMPPWD=135246"));
            assertTrue(toast(R.string.pwd_input_correct));
            // The accepted password replaces the stored one in DevcodeDb for this MAC.
            assertEquals("135246", new DevcodeDb(app()).search_dev_tab_mac_1("AC-CF-23-20-01-96").getDevPasswd());
        } finally {
            d.pwd = "888888"; // as a rerun's app has it
        }
    }
}
