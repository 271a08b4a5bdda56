/*
 * Covers the socket screen's title menu rows and its AP/STA switch, against DeviceServer and
 * RelayServer. Every test opens a fresh device through SocketSteps.open and picks a menu row by
 * index. It then drives the screen that row opens and checks the order the device received, the
 * state the device or relay keeps, and what the app shows or stores. pickNewestFirmware and
 * dialogSays read the static SocketCommands.firmware map, so a test that changes that map must
 * restore it.
 */
package com.talrazo.hfsmart.onedev.socket;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.DeviceServer;
import standin.RelayServer;
import standin.SocketCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;

/** The socket screen's title menu (firmware, time zone, reset, smart reset, password) and AP/STA. */
@RunWith(RobolectricTestRunner.class)
public class SocketMenuTest {

    /** Opens the firmware screen from the menu, picks the newest firmware and confirms; returns the newest version. */
    static String pickNewestFirmware(DeviceServer.Device d, List<String> server, boolean withdraw) throws Exception {
        // Setting an older version on the device is what brings up the title_new_info badge that
        // is awaited next.
        d.version = "1.0.5t20170101";
        assertTrue(until(() -> view("title_new_info").getVisibility() == View.VISIBLE, 5000));
        menu(1);
        assertTrue(waitFor(UpdateFirmWareActivity.class, 8000));
        ListView list = (ListView) view("firmList");
        // The list is ready only when it shows as many rows as the server list holds; the first
        // server entry is taken as the newest.
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == server.size(), 6000));
        String newest = server.get(0);
        // Withdrawing the entry after the app has listed it makes the confirmed update end in
        // update_firm_failed, as failedFirmwareUpdate checks.
        if (withdraw) server.remove(newest);
        list.getAdapter().getView(0, null, list).findViewById(R.id.update_click_btn).performClick();
        settle(300);
        dialogButton(R.id.positiveButton);
        assertTrue(received(d, "AT+UPDATE=" + newest));
        return newest;
    }

    public static boolean dialogSays(int res) throws Exception {
        // Polls for up to 4000 ms until the newest dialog is showing and its message view reads
        // exactly the string res; no dialog or no message view counts as false.
        return until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView m = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
            return m != null && dialog.isShowing() && m.getText().toString().equals(app().getString(res));
        }, 4000);
    }

    @Test
    public void firmwareBadgeAndUpdate() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-22", 122, OneDevControlActivity.class);
        String newest = pickNewestFirmware(d, SocketCommands.firmware.get("HF-SP2-WiFiPlug"), false);
        assertTrue(dialogSays(R.string.update_firm_success));
        // After a successful update, the device reports the version that was picked.
        assertEquals(newest, d.version);
    }

    @Test
    public void failedFirmwareUpdate() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-23", 123, OneDevControlActivity.class);
        List<String> server = SocketCommands.firmware.get("HF-SP2-WiFiPlug");
        try {
            pickNewestFirmware(d, server, true);
            assertTrue(dialogSays(R.string.update_firm_failed));
            assertEquals("1.0.5t20170101", d.version);
        } finally {
            // Runs even when an assert fails, putting a version back at index 0 of the shared list
            // that later tests read.
            server.add(0, "1.0.6t20180101");
        }
    }

    @Test
    public void timeZoneGoesThroughTheRelay() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-24", 124, OneDevControlActivity.class);
        menu(3);
        assertTrue(waitFor(TimezoneActivity.class, 8000));
        ListView zones = (ListView) view("zone_listview");
        // Row 20 is picked; the relay then stores the zone under the device's mac12 key.
        zones.performItemClick(null, 20, 20);
        assertTrue(until(() -> RelayServer.zones.containsKey(d.mac12), 8000));
        String picked = ((java.util.Map<?, ?>) zones.getAdapter().getItem(20)).get("zone_info").toString();
        // The relay gets the row's zone_info text without its first three characters, while the
        // edit box shows the full text.
        assertEquals(picked.substring(3), RelayServer.zones.get(d.mac12));
        assertTrue(toast(R.string.timezone_set_success));
        assertEquals(picked, ((EditText) view("dev_time_zone_edit")).getText().toString());
    }

    @Test
    public void factoryResetForgetsTheDevice() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-25", 125, OneDevControlActivity.class);
        // The probe's reply counts only while the order is pending; a link's clock reply landing in between ends it, and the user tries again.
        for (int i = 0; i < 3 && current() instanceof OneDevControlActivity; i++) {
            menu(0);
            dialogButton(R.id.positiveButton);
            until(() -> !(current() instanceof OneDevControlActivity), 4000);
        }
        assertTrue(until(() -> !(current() instanceof OneDevControlActivity), 8000));
        // A completed reset leaves no DevInfo in the app and no table row for the MAC.
        assertTrue(received(d, "AT+DFT"));
        assertTrue(app().getDevInfoList().isEmpty());
        assertNull(new DevcodeDb(app()).search_dev_tab_mac_1("AC-CF-23-20-01-25"));
    }

    @Test
    public void smartResetIsSwitchedOnAndOffAgain() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-26", 126, OneDevControlActivity.class);
        // AUTODFT starts at "0", so the first round switches it on and the second switches it off
        // again, with IS_AUTO_DFT following each time.
        d.values.put("AUTODFT", "0");
        for (String on : new String[]{"1", "0"}) { // twice: the closed screen takes no reply of the next one
            menu(4);
            assertTrue(waitFor(OneDevSmartResetActivity.class, 8000));
            click("smart_reset_state");
            click("title_menu");
            assertTrue(received(d, "AT+AUTODFT=1," + on));
            assertTrue(until(() -> current() instanceof OneDevControlActivity, 8000));
            assertEquals(on, d.values.get("AUTODFT"));
            assertEquals(on.equals("1"), app().getDevInfoList().get(0).IS_AUTO_DFT);
        }
    }

    @Test
    public void switchesToApModeAndChangesThePassword() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-27", 127, OneDevControlActivity.class);
        // Tapping new_model_rl and choosing btn_3 is retried up to three times like the reset
        // above, each try waiting up to 4000 ms for AT+APSTA=1.
        for (int i = 0; i < 3 && !String.valueOf(d.received).contains("AT+APSTA=1"); i++) {
            tap("new_model_rl");
            dialogButton(R.id.btn_3);
            until(() -> String.valueOf(d.received).contains("AT+APSTA=1"), 4000);
        }
        assertTrue(received(d, "AT+APSTA=1"));
        assertEquals("1", d.values.get("APSTA"));

        // Menu row 2 opens a password dialog. The new password goes out as AT+EDITPWD and ends up
        // both on the device and in the table.
        menu(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("654321");
        dialogButton(R.id.positiveButton);
        assertTrue(received(d, "AT+EDITPWD=654321"));
        assertTrue(toast(R.string.pwd_update_success));
        assertEquals("654321", d.pwd);
        assertEquals("654321", new DevcodeDb(app()).search_dev_tab_mac_1("AC-CF-23-20-01-27").getDevPasswd());
    }

    @Test
    public void offlineDeviceIsReported() throws Exception {
        startStandIns();
        DeviceServer.Device d = device("HF-W02", "AC-CF-23-20-01-28", "888888", 128);
        // With lan off, the screen links only through the relay. Taking the device offline after
        // opening makes the next tap end with main_dev_offline and leaves outlet 0 at "2".
        d.lan = false;
        open("HF-W02", "AC-CF-23-20-01-28", 128, OneDevControlActivity.class);
        d.online = false;
        tap("one_dev_state_switcher");
        assertTrue(toast(R.string.main_dev_offline));
        assertEquals("2", d.outlets[0]);
    }
}
