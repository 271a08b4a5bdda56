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
        for (String mac : macs) new DevcodeDb(app).insert_dev_table_1(new DevInfo(type + " " + mac, mac, "888888", type, "t", "f"));
        start(new Intent(app, MainSlidding.class));
        for (int i = 0; i < 100; i++) {
            boolean linked = true;
            for (DevInfo d : app.getDevInfoList()) linked &= !d.getDevState().equals("");
            if (linked) break;
            settle(50);
        }
        ListView list = (ListView) view("dev_list");
        list.getAdapter().getView(row, null, list).findViewById(R.id.state_layout).performClick();
        assertTrue(waitFor(screen, 3000));
    }

    /** Whether the image switcher holds the image (which of its two views shows is the switcher's). */
    public static boolean shows(String switcherId, int res) {
        ImageSwitcher switcher = (ImageSwitcher) view(switcherId);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ImageView v = (ImageView) switcher.getChildAt(i);
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == res) return true;
        }
        return false;
    }

    public static boolean until(java.util.concurrent.Callable<Boolean> c) throws Exception {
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
}
