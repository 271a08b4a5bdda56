/*
 * Tests PanelOneContorlActivity3 against devices registered with device(), a helper from
 * MSItemOneContorlActivityTest. Every test adds panel info to DevcodeDb with a way count of "1",
 * "2" or "3" and opens list row 0 through openRow. It then checks the screen through the
 * background resource of the switch images and checks the device through its outlets, values,
 * password, version and received commands. The tests cover switching ways, the shut and task
 * timers, password and AP/STA changes, factory reset, paging between two panels, an offline panel,
 * a firmware update and handing a panel from its hot spot to a home network.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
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
import static com.talrazo.hfsmart.onedev.LightScreens.received;
import static com.talrazo.hfsmart.onedev.msitem.MSItemOneContorlActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanelOneContorlActivity3Test {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /**
     * True only when the view's background was created from panel_state_open; a view with no
     * background counts as closed.
     */
    private boolean open(String id) {
        ImageView v = (ImageView) view(id);
        return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.mipmap.panel_state_open;
    }

    /**
     * Clicks an item of the latest AlertDialog, then waits 300 ms so the screen it starts can
     * open.
     */
    private void choose(int item) throws Exception {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        settle(300);
    }

    @Test
    public void switchesShutTimerAndTasksOfAThreeWayPanel() throws Exception {
        DeviceServer.Device d = device("HF-W08", "AC-CF-23-60-00-21", "888888", 145);
        d.outlets[0] = "1";
        // The last argument is the way count; "3" gives the three-way layout with the
        // panel_state_3_x views.
        new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel", "AC-CF-23-60-00-21", "888888", "HF-W08", "t", "f"), "3");
        openRow(app, 0, PanelOneContorlActivity3.class, "HF-W08");
        assertTrue(until(() -> open("panel_state_3_1")));
        assertFalse(open("panel_state_3_2"));
        // The first way is stored under the name "插座".
        assertEquals("插座", new DevcodeDb(app).searchPanelInfoByIdAndMac("1", "AC-CF-23-60-00-21").PANEL_NAME);
        click("panel_state_3_2");
        assertTrue(until(() -> open("panel_state_3_2")));
        assertEquals("1", d.outlets[1]);

        // Item 1 of the shut dialog opens PanelShutTimeNoInfoActivity, and saving it with
        // title_menu sets SHUT_ACTION2 to "0" on the device.
        click("shut_layout");
        choose(1);
        assertTrue(waitFor(PanelShutTimeNoInfoActivity.class, 3000));
        click("title_menu");
        assertTrue(until(() -> "0".equals(d.values.get("SHUT_ACTION2"))));

        // TIME is removed so that seeing it again proves the task list wrote it once more.
        d.values.remove("TIME");
        while (!(current() instanceof PanelOneContorlActivity3)) current().finish();//回到面板
        click("task_layout");
        choose(0);
        assertTrue(waitFor(PanelTaskTimeListActivity.class, 4000));
        assertTrue(d.values.containsKey("TIME"));
        click("add_task_layout");
        assertTrue(waitFor(PanelTaskTimeAddActivity.class, 3000));
        click("title_menu");
        // Saving a new task stores TASK1 on the device with a value beginning "80".
        assertTrue(until(() -> d.values.getOrDefault("TASK1", "").startsWith("80")));
    }
    @Test
    public void twoWayPanelPasswordModeAndReset() throws Exception {
        DeviceServer.Device d = device("HF-W08", "AC-CF-23-60-00-22", "888888", 154);
        new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel 2", "AC-CF-23-60-00-22", "888888", "HF-W08", "t", "f"), "2");
        openRow(app, 0, PanelOneContorlActivity3.class, "HF-W08");
        // A two-way panel hides the third switch.
        assertEquals(android.view.View.GONE, view("panel_num_3").getVisibility());
        click("panel_state_2_1");
        assertTrue(until(() -> open("panel_state_2_1")));
        assertEquals("1", d.outlets[0]);

        menu(1);//修改密码
        android.app.Dialog pwd = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pwd.findViewById(R.id.dialog_edit)).setText("654321");
        pwd.findViewById(R.id.positiveButton).performClick();
        // The new password is written both to the local database and to the device.
        assertTrue(until(() -> "654321".equals(new DevcodeDb(app).search_dev_tab_mac_1("AC-CF-23-60-00-22").getDevPasswd())));
        assertEquals("654321", d.pwd);

        click("new_model_rl");//AP/STA
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the mode dialog sends AT+WSAPSTA=1 to the device.
        assertTrue(until(() -> d.received.toString().contains("AT+WSAPSTA=1")));
        // The activity is kept so the test can check that the reset finishes it.
        PanelOneContorlActivity3 panel = (PanelOneContorlActivity3) current();
        menu(0);//恢复出厂
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(panel::isFinishing));
        assertTrue(until(() -> d.received.toString().contains("AT+WSDFT")));
        // After the factory reset no device is left in the database.
        assertNull(new DevcodeDb(app).search_dev_tab_all_1());
    }

    @Test
    public void arrowsPageToTheNextPanelAndBack() throws Exception {
        DeviceServer.Device first = device("HF-W08", "AC-CF-23-60-00-25", "888888", 231);
        DeviceServer.Device second = device("HF-W08", "AC-CF-23-60-00-26", "888888", 232);
        new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel A", "AC-CF-23-60-00-25", "888888", "HF-W08", "t", "f"), "2");
        new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel B", "AC-CF-23-60-00-26", "888888", "HF-W08", "t", "f"), "2");
        openRow(app, 0, PanelOneContorlActivity3.class, "HF-W08");
        // Which panel ends up in row 0 is read from the device list, since the test does not fix
        // their order.
        DeviceServer.Device shown = app.getDevInfoList().get(0).DEV_MAC.equals("AC-CF-23-60-00-25") ? first : second;
        DeviceServer.Device other = shown == first ? second : first;
        click("right_icon");
        // The right arrow moves the shared list position from 0 to 1.
        assertEquals(1, app.getDevListPosition());
        assertTrue(received(other, "AT+WSNODE=2"));//the state poll goes to the panel paged to
        // Waits for the paged-to panel's state to load before switching it.
        settle(500);
        click("panel_state_2_1");
        assertTrue(until(() -> "1".equals(other.outlets[0])));
        // Only the paged-to panel is switched; the first panel's outlet stays at "2".
        assertEquals("2", shown.outlets[0]);
        click("left_icon");
        assertEquals(0, app.getDevListPosition());
    }

    @Test
    public void offlinePanelOpensAndItsSwitchAndTimerDoNotStopIt() throws Exception {
        DeviceServer.Device off = device("HF-W08", "AC-CF-23-60-00-27", "888888", 233);
        // Restored in finally, so the device is online again even when an assertion fails.
        off.online = false;
        try {
            new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel 5", "AC-CF-23-60-00-27", "888888", "HF-W08", "t", "f"), "1");
            openRow(app, 0, PanelOneContorlActivity3.class, "HF-W08");
            assertEquals("STATE_OFFLINE", app.getDevInfoList().get(0).getDevState());
            click("panel_state_1_1");
            click("shut_layout");
            // On an offline panel, neither the switch nor the shut timer leaves the screen, and
            // the switch stays closed.
            assertTrue(current() instanceof PanelOneContorlActivity3);
            assertFalse(open("panel_state_1_1"));
        } finally {
            off.online = true;
        }
    }

    @Test
    public void updatesThePanelFirmwareFromTheMenu() throws Exception {
        DeviceServer.Device d = device("HF-W08", "AC-CF-23-60-00-24", "888888", 157);
        new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel 4", "AC-CF-23-60-00-24", "888888", "HF-W08", "t", "f"), "1");
        openRow(app, 0, PanelOneContorlActivity3.class, "HF-W08");
        // The menu is used only after the application holds a WAN socket.
        assertTrue(until(() -> app.getWanSocket() != null));
        menu(2);//固件
        assertTrue(waitFor(PanelUpdateFireWare.class, 3000));
        android.widget.ListView list = (android.widget.ListView) view("firmList");
        // The firmware list is expected to hold exactly two entries.
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        list.getAdapter().getView(0, null, list).findViewById(R.id.update_click_btn).performClick();
        settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first firmware entry listed for "HF-powerstrip" is the one the device must end up
        // running.
        String newest = standin.SocketCommands.firmware.get("HF-powerstrip").get(0);
        assertTrue(until(() -> newest.equals(d.version)));
        assertTrue(until(() -> app.getString(R.string.update_firm_success).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()))));
    }

    @Test
    public void handsThePanelToTheHomeWifiFromItsHotSpot() throws Exception {
        // Sets the phone's current network to the panel's hot spot name.
        wifi("HF_SP_600023");
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.gateway = 0x9c00007f; // the panel's hot spot: 127.0.0.156
        shadowOf(wm).setDhcpInfo(dhcp);
        android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
        home.SSID = "HomeWiFi";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wm).setScanResults(java.util.Arrays.asList(home));
        DeviceServer.Device d = device("HF-W08", "AC-CF-23-60-00-23", "888888", 156);
        new DevcodeDb(app).insert_dev_panel_info(new DevInfo("Panel 3", "AC-CF-23-60-00-23", "888888", "HF-W08", "t", "f"), "1");
        openRow(app, 0, PanelOneContorlActivity3.class, "HF-W08");
        // While connected through the hot spot, the panel's network is reported as "AP".
        assertEquals("AP", app.getDevInfoList().get(0).getDevNetWork());
        click("new_model_rl");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(waitFor(PanelApConfig.class, 3000));
        click("config_ssid_view");
        ((android.widget.ListView) view("ap_wifi_list")).performItemClick(null, 0, 0);
        type("config_passwd_edit", "secret12");
        click("config_btn");
        // The panel is switched to mode 0 and then sent the chosen SSID and password in a single
        // command.
        assertTrue(until(() -> d.received.contains("P 888888 AT+WSAPSTA=0")));
        assertTrue(d.received.contains("P 888888 AT+WSSSIDINFO=8,HomeWiFi,7,secret12"));
        // The password typed is saved under the network's SSID.
        assertEquals("secret12", new DevcodeDb(app).findWifiPwdBySsid_1("HomeWiFi"));
    }
}
