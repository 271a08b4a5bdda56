/*
 * Drives the forgot-password flow end to end under Robolectric. An account is first registered
 * with CloudServer, and the reset screen refuses an unregistered number. The registered number
 * then walks through code entry and new-password entry back to the login screen. There the new
 * password must reach MainSlidding.
 */
package com.talrazo.hfsmart.activity;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountServices;
import standin.CloudServer;

import static com.talrazo.hfsmart.AccountSteps.*;
import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ForgotPswTest {
    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        startStandIns();
        ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        // The account is registered with app.getMD5Str of "oldpass1", not the plain password, and
        // the final login uses only the new password, so it passes only after the reset took
        // effect.
        CloudServer.register("13800000002", app.getMD5Str("oldpass1"));
        toLogin();
        click("login_forget_text");
        assertTrue(current() instanceof ForgotPswActivity);
        // 13800000009 differs from the registered number, so the code request must be refused with
        // a toast and no screen change.
        type("forgot_account_text", "13800000009");
        click("forgot_get_code_button");
        assertEquals("该手机号未注册", toast("该手机号未注册"));
        type("forgot_account_text", "13800000002");
        click("forgot_get_code_button");
        assertTrue(waitFor(WriteCodeActivity.class, 5000));
        type("write_code_icv", AccountServices.codeFor("13800000002"));
        assertTrue(waitFor(ResetPassWordActivity.class, 5000));
        // The new password contains ~, [ and ], which the reset screen must accept as long as both
        // entries match.
        type("reset_psw_new_psw_text", "new~pass[2]");
        type("reset_psw_second_psw_text", "new~pass[2]");
        click("reset_psw_success_button");
        assertTrue(waitFor(LoginActivity.class, 5000));
        assertEquals(app.getString(R.string.change_passWord_success), toast(app.getString(R.string.change_passWord_success)));
        login("13800000002", "new~pass[2]");
        assertTrue(waitFor(MainSlidding.class, 5000));
    }
}
