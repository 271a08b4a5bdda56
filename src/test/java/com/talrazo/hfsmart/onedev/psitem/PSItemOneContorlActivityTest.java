/*
 * Tests PSItemOneContorlActivity against HF-W09 devices registered with device() and opened
 * through openRow at row 0. The first part covers the night light, arming with its alarm text and
 * lamp linkage. The next covers how a two-field state reply and replies arriving back to back are
 * handled, then an offline strip. The rest covers the menu items (firmware, smart reset, password,
 * AP/STA mode, factory reset), the alarm level screen on firmware v1.1.2, and opening the IR
 * remote list in Chinese. Screens that may not open on the first try are reached through opens.
 */
package com.talrazo.hfsmart.onedev.psitem;

import android.app.Dialog;
import android.widget.ImageView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifySetInfoActivity;
import com.talrazo.hfsmart.onedev.control.linkage.SetLinkageActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;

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
import static com.talrazo.hfsmart.onedev.msitem.MSItemOneContorlActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PSItemOneContorlActivityTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /**
     * True only when the view's background was created from the given resource; a view with no
     * background gives false.
     */
    private boolean background(String id, int res) {
        ImageView v = (ImageView) view(id);
        return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == res;
    }

    @Test
    public void nightLightArmingAlarmTextAndLinkage() throws Exception {
        DeviceServer.Device d = device("HF-W09", "AC-CF-23-60-00-11", "888888", 142);
        // The night light starts at "2", and one click sets it to "1" with the open image; fortify
        // "1" shows the armed image.
        d.nightLight = "2";
        d.fortify = "1";
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-11");
        assertTrue(until(() -> background("ps_fortify_img", R.drawable.is_fortify)));
        click("ps_light_layout");
        assertTrue(until(() -> background("ps_light_img", R.mipmap.light_one_color_change_open)));
        assertEquals("1", d.nightLight);

        click("ps_fortify_layout");//撤防
        assertTrue(until(() -> background("ps_fortify_img", R.mipmap.is_not_fortify)));
        assertEquals("0", d.fortify);
        opens(() -> { click("ps_fortify_layout"); return null; }, FortifySetInfoActivity.class);//设防：先编辑报警文字
        type("fortify_content_edit", "Intruder");
        click("title_menu");
        assertTrue(until(() -> d.fortify.equals("1")));
        // The alarm text typed is stored on the device as IBTEXT.
        assertEquals("Intruder", d.values.get("IBTEXT"));
        assertTrue(waitFor(PSItemOneContorlActivity.class, 3000));//保存成功后文字界面自行关闭
        click("linkage_layout");
        assertTrue(waitFor(SetLinkageActivity.class, 3000));
        // Confirming the lamp dialog and saving sends IBLINK to the device.
        click("link_lamp_layout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        click("title_menu");
        assertTrue(until(() -> d.values.containsKey("IBLINK")));
    }

    @Test
    public void shortStateReplyIsIgnoredAndBackToBackRepliesKeepTheirOwnData() throws Exception {
        DeviceServer.Device d = device("HF-W09", "AC-CF-23-60-00-12", "888888", 143);
        d.outlets[0] = "1";
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-12");
        // The icon suffix follows the first two outlets: outlets[0]="1" gives _10 here, and later
        // "2" and "1" give _01.
        assertTrue(until(() -> shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_10)));
        d.push("S " + d.mac12 + " +PSNODE:3,2");//只有两段的状态回复
        settle(500);
        assertTrue(current() instanceof PSItemOneContorlActivity);
        // The two-field reply neither closes the screen nor changes the icon.
        assertTrue(shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_10));

        com.talrazo.hfsmart.onedev.LightScreens.afterPoll(d, "AT+PSNODE=");
        d.outlets[0] = "2";//switched at the strip: its state report and another reply come back to back
        d.outlets[1] = "1";
        d.push("S " + d.mac12 + " +PSNODE:3,2,1");
        // The 200 ms gaps put the RSSI reply right after the state reply, and the icon must still
        // show the state from the PSNODE reply.
        Thread.sleep(200);
        d.push("S " + d.mac12 + " +PSRSSI:-40");
        Thread.sleep(200);
        settle(300);
        assertTrue(shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_01));
    }

    @Test
    public void offlineDeviceWithoutStoredStateOpens() throws Exception {
        DeviceServer.Device off = device("HF-W09", "AC-CF-23-60-00-13", "888888", 144);
        off.online = false;
        try {
            openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-13");
            assertEquals("STATE_OFFLINE", app.getDevInfoList().get(0).getDevState());
            // An offline strip with no stored state opens with the all-off icon _00.
            assertTrue(shows("more_socekt_state_switcher", R.mipmap.more_socket_control_icon_00));
        } finally {
            off.online = true;
        }
    }
    /** Repeats the action (a reply can come in while another order is pending, as on a phone) until the screen opens. */
    private void opens(java.util.concurrent.Callable<Object> action, Class<?> screen) throws Exception {
        // At most three attempts, each waiting up to two seconds, and none at all if the screen is
        // already current.
        for (int i = 0; i < 3 && !screen.isInstance(current()); i++) {
            action.call();
            waitFor(screen, 2000);
        }
        assertTrue(screen.isInstance(current()));
    }

    /**
     * Finishes activities from the top until PSItemOneContorlActivity is current, then waits 100
     * ms.
     */
    private void backTo() throws Exception {
        while (!(current() instanceof PSItemOneContorlActivity)) current().finish();
        settle(100);
    }

    @Test
    public void menuFirmwarePasswordSmartResetModeAndFactoryReset() throws Exception {
        DeviceServer.Device d = device("HF-W09", "AC-CF-23-60-00-14", "888888", 149);
        d.pwd = "888888";//a rerun after a failure below starts from the same device
        // The device reports its version without a "v", while the app's stored version detail is
        // checked to start with one.
        d.version = "1.0.5t20170101";
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-14");
        opens(() -> { menu(1); return null; }, com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity.class);//固件
        assertTrue(app.getDevInfoList().get(0).DEV_VERSIONDETAIL.startsWith("v"));
        // Updating to the newest firmware leaves the device on v1.0.6t20180101.
        updateToNewest(2);
        assertTrue(until(() -> "v1.0.6t20180101".equals(d.version)));
        backTo();
        opens(() -> { menu(5); return null; }, com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity.class);//智能复位
        backTo();
        com.talrazo.hfsmart.onedev.LightScreens.afterPoll(d, "AT+PSNODE=");
        menu(2);//修改密码
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pwd.findViewById(R.id.dialog_edit)).setText("123456");
        pwd.findViewById(R.id.positiveButton).performClick();
        assertTrue(until(() -> "123456".equals(new com.talrazo.hfsmart.db.DevcodeDb(app).search_dev_tab_mac_1("AC-CF-23-60-00-14").getDevPasswd())));
        assertEquals("123456", d.pwd);

        click("new_model_rl");//AP/STA
        // The dialog's btn_3 sends AT+PSAPSTA=1 to the device.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick();
        assertTrue(until(() -> d.received.toString().contains("AT+PSAPSTA=1")));
        PSItemOneContorlActivity ps = (PSItemOneContorlActivity) current();
        menu(0);//恢复出厂
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(until(ps::isFinishing));
        assertTrue(until(() -> d.received.toString().contains("AT+PSDFT")));
        // Factory reset empties both the in-memory device list and the database.
        assertTrue(app.getDevInfoList().isEmpty());
        assertNull(new com.talrazo.hfsmart.db.DevcodeDb(app).search_dev_tab_all_1());
    }
    @Test
    public void newerFirmwareSetsAlarmScheduleAndLevel() throws Exception {
        DeviceServer.Device d = device("HF-W09", "AC-CF-23-60-00-15", "888888", 153);
        // With this version, arming opens FortifyTimeSetInfoActivity, where the level and text are
        // set, instead of the text-only FortifySetInfoActivity.
        d.version = "v1.1.2t20190101";
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-15");
        opens(() -> { menu(1); return null; }, com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity.class);//固件版本
        backTo();
        opens(() -> { click("ps_fortify_layout"); return null; }, com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifyTimeSetInfoActivity.class);
        click("level_3");
        type("fortify_content_edit", "Someone is home");
        click("title_menu");
        // level_3 appears as the second field of IBINFO, and the alarm text is its last field.
        assertTrue(until(() -> d.values.getOrDefault("IBINFO", "").startsWith("1,3,")));
        assertTrue(d.values.get("IBINFO").endsWith(",Someone is home"));
    }
    @Test
    public void irRemotesOpenFromTheStripInChinese() throws Exception {
        // Language index 1 is committed to the "hfstore" preferences before the strip is opened.
        app.getSharedPreferences("hfstore", 0).edit().putInt("language_index", 1).commit();
        device("HF-W09", "AC-CF-23-60-00-16", "888888", 155);
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-16");
        assertEquals(android.view.View.VISIBLE, view("wr_rfir_layout").getVisibility());
        view("wr_rfir_layout").performClick();
        // getNextStartedActivity returns the intent that was started, without running the
        // activity, so only the class name is checked.
        android.content.Intent next = shadowOf(app).getNextStartedActivity();//红外遥控列表属于[IR remotes]
        assertEquals("com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity", next.getComponent().getClassName());
    }
}
