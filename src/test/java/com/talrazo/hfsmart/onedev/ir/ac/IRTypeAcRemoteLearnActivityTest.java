/*
 * Drives the AC remote learning screens end to end under Robolectric, checking both what is stored
 * through IRCodeDb and what the device d receives. The first test learns a power code, adds two
 * custom buttons through the editor screen, sends them, reopens the remote on the learn-show
 * screen and deletes a button. The second test starts from a stored power entry with a text code,
 * then saves an editor button without moving the temperature wheel. Both tests rely on learned
 * codes being handed out in order: power first, then each "+" press takes the next one.
 */
package com.talrazo.hfsmart.onedev.ir.ac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.onedev.ir.IRBrandListActivity;
import com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;
import com.talrazo.hfsmart.util.PickerViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.DeviceServer;
import standin.IrCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A learned AC remote: the power key, custom buttons with mode and temperature, sent and deleted. */
@RunWith(RobolectricTestRunner.class)
public class IRTypeAcRemoteLearnActivityTest {
    /**
     * Every IRCodeDb built here is opened on the Robolectric application, so the tests read the
     * same rows the screens write.
     */
    private final ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();

    /**
     * The 300 ms settle after each click lets the posted UI work and any device replies finish
     * before the next assertion.
     */
    private static void tap(String id) throws Exception {
        view(id).performClick();
        settle(300);
    }

    /**
     * Reads back every AC button stored for remote id, with the power entry first in the order the
     * assertions expect.
     */
    private List<IRRemoteBtnInfo> acButtons(String id) {
        return new IRCodeDb(app).searchAllACBtnInfoById(id);
    }

    /** "+" learns a code; the editor gets it, a label and a mode are set, saved, and the result goes back. */
    private Intent addButton(String label, int mode) throws Exception {
        // Waits up to 3 s for the editor. The editor is kept as a reference because, once
        // title_menu saves, current() may already point back at the list screen.
        tap("ir_aircon_custom_btn_list_add");
        assertTrue(waitFor(IRControlAirconCustomBtnView.class, 3000));
        Activity editor = current();
        ((EditText) view("ir_aircon_custom_text")).setText(label);
        tap("ir_aircon_custom_mode");
        // The mode picker is the dialog IrHelp.dialog() returns. After setSelected, a touch down
        // and up at (10,10) are sent to the wheel before the dialog's right_button confirms the
        // mode.
        Dialog picker = com.talrazo.hfsmart.onedev.ir.IrHelp.dialog();
        PickerViewDialog wheel = (PickerViewDialog) picker.findViewById(R.id.pickerview_dialog);
        wheel.setSelected(mode);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(300);
        picker.findViewById(R.id.right_button).performClick();
        tap("title_menu");
        // Saving must finish the editor. Its starting intent is returned so a caller can check the
        // code and code type the list screen passed in.
        assertTrue(editor.isFinishing());
        settle(200);
        return editor.getIntent();
    }

