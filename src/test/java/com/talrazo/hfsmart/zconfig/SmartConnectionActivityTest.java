/*
 * Tests the Wi-Fi provisioning screens under Robolectric. The path runs from the main list's add
 * entry through the type grid and blink hint to SmartConnectionActivity, where configuring hands
 * the SSID and password to devices waiting in EspTouchDevices. The provisioned devices must then
 * appear in the app's list and in DevcodeDb. Other tests cover refused device counts, timed-out
 * runs, the hint and guide screens, and the dialogs for a 5 GHz or mobile connection. configure()
 * pauses frames, so later waits go through this class's until, and tearDown undoes the pause and
 * the timeout property.
 */
package com.talrazo.hfsmart.zconfig;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;

import standin.DeviceServer;
import standin.EspTouchDevices;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartConnectionActivityTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The waiting list is static, so devices registered by an earlier test are dropped here.
        EspTouchDevices.waiting.clear();
    }

    /**
     * The screens left behind stop, as on leaving the app (the hint screen's frame timer would run on into later
     * tests), and frames run by themselves again: the sandbox does not undo setPaused for the next test class.
     */
    @After
    public void tearDown() {
        // Drops the 800 ms configure timeout that one test sets, so later tests run with the app's
        // default.
        System.clearProperty("esptouch.timeout");
        for (Activity a : started) new Instrumentation().callActivityOnStop(a);
        ShadowChoreographer.setPaused(false);
    }

    /** From the device list's add entry: the type grid (socket), the blink hint, then the Wi-Fi screen. */
    private void openConfig() throws Exception {
        start(new Intent(app, MainSlidding.class));
        click("title_menu");
        assertTrue(current() instanceof SmartConfigChooseActivity);
        GridView grid = (GridView) view("smart_gridview");
        // Ten device types; position 0 is the socket, whose hint screen leads on to
        // SmartConnectionActivity.
        assertEquals(10, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(waitFor(SmartConfigShowInfoActivity.class, 2000));
        click("smart_next_btn");
        assertTrue(current() instanceof SmartConnectionActivity);
    }

    /** Presses config_btn. The endless wave animation would keep an idling looper busy forever, so frames are stepped from here on. */
    private void configure() throws Exception {
        ShadowChoreographer.setPaused(true);
        view("config_btn").performClick();
    }

    /** Runs the app, a frame at a time, until done (at most ms). */
    private boolean until(Callable<Boolean> done, long ms) throws Exception {
        // The lambdas in this class call this method, not the statically imported until, because a
        // class's own method hides a static import of the same name. The last done.call() decides
        // the result, so a condition met right at the deadline still passes.
        long end = System.currentTimeMillis() + ms;
        while (!done.call() && System.currentTimeMillis() < end) settle(50);
        return done.call();
    }

    private DevInfo listed(String mac) {
        // Linear search of the app's device list that returns null when the MAC is absent, so
        // callers check for null before reading the state.
        for (DevInfo d : app.getDevInfoList()) if (d.getDevMAC().equals(mac)) return d;
        return null;
    }

    private String toast() throws Exception {
        // Waits at most 40 x 50 ms = 2 s for a toast, then resets ShadowToast so the next call
        // sees only a new one; the text is read from the toast's custom view, R.id.chapterName.
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) settle(50);
        Toast t = ShadowToast.getLatestToast();
        ShadowToast.reset();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.chapterName)).getText().toString();
    }

    private String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void configuringTwoWaitingDevicesListsBothLinked() throws Exception {
        // Two devices wait to be provisioned: a socket (HF-W02, number 100) and an HF-W0B (number
        // 101).
        DeviceServer.Device a = EspTouchDevices.waiting(device("HF-W02", "AC-CF-23-40-00-01", "888888", 100));
        DeviceServer.Device b = EspTouchDevices.waiting(device("HF-W0B", "AC-CF-23-40-00-02", "888888", 101));
        openConfig();
        assertEquals("HomeWiFi", ((TextView) view("config_ssid_view")).getText().toString());
        click("config_more_dev_layout");
        // The count field, shown after config_more_dev_layout is clicked, must say 2 so that both
        // waiting devices are taken.
        type("config_dev_num", "2");
        type("config_passwd_edit", "wifipass1");
        configure();
        // Success returns to MainSlidding; 10 s is allowed for provisioning both devices.
        assertTrue(until(() -> current() instanceof MainSlidding, 10000));
        // Each device got the SSID and password, and the password is saved against the SSID in
        // DevcodeDb.
        assertEquals("wifipass1", a.values.get("WIFI_PWD"));
        assertEquals("HomeWiFi", b.values.get("WIFI_SSID"));
        assertEquals("wifipass1", new DevcodeDb(app).findWifiPwdBySsid_1("HomeWiFi"));
        // The result of until is ignored here; the asserts below report which device never got a
        // state.
        until(() -> listed("AC-CF-23-40-00-02") != null && !listed("AC-CF-23-40-00-02").getDevState().equals("")
                && !listed("AC-CF-23-40-00-01").getDevState().equals(""), 5000);
        assertEquals(2, ((ListView) view("dev_list")).getAdapter().getCount());
        DevInfo socket = listed("AC-CF-23-40-00-01"), pro = listed("AC-CF-23-40-00-02");
        // Names come from the type: the HF-W02 gets default_name_socket and the HF-W0B gets
        // default_name_s.
        assertEquals(app.getString(R.string.default_name_socket), socket.getDevName());
        assertEquals(app.getString(R.string.default_name_s), pro.getDevName());
        assertEquals("HF-W0B", new DevcodeDb(app).search_dev_tab_mac_1("AC-CF-23-40-00-02").getDevType());
        assertEquals("MAN", socket.getDevNetWork());
        assertEquals("127.0.0.101", pro.getDevIP());
        assertEquals("STATE_OFF", pro.getDevState());
        // The socket received the NODE command prefixed with P and its password 888888.
        assertTrue(a.received.contains("P 888888 AT+NODE=1"));
    }

    @Test
    public void rejectedCountsAndFailuresLeaveTheScreenReady() throws Exception {
        openConfig();
        click("config_more_dev_layout");
        ShadowToast.reset();
        // Both presses are refused with a toast: no count gives config_dev_num, and a count of 6
        // gives config_less_num. Frames still run freely at this point, so a plain click is
        // enough.
        click("config_btn");
        assertEquals(app.getString(R.string.config_dev_num), toast());
        type("config_dev_num", "6");
        click("config_btn");
        assertEquals(app.getString(R.string.config_less_num), toast());
        // An 800 ms timeout with one device expected and none waiting makes configuring fail
        // quickly into the cannot_config_5 dialog.
        System.setProperty("esptouch.timeout", "800");
        type("config_dev_num", "1");
        configure();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cannot_config_5), dialogText(first, R.id.message));
        // After the dialog is cancelled, configuring again must show a fresh dialog, which proves
        // the screen is still usable after a failure.
        first.cancel();
        configure();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != first, 5000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void typeGridShowsTheHintAndTheGuide() throws Exception {
        start(new Intent(app, MainSlidding.class));
        click("title_menu");
        ((GridView) view("smart_gridview")).performItemClick(null, 4, 4);
        assertTrue(waitFor(SmartConfigShowInfoActivity.class, 2000));
        // Grid position 4 brings the light_color hint text.
        assertEquals(app.getString(R.string.smart_show_text_light_color), ((TextView) view("smart_show_text2")).getText().toString());
        click("title_menu");
        assertTrue(current() instanceof SmartConfigGuideActivity);
        ListView guide = (ListView) view("smart_guide_lv");
        // The guide list has five steps, and step 2 mentions the Wi-Fi password.
        assertEquals(5, guide.getAdapter().getCount());
        assertTrue(((String) guide.getAdapter().getItem(2)).contains("Wi-Fi password"));
    }

    @Test
    public void fiveGigahertzOrMobilePhoneIsSentToTheWifiSettings() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // 5180 MHz is a 5 GHz channel, which the Wi-Fi screen refuses with the doesnotsupport
        // dialog.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi5G");
        shadowOf(info).setFrequency(5180);
        shadowOf(wm).setConnectionInfo(info);
        openConfig();
        assertEquals(app.getString(R.string.doesnotsupport), dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));
        click("title_back");
        wifi("HomeWiFi");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Now the active network is mobile: the Wi-Fi screen still opens but shows the linkwifi
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        click("smart_next_btn");
        assertTrue(current() instanceof SmartConnectionActivity);
        assertEquals(app.getString(R.string.linkwifi), dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));
    }
}
