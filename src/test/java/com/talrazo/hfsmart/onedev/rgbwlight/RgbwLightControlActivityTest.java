/*
 * Robolectric tests of RgbwLightControlActivity against a DeviceServer device: each test adds a
 * device, opens its first row into the control screen, acts on its views and checks the device's
 * recorded colour and outlet state and which effects menu opens. setUp runs startStandIns before
 * each test and tearDown runs leave after it.
 */
package com.talrazo.hfsmart.onedev.rgbwlight;

import android.widget.SeekBar;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbwLightMoreMenuActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbwwcwLightMoreMenuActivity;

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
public class RgbwLightControlActivityTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
    }

    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void stateWarmWhiteSwitchAndEffectsMenu() throws Exception {
        DeviceServer.Device d = add("HF-W0E", "AC-CF-23-70-00-21", 170);
        d.outlets[0] = "1";
        d.color = "FF00000064";
        openRow(0, RgbwLightControlActivity.class, d, "AT+WLNODE=1");
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.light_pro_open)));

        SeekBar warm = (SeekBar) view("yellow_seekBar");
        // The listener is taken from the shadow so the test can wrap setProgress in start and stop
        // tracking calls, as a finger drag would.
        SeekBar.OnSeekBarChangeListener l = shadowOf(warm).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(warm);
        warm.setProgress(100);
        l.onStopTrackingTouch(warm);
        settle(500);
        // For progress 100 this gives r=84 (54), g=122 (7A), b=0, w=155 (9B), and the last byte 64
        // keeps the value set earlier.
        assertEquals("547A009B64", d.color); // r=p-16, g=p+22, b=0, w=255-p

        click("color_white_6");
        assertTrue(d.color, d.color.startsWith("000000FF"));
        click("change_light_state_switcher");
        // The outlet starts at "1" here, so a click on the switcher moves it to "2" and the icon
        // to the closed image.
        assertTrue(eventually(() -> "2".equals(d.outlets[0])));
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.light_pro_close)));
        click("color_shake_layout");
        assertTrue(waitFor(RgbwLightMoreMenuActivity.class, 3000));
    }

    @Test
    public void rgbwwcwLightTakesTheWlOrdersAndItsOwnEffectsMenu() throws Exception {
        DeviceServer.Device d = add("HF-W10", "AC-CF-23-70-00-22", 171);
        openRow(0, RgbwLightControlActivity.class, d, "AT+WLNODE=1");
        click("change_light_state_switcher");
        assertTrue(eventually(() -> "1".equals(d.outlets[0])));
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.light_pro_open)));
        // After a reply that carries no colour value, the screen must stay open and keep its
        // switcher image.
        d.push("S " + d.mac12 + " +WLRGBW:OK");//a colour reply without its value
        settle(500);
        assertTrue(current() instanceof RgbwLightControlActivity);
        assertTrue(showsImage("change_light_state_switcher", R.mipmap.light_pro_open));
        click("color_shake_layout");
        assertTrue(waitFor(RgbwwcwLightMoreMenuActivity.class, 3000));
    }
}
