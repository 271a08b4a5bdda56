/*
 * Tests the HF-W16 gas alarm host screen: its live gas level, the valve, announce and self-check
 * orders, volume, firmware, reset, time zone, broadcast times and offline behaviour. openHost and
 * waitReceived are shared with the record screen tests. Each test adds its own device with a
 * unique MAC and host number, waits for the device list to report it online and opens it from the
 * list. Orders are checked as lines the device received, prefixed with the "P 888888 " password.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import standin.DeviceServer;
import standin.GasAlarmCommands;
import standin.RelayServer;
import standin.SocketCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.socket.SocketMenuTest.dialogSays;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.updateToNewest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeAlarm2ActivityTest {

    @Before
    public void setUp() throws Exception {
        startStandIns();
    }

    /** Starts an HF-W16 on 127.0.0.host, lists it, waits for its link and opens it from the list. */
    static DeviceServer.Device openHost(String mac, int host) throws Exception {
        // The device row is written to the database before MainSlidding starts, so the list loads
        // it as entry 0. Its state is polled for up to 5 s (100 × 50 ms) until it reads STATE_ON.
        DeviceServer.Device d = device("HF-W16", mac, "888888", host);
        ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        new DevcodeDb(app).insert_dev_table_1(new DevInfo("HF-W16 " + mac, mac, "888888", "HF-W16", "t", "f"));
        start(new Intent(app, MainSlidding.class));
        for (int i = 0; i < 100 && !app.getDevInfoList().get(0).getDevState().equals("STATE_ON"); i++) settle(50);
        ListView list = (ListView) view("dev_list");
        // The click goes to state_layout_jb inside a freshly built row view, which carries the
        // listener that opens HomeAlarm2Activity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.state_layout_jb).performClick();
        assertTrue(waitFor(HomeAlarm2Activity.class, 3000));
        return d;
    }

    /** Waits out the screen's 2 s poll and its reply. */
    private static void poll() throws Exception {
        // 2400 ms covers one 2 s poll plus 400 ms for the reply to reach the screen.
        settle(2400);
    }

    static boolean waitReceived(DeviceServer.Device d, String order) throws Exception {
        // Polls for up to 3 s for the order line. The extra 200 ms lets the device's answer come
        // back before any state is asserted.
        for (int i = 0; i < 60 && !d.received.contains("P 888888 " + order); i++) settle(50);
        settle(200); // the host logs an order before it has answered it
        return d.received.contains("P 888888 " + order);
    }

    private static void menu(int item) throws Exception {
        click("title_menu");
        // The title menu's popup is read from the activity's private popupWindow field. Its list
        // items are clicked by position with a null view.
        PopupWindow popup = ReflectionHelpers.getField(current(), "popupWindow");
        ListView list = popup.getContentView().findViewById(R.id.title_menu_list);
        list.performItemClick(null, item, item);
        settle(500);
    }

    private static Object wave(String field) {
        // Reads a private field of the wave view, where the gas level colour and fraction are
        // kept.
        return ReflectionHelpers.getField(view("waveview"), field);
    }

    @Test
    public void showsTheLiveGasLevelAlsoAfterASubScreen() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-01", 180);
        GasAlarmCommands.gas(d, 55);
        poll();
        // A level of 55 shows as 0.55 in red (#D32F2F). Later, 5 shows as 0.05 in green (#43815c).
        assertEquals("#D32F2F", wave("colortxt"));
        assertEquals(0.55f, (float) wave("mProgressText"), 0.001f);
        click("btn_zijian");
        assertTrue(waitFor(SelfTestActivity.class, 2000));
        // the list screen goes to the background and comes back
        Object host = started.get(started.size() - 2);
        ReflectionHelpers.callInstanceMethod(host, "onStop");
        current().finish();
        ReflectionHelpers.callInstanceMethod(host, "onResume");
        settle(300);
        GasAlarmCommands.gas(d, 5);
        poll();
        assertEquals("#43815c", wave("colortxt"));
        assertEquals(0.05f, (float) wave("mProgressText"), 0.001f);
    }

    @Test
    public void announcesClosesTheValveAndRunsTheSelfCheck() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-02", 181);
        click("tv_bobao");
        assertTrue(waitReceived(d, "AT+16PLAYMSG"));
        click("tv_guanfa");
        ShadowDialog.getLatestDialog().findViewById(R.id.bb_positive).performClick();
        assertTrue(waitReceived(d, "AT+16CLOSEVALVE"));
        // After the close-valve order, the device's 16VALVE value reads "0".
        assertEquals("0", d.values.get("16VALVE"));
        click("tv_zijian");
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals(current().getString(R.string.zijian), ((TextView) check.findViewById(R.id.bb_message)).getText().toString());
        check.findViewById(R.id.bb_positive).performClick();
        assertTrue(waitReceived(d, "AT+16SELFCHECK"));
        // The confirmed self-check is recorded once against the device's 12-character MAC.
        assertEquals(1, GasAlarmCommands.selfChecks.get(d.mac12).size());
    }

    @Test
    public void showsAndSetsTheVolume() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-03", 182);
        d.values.put("16VOLVAL", "4");
        // Menu item 4 opens the volume dialog. The stored 16VOLVAL of 4 appears after the
        // dqyinliang text, and setting progress 7 sends AT+16VOLVAL=7.
        menu(4);
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(current().getString(R.string.dqyinliang) + "4", ((TextView) dialog.findViewById(R.id.common_message)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.common_volume)).setProgress(7);
        dialog.findViewById(R.id.common_positive).performClick();
        assertTrue(waitReceived(d, "AT+16VOLVAL=7"));
        assertEquals("7", d.values.get("16VOLVAL"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firmwareBadgeUpdateResetAndTimeZone() throws Exception {
        // over the relay, where the time-zone request goes
        device("HF-W16", "AC-CF-23-80-00-04", "888888", 183).lan = false;
        // This device is created with lan set to false before openHost runs, so the host is
        // reached over the relay, where the time-zone request goes.
        DeviceServer.Device d = openHost("AC-CF-23-80-00-04", 183);
        // the screen first fetches the firmware list, then asks the host for its version
        for (int i = 0; i < 160 && view("title_new_info").getVisibility() != android.view.View.VISIBLE; i++) settle(50);
        assertTrue(d.received.contains("P 888888 AT+16V"));
        assertEquals(android.view.View.VISIBLE, view("title_new_info").getVisibility());
        menu(1);
        assertTrue(waitFor(UpdateFirmWareActivity.class, 3000));
        updateToNewest(2); // the list of an English phone
        assertTrue(dialogSays(R.string.update_firm_success));
        // After the update, the device reports the first firmware listed for HF-WiFi-W16.
        assertEquals(SocketCommands.firmware.get("HF-WiFi-W16").get(0), d.version);
        current().finish();
        settle(300);
        d.values.put("16VOLVAL", "9");
        menu(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(waitReceived(d, "AT+16DFT"));
        // Menu item 0 confirms a reset. AT+16DFT clears the device's stored values, so 16VOLVAL is
        // null afterwards.
        assertNull(d.values.get("16VOLVAL"));
        menu(2);
        assertTrue(waitFor(TimezoneActivity.class, 3000));
    }

    @Test
    public void setsTheBroadcastTimes() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-05", 184);
        // The value is a count followed by HHMM times. "1,0800" lists as 08:00, adding 07:30 gives
        // "2,0730,0800" with the earlier time first, and tapping row 1 (08:00) leaves "1,0730".
        d.values.put("16PLAYTIME", "1,0800");
        menu(3);
        assertTrue(waitFor(ReportingTasksActivity.class, 2000));
        settle(300);
        ListView list = (ListView) view("play_time_list");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("08:00", list.getAdapter().getItem(0));
        TimePicker picker = (TimePicker) view("play_time_picker");
        picker.setHour(7);
        picker.setMinute(30);
        click("play_time_add");
        assertEquals("2,0730,0800", d.values.get("16PLAYTIME"));
        assertEquals("07:30", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);
        settle(500);
        assertEquals("1,0730", d.values.get("16PLAYTIME"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void hostGoingOfflineFreezesTheLevelAndIsLinkedByItsMac() throws Exception {
        // online is set before openHost so the host can be listed and opened. It is dropped
        // afterwards so that the next poll finds it offline.
        DeviceServer.Device d = device("HF-W16", "AC-CF-23-80-00-06", "888888", 185);
        d.lan = false;
        d.online = true; // also when a rerun finds the host a failed try took offline
        openHost("AC-CF-23-80-00-06", 185);
        d.online = false;
        GasAlarmCommands.gas(d, 60);
        poll();
        assertEquals("STATE_OFFLINE", ((ApplicationUtil) RuntimeEnvironment.getApplication()).getDevInfoList().get(0).getDevState());
        click("tv_bobao");
        // Once the host is offline, the relay link request names the MAC with its dashes removed,
        // and the announce order never reaches the device.
        assertTrue(RelayServer.received.contains("REQUEST ACCF23800006 LINK"));
        assertFalse(RelayServer.received.contains("REQUEST AC-CF-23-80-00-06 LINK"));
        assertFalse(d.received.contains("P 888888 AT+16PLAYMSG"));
        poll();
        // The reading of 60 sent while offline is never shown, so the level stays at 0.
        assertEquals(0f, (float) wave("mProgressText"), 0.001f);
    }
}
