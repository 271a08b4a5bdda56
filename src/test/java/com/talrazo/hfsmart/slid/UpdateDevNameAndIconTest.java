/*
 * Checks renaming a device and changing its icon from a long press on the device list. The new
 * name and icon must be saved in DevcodeDb and the app's in-memory list. The new name must also
 * reach the cloud as a friendly name under the account's customer id and the dashless MAC. Login
 * goes through AccountSteps with an account registered just before.
 */
package com.talrazo.hfsmart.slid;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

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
public class UpdateDevNameAndIconTest {
    @Test
    public void longPressRenamesAndChangesIconAndTellsTheCloud() throws Exception {
        startStandIns();
        ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
        // The account is kept because its customerId forms the key of the friendly-name record.
        CloudServer.Account account = CloudServer.register("13800000006", app.getMD5Str("secret6"));
        DevcodeDb db = new DevcodeDb(app);
        db.insert_dev_table_1(new DevInfo("Socket pro", "AC-CF-23-00-00-13", "888888", "HF-W13", "t", "f"));
        toLogin();
        login("13800000006", "secret6");
        assertTrue(waitFor(MainSlidding.class, 5000));
        ListView list = (ListView) view("dev_list");
        // The listener is called directly for row 0, since no real touch is involved.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        settle(300);
        assertTrue(current() instanceof UpdateDevNameAndIcon);
        EditText name = (EditText) view("update_name_editText");
        // The current name is shown as a hint, so the field itself starts empty.
        assertEquals("Socket pro", name.getHint().toString());
        type("update_name_editText", "Kitchen kettle socket 12345");
        // The 27 characters typed are cut to 16.
        assertEquals(16, name.getText().length());//最多16个字符
        type("update_name_editText", "Kettle");
        GridView grid = (GridView) view("dev_icon_grid");
        // The icon resource at grid position 3 is read first, so the saved value can be compared
        // with it.
        int icon = (Integer) grid.getAdapter().getItem(3);
        grid.performItemClick(null, 3, 3);
        // title_menu saves the change and returns to the device list.
        click("title_menu");
        assertTrue(current() instanceof MainSlidding);
        DevInfo saved = db.search_dev_tab_all_1().get(0);
        assertEquals("Kettle", saved.DEV_NAME);
        assertEquals(icon, saved.DEV_ICON);
        assertEquals("Kettle", app.getDevInfoList().get(0).DEV_NAME);
        // The cloud update happens after the screen closes, so the test polls up to five seconds
        // for it.
        long end = System.currentTimeMillis() + 5000;
        while (AccountServices.friendlyNames.isEmpty() && System.currentTimeMillis() < end) settle(50);
        assertEquals("Kettle", AccountServices.friendlyNames.get(account.customerId + "/ACCF23000013"));
    }
}
