/*
 * Shared steps for the socket tests, built on LaunchApp's start, click, view, waitFor and settle.
 * open and list bring a device up from the main list the way a user does and wait out the app's
 * startup traffic. tap, menu and dialogButton drive the UI once no order is in flight. until,
 * received and toast are bounded polls that the tests assert on. All steps act on the one
 * application instance that app returns.
 */
package com.talrazo.hfsmart.onedev.socket;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.assertTrue;

/** Steps the socket screens' tests share: open a device from the list, use the title menu, wait for the stand-in. */
public class SocketSteps {
    public static ApplicationUtil app() {
        return (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** Starts the device stand-in, puts it in the device table, lists it and opens it as the user does. */
    public static DeviceServer.Device open(String type, String mac, int host, Class<?> screen) throws Exception {
        // list skips startStandIns, for tests that set the servers up themselves beforehand.
        startStandIns();
        return list(type, mac, host, screen);
    }

    /** As open, on the phone's network as it is set now. */
    public static DeviceServer.Device list(String type, String mac, int host, Class<?> screen) throws Exception {
        endEarlierLinks();
        // Every device made here uses the password 888888, the same as its table row, so no
        // password prompt is needed.
        DeviceServer.Device d = device(type, mac, "888888", host);
        new DevcodeDb(app()).insert_dev_table_1(new DevInfo(type + " " + mac, mac, "888888", type, "t", "f"));
        start(new Intent(app(), MainSlidding.class));
        // Only row 0 is opened, so the new device must be first in the list; the wait ends once it
        // has a non-empty state or after 5000 ms.
        until(() -> !app().getDevInfoList().isEmpty() && !app().getDevInfoList().get(0).getDevState().equals(""), 5000);
        ListView list = (ListView) view("dev_list");
        list.getAdapter().getView(0, null, list).findViewById(R.id.state_layout).performClick();
        assertTrue(waitFor(screen, 3000));
        // The links' own clock queries come a second after linking (device and relay); their replies end any order in flight.
        until(() -> String.valueOf(d.received).contains("TIME?") && app().getWanSocket() != null, 3000);
        // The screen's firmware check (version file, then the device's version) runs on a worker thread when it opens.
        if (!app().isAPModel()) until(() -> app().getDevInfoList().get(0).DEV_VERSIONDETAIL.length() > 0, 5000);
        // A further fixed settle(2500) lets the startup traffic described above finish before the
        // caller acts.
        settle(2500);
        return d;
    }

    /** Ends the device links of earlier tests' apps (called before this test's app links): their clock queries every minute would otherwise reach this test's screens. */
    static void endEarlierLinks() {
        // Walks every live thread. interrupt only sets the thread's flag, so how a link ends
        // depends on how those two thread classes answer it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof com.talrazo.hfsmart.util.RecvThread || t instanceof com.talrazo.hfsmart.util.NewRecvThread) t.interrupt();
        }
    }

    /** Taps a view once the order in flight (e.g. the version query on resume) has had its reply, as a user would. */
    public static void tap(String id) throws Exception {
        // The wait's result is ignored: after 3000 ms the tap goes ahead even with an order still
        // pending.
        until(() -> !app().isDevSendOrder(), 3000);
        settle(500);
        click(id);
    }

    /** Opens the title menu and taps its row. */
    public static void menu(int row) throws Exception {
        tap("title_menu");
        // The popup is the latest one Robolectric recorded for the application, opened by the tap
        // above.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.title_menu_list);
        // The row view passed to performItemClick is built fresh from the adapter, and both the
        // position and the id are row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle(300);
    }

    /** On the firmware screen: waits for the server's list of `versions`, taps the newest and confirms. */
    public static void updateToNewest(int versions) throws Exception {
        ListView list = (ListView) view("firmList");
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == versions, 6000));
        list.getAdapter().getView(0, null, list).findViewById(R.id.update_click_btn).performClick();
        settle(300);
        dialogButton(R.id.positiveButton);
    }

    /** Waits (bounded) for a condition, running the main looper meanwhile. */
    public static boolean until(Callable<Boolean> c, long ms) throws Exception {
        // The condition runs before each settle(50) and once more after the deadline, so the
        // result reflects the state at return. For example, a condition that turns true during the
        // last settle still yields true.
        long end = System.currentTimeMillis() + ms;
        while (!c.call() && System.currentTimeMillis() < end) settle(50);
        return c.call();
    }

    public static boolean received(DeviceServer.Device d, String order) throws Exception {
        // String.valueOf turns a null log into "null" instead of throwing; on a miss the log is
        // printed to help read the failure.
        boolean ok = until(() -> String.valueOf(d.received).contains(order), 8000);
        if (!ok) System.out.println("device received: " + d.received);
        return ok;
    }

    /** Taps a button of the newest dialog. */
    public static void dialogButton(int id) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View b = dialog.findViewById(id);
        b.performClick();
        settle(300);
    }

    /** Whether the app's toast (a custom view) shows the string. */
    public static boolean toast(int res) throws Exception {
        // Matches by containment, so the string may sit anywhere in the toast's joined text.
        return until(() -> toastText().contains(app().getString(res)), 8000);
    }

    public static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A missing toast, or one without a view, gives an empty result, so toast keeps polling
        // until its bound.
        return t == null || t.getView() == null ? "" : texts(t.getView());
    }

    private static String texts(View v) {
        // Walks depth first: a TextView gives its own text, a ViewGroup gives its children's texts
        // joined without separators, and any other view gives nothing.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
