/*
 * Holds the steps this package's tests share: getting from launch through the terms and login to
 * the device list, moving from the list to a personal-centre entry, tapping views by id name, and
 * waiting for and searching dialogs. Each login registers a new phone number, because the counter
 * in logins persists across tests in one JVM.
 */
package com.talrazo.hfsmart.setup;

import android.app.Dialog;
import android.view.View;

import com.talrazo.hfsmart.personal.PerSennalActivity;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

import static com.talrazo.hfsmart.LaunchApp.*;

/** Steps the tests of this package share: the way from the app's start to the device list, dialogs. */
class Walk {
    /**
     * Counts logins made in this JVM, so each call to toDeviceList registers a different account.
     */
    private static int logins;

    static ApplicationUtil app() {
        return (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** Agrees to the terms and logs in as a user would, up to the device list (stand-ins already started). */
    static void toDeviceList() throws Exception {
        // The first call gives 13800001301, the second 13800001302.
        String phone = String.valueOf(13800001300L + ++logins);//DBService keeps users across tests: one phone per login
        // The account is registered with the hash getMD5Str produces, so the plain password typed
        // below matches it.
        CloudServer.register(phone, app().getMD5Str("secret13"));
        launch();
        tap("btn_tongyi");
        type("login_account_text", phone);
        type("login_password_text", "secret13");
        tap("login_button");
        // Failing here with a message makes a broken login easier to tell apart from the step that
        // follows.
        if (!waitFor(MainSlidding.class, 5000)) throw new AssertionError("no device list");
    }

    /** Clicks a view of the foreground activity and runs the main looper briefly, following started activities. */
    static void tap(String idName) throws Exception {
        view(idName).performClick();
        settle(150);
    }

    /** From the device list's "me" button to the personal centre, then the entry named by its view id. */
    static void fromPersonalCentre(String entry) throws Exception {
        // On the device list, title_back is the "me" button leading to the personal centre.
        tap("title_back");
        if (!(current() instanceof PerSennalActivity)) throw new AssertionError("no personal centre");
        tap(entry);
    }

    /** Waits (bounded) for a shown dialog other than the one given. */
    static Dialog dialogAfter(Dialog old, long ms) throws Exception {
        // A dialog is returned only when it is the latest, is showing and is not the same object
        // as old. Passing null accepts any dialog. After the time runs out, null is returned.
        long end = System.currentTimeMillis() + ms;
        do {
            settle(50);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != old && d.isShowing()) return d;
        } while (System.currentTimeMillis() < end);
        return null;
    }

    static View in(Dialog d, String idName) {
        // The id is looked up by name in the dialog's own package at run time, so tests need no R
        // constants for dialog views.
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }
}
