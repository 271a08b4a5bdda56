/*
 * Fills hfir.db with two remotes and one button, then opens the remote list. It checks that each
 * row opens the screen for its remote's type, then renames and deletes through the long-press
 * dialog. Type "1" with a brand opens the TV remote, and type "2" with no brand opens the learned
 * AC view.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.ir.ac.IRTypeAcRemoteLearnShowActivity;
import com.talrazo.hfsmart.onedev.ir.tv.IRTypeTVRemoteActivity;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

/** The saved remotes of hfir.db, opened by type, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class IRRemoteControlsListActivityTest {

    /**
     * Reads ir_remote_txt from a row view built fresh by the adapter, so it reflects the adapter's
     * current data.
     */
    private String row(int i) {
        ListView list = (ListView) view("ir_remote_listview");
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ir_remote_txt)).getText().toString();
    }

    @Test
    public void listsOpensRenamesAndDeletes() throws Exception {
        IrHelp.device("HF-W09", "AC-CF-23-20-02-00", "888888", 200);
        IRRemoteControlInfo tv = IrHelp.remote("1", "Living room TV", "101", "SONY-TV-A");
        IRRemoteControlInfo ac = IrHelp.remote("2", "Learned AC", "", "");
        IRRemoteBtnInfo b = new IRRemoteBtnInfo();
        b.IR_INFO_ID = tv.IR_ID;
        b.IR_BTN_NAME = "IR_KEY_POWER_TOGGLE";
        b.IR_BTN_CODE = "0A0B";
        b.IR_BTN_CODE_TYPE = "0";
        // One stored button for the TV lets the delete below show that buttons go with their
        // remote.
        new com.talrazo.hfsmart.db.IRCodeDb(IrHelp.app()).insertIntoIRBtnInfo(b);
        IrHelp.openList();
        ListView list = (ListView) view("ir_remote_listview");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Living room TV", row(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(waitFor(IRTypeTVRemoteActivity.class, 3000));
        // Opening a row makes it the application's current remote.
        assertEquals(tv.IR_ID, IrHelp.app().getIrRemoteControlInfo().IR_ID);
        current().finish();
        settle(100);
        // The ListView is fetched again from the current screen after each return from a remote
        // screen.
        list = (ListView) view("ir_remote_listview");
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(waitFor(IRTypeAcRemoteLearnShowActivity.class, 3000));
        current().finish();
        settle(100);

        // rename: long press, first item, a new name
        list = (ListView) view("ir_remote_listview");
        // The listener is called directly with a null view, and position 0 selects the first
        // remote.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        IrHelp.dialog().findViewById(R.id.message_1).performClick();
        settle(100);
        Dialog name = IrHelp.dialog();
        ((EditText) name.findViewById(R.id.dialog_edit)).setText("Bedroom TV");
        name.findViewById(R.id.positiveButton).performClick();
        settle(100);
        // Checks both the stored name and the rebuilt row.
        assertEquals("Bedroom TV", IrHelp.remotes().get(0).IR_REMOTE_NAME);
        assertEquals("Bedroom TV", row(0));

        // delete: long press, second item, confirm; the remote's buttons go with it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        IrHelp.dialog().findViewById(R.id.message_2).performClick();
        settle(100);
        IrHelp.dialog().findViewById(R.id.positiveButton).performClick();
        settle(100);
        assertEquals(1, IrHelp.remotes().size());
        assertEquals(ac.IR_ID, IrHelp.remotes().get(0).IR_ID);
        // The TV's stored button is gone along with its remote.
        assertTrue(IrHelp.buttons(tv.IR_ID).isEmpty());
        assertEquals(1, ((ListView) view("ir_remote_listview")).getAdapter().getCount());
    }
}
