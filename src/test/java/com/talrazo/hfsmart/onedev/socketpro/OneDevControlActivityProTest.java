/*
 * Tests the pro socket screen's extra menu rows, plus its shut timer and electricity entries,
 * against a DeviceServer device. Each test opens OneDevControlActivityPro through SocketSteps.open
 * and drives a screen from the title menu. It then checks the S-prefixed AT orders the device
 * receives and the values the device keeps. Device types HF-W0B and HF-W13 both open this screen.
 */
package com.talrazo.hfsmart.onedev.socketpro;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.coldstart.ColdStrtActivity;
import com.talrazo.hfsmart.onedev.control.currentpower.CurrentPowerActivity;
import com.talrazo.hfsmart.onedev.control.maxpower.SetUpDevPowerLimitActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;

/** The socket pro screen's own extras (cold start, power limit, current power) and its firmware family. */
@RunWith(RobolectricTestRunner.class)
public class OneDevControlActivityProTest {

    @Test
    public void coldStartAndPasswordAreSet() throws Exception {
        startStandIns();
        device("HF-W0B", "AC-CF-23-20-01-30", "888888", 130).pwd = "888888"; // a rerun after a failure starts from the app's password
        DeviceServer.Device d = open("HF-W0B", "AC-CF-23-20-01-30", 130, OneDevControlActivityPro.class);
        // Both cold-start values start at 0, and the cold-start screen receives them in its start
        // extra as "0,0".
        d.values.put("COLDSTART", "0");
        d.values.put("COLDLIMIT", "0");
        menu(6);
        assertTrue(waitFor(ColdStrtActivity.class, 8000));
        assertEquals("0,0", current().getIntent().getStringExtra("start"));
        click("cold_start_open");
        type("cold_start_time_edit", "30");
        click("title_menu");
        // Switching cold start on with 30 sends AT+SCOLDSTART=1,30, after which the device holds
        // COLDSTART 1 and COLDLIMIT 30.
        assertTrue(received(d, "AT+SCOLDSTART=1,30"));
        assertTrue(until(() -> current() instanceof OneDevControlActivityPro, 8000));
        assertEquals("1", d.values.get("COLDSTART"));
        assertEquals("30", d.values.get("COLDLIMIT"));

        menu(7);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("654321");
        dialogButton(R.id.positiveButton);
        // The pro screen's password row sends AT+SEDITPWD, not the AT+EDITPWD that the plain
        // socket screen uses.
        assertTrue(received(d, "AT+SEDITPWD=654321"));
        assertTrue(toast(R.string.pwd_update_success));
        assertEquals("654321", d.pwd);
    }

    @Test
    public void powerLimitAndCurrentPower() throws Exception {
        DeviceServer.Device d = open("HF-W13", "AC-CF-23-20-01-31", 131, OneDevControlActivityPro.class);
        d.values.put("MAXPOWER_ON", "0");
        menu(4);
        assertTrue(waitFor(SetUpDevPowerLimitActivity.class, 8000));
        click("power_limit_state");
        type("set_power_edit", "1800");
        click("title_menu");
        assertTrue(received(d, "AT+SMAXPOWER=1,1,1800"));
        assertTrue(until(() -> current() instanceof OneDevControlActivityPro, 8000));
        assertEquals("1800", d.values.get("MAXPOWER"));
        assertEquals("1", d.values.get("MAXPOWER_ON"));

        // With outlet 0 on, the current-power screen shows LOAD in watts with two decimals: 4250
        // reads as 42.50W.
        d.outlets[0] = "1";
        d.values.put("LOAD", "4250");
        menu(5);
        assertTrue(waitFor(CurrentPowerActivity.class, 8000));
        assertTrue(until(() -> ((TextView) view("ele_now_W")).getText().toString().equals("42.50W"), 8000));
    }

    @Test
    public void shutTimerUsesTheProCommands() throws Exception {
        DeviceServer.Device d = open("HF-W0B", "AC-CF-23-20-01-32", 132, OneDevControlActivityPro.class);
        d.values.remove("SHUT_ACTION1");
        assertTrue(until(() -> view("title_new_info").getVisibility() == View.VISIBLE, 5000));
        tap("shut_layout");
        assertTrue(waitFor(ShutTimeNoInfoActivity.class, 8000));
        click("title_menu");
        // Confirming the shut screen without changes sends AT+STIMESHUT=1,0,5, and the device then
        // stores SHUT_ACTION1 as 0.
        assertTrue(received(d, "AT+STIMESHUT=1,0,5"));
        assertEquals("0", d.values.get("SHUT_ACTION1"));

        // The electricity entry opens the electricity screen.
        assertTrue(until(() -> current() instanceof OneDevControlActivityPro, 8000));
        // Back on the pro screen, ele_layout leads to ShowElectricInfoActivity.
        tap("ele_layout");
        assertTrue(waitFor(com.talrazo.hfsmart.onedev.control.electric.ShowElectricInfoActivity.class, 8000));
    }
}
