package com.talrazo.hfsmart.onedev.msitem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.menu;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.updateToNewest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MSItemOneContorlActivityTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** Adds the devices, lists them, waits for their links and opens row `row`. */
    public static void openRow(ApplicationUtil app, int row, Class<?> screen, String type, String... macs) throws Exception {
        // Each MAC becomes a database row named after the type plus the MAC. With no MACs nothing
        // is inserted, and the caller must have seeded the database itself, as the panel tests do.
        for (String mac : macs) new DevcodeDb(app).insert_dev_table_1(new DevInfo(type + " " + mac, mac, "888888", type, "t", "f"));
        start(new Intent(app, MainSlidding.class));
        // Polls for up to 100 rounds of settle(50) until every device in the app list has a
        // non-empty state. An empty list counts as linked at once. If the limit runs out, the
        // method still goes on to click the row.
        for (int i = 0; i < 100; i++) {
            boolean linked = true;
            for (DevInfo d : app.getDevInfoList()) linked &= !d.getDevState().equals("");
            if (linked) break;
            settle(50);
        }
        ListView list = (ListView) view("dev_list");
        // Asks the adapter for a new view of the row (null convertView) and clicks its
        // state_layout. The target screen must then become current within 3000.
        list.getAdapter().getView(row, null, list).findViewById(R.id.state_layout).performClick();
        assertTrue(waitFor(screen, 3000));
    }

    /** Whether the image switcher holds the image (which of its two views shows is the switcher's). */
    public static boolean shows(String switcherId, int res) {
        // Checks every child, so the result holds whichever of the switcher's two ImageViews is
        // current. A child with no drawable is skipped.
        ImageSwitcher switcher = (ImageSwitcher) view(switcherId);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ImageView v = (ImageView) switcher.getChildAt(i);
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == res) return true;
        }
        return false;
    }

    public static boolean until(java.util.concurrent.Callable<Boolean> c) throws Exception {
        // Calls c up to 100 times, with settle(50) after each false, then once more for the return
        // value. So c can run up to 101 times and should do nothing beyond reading state.
        for (int i = 0; i < 100 && !c.call(); i++) settle(50);
        return c.call();
    }

    @Test
    public void outletsAllOnAndTasksWithClockSync() throws Exception {
        DeviceServer.Device d = device("HF-W04", "AC-CF-23-60-00-01", "888888", 140);
        d.outlets[0] = "2";
        d.outlets[1] = "2";
        openRow(app, 0, MSItemOneContorlActivity.class, "HF-W04", "AC-CF-23-60-00-01");
        assertTrue(shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_00));
        click("more_socket_one_rl");
        assertTrue(until(() -> shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_10)));
        assertEquals("1", d.outlets[0]);
        click("more_socket_all_open");
        assertTrue(until(() -> shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_11)));
        assertEquals("1", d.outlets[1]);

        // TIME is removed so the later containsKey check proves that opening the task list, option
        // message_2 of the dialog, wrote the clock. The device must also receive the task query
        // AT+MSTIMETASK=2?.
        d.values.remove("TIME");
        click("task_layout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.message_2).performClick();
        assertTrue(waitFor(TaskTimeListActivity.class, 4000));
        assertTrue(d.values.containsKey("TIME"));
        assertTrue(String.valueOf(d.received).contains("AT+MSTIMETASK=2?"));
    }

    @Test
    public void offlineDeviceWithoutStoredStateOpens() throws Exception {
        DeviceServer.Device d = device("HF-W04", "AC-CF-23-60-00-02", "888888", 141);
        // The screen must still open with state STATE_OFFLINE and the all-off image rather than
        // finishing. online is set back in finally, so the device is restored even when an
        // assertion fails.
        d.online = false;
        try {
            openRow(app, 0, MSItemOneContorlActivity.class, "HF-W04", "AC-CF-23-60-00-02");
            Activity a = current();
            assertEquals("STATE_OFFLINE", app.getDevInfoList().get(0).getDevState());
            assertTrue(shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_00));
            assertFalse(a.isFinishing());
        } finally {
            d.online = true;
        }
    }
    @Test
    public void shutTimerChargeProtectionTimeZoneAndPaging() throws Exception {
        // Three devices: 03 and 04 are written to the database here, 05 through openRow, and row 0
        // is opened. At the end the arrows must page to 05 and then to 03, as read through
        // app.getDevListPosition.
        DeviceServer.Device d = device("HF-W04", "AC-CF-23-60-00-03", "888888", 150);
        device("HF-W09", "AC-CF-23-60-00-04", "888888", 151);
        device("HF-W04", "AC-CF-23-60-00-05", "888888", 152);
        d.lan = false;//经云端
        DevcodeDb db = new DevcodeDb(app);
        db.insert_dev_table_1(new DevInfo("Socket 3", "AC-CF-23-60-00-03", "888888", "HF-W04", "t", "f"));
        db.insert_dev_table_1(new DevInfo("Strip", "AC-CF-23-60-00-04", "888888", "HF-W09", "t", "f"));
        openRow(app, 0, MSItemOneContorlActivity.class, "HF-W04", "AC-CF-23-60-00-05");
        click("shut_layout");
        // message_2 leads to the shut-timer screen, which must send AT+MSTIMESHUT=2?. Grid item 6
        // plus 45 typed into set_minute_et are then saved with title_menu, and the toast must end
        // with the 45-minute text.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_2).performClick();
        assertTrue(waitFor(com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity.class, 3000));
        assertTrue(d.received.toString().contains("AT+MSTIMESHUT=2?"));
        android.widget.GridView grid = (android.widget.GridView) view("shut_gridview");
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        type("set_minute_et", "45");
        click("title_menu");//45 分钟后关闭：读回 45 分钟
        assertTrue(until(() -> com.talrazo.hfsmart.onedev.socket.SocketSteps.toastText().endsWith(" 45 " + app.getString(R.string.one_dev_close_after_m))));
        back();
        click("change_power_layout");
        // message_1 opens the power screen, which must find MORE_SOCKET_ITEM_ID set to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_1).performClick();
        assertTrue(waitFor(com.talrazo.hfsmart.onedev.control.power.ChangePowerActivity.class, 3000));
        assertEquals(1, app.getMoreSocketItemInfo().MORE_SOCKET_ITEM_ID);
        back();
        menu(3);//时区
        assertTrue(waitFor(com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity.class, 3000));
        assertEquals("GMT+08:00", ((android.widget.EditText) view("dev_time_zone_edit")).getText().toString());//新设备
        back();
        click("right_icon");
        assertEquals("AC-CF-23-60-00-05", app.getDevInfoList().get(app.getDevListPosition()).getDevMAC());
        click("left_icon");
        assertEquals("AC-CF-23-60-00-03", app.getDevInfoList().get(app.getDevListPosition()).getDevMAC());
    }

    @Test
    public void menuFirmwarePasswordSmartResetModeAndFactoryReset() throws Exception {
        DeviceServer.Device d = device("HF-W04", "AC-CF-23-60-00-06", "888888", 158);
        d.pwd = "888888";//a rerun after a failure below starts from the same device
        d.version = "1.0.5t20170101";
        openRow(app, 0, MSItemOneContorlActivity.class, "HF-W04", "AC-CF-23-60-00-06");
        // Waits up to 10000 for title_new_info to show while the device holds 1.0.5t20170101. The
        // update through updateToNewest(2) must later leave the device on 1.0.6t20180101.
        assertTrue(com.talrazo.hfsmart.onedev.socket.SocketSteps.until(() -> view("title_new_info").getVisibility() == android.view.View.VISIBLE, 10000));
        MSItemOneContorlActivity ms = (MSItemOneContorlActivity) current();
        menu(1);//固件
        assertTrue(waitFor(com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity.class, 5000));
        d.push(d.reply("+MSNODE", d.nodeInfo("2")));//a state reply reaching this screen is read, not a crash
        settle(300);
        updateToNewest(2);
        assertTrue(until(() -> "1.0.6t20180101".equals(d.version)));
        back();
        com.talrazo.hfsmart.onedev.LightScreens.afterPoll(d, "AT+MSNODE=");
        menu(2);//修改密码
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pwd.findViewById(R.id.dialog_edit)).setText("123456");
        pwd.findViewById(R.id.positiveButton).performClick();
        assertTrue(until(() -> "123456".equals(new DevcodeDb(app).search_dev_tab_mac_1("AC-CF-23-60-00-06").getDevPasswd())));
        assertEquals("123456", d.pwd);
        menu(4);//智能复位
        assertTrue(waitFor(com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity.class, 3000));
        back();
        click("new_model_rl");//AP/STA
        // Button btn_3 of the mode dialog must send AT+MSAPSTA=1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick();
        assertTrue(until(() -> d.received.toString().contains("AT+MSAPSTA=1")));
        menu(0);//恢复出厂
        // Confirming the factory reset must finish the screen and send AT+MSDFT. It must also
        // leave no device rows, which search_dev_tab_all_1 reports as null.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(until(ms::isFinishing));
        assertTrue(until(() -> d.received.toString().contains("AT+MSDFT")));
        assertNull(new DevcodeDb(app).search_dev_tab_all_1());
    }

    /**
     * Finishes whatever screen is on top until the control screen is current again, then settles
     * so that screen can resume before the next click.
     */
    private void back() throws Exception {
        while (!(current() instanceof MSItemOneContorlActivity)) current().finish();
        settle(100);
    }
}
