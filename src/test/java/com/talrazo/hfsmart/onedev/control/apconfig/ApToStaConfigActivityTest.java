package com.talrazo.hfsmart.onedev.control.apconfig;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.socket.OneDevControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The phone on the socket's own hot spot (AP mode) hands the socket over to the home Wi-Fi picked from the scan. */
@RunWith(RobolectricTestRunner.class)
public class ApToStaConfigActivityTest {

    @Test
    public void handsTheSocketToTheHomeWifi() throws Exception {
        startStandIns();
        wifi("HF_SP_200136");
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x8800007f; // the socket's hot spot: 127.0.0.136
        shadowOf(wm).setDhcpInfo(dhcp);
        ScanResult home = new ScanResult();
        home.SSID = "HomeWiFi";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.level = -40;
        shadowOf(wm).setScanResults(Arrays.asList(home));

        DeviceServer.Device d = list("HF-W02", "AC-CF-23-20-01-36", 136, OneDevControlActivity.class);
        assertEquals("AP", app().getDevInfoList().get(0).getDevNetWork());
        tap("new_model_rl");
        dialogButton(R.id.btn_2);
        assertTrue(waitFor(ApToStaConfigActivity.class, 3000));
        ListView scan = (ListView) view("ap_wifi_list");
        scan.performItemClick(null, 0, 0);
        type("config_passwd_edit", "secret12");
        click("config_btn");
        assertTrue(received(d, "AT+SSIDINFO=8,HomeWiFi,7,secret12"));
        assertTrue(received(d, "AT+APSTA=0"));
        assertEquals("HomeWiFi", d.values.get("SSID"));
        assertEquals("0", d.values.get("APSTA"));
    }
}
