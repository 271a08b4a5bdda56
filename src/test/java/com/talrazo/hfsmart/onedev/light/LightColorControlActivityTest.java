/*
 * Tests the HF-W05 colour light screen: its on/off switcher, preset colours, brightness bar,
 * colour wheel, shut timer, task list, more menu, title menu actions, stepping between lights of
 * the same type, and the offline case. Each test adds devices through LightScreens.add and opens
 * row 0, waiting for the first order given to openRow. Colours are checked as the device's color
 * string, read as three RGB hex pairs followed by a brightness pair. leave() runs after every
 * test.
 */
package com.talrazo.hfsmart.onedev.light;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbLightMoreMenuActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.*;
import static com.talrazo.hfsmart.onedev.socket.SocketMenuTest.dialogSays;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.updateToNewest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightColorControlActivityTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
    }

    @After
    public void tearDown() {
        // Runs after every test, even one that failed.
        leave();
    }

    @Test
    public void showsStateAndColourSwitchesAndSetsColour() throws Exception {
        DeviceServer.Device d = add("HF-W05", "AC-CF-23-70-00-01", 160);
        d.outlets[0] = "1";
        d.color = "00FF0032";
        openRow(0, LightColorControlActivity.class, d, "AT+CLNODE=1");
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.light_color_open)));
        // Brightness is stored with an offset of 15: the color value 0x32 (50) shows as progress
        // 35, and progress 60 is sent as 0x4B (75).
        assertEquals(0x32 - 15, ((SeekBar) view("light_lamp_seekbar")).getProgress());

        click("change_light_state_switcher");
        // Switching off sets outlet 0 to "2", and switching back on sets it to "1". The switcher
        // image follows each state.
        assertTrue(eventually(() -> "2".equals(d.outlets[0])));
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.light_color_close)));
        click("change_light_state_switcher");
        assertTrue(eventually(() -> "1".equals(d.outlets[0])));
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.light_color_open)));

        click("color_blue_3");
        assertTrue(d.color, d.color.startsWith("0000FF"));

        SeekBar bar = (SeekBar) view("light_lamp_seekbar");
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(60);
        l.onStopTrackingTouch(bar);
        settle(500);
        assertEquals("0000FF4B", d.color);

        // the colour wheel: taps at two angles send two colours, each the plate's under the finger
        // (within the picker's RGB_565 copy of the plate)
        View wheel = view("color_picker_view");
        // The wheel is tapped at 85 % across and half way down, then centred 15 % from the top.
        // The colour sent must match the plate bitmap's pixel at the same fraction and keep the
        // brightness 4B.
        android.graphics.Bitmap plate = android.graphics.BitmapFactory.decodeResource(app().getResources(), R.mipmap.light_color_plate);
        String first = null;
        for (float[] at : new float[][]{{0.85f, 0.5f}, {0.5f, 0.15f}}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.getWidth() * at[0], wheel.getHeight() * at[1], 0));
            }
            settle(500);
            int p = plate.getPixel((int) (plate.getWidth() * at[0]), (int) (plate.getHeight() * at[1]));
            String sent = d.color;
            assertTrue(sent, sent.endsWith("4B") && !sent.equals(first));
            for (int i = 0; i < 3; i++) {
                // For i = 0, 1 and 2, the shifts 16, 8 and 0 pick red, green and blue from the
                // pixel. Each is compared with the matching hex pair, within 8 to allow for the
                // RGB_565 copy.
                assertEquals(sent, (p >> (16 - 8 * i)) & 255, Integer.parseInt(sent.substring(2 * i, 2 * i + 2), 16), 8);
            }
            first = sent;
        }
    }

    @Test
    public void opensShutTimerTasksAndMoreMenu() throws Exception {
        DeviceServer.Device d = add("HF-W05", "AC-CF-23-70-00-02", 161);
        openRow(0, LightColorControlActivity.class, d, "AT+CLNODE=1");
        click("shut_layout");
        assertTrue(waitFor(ShutTimeNoInfoActivity.class, 3000));
        android.widget.GridView grid = (android.widget.GridView) view("shut_gridview");
        // Grid item 6 plus 45 typed minutes gives AT+CLTIMESHUT=1,0,45.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        type("set_minute_et", "45");
        click("title_menu");
        assertTrue(received(d, "AT+CLTIMESHUT=1,0,45"));
        assertTrue(waitFor(LightColorControlActivity.class, 3000));
        // the countdown shows 44 or 45 minutes, and less time left on a second look
        int[] left = new int[2];
        for (int look = 0; look < 2; look++) {
            settle(1100);
            click("shut_layout");
            assertTrue(waitFor(ShutTimeHaveInfoActivity.class, 3000));
            String shown = "";
            // Joins the text of shut_show_ctime0 to 5, skipping index 3. For example, "04459"
            // reads as minutes "044" and seconds "59", giving 44 × 60 + 59 = 2699 seconds left.
            for (int i = 0; i <= 5; i++) shown += i == 3 ? "" : ((android.widget.TextView) view("shut_show_ctime" + i)).getText();
            assertTrue(shown, shown.matches("04[45][0-5][0-9]"));
            left[look] = Integer.parseInt(shown.substring(0, 3)) * 60 + Integer.parseInt(shown.substring(3));
            back();
        }
        // The second look happens at least 1.1 s later, so fewer seconds must remain.
        assertTrue(left[1] < left[0]);
        click("task_layout");
        assertTrue(received(d, "AT+CLTIME="));
        assertTrue(waitFor(TaskTimeListActivity.class, 3000));
        back();
        click("color_shake_layout");
        assertTrue(waitFor(RgbLightMoreMenuActivity.class, 3000));
    }

    @Test
    public void titleMenuFirmwarePasswordTimeZoneSmartResetAndReset() throws Exception {
        DeviceServer.Device d = add("HF-W05", "AC-CF-23-70-00-03", 162);
        // The extra HF-W02 is added after the light, so the light stays row 0 and is still listed
        // after the reset.
        add("HF-W02", "AC-CF-23-70-00-07", 166).lan = false; // time zones come from the relay: the app links it for such a device
        openRow(0, LightColorControlActivity.class, d, "AT+CLNODE=1");
        assertTrue(received(d, "AT+CLV"));
        settle(300);
        assertTrue(menuOpens(1, UpdateFirmWareActivity.class));
        updateToNewest(2); // the list of an English phone
        assertTrue(dialogSays(R.string.update_firm_success));
        assertEquals(standin.SocketCommands.firmware.get("HF-WiFi-LED").get(0), d.version);
        back();
        // Menu item 2 changes the password. The new password must reach both the device and the
        // stored device row.
        menu(2);
        confirmDialog("135790");
        assertTrue(received(d, "AT+CLEDITPWD=135790"));
        assertEquals("135790", d.pwd);
        settle(300);
        assertEquals("135790", new DevcodeDb(app()).search_dev_tab_mac_1("AC-CF-23-70-00-03").getDevPasswd());
        assertTrue(menuOpens(3, TimezoneActivity.class));
        back();
        assertTrue(menuOpens(4, OneDevSmartResetActivity.class));
        back();
        android.app.Activity screen = current();
        menu(0);
        // Reset sends AT+CLRSSI, then AT+CLDFT. The light's database row is removed and the screen
        // finishes, leaving only the HF-W02 in the list.
        confirmDialog(null);
        assertTrue(received(d, "AT+CLRSSI"));
        assertEquals(1, app().getDevInfoList().size());
        assertTrue(screen.isFinishing());
        assertTrue(received(d, "AT+CLDFT"));
        assertNull(new DevcodeDb(app()).search_dev_tab_mac_1("AC-CF-23-70-00-03"));
    }

    @Test
    public void nextSkipsOtherTypesAndWrongPasswordAsksAgain() throws Exception {
        DeviceServer.Device a = add("HF-W05", "AC-CF-23-70-00-04", 163);
        add("HF-W02", "AC-CF-23-70-00-05", 164);
        DeviceServer.Device b = add("HF-W05", "AC-CF-23-70-00-06", 165);
        b.pwd = "246810";
        openRow(0, LightColorControlActivity.class, a, "AT+CLNODE=1");
        click("right_icon");
        // right_icon moves from the light at …04 to the light at …06, passing over the HF-W02
        // between them. left_icon returns to …04.
        assertEquals("AC-CF-23-70-00-06", app().getDevInfoList().get(app().getDevListPosition()).getDevMAC());
        click("change_light_state_switcher");
        // b's device password differs from the stored one, so the switcher first asks for a
        // password. Confirming 246810 sends AT+CLCMPPWD and saves the password in the database.
        confirmDialog("246810");
        assertTrue(received(b, "AT+CLCMPPWD=246810"));
        settle(300);
        assertEquals("246810", new DevcodeDb(app()).search_dev_tab_mac_1("AC-CF-23-70-00-06").getDevPasswd());
        click("left_icon");
        assertEquals("AC-CF-23-70-00-04", app().getDevInfoList().get(app().getDevListPosition()).getDevMAC());
    }

    @Test
    public void offlineLightIsReportedFromTheRelay() throws Exception {
        DeviceServer.Device d = add("HF-W05", "AC-CF-23-70-00-08", 178);
        d.lan = false;
        d.online = false;
        // No first order is awaited because the light is offline. A tap only shows the offline
        // toast, keeps the closed image and sends nothing to the device.
        openRow(0, LightColorControlActivity.class, d, null);
        click("change_light_state_switcher");
        assertTrue(eventually(() -> toast().equals(app().getString(R.string.main_dev_offline))));
        assertTrue(showsImage("change_light_state_switcher", R.mipmap.light_color_close));
        assertTrue(d.received.isEmpty());
    }
}
