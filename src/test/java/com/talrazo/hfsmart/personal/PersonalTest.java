/*
 * Walks one account through the personal centre: registration on CloudServer, login, nickname and
 * avatar changes, then a password change. The steps must run in this order because each screen is
 * reached from the previous one through title_back and the person_set entries. The new password is
 * checked in both CloudServer and the local DBService table, as its hash from getMD5Str.
 */
package com.talrazo.hfsmart.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DBService;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

import static com.talrazo.hfsmart.AccountSteps.*;
import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    @Test
    public void nicknameAndPasswordChangeFromThePersonalCentre() throws Exception {
        startStandIns();
        ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        // The cloud account is registered with getMD5Str of the password, the same form the
        // asserts below compare.
        CloudServer.register("13800000003", app.getMD5Str("oldpass3"));
        toLogin();
        login("13800000003", "oldpass3");
        assertTrue(waitFor(MainSlidding.class, 5000));
        // title_back on the main screen opens the personal centre, which shows the logged-in phone
        // number.
        click("title_back");
        assertTrue(current() instanceof PerSennalActivity);
        assertEquals("13800000003", ((TextView) view("person_phone")).getText().toString());
        click("person_set_layout");
        assertTrue(current() instanceof PersonSetActivity);
        type("person_set_nickname", "Ann");
        click("person_set_save");
        click("person_set_choose_head");
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the screen a picker result for an open-document image request; the
        // chosen URI is then saved under the imagePath preference.
        shadowOf(current()).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture.toString(), SharedPreferencesUtil.getInstance().getString("imagePath", ""));
        click("person_set_change_psw");
        assertTrue(current() instanceof ChangePassWordActivity);
        type("change_new_psw_text", "newpass3");
        type("change_second_psw_text", "newpass3");
        // With the old-password field still empty, the change is refused with old_psw_null. A
        // wrong old password gives old_psw_wrong, and only the right one succeeds and returns to
        // PersonSetActivity.
        click("change_psw_success_button");
        assertEquals(app.getString(R.string.old_psw_null), toast(app.getString(R.string.old_psw_null)));
        type("change_old_psw_text", "wrong33");
        click("change_psw_success_button");
        assertEquals(app.getString(R.string.old_psw_wrong), toast(app.getString(R.string.old_psw_wrong)));
        type("change_old_psw_text", "oldpass3");
        click("change_psw_success_button");
        assertEquals(app.getString(R.string.set_psw_success), toast(app.getString(R.string.set_psw_success)));
        assertTrue(waitFor(PersonSetActivity.class, 3000));
        // The trimmed hash is compared against both stores.
        String hash = app.getMD5Str("newpass3").trim();
        assertEquals(hash, CloudServer.find("13800000003").password);
        assertEquals(hash, DBService.getInstance(app).getUserByPhoneNumber("13800000003").getPassword());
        click("title_back");//个人设置
        click("title_back");//个人中心
        assertTrue(current() instanceof MainSlidding);
        // The nickname saved earlier shows in the personal centre's person_name after returning
        // from the main screen.
        click("title_back");
        assertTrue(current() instanceof PerSennalActivity);
        assertEquals("Ann", ((TextView) view("person_name")).getText().toString());
    }
}
