package com.talrazo.hfsmart.onedev.slight;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbwLightMoreMenuActivity;
import com.talrazo.hfsmart.onedev.control.linkage.SetLinkageActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SLColorControlActivityTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
    }

    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void stateColourSwitchArmDisarmAndLinkage() throws Exception {
        DeviceServer.Device d = add("HF-W0D", "AC-CF-23-70-00-11", 167);
        d.outlets[0] = "1";
        d.color = "00FF000050";
        openRow(0, SLColorControlActivity.class, d, "AT+SLNODE=1");
        // With outlet 0 at "1" and arming unset, the screen must show sl_open_icon and
        // fortify_close_icon.
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.sl_open_icon)));
        assertTrue(eventually(() -> showsBackground("fortify_img", R.mipmap.fortify_close_icon)));
        click("color_red_1");
        assertTrue(d.color, d.color.startsWith("FF0000"));
        click("change_light_state_switcher");
        assertTrue(eventually(() -> "2".equals(d.outlets[0])));
        assertTrue(eventually(() -> showsImage("change_light_state_switcher", R.mipmap.sl_close_icon)));

        // Arming goes through a confirm dialog and sends AT+SLIBALARMEN=1,. Disarming is a second
        // click with no dialog and must set fortify to "0".
        click("fortify_layout");
        confirmDialog(null);
        assertTrue(received(d, "AT+SLIBALARMEN=1,"));
        assertTrue(eventually(() -> "1".equals(d.fortify)));
        assertTrue(eventually(() -> showsBackground("fortify_img", R.mipmap.fortify_open_icon)));
        click("fortify_layout");
        assertTrue(eventually(() -> "0".equals(d.fortify)));
        assertTrue(eventually(() -> showsBackground("fortify_img", R.mipmap.fortify_close_icon)));

        click("linkage_layout");
        assertTrue(waitFor(SetLinkageActivity.class, 3000));
        back();
        click("color_shake_layout");
        assertTrue(waitFor(RgbwLightMoreMenuActivity.class, 3000));
    }

    @Test
    public void menuFirmwarePasswordTimeZoneAndApSta() throws Exception {
        DeviceServer.Device d = add("HF-W0D", "AC-CF-23-70-00-12", 168);
        add("HF-W02", "AC-CF-23-70-00-13", 169).lan = false; // the app links the relay for such a device
        openRow(0, SLColorControlActivity.class, d, "AT+SLNODE=1");
        assertTrue(menuOpens(1, UpdateFirmWareActivity.class));
        back();
        menu(2);
        // Confirming 112233 must send AT+SLEDITPWD=112233 and store 112233 as the device password.
        confirmDialog("112233");
        assertTrue(received(d, "AT+SLEDITPWD=112233"));
        assertEquals("112233", d.pwd);
        assertTrue(menuOpens(3, TimezoneActivity.class));
        back();
        click("new_model_rl");
        // Button btn_3 of the mode dialog must send AT+SLAPSTA=1.
        dialogButton(null, R.id.btn_3);
        assertTrue(received(d, "AT+SLAPSTA=1"));
    }
}
