/*
 * Walks the IR remote-adding flow in Robolectric against DeviceServer devices and the IrCommands
 * record. The flow goes from a type picked in the grid, through a letter-sorted brand list and a
 * model, to the saved remote and its keys. pickType, rows and pick drive the one
 * ir_brand_listview, which first lists brands and then models. newestRemote waits for the return
 * to the remote list and reads the last saved remote. The last test checks PinyinComparator on its
 * own, with no device.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridaza.IRKit.BrandItem;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.ir.ac.IRTypeAcRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.amp.IRTypeAMPRemoteLearnActivity;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.DeviceServer;
import standin.IrCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

/** Type, brand and model from the IR code server, a coded remote saved key by key through MyHW; the AC remote made so. */
@RunWith(RobolectricTestRunner.class)
public class IRBrandListActivityTest {

    /**
     * position indexes the type grid's adapter (tests use 0, 1 and 3), and the test fails unless
     * the brand screen opens within 3000 ms.
     */
    private void pickType(int position) throws Exception {
        IrHelp.openList();
        click("add_ir_remote_layout");
        GridView grid = (GridView) view("ir_type_list_view");
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(waitFor(IRBrandListActivity.class, 3000));
    }

    private List<String> rows() throws Exception {
        ListView list = (ListView) view("ir_brand_listview");
        // Polls up to 60 times for a filled adapter, since brands and models arrive later. A
        // missing or empty adapter yields an empty list instead of failing.
        for (int i = 0; i < 60 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) settle(50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row view is read as a TextView, so rows here are plain text views.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private void pick(String row) throws Exception {
        ListView list = (ListView) view("ir_brand_listview");
        int i = rows().indexOf(row);
        // Fails with the row text as the message when the row is not listed.
        assertTrue(row, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle(300);
    }

    private String newestRemote() throws Exception {
        // Waits for the remote list to be current, then takes the last entry of remotes().
        for (int i = 0; i < 100 && !(current() instanceof IRRemoteControlsListActivity); i++) settle(50);
        List<IRRemoteControlInfo> r = IrHelp.remotes();
        return r.get(r.size() - 1).IR_ID;
    }

    @Test
    public void tvRemoteFromBrandAndModel() throws Exception {
        DeviceServer.Device d = IrHelp.device("HF-W0C", "AC-CF-23-20-02-05", "888888", 205);
        pickType(0);
        assertEquals(Arrays.asList("@  Sony", "@  Samsung", "@  Skyworth", "S  Sony", "S  Samsung", "S  Skyworth"), rows()); // letters sorted, the server's order kept within one
        pick("S  Sony");
        // Picking a brand stores it on the application; its brandId is checked before the models
        // load.
        assertEquals("101", IrHelp.app().getIrBrandSortInfo().getBrand().brandId);
        // The same list now shows models as a name followed by a key set in parentheses; that key
        // set is what becomes IR_REMOTE_MODEL.
        assertEquals(Arrays.asList("KDL-40EX (SONY-TV-A)", "KDL-55W8 (SONY-TV-B)"), rows());
        pick("KDL-40EX (SONY-TV-A)");
        String id = newestRemote();
        IRRemoteControlInfo r = IrHelp.remotes().get(IrHelp.remotes().size() - 1);
        assertEquals("SONY-TV-A", r.IR_REMOTE_MODEL);
        assertEquals("101", r.IR_BRAND_ID);
        assertEquals(6, IrHelp.buttons(id).size());
        IRRemoteBtnInfo power = IrHelp.button(id, "IR_KEY_POWER_TOGGLE");
        // The saved code must be one or more FF61…F0 frames of uppercase hex digits.
        assertTrue(power.IR_BTN_CODE.matches("(FF61[0-9A-F]+F0)+"));
        // the power key was tried on the desktop device with its own head (IL), with the saved code
        assertTrue(IrHelp.received(d, "AT+ILIRS=0,"));
        String sent = IrHelp.lastSent(d, 1);
        // The code is whatever follows the last comma of the sent order.
        assertEquals(power.IR_BTN_CODE, sent.substring(sent.lastIndexOf(',') + 1));
    }

    @Test
    public void acRemoteFromTheServerDrivesTheAcScreen() throws Exception {
        DeviceServer.Device d = IrHelp.device("HF-W09", "AC-CF-23-20-02-06", "888888", 206);
        pickType(1);
        pick("G  Gree");
        pick("YB0F2 (GREE-AC-A)");
        String id = newestRemote();
        for (String key : new String[]{"IR_ACOPT_POWER_ON", "IR_ACOPT_POWER_OFF", "IR_ACSTATE_TEMP_16", "IR_ACSTATE_TEMP_30",
                "IR_ACOPT_MODE_AUTO", "IR_ACOPT_MODE_WARM", "IR_ACOPT_FANSPEED_A", "IR_ACOPT_FANSPEED_H", "IR_ACOPT_AIRSWING_UD_ON"}) {
            assertNotNull(key, IrHelp.button(id, key));
        }
        assertNotEquals(IrHelp.button(id, "IR_ACSTATE_TEMP_16").IR_BTN_CODE, IrHelp.button(id, "IR_ACSTATE_TEMP_30").IR_BTN_CODE);
        IrHelp.lastSent(d, 1); // the power key tried

        // The list opens it in the AC state remote; power toggles off and sends that code
        ListView list = (ListView) view("ir_remote_listview");
        // The last row is the remote just saved.
        int row = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(waitFor(IRTypeAcRemoteActivity.class, 3000));
        click("ir_aircon_power");
        String sent = IrHelp.lastSent(d, 2);
        assertEquals(IrHelp.button(id, "IR_ACOPT_POWER_OFF").IR_BTN_CODE, sent.substring(sent.lastIndexOf(',') + 1));
        // The power state is stored in hfstore under the remote id plus "Power". Since the default
        // read is true, false proves the write happened.
        assertFalse(IrHelp.app().getSharedPreferences("hfstore", 0).getBoolean(id + "Power", true));
        click("ir_aircon_power");
        click("ir_aircon_temp_up");
        // Sent codes: 1 is the power key tried, 2 is power off, 3 is power on and 4 is temp up.
        // One step up must land on 17 in both the TEMP_17 code and the display.
        sent = IrHelp.lastSent(d, 4);
        assertEquals(IrHelp.button(id, "IR_ACSTATE_TEMP_17").IR_BTN_CODE, sent.substring(sent.lastIndexOf(',') + 1));
        assertEquals("17", ((TextView) view("ir_aircon_display_temp")).getText().toString());
        // This HF-W09 device sends through PSIRS, while the HF-W0C test above uses ILIRS.
        assertTrue(IrHelp.received(d, "AT+PSIRS=0,"));
    }

    @Test
    public void aTypeWithoutBrandsIsLearned() throws Exception {
        IrHelp.device("HF-W09", "AC-CF-23-20-02-07", "888888", 207);
        pickType(3);
        settle(500);
        // Type 3 gets no brands, so a toast says so and the learn button still opens the learning
        // screen.
        assertEquals(IrHelp.app().getString(R.string.ir_brand_none), IrHelp.toast());
        click("ir_brand_learn");
        assertTrue(waitFor(IRTypeAMPRemoteLearnActivity.class, 3000));
    }

    @Test
    public void brandOrderKeepsTheComparatorContract() {
        List<SortModel> l = new ArrayList<>();
        for (String s : "# B @ A # @ C".split(" ")) l.add(new SortModel(s, new BrandItem()));
        PinyinComparator c = new PinyinComparator();
        // Equal letters compare as 0: items 0 and 4 are both #, and items 2 and 5 are both @,
        // which the Comparator contract needs for a stable ordering.
        assertEquals(0, c.compare(l.get(0), l.get(4)));
        assertEquals(0, c.compare(l.get(2), l.get(5)));
        Collections.sort(l, c);
        StringBuilder order = new StringBuilder();
        for (SortModel m : l) order.append(m.getSortLetters());
        // @ sorts before the letters and # after them, giving @@ABC## from the seven items.
        assertEquals("@@ABC##", order.toString());
    }
}
