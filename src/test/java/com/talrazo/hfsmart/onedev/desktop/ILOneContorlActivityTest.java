/*
 * Exercises the desktop device's control screen, ILOneContorlActivity, against DeviceServer
 * devices in Robolectric. It covers switching the outlet, arming and disarming with an alarm text,
 * the linkage and IR-remote entries, the menu items, and a reset that removes the device. Each
 * test adds devices, opens row 0 and waits for the AT+ILNODE=3 query before clicking. It then
 * checks both the orders the device received and what the screen shows. setUp starts the services
 * before any device is added, and tearDown calls leave after each test.
 */
package com.talrazo.hfsmart.onedev.desktop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifyInfoActivity;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifySetInfoActivity;
import com.talrazo.hfsmart.onedev.control.linkage.SetLinkageActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRBodyFortifyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ILOneContorlActivityTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
    }

    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void stateSwitchArmWithAlarmTextDisarmLinkageAndIrEntry() throws Exception {
        DeviceServer.Device d = add("HF-W0C", "AC-CF-23-70-00-31", 172); // the stand-in's own version, as the app reads it
        d.values.remove("IBALARMTEXT"); // never given an alarm text: the device's own one comes
        openRow(0, ILOneContorlActivity.class, d, "AT+ILNODE=3");
        // The switcher starts on the closed icon; after the click, outlet 0 on the device must
        // read "1" before the open icon is checked.
        assertTrue(eventually(() -> showsImage("more_socekt_state_switcher", R.mipmap.il_close_icon)));
        click("more_socekt_state_switcher");
        assertTrue(eventually(() -> "1".equals(d.outlets[0])));
        assertTrue(eventually(() -> showsImage("more_socekt_state_switcher", R.mipmap.il_open_icon)));

        // newer firmware: the alarm text is asked for and the alarm-text screen opens with it
        click("fortify_layout");
        assertTrue(received(d, "AT+ILIBALARMTEXT=1?"));
        assertTrue(waitFor(FortifySetInfoActivity.class, 3000));
        // With IBALARMTEXT removed from the device, the edit field comes filled with "Alarm".
        assertEquals("Alarm", ((EditText) view("fortify_content_edit")).getText().toString());
        ((EditText) view("fortify_time_edit")).setText("3");
        ((EditText) view("fortify_content_edit")).setText("Intruder in study");
        click("title_menu");
        // The order carries enable flag 1, the time field and the text exactly as typed, spaces
        // included.
        assertTrue(received(d, "AT+ILIBALARMEN=1,3,Intruder in study"));
        assertTrue(eventually(() -> "1".equals(d.fortify)));
        // The DevInfo of the shown row is taken here so the loop below can watch its PS_IS_FORTIFY
        // turn "1".
        DevInfo shown = app().getDevInfoList().get(app().getDevListPosition());
        assertTrue(waitFor(ILOneContorlActivity.class, 3000)); // the alarm-text screen closes itself once saved
        for (int i = 0; i < 120 && !"1".equals(shown.PS_IS_FORTIFY); i++) settle(50); // the 5 s state poll
        assertTrue(eventually(() -> showsBackground("fortify_img", R.mipmap.fortify_open_icon)));
        click("fortify_layout");
        assertTrue(eventually(() -> "0".equals(d.fortify)));
        assertTrue(eventually(() -> showsBackground("fortify_img", R.mipmap.fortify_close_icon)));

        click("linkage_layout");
        assertTrue(waitFor(SetLinkageActivity.class, 3000));
        back();
        // Uses performClick rather than click and reads the started intent from the shadow
        // application; only the target class name is checked, as a string.
        view("wr_rfir_layout").performClick();
        Intent ir = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity", ir.getComponent().getClassName());
    }

    @Test
    public void menuRecordsFirmwarePasswordTimeZoneSmartResetApStaAndReset() throws Exception {
        DeviceServer.Device d = add("HF-W0C", "AC-CF-23-70-00-32", 173);
        add("HF-W02", "AC-CF-23-70-00-33", 174).lan = false; // the app links the relay for such a device
        IRCodeDb records = new IRCodeDb(app());
        // Two records carry the shown device's MAC without separators and one carries another MAC;
        // only the first two belong on this device's list.
        records.insertIntoFortifyTable(new IRBodyFortifyInfo("ACCF23700032", "2026-12-13 08:15"));
        records.insertIntoFortifyTable(new IRBodyFortifyInfo("ACCF23700032", "2026-12-14 21:40"));
        records.insertIntoFortifyTable(new IRBodyFortifyInfo("ACCF23700099", "2026-12-14 22:00"));
        openRow(0, ILOneContorlActivity.class, d, "AT+ILNODE=3");

        assertTrue(menuOpens(3, FortifyInfoActivity.class));
        ListView list = (ListView) view("fortify_info_list");
        // Two records give four rows, newest first, with a date row before each day's times: item
        // 0 is a date, item 1 its time, and item 3 the older time; the other MAC's record is left
        // out.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2026-12-14", ((IRBodyFortifyInfo) list.getAdapter().getItem(0)).IR_BODY_FORTITY_TIME);
        assertEquals("21:40", ((IRBodyFortifyInfo) list.getAdapter().getItem(1)).IR_BODY_FORTITY_TIME);
        assertEquals("08:15", ((IRBodyFortifyInfo) list.getAdapter().getItem(3)).IR_BODY_FORTITY_TIME);
        back();
        assertTrue(menuOpens(1, UpdateFirmWareActivity.class));
        back();
        afterPoll(d, "AT+ILNODE=");//a poll's reply may end the password order, and the app keeps the old password
        menu(2);
        // The password dialog is confirmed with the new value, and the device's pwd must then
        // equal it.
        confirmDialog("445566");
        assertTrue(received(d, "AT+ILEDITPWD=445566"));
        assertEquals("445566", d.pwd);
        assertTrue(menuOpens(4, TimezoneActivity.class));
        back();
        assertTrue(menuOpens(5, OneDevSmartResetActivity.class));
        back();
        click("new_model_rl");
        // btn_3 of the mode dialog is the choice that sends AT+ILAPSTA=1.
        dialogButton(null, R.id.btn_3);
        assertTrue(received(d, "AT+ILAPSTA=1"));
        // The screen is kept before the reset so that its finishing can still be checked after the
        // app moves on.
        android.app.Activity screen = current();
        menu(0);
        confirmDialog(null);
        // The reset asks for signal strength, then the screen finishes and AT+ILDFT is received.
        assertTrue(received(d, "AT+ILRSSI=1?"));
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) settle(50);
        assertTrue(screen.isFinishing());
        assertTrue(received(d, "AT+ILDFT"));
        // Only the HF-W02 device with lan false remains after the reset removes this one.
        assertEquals(1, app().getDevInfoList().size());
    }

    @Test
    public void olderFirmwareArmsFromTheDialogAndNoRecordsAreSaid() throws Exception {
        DeviceServer.Device d = add("HF-W0C", "AC-CF-23-70-00-34", 179);
        // A version string older than the default makes arming go through a confirm dialog instead
        // of the alarm-text screen.
        d.version = "v0.0.3t20160101";
        openRow(0, ILOneContorlActivity.class, d, "AT+ILNODE=3");
        click("fortify_layout");
        confirmDialog(null);
        // Only the prefix is matched, since the rest of the order is not fixed on this path.
        assertTrue(received(d, "AT+ILIBALARMEN=1,"));
        assertTrue(eventually(() -> toast().endsWith(app().getString(R.string.ps_set_ib_toast))));
        assertTrue(eventually(() -> showsBackground("fortify_img", R.mipmap.fortify_open_icon)));
        assertTrue(menuOpens(3, FortifyInfoActivity.class));
        // No records were inserted for this MAC, so the adapter is empty and the empty view shows.
        assertEquals(0, ((ListView) view("fortify_info_list")).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, view("fortify_info_empty").getVisibility());
    }
}
