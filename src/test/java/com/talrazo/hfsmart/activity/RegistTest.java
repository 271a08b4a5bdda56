/*
 * Runs the registration screens end to end with the helpers from LaunchApp and AccountSteps. Every
 * test starts on RegistActivity, opened from the login screen. The tests read the codes issued by
 * AccountServices and check stored accounts in CloudServer. They cover a normal sign-up followed
 * by a login, refused numbers, codes and passwords, the resend lock and back navigation, and a
 * number from a country picked in PickActivity.
 */
package com.talrazo.hfsmart.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.countrychoose.PickActivity;
import com.talrazo.hfsmart.slid.MainSlidding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.AccountServices;
import standin.CloudServer;

import static com.talrazo.hfsmart.AccountSteps.*;
import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
        toLogin();
        click("login_regist_text");
        assertTrue(current() instanceof RegistActivity);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        type("user_conut_text", "13912345678");
        click("get_code_button");
        assertTrue(waitFor(WriteCodeActivity.class, 5000));
        // The code screen shows the verificationcode text followed by the bare number, with no
        // country code.
        assertEquals(current().getString(R.string.verificationcode) + "13912345678", ((TextView) view("send_phonenum")).getText().toString());
        type("write_code_icv", AccountServices.codeFor("13912345678"));
        assertTrue(waitFor(SetPassWordActivity.class, 5000));
        type("first_psw_text", "newpass1");
        type("second_psw_conut_text", "newpass1");
        click("success_button");
        assertTrue(waitFor(LoginActivity.class, 5000));
        // The account is looked up by the bare number, but its telephone field is stored as
        // country code, dash and number.
        assertEquals("+86-13912345678", CloudServer.find("13912345678").telephone);
        // The login screen opens with the new number already filled in.
        assertEquals("13912345678", ((TextView) view("login_account_text")).getText().toString());
        type("login_password_text", "newpass1");
        click("login_button");
        assertTrue(waitFor(MainSlidding.class, 5000));
    }

    @Test
    public void badPhoneWrongCodeAndBadPasswordsAreRefused() throws Exception {
        type("user_conut_text", "12345");
        click("get_code_button");
        assertEquals("手机号输入错误", toast("手机号输入错误"));
        type("user_conut_text", "13912340000");
        // mBaseUrl is static, so the real value is saved here and restored in finally; otherwise
        // the later steps and tests would keep pointing at a host that cannot be reached.
        String server = com.talrazo.hfsmart.util.ApplicationUtil.mBaseUrl;
        com.talrazo.hfsmart.util.ApplicationUtil.mBaseUrl = "https://unreachable.example/api/?";//the server can't be reached
        try {
            click("get_code_button");
            assertEquals(current().getString(R.string.network_is_error_8), toast(current().getString(R.string.network_is_error_8)));
        } finally {
            com.talrazo.hfsmart.util.ApplicationUtil.mBaseUrl = server;
        }
        click("get_code_button");
        assertTrue(waitFor(WriteCodeActivity.class, 5000));
        String code = AccountServices.codeFor("13912340000");
        // Picks a code that is certain to be wrong: "1111" if the real code is "0000", and "0000"
        // in every other case.
        type("write_code_icv", code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", toast("验证码错误"));
        assertTrue(current() instanceof WriteCodeActivity);
        type("write_code_icv", "");
        type("write_code_icv", code);
        assertTrue(waitFor(SetPassWordActivity.class, 5000));
        // Three refusals follow: different passwords, then a three-letter password, then one
        // containing Chinese characters. Each is checked by its toast.
        type("first_psw_text", "abcdef1");
        type("second_psw_conut_text", "abcdef2");
        click("success_button");
        assertEquals(current().getString(R.string.diffrent_psw), toast(current().getString(R.string.diffrent_psw)));
        type("first_psw_text", "abc");
        type("second_psw_conut_text", "abc");
        click("success_button");
        assertEquals(current().getString(R.string.psw_length_wrong), toast(current().getString(R.string.psw_length_wrong)));
        type("first_psw_text", "密码abc123");
        type("second_psw_conut_text", "密码abc123");
        click("success_button");
        assertEquals(current().getString(R.string.psw_has_word), toast(current().getString(R.string.psw_has_word)));
        // None of the refused passwords created an account.
        assertNull(CloudServer.find("13912340000"));
        type("first_psw_text", "ab~[c]^12");//symbols are no Chinese
        type("second_psw_conut_text", "ab~[c]^12");
        click("success_button");
        assertTrue(waitFor(LoginActivity.class, 5000));
    }

    @Test
    public void resendAfterTheLockAndBackButtonsKeepTheNumber() throws Exception {
        type("user_conut_text", "13912341111");
        click("get_code_button");
        assertTrue(waitFor(WriteCodeActivity.class, 5000));
        View resend = view("re_send");
        // One second after the code is sent, resend is still locked, and 60 more seconds unlock
        // it, so the lock lasts between 1 and 61 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resend.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isClickable());
        // Clearing the issued codes means a non-null code afterwards can only come from the
        // resend.
        AccountServices.codes.clear();
        click("re_send");
        long end = System.currentTimeMillis() + 5000;
        while (AccountServices.codeFor("13912341111") == null && System.currentTimeMillis() < end) settle(50);
        assertNotNull(AccountServices.codeFor("13912341111"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resend.isClickable());
        type("write_code_icv", AccountServices.codeFor("13912341111"));
        assertTrue(waitFor(SetPassWordActivity.class, 5000));
        // Back from the password screen returns to the code screen with the same number, and back
        // again lands on ForgotPswActivity, not on RegistActivity.
        click("toolbar_back");
        assertTrue(current() instanceof WriteCodeActivity);
        assertEquals(current().getString(R.string.verificationcode) + "13912341111", ((TextView) view("send_phonenum")).getText().toString());
        click("toolbar_back");
        assertTrue(current() instanceof ForgotPswActivity);
    }

    @Test
    public void registersAbroadWithAPickedCountryAndAResentCode() throws Exception {
        // Kept so the test can check that the picker returns to this same RegistActivity instance.
        Activity regist = current();
        click("regist_country_code_text");
        assertTrue(current() instanceof PickActivity);
        ((ListView) view("pick_country_list")).performItemClick(null, 1, 1);//Hong Kong
        settle(100);
        assertSame(regist, current());
        // The view with id regist_country_name shows the picked code, "+852".
        assertEquals("+852", ((TextView) view("regist_country_name")).getText().toString());
        type("user_conut_text", "61234567");
        click("get_code_button");
        assertTrue(waitFor(WriteCodeActivity.class, 5000));
        assertEquals(current().getString(R.string.verificationcode) + "61234567", ((TextView) view("send_phonenum")).getText().toString());
        // Codes are keyed by the full international number, "+852" followed by the number, while
        // the screen shows only the bare number.
        String old = AccountServices.codeFor("+85261234567");
        // 61 seconds of looper time is enough to pass the resend lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AccountServices.codes.clear();
        click("re_send");
        for (int i = 0; i < 100 && AccountServices.codeFor("+85261234567") == null; i++) settle(50);
        String fresh = AccountServices.codeFor("+85261234567");
        assertNotNull(fresh);
        assertEquals(current().getString(R.string.verificationcode) + "61234567", ((TextView) view("send_phonenum")).getText().toString());
        // After a resend, the earlier code is refused.
        type("write_code_icv", old);
        assertEquals("验证码错误", toast("验证码错误"));
        type("write_code_icv", "");
        type("write_code_icv", fresh);
        assertTrue(waitFor(SetPassWordActivity.class, 5000));
        type("first_psw_text", "abroad1");
        type("second_psw_conut_text", "abroad1");
        click("success_button");
        assertTrue(waitFor(LoginActivity.class, 5000));
        // The stored telephone combines "+852", a dash and the bare number.
        assertEquals("+852-61234567", CloudServer.find("61234567").telephone);
    }
}
