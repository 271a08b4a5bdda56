/*
 * Tests adding a device by share code under Robolectric. Codes are built as "###" plus
 * ApplicationUtil.Encrypt of MAC tail, type digits and password, then pasted from the clipboard or
 * typed into SmartShareCodeActivity, which is reached from MainSlidding's add entry and the
 * chooser. The tests check the toasts for success, reuse, empty and malformed codes. A valid code
 * must put the device in the app's list and DevcodeDb, while refused codes write nothing.
 * MainSlidding runs through an ActivityController, so openShare stops it by hand and the test
 * restarts and resumes it after a share.
 */
package com.talrazo.hfsmart.zconfig;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmartShareCodeActivityTest {
    /**
     * Its last three bytes, A1B2C3 once the dashes are dropped, are the MAC tail that the share
     * codes below carry.
     */
    private static final String MAC = "54-9A-11-A1-B2-C3";
    private ApplicationUtil app;
    private ActivityController<MainSlidding> main;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        // Built through a controller so the test can stop the list and later restart it by hand;
        // started is then reset to hold only this activity.
        main = Robolectric.buildActivity(MainSlidding.class).setup();
        started.clear();
        started.add(main.get());
    }

    /** A share code as the app reads it: "###" + Base64(AES(MAC tail, type digits, password)). */
    private static String code(String plain) throws Exception {
        return "###" + ApplicationUtil.Encrypt(plain, "YOUR_16_BYTE_KEY");
    }

    /** The list's add entry, then the chooser's share-code entry; the list is left (stopped). */
    private void openShare() throws Exception {
        click("title_menu");
        main.pause().stop();
        click("title_menu");
        assertTrue(current() instanceof SmartShareCodeActivity);
    }

    private String pressShare() throws Exception {
        ShadowToast.reset();
        click("share_btn");
        // The toast is read right after the click with no waiting; ShadowToast was reset first so
        // an older toast is not mistaken for it.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.chapterName)).getText().toString();
    }

    private DevInfo listed(String mac) {
        for (DevInfo d : app.getDevInfoList()) if (d.getDevMAC().equals(mac)) return d;
        return null;
    }

    @Test
    public void validCodeAddsTheDeviceToTheListAndAUsedOneIsRefused() throws Exception {
        device("HF-W02", MAC, "123456", 102);
        // The plain text is the 6-character MAC tail, the type digits 02 and the password 123456,
        // 14 characters in all.
        String code = code("A1B2C3" + "02" + "123456");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("Add my socket" + code);
        // The clipboard holds text in front of the code, and the share field must show only the
        // part from "###" on.
        openShare();
        assertEquals(code, ((TextView) view("share_edit")).getText().toString());
        assertEquals(app.getString(R.string.share_success), pressShare());
        // Success closes the share screen and leaves the stopped list on top, which is then
        // restarted and resumed as when the user returns to it.
        assertSame(main.get(), current());
        main.restart().resume();
        // Waits up to 100 x 50 ms = 5 s for the shared device to appear with a state.
        for (int i = 0; i < 100 && (listed(MAC) == null || listed(MAC).getDevState().equals("")); i++) settle(50);
        assertEquals(1, ((ListView) view("dev_list")).getAdapter().getCount());
        assertEquals(app.getString(R.string.default_name_socket), listed(MAC).getDevName());
        assertEquals("MAN", listed(MAC).getDevNetWork());
        // The password from the code is stored with the device.
        assertEquals("123456", new DevcodeDb(app).search_dev_tab_mac_1(MAC).getDevPasswd());

        // Using the same code a second time is refused with share_dev_have.
        openShare();
        assertEquals(app.getString(R.string.share_dev_have), pressShare());
    }

    @Test
    public void emptyOrMalformedCodesAreRefused() throws Exception {
        openShare();
        // An empty field gives share_code_is_null. "###notacode", and a valid encryption of just
        // "A1B2" (too short to hold tail, type and password), both give share_code_is_err.
        assertEquals(app.getString(R.string.share_code_is_null), pressShare());
        type("share_edit", "###notacode");
        assertEquals(app.getString(R.string.share_code_is_err), pressShare());
        type("share_edit", "From a friend" + code("A1B2"));
        assertEquals(app.getString(R.string.share_code_is_err), pressShare());
        assertTrue(current() instanceof SmartShareCodeActivity);
        // None of the refused codes wrote a device, so the table search returns null.
        assertNull(new DevcodeDb(app).search_dev_tab_all_1());
    }
}
