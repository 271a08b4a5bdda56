/*
 * Drives the single-socket control screen end to end under Robolectric against DeviceServer
 * devices. Each test registers a device with the server and adds a matching row to the device
 * table. openRow then starts the main list, waits for the links and taps the row so that
 * OneDevControlActivity opens. The asserts read three places that must agree: the image in the
 * state switcher, the outlet state the server records, and the DevInfo the application keeps.
 * startStandIns runs before every test, and each test uses its own MAC and host number.
 */
package com.talrazo.hfsmart.onedev.socket;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageSwitcher;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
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
public class OneDevControlActivityTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        // The application is cast to ApplicationUtil because the tests read its device list and
        // list position directly.
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** Lists the devices, waits for their links, opens row `row` of the list. */
    private void openRow(int row, String... macs) throws Exception {
        start(new Intent(app, MainSlidding.class));
        // Polls for at most 100 rounds of settle(50) until every listed DevInfo has a non-empty
        // state; if that never happens it goes on anyway without failing here.
        for (int i = 0; i < 100; i++) {
            boolean linked = true;
            for (DevInfo d : app.getDevInfoList()) linked &= !d.getDevState().equals("");
            if (linked) break;
            settle(50);
        }
        ListView list = (ListView) view("dev_list");
        // getView with a null convertView builds a fresh row for position row. Clicking that row's
        // state_layout is what opens the control screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.state_layout).performClick();
        assertTrue(waitFor(OneDevControlActivity.class, 3000));
    }

    /** Whether the switcher holds the image (which of its two views shows is left to the switcher). */
    private boolean showsImage(int res) {
        ImageSwitcher switcher = (ImageSwitcher) view("one_dev_state_switcher");
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ImageView v = (ImageView) switcher.getChildAt(i);
            // A child with no drawable is skipped. A match compares the resource id the drawable
            // was created from, so either of the switcher's two views can hold it.
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == res) return true;
        }
        return false;
    }

    /**
     * Polls outlet 0 of the server's device for at most 100 rounds. It then settles 300 more even
     * on a match, so the app can take in the reply before the caller asserts. It returns whether
     * the state still holds after that.
     */
    private boolean waitOutlet(DeviceServer.Device d, String state) throws Exception {
        for (int i = 0; i < 100 && !d.outlets[0].equals(state); i++) settle(50);
        settle(300);
        return d.outlets[0].equals(state);
    }

    private void add(String type, String mac, String pwd) {
        // The row keeps the given password, so a test can store one that differs from the
        // device's.
        new DevcodeDb(app).insert_dev_table_1(new DevInfo(type + " " + mac, mac, pwd, type, "t", "f"));
    }

    @Test
    public void switchesOnAndOffOverLan() throws Exception {
        DeviceServer.Device d = device("HF-W02", "AC-CF-23-20-00-01", "888888", 51);
        // Outlet state "2" goes with the closed image and STATE_OFF, and "1" with the open image
        // and STATE_ON, as the asserts below pin down.
        d.outlets[0] = "2";
        add("HF-W02", "AC-CF-23-20-00-01", "888888");
        openRow(0);
        assertTrue(showsImage(R.mipmap.socket_control_close));
        click("one_dev_state_switcher");
        assertTrue(waitOutlet(d, "1"));
        // The outlet can change before the app has handled the reply, so the image is polled for
        // up to 60 rounds.
        for (int i = 0; i < 60 && !showsImage(R.mipmap.socket_control_open); i++) settle(50); // the device's reply
        assertTrue(showsImage(R.mipmap.socket_control_open));
        assertEquals("STATE_ON", app.getDevInfoList().get(0).getDevState());
        click("one_dev_state_switcher");
        assertTrue(waitOutlet(d, "2"));
        assertEquals("STATE_OFF", app.getDevInfoList().get(0).getDevState());
    }

    @Test
    public void switchesOnOverTheRelay() throws Exception {
        DeviceServer.Device d = device("HF-W02", "AC-CF-23-20-00-02", "888888", 52);
        // With lan off, the device is reached only through the relay, which the app reports as
        // network WAN.
        d.lan = false;
        d.outlets[0] = "2";
        add("HF-W02", "AC-CF-23-20-00-02", "888888");
        openRow(0);
        assertEquals("WAN", app.getDevInfoList().get(0).getDevNetWork());
        click("one_dev_state_switcher");
        assertTrue(waitOutlet(d, "1"));
        for (int i = 0; i < 60 && !showsImage(R.mipmap.socket_control_open); i++) settle(50); // the relay's reply
        assertTrue(showsImage(R.mipmap.socket_control_open));
    }

    @Test
    public void wrongPasswordAsksAgainAndKeepsTheRightOne() throws Exception {
        // The device's password differs from the one the table row holds, so the first order fails
        // and a password dialog appears.
        DeviceServer.Device d = device("HF-W02", "AC-CF-23-20-00-03", "123456", 53);
        add("HF-W02", "AC-CF-23-20-00-03", "888888");
        openRow(0);
        click("one_dev_state_switcher");
        // Waits up to 100 rounds for any dialog. Entering the device's real password and
        // confirming makes the app send it with AT+CMPPWD and store it in the table.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("123456");
        dialog.findViewById(R.id.positiveButton).performClick();
        for (int i = 0; i < 60 && !String.valueOf(d.received).contains("AT+CMPPWD=123456"); i++) settle(50);
        assertTrue(String.valueOf(d.received).contains("AT+CMPPWD=123456"));
        assertEquals("123456", new DevcodeDb(app).search_dev_tab_mac_1("AC-CF-23-20-00-03").getDevPasswd());
    }

    @Test
    public void nextSkipsDevicesOfOtherTypes() throws Exception {
        // Three devices are set up, the middle one of another type; right_icon from row 0 must
        // land on list position 2, skipping position 1.
        device("HF-W02", "AC-CF-23-20-00-04", "888888", 54);
        device("HF-W0B", "AC-CF-23-20-00-05", "888888", 55);
        device("HF-W02", "AC-CF-23-20-00-06", "888888", 56);
        add("HF-W02", "AC-CF-23-20-00-04", "888888");
        add("HF-W0B", "AC-CF-23-20-00-05", "888888");
        add("HF-W02", "AC-CF-23-20-00-06", "888888");
        openRow(0);
        click("right_icon");
        DevInfo shown = app.getDevInfoList().get(app.getDevListPosition());
        assertEquals("AC-CF-23-20-00-06", shown.getDevMAC());
    }
}
