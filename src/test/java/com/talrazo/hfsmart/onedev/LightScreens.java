/*
 * Helpers shared by the light and desktop screen tests, used through static imports. add registers
 * a device with both DeviceServer and the app's device table, and openRow shows it on MainSlidding
 * and opens its control screen. The waiting helpers (quiet, afterPoll, received, eventually) poll
 * the device's received orders or a condition in bounded settle loops. menu and dialogButton drive
 * the title popup and dialogs, and leave must run after each test to end the screens recorded in
 * started.
 */
package com.talrazo.hfsmart.onedev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the light and desktop screen tests share: the device list, the title menu, waiting for the stand-in. */
public class LightScreens {
    /**
     * The application cast to ApplicationUtil, whose device list the helpers read.
     */
    public static ApplicationUtil app() {
        return (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** Starts a device stand-in (or takes the running one) and puts it in the app's device table. */
    public static DeviceServer.Device add(String type, String mac, int host) throws Exception {
        DeviceServer.Device d = device(type, mac, "888888", host);
        d.pwd = "888888"; // as the app has it, also when a rerun finds the device a failed try changed
        // The row's name joins type and MAC with a space, e.g. "HF-W05 AC-CF-23-70-00-41", and its
        // password matches the one just forced on the device.
        new DevcodeDb(app()).insert_dev_table_1(new DevInfo(type + " " + mac, mac, "888888", type, "t", "f"));
        return d;
    }

    /** Lists the devices, waits for their links, opens row `row`, waits for the screen and its first query. */
    public static void openRow(int row, Class<? extends Activity> screen, DeviceServer.Device d, String firstQuery) throws Exception {
        start(new Intent(app(), MainSlidding.class));
        // Waits up to 100 × 50 ms for every listed device to have a non-empty state. If that never
        // happens, the loop just ends and the test goes on.
        for (int i = 0; i < 100; i++) {
            boolean linked = true;
            for (DevInfo info : app().getDevInfoList()) linked &= !info.getDevState().equals("");
            if (linked) break;
            settle(50);
        }
        // Letting earlier traffic finish first makes the count taken next a stable baseline for
        // firstQuery.
        quiet(d);
        int before = count(d, firstQuery);
        ListView list = (ListView) view("dev_list");
        // Builds the row view from the adapter and clicks its state_layout, the part that opens
        // the device screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.state_layout).performClick();
        assertTrue(waitFor(screen, 3000));
        if (firstQuery == null) return; // an offline device hears nothing
        // Waits up to 80 × 50 ms for the screen to send firstQuery once more than before it
        // opened.
        for (int i = 0; i < 80 && count(d, firstQuery) == before; i++) settle(50);
        assertTrue(count(d, firstQuery) > before);
        quiet(d);
    }

    /** Leaves the foreground screen as the back key does: finished and stopped, its receivers gone. */
    public static void back() throws Exception {
        Activity a = current();
        a.finish();
        // Pause and stop are called through Instrumentation after finish(), in that order, so the
        // screen is left as the back key leaves it.
        android.app.Instrumentation i = new android.app.Instrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        settle(100);
    }

    /** After a test: stops and destroys every screen it started, so that their timers, players and receivers end with it. */
    public static void leave() {
        android.app.Instrumentation i = new android.app.Instrumentation();
        // started holds every screen the test launched. Each lifecycle call is guarded on its own,
        // so one screen failing does not keep the others from being destroyed.
        for (Activity a : started) {
            try {
                i.callActivityOnPause(a);
                i.callActivityOnStop(a);
            } catch (RuntimeException ignored) {
                // already stopped by back()
            }
            try {
                i.callActivityOnDestroy(a);
            } catch (RuntimeException ignored) {
                // a screen that never got that far
            }
        }
    }

    /** Waits (bounded) until the screen's opening orders are answered: nothing new for 600 ms. */
    public static void quiet(DeviceServer.Device d) throws Exception {
        // n starts at -1 so the first round always settles. The loop ends once a 600 ms settle
        // adds no new orders, after at most 10 rounds (about 6 s).
        for (int i = 0, n = -1; i < 10 && n != d.received.size(); i++) {
            n = d.received.size();
            settle(600);
        }
    }

    public static int count(DeviceServer.Device d, String text) {
        int n = 0;
        // Counts matching entries, so an order sent twice counts twice.
        for (String r : d.received) if (r.contains(text)) n++;
        return n;
    }

    /** Waits for the screen's next state poll and its reply: an order sent then is not ended by that reply (all orders share one flag). */
    public static void afterPoll(DeviceServer.Device d, String query) throws Exception {
        int n = count(d, query);
        // Waits up to 7 s for one more query than the count taken on entry, then 300 ms for its
        // reply to be handled.
        com.talrazo.hfsmart.onedev.socket.SocketSteps.until(() -> count(d, query) > n, 7000);
        settle(300);
    }

    /** Waits (bounded) until the device got an order containing text. */
    public static boolean received(DeviceServer.Device d, String text) throws Exception {
        for (int i = 0; i < 80; i++) {
            for (String r : d.received) if (r.contains(text)) return true;
            settle(50);
        }
        return false;
    }

    /** Waits (bounded) until what the user sees or the device keeps comes true. */
    public static boolean eventually(java.util.function.BooleanSupplier done) throws Exception {
        // Waits at most 60 × 50 ms (3 s). The last call gives the condition's value at that point,
        // so a late true still counts.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) settle(50);
        return done.getAsBoolean();
    }

    /** Taps title-menu item `position` until the screen it leads to opens (a reply may cross another order's). */
    public static boolean menuOpens(int position, Class<? extends Activity> screen) throws Exception {
        // Three tries at most, each waiting 3 s for the screen.
        for (int i = 0; i < 3; i++) {
            menu(position);
            if (waitFor(screen, 3000)) return true;
        }
        return false;
    }

    /** The text of the app's latest toast (its own toast view), or "" when none was shown. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The app's toasts carry their own view, so the text is read from its chapterName
        // TextView.
        return t == null ? "" : ((android.widget.TextView) t.getView().findViewById(R.id.chapterName)).getText().toString();
    }

    /** Whether the view shows the image as its background. */
    public static boolean showsBackground(String id, int res) {
        android.graphics.drawable.Drawable bg = view(id).getBackground();
        // Compares the resource id the shadow recorded for the drawable; a view with no background
        // gives false.
        return bg != null && shadowOf(bg).getCreatedFromResId() == res;
    }

    /** Whether the switcher holds the image. */
    public static boolean showsImage(String switcherId, int res) {
        ImageSwitcher switcher = (ImageSwitcher) view(switcherId);
        // Every child of the switcher is checked, so the image counts wherever it is held.
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ImageView v = (ImageView) switcher.getChildAt(i);
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == res) return true;
        }
        return false;
    }

    /** Opens the title menu and taps item `position`. */
    public static void menu(int position) throws Exception {
        Activity a = current();
        click("title_menu");
        // getDeclaredField looks only in the current screen's own class, so that class must itself
        // declare popupWindow, not inherit it.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("popupWindow");
        f.setAccessible(true);
        ListView list = (ListView) ((PopupWindow) f.get(a)).getContentView().findViewById(R.id.title_menu_list);
        // The item view is built from the adapter and passed with position as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(300);
    }

    /** Waits for a dialog, types into its edit text (when given) and confirms it. */
    public static void confirmDialog(String text) throws Exception {
        dialogButton(text, R.id.positiveButton);
    }

    /** Waits for a dialog, types into its edit text (when given) and taps the button. */
    public static void dialogButton(String text, int button) throws Exception {
        // Waits up to 3 s for the latest dialog to be showing. If none appears, the lines below
        // fail on a null dialog.
        for (int i = 0; i < 60 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text skips typing, for dialogs without an edit field.
        if (text != null) ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        dialog.findViewById(button).performClick();
        settle(300);
    }
}
