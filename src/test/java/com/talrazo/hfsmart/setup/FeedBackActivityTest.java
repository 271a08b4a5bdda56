/*
 * Checks the feedback form reached from the personal centre. The tests fill the form through the
 * shared Walk steps, read the result through the app's custom toast, and inspect what reached the
 * server through AppServices.feedback. Successful sending is checked field by field. Bad input
 * must keep the user on the form, and so must the phone being on a device hot spot or having no
 * network. In none of those cases may anything be sent.
 */
package com.talrazo.hfsmart.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.spinnerwheel.AbstractWheel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.AppServices;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.setup.Walk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
        // The recorded feedback list is reset before every test, so the size assertions count only
        // this test's sends.
        AppServices.reset();
    }

    private void openFeedback() throws Exception {
        toDeviceList();
        fromPersonalCentre("person_feedback");
        assertTrue(current() instanceof FeedBackActivity);
    }

    /**
     * Older toasts are cleared first so a toast from an earlier step is not mistaken for this one.
     * The loop then polls in 50 ms steps for up to five seconds. The toast's text lives in the
     * chapterName view of its custom layout, not in a plain message, and null is returned when no
     * toast appeared.
     */
    private static String toastAfter(String button) throws Exception {
        ShadowToast.reset();
        tap(button);
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) settle(50);
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.chapterName)).getText().toString();
    }

    /**
     * The three required inputs are the content, the contact and the device type. The type can
     * only be chosen from a popup grid of nine entries, and picking one must close the popup.
     */
    private void fillRequired(String email) throws Exception {
        type("feedback_ed", "The socket goes offline at night.");
        type("feedback_tel_ed", email);
        tap("feedback_dev_type_ed");
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.choose_dev_type);
        assertEquals(9, grid.getAdapter().getCount());
        // Position 1 is the entry that the success test expects to be sent as the default_name_s
        // string.
        grid.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
    }

    @Test
    public void feedbackWithDetailsReachesTheServer() throws Exception {
        openFeedback();
        fillRequired("user@example.com");
        // The optional name, other phone, address and purchase-month fields are hidden until this
        // button reveals them.
        tap("feedback_more_info_btn");
        assertTrue(view("feedback_name_ed").isShown());
        type("feedback_name_ed", "Li Lei");
        type("feedback_tel_other_ed", "0755-86001789");
        type("feedback_address_ed", "Shenzhen");
        tap("feedback_buy_time_ed");
        // The purchase month is entered through a wheel dialog, not by typing.
        Dialog month = dialogAfter(null, 1000);
        ((AbstractWheel) in(month, "week_year_wheel")).setCurrentItem(8);//2015 + 8
        ((AbstractWheel) in(month, "week_num_wheel")).setCurrentItem(4);
        in(month, "positiveButton").performClick();
        // Year index 8 and month index 4 give "2023-05", with the month zero-padded.
        assertEquals("2023-05", ((EditText) view("feedback_buy_time_ed")).getText().toString());

        assertEquals(app().getString(R.string.feedback_send_success), toastAfter("feedback_bt"));
        // A successful send closes the form and returns to the personal centre within a second.
        assertTrue(waitFor(com.talrazo.hfsmart.personal.PerSennalActivity.class, 1000));
        assertEquals(1, AppServices.feedback.size());
        JSONObject sent = AppServices.feedback.get(0);
        assertEquals("The socket goes offline at night.", sent.getString("content"));
        assertEquals("user@example.com", sent.getString("contact"));
        assertEquals(app().getString(R.string.default_name_s), sent.getString("devtype"));
        assertEquals("Li Lei", sent.getString("name"));
        assertEquals("0755-86001789", sent.getString("contact_other"));
        assertEquals("Shenzhen", sent.getString("address"));
        assertEquals("2023-05", sent.getString("buy_time"));
        assertTrue(sent.getString("app_type").startsWith("Android App-" + app().getString(R.string.app_name)));
        // Only the range of the nonce is fixed, below one million, since its value changes per
        // send.
        assertTrue(sent.getLong("nonce") < 1000000);
    }

    @Test
    public void formChecksKeepBadFeedbackHere() throws Exception {
        openFeedback();
        // With nothing filled in, the empty-content check fires before any other.
        assertEquals(app().getString(R.string.feedback_is_null), toastAfter("feedback_bt"));
        fillRequired("not-an-email");
        // The contact field is checked as an email address, and a failure reuses the same message
        // as a bad phone number.
        assertEquals(app().getString(R.string.feedback_input_right_tel), toastAfter("feedback_bt"));
        type("feedback_tel_ed", "user@example.com");
        tap("feedback_more_info_btn");
        // An invalid optional phone number also blocks sending, with the same message.
        type("feedback_tel_other_ed", "1111111");
        assertEquals(app().getString(R.string.feedback_input_right_tel), toastAfter("feedback_bt"));

        EditText content = (EditText) view("feedback_ed");
        content.setText("");
        StringBuilder longText = new StringBuilder();
        // 310 characters cycling through a to z, so the kept prefix can be compared exactly.
        for (int i = 0; i < 310; i++) longText.append((char) ('a' + i % 26));
        content.getText().insert(0, longText);//pasted: only 300 characters stay
        assertEquals(300, content.getText().length());
        assertEquals(longText.substring(0, 300), content.getText().toString());
        content.setSelection(300);
        content.getText().insert(300, "z");//one more typed at the end
        assertEquals(longText.substring(0, 300), content.getText().toString());
        // The counter shows how many characters remain, which is zero at the 300 cap.
        assertTrue(((TextView) view("edit_num")).getText().toString().contains(" 0 "));
        assertEquals(0, AppServices.feedback.size());
        assertTrue(current() instanceof FeedBackActivity);
    }

    @Test
    public void noNetworkOrApModeSendsNothing() throws Exception {
        wifi("HF_SP_A1B2C3");//the phone on a device's own hotspot
        openFeedback();
        long end = System.currentTimeMillis() + 3000;
        while (!app().isAPModel() && System.currentTimeMillis() < end) settle(50);
        fillRequired("user@example.com");
        assertEquals(app().getString(R.string.feedback_can_not_send_ap), toastAfter("feedback_bt"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the Wi-Fi entry and the active network are marked disconnected, and the broadcast
        // makes the app re-read them, so only the no-network check applies afterwards.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setActiveNetworkInfo(off);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        assertEquals(app().getString(R.string.feedback_can_not_send_ne_notlink), toastAfter("feedback_bt"));
        assertEquals(0, AppServices.feedback.size());
    }
}
