/*
 * Account steps shared by the tests, built on LaunchApp's helpers so they drive the app as a user
 * would: launch and accept the terms to reach the login screen, fill in and submit the login form,
 * then poll for the toast the app shows. toast() settles the main looper between checks, so server
 * answers and UI work can finish while it waits.
 */
package com.talrazo.hfsmart;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import static com.talrazo.hfsmart.LaunchApp.*;

/** Steps the account tests share: the app's own way to the login screen, logging in, reading toasts. */
public class AccountSteps {
    /** Starts the app, agrees to the terms and returns on the login screen. */
    public static void toLogin() throws Exception {
        launch();
        // The terms screen comes first after launch; this button leaves it for the login screen.
        click("btn_tongyi");
    }

    public static void login(String account, String password) throws Exception {
        type("login_account_text", account);
        type("login_password_text", password);
        click("login_button");
    }

    /** Waits (bounded) until the app's toast shows the text; returns what it shows last. */
    public static String toast(String expected) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        String text = null;
        while (System.currentTimeMillis() < end) {
            // The app may show a toast with its own layout; then its text sits in the chapterName
            // view, otherwise the plain toast text is read.
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) {
                text = toast.getView() != null && toast.getView().findViewById(R.id.chapterName) != null
                        ? ((TextView) toast.getView().findViewById(R.id.chapterName)).getText().toString()
                        : ShadowToast.getTextOfLatestToast();
                if (expected.equals(text)) break;
            }
            // Settling runs the looper, so posted UI work and server answers can produce the toast
            // while waiting. The returned text is the last one seen (null if no toast came), so a
            // caller's assertion shows what appeared instead.
            settle(50);
        }
        return text;
    }
}