    @Test
    public void learnsPowerAndButtonsSendsAndDeletes() throws Exception {
        // Each test registers its own device by MAC and host number, so one test never sees orders
        // sent to another.
        DeviceServer.Device d = com.talrazo.hfsmart.onedev.ir.IrHelp.device("HF-W09", "AC-CF-23-20-02-08", "888888", 208);
        start(new Intent(app, IRRemoteControlsListActivity.class));
        tap("add_ir_remote_layout");
        GridView grid = (GridView) view("ir_type_list_view");
        // Item 1 of the type grid is the one that leads to the brand list with a learn option for
        // this remote. The newest remote row is taken as the one just created.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(waitFor(IRBrandListActivity.class, 3000));
        tap("ir_brand_learn");
        assertTrue(waitFor(IRTypeAcRemoteLearnActivity.class, 3000));
        List<IRRemoteControlInfo> remotes = new IRCodeDb(app).searchAllIRRemoteInfo();
        String id = remotes.get(remotes.size() - 1).IR_ID;

        tap("ir_aircon_custom_btn_list_power"); // no power code yet: learned
        // Polls for up to 3 s (60 × 50 ms) until the learned power code has been written to the
        // database.
        for (int i = 0; i < 60 && acButtons(id).isEmpty(); i++) settle(50);
        assertEquals(IrCommands.learned(d).get(0), acButtons(id).get(0).IR_BTN_CODE);
        assertEquals("-1", acButtons(id).get(0).IR_AC_BTN_TEMP);

        // after the power key, "+" opens the editor (isLearnPower is reset); two buttons share a label
        addButton("Cool", 1);
        addButton("Cool", 1);
        List<IRRemoteBtnInfo> saved = acButtons(id);
        // Three rows: power (learned code 0) plus the two "Cool" buttons (codes 1 and 2). A shared
        // label creates a second row rather than replacing the first.
        assertEquals(3, saved.size());
        assertEquals("1", saved.get(1).IR_AC_BTN_MODE);
        assertEquals("1", saved.get(1).IR_BTN_CODE_TYPE);
        assertEquals(IrCommands.learned(d).get(2), saved.get(2).IR_BTN_CODE);
        ListView rows = (ListView) view("btnlistview");
        // The button list shows only the two custom buttons, not the power entry. So row 1 is the
        // second "Cool", which sends learned code 2 as the first order.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("1,0240," + IrCommands.learned(d).get(2), com.talrazo.hfsmart.onedev.ir.IrHelp.lastSent(d, 1));
        tap("ir_aircon_custom_btn_list_power");
        // lastSent's second argument counts orders: the power key is the second send and carries
        // learned code 0.
        assertEquals("1,0240," + IrCommands.learned(d).get(0), com.talrazo.hfsmart.onedev.ir.IrHelp.lastSent(d, 2));

        // reopened from the list: the learn-show screen
        tap("title_back");
        assertTrue(waitFor(IRRemoteControlsListActivity.class, 3000));
        ListView list = (ListView) view("ir_remote_listview");
        int row = list.getAdapter().getCount() - 1;
        // The created remote is the last row of the remote list, and tapping it opens the
        // learn-show screen rather than the learning screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(waitFor(IRTypeAcRemoteLearnShowActivity.class, 3000));
        rows = (ListView) view("btnlistview");
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // On the learn-show screen, row 0 is the first "Cool", so the third order carries learned
        // code 1.
        assertEquals("1,0240," + IrCommands.learned(d).get(1), com.talrazo.hfsmart.onedev.ir.IrHelp.lastSent(d, 3));
        com.talrazo.hfsmart.onedev.ir.IrHelp.orderEnded();
        // "+" after a row tap opens the editor with the code (no spaces) and its type
        Intent asked = addButton("Heat", 0);
        assertEquals(IrCommands.learned(d).get(3), asked.getStringExtra("ir_btn_code"));
        assertEquals("1", asked.getStringExtra("ir_btn_code_type"));
        // The "Heat" button takes learned code 3, bringing the stored total to four.
        assertEquals(4, acButtons(id).size());

        rows = (ListView) view("btnlistview");
        // The long-click listener is called directly with a null view. Confirming its alert
        // deletes row 0 and leaves three stored buttons.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((android.app.AlertDialog) com.talrazo.hfsmart.onedev.ir.IrHelp.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
        assertEquals(3, acButtons(id).size());
    }

    @Test
    public void textPowerKeyAndUntouchedTemperature() throws Exception {
        DeviceServer.Device d = com.talrazo.hfsmart.onedev.ir.IrHelp.device("HF-W0C", "AC-CF-23-20-02-09", "888888", 209);
        IRRemoteControlInfo ac = com.talrazo.hfsmart.onedev.ir.IrHelp.remote("2", "Study AC", "", "");
        // The stored power entry holds a comma-separated text code, and the remote list is opened
        // with this remote as its only row (index 0).
        new IRCodeDb(app).insertIntoACCustomInfo(new IRRemoteBtnInfo(ac.IR_ID, "开关", "38000,9000,4500,560", "-1", "开关", 0, "1", 1));
        start(new Intent(app, IRRemoteControlsListActivity.class));
        ListView list = (ListView) view("ir_remote_listview");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(waitFor(IRTypeAcRemoteLearnShowActivity.class, 3000));
        tap("ir_aircon_custom_btn_list_power"); // a power code learned as text is sent as text
        assertEquals("1,38000,9000,4500,560", com.talrazo.hfsmart.onedev.ir.IrHelp.lastSent(d, 1));

        tap("ir_aircon_custom_btn_list_add");
        assertTrue(waitFor(IRControlAirconCustomBtnView.class, 3000));
        Activity editor = current();
        tap("ir_aircon_custom_temp");
        com.talrazo.hfsmart.onedev.ir.IrHelp.dialog().findViewById(R.id.right_button).performClick(); // confirmed unscrolled
        tap("title_menu");
        settle(200);
        // Index 1 is the new button, because index 0 is the inserted power entry. Confirming the
        // temperature wheel without scrolling stores "16".
        assertEquals("16", acButtons(ac.IR_ID).get(1).IR_AC_BTN_TEMP);
    }
}
