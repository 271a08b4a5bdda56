/*
 * Checks the third-party access screen under Robolectric. Two devices are written to DevcodeDb,
 * the account logs in, and the test walks from the main screen through the personal screen to the
 * third access list. That list must show three rows, the first naming the HF-W13 device, and each
 * row must open its own voice-assistant guide and come back to the same list.
 */
package com.talrazo.hfsmart.thirdacess;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.personal.PerSennalActivity;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

import static com.talrazo.hfsmart.AccountSteps.*;
import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ThirdAcessTest {
    @Test
    public void voiceGuidesListVoiceDevicesAndOpenEachGuide() throws Exception {
        startStandIns();
        ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        CloudServer.register("13800000007", app.getMD5Str("secret7"));
        DevcodeDb db = new DevcodeDb(app);
        // Row 0's names text must be exactly "Socket pro", so the HF-W02 "Old socket" written next
        // must not be among the names shown.
        db.insert_dev_table_1(new DevInfo("Socket pro", "AC-CF-23-00-00-13", "888888", "HF-W13", "t", "f"));
        db.insert_dev_table_1(new DevInfo("Old socket", "AC-CF-23-00-00-02", "888888", "HF-W02", "t", "f"));
        toLogin();
        login("13800000007", "secret7");
        assertTrue(waitFor(MainSlidding.class, 5000));
        click("title_back");
        assertTrue(current() instanceof PerSennalActivity);
        click("person_third_in");
        Activity third = current();
        assertTrue(third instanceof ThirdAcessActivity);
        ListView list = (ListView) view("third_list");
        assertEquals(3, list.getAdapter().getCount());
        TextView names = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.third_item_names);
        assertEquals("Socket pro", names.getText().toString());
        Class<?>[] guides = {AmazonActivity.class, TmallActivity.class, GoogleActivity.class};
        for (int i = 0; i < 3; i++) {
            // A null view is accepted here; position and id are both i, in the same order as the
            // guides array.
            list.performItemClick(null, i, i);
            settle(300);
            assertTrue(guides[i].isInstance(current()));
            click("title_back");
            // Back must finish the guide and reveal the same list activity instance, not start a
            // new one.
            assertSame(third, current());
        }
    }
}
