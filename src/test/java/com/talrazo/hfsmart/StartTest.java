package com.talrazo.hfsmart;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talrazo.hfsmart.activity.LoginActivity;
import com.talrazo.hfsmart.activity.privacy.ExplainActivity;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        // Registers the phone number with the same hash the app sends at login, so secret1 is
        // correct and anything else is rejected.
        CloudServer.register("13800000001", app.getMD5Str("secret1"));
    }

    @Test
    public void applicationJoinsPushAndChannel() {
        assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The application must have created channel "1" by the time it starts.
        assertNotNull(nm.getNotificationChannel("1"));
    }

    @Test
    public void termsFirstThenLoginReachesDeviceList() throws Exception {
        assertTrue(launch() instanceof ExplainActivity);
        click("btn_tongyi");
        assertTrue(current() instanceof LoginActivity);
        DevInfo dev = new DevInfo("Desk socket", "AC-CF-23-00-00-01", "888888", "HF-W02", "t", "f");
        // Stored before login so the device list shown after it has exactly this one device.
        new DevcodeDb(app).insert_dev_table_1(dev);
        type("login_account_text", "13800000001");
        type("login_password_text", "secret1");
        click("login_button");
        assertTrue(waitFor(MainSlidding.class, 5000));
        ListView list = (ListView) view("dev_list");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("AC-CF-23-00-00-01", ((DevInfo) list.getAdapter().getItem(0)).getDevMAC());
        assertNotNull(CloudServer.find("13800000001").token);
        // The relaunch goes to the login screen without clicking btn_tongyi; type() needs the
        // login fields to be on the foreground screen.
        launch();
        type("login_account_text", "13800000001");
        type("login_password_text", "secret1");
        click("login_button");
        assertTrue("a second login of the same account", waitFor(MainSlidding.class, 5000));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        launch();
        click("btn_tongyi");
        type("login_account_text", "13800000001");
        type("login_password_text", "wrong99");
        click("login_button");
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) settle(50);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("密码错误", ((TextView) toast.getView().findViewById(R.id.chapterName)).getText().toString());
        assertTrue(current() instanceof LoginActivity);
    }
}
