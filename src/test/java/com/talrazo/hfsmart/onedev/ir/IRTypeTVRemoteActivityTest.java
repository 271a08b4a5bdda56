/*
 * Opens saved remotes from the list and presses their keys against DeviceServer devices. A key
 * with no code toasts, a long press learns, and a stored code is sent. A quick touch on a cursor
 * key does not learn, and a changed device password is asked for and stored. The HF-W0C device
 * uses IL orders and the HF-W09 one PS orders. Each test resets d.pwd to 888888 at the end.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.onedev.ir.amp.IRTypeAMPRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.tv.IRTypeTVRemoteActivity;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import standin.IrCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

/** A saved remote sends its stored codes, says "no code" for unknown keys, learns by a long press, asks the password again. */
@RunWith(RobolectricTestRunner.class)
public class IRTypeTVRemoteActivityTest {

    /**
     * Opens the list and taps a row without waiting for a particular screen, so callers check
     * current() themselves.
     */
    private void openRow(int row) throws Exception {
        IrHelp.openList();
        ListView list = (ListView) view("ir_remote_listview");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle(300);
    }

    @Test
    public void sendsLearnsAndSaysNoCode() throws Exception {
        DeviceServer.Device d = IrHelp.device("HF-W0C", "AC-CF-23-20-02-03", "888888", 203);
        d.pwd = "888888";//a rerun after a failure below starts from the same device
        IRRemoteControlInfo tv = IrHelp.remote("1", "Desk TV", "", "");
        openRow(0);
        assertTrue(current() instanceof IRTypeTVRemoteActivity);

        click("ir_tv_mute");
        // A fresh remote has no buttons, so mute has no code to send.
        assertEquals(IrHelp.app().getString(R.string.ir_no_have_code), IrHelp.toast());

        view("ir_tv_btn_home").performLongClick();
        // The long press sends the get order, and the learned code is then saved under
        // IR_KEY_HOME.
        assertTrue(IrHelp.received(d, "AT+ILIRGET=0"));
        for (int i = 0; i < 60 && IrHelp.button(tv.IR_ID, "IR_KEY_HOME") == null; i++) settle(50);
        assertEquals(IrCommands.learned(d).get(0), IrHelp.button(tv.IR_ID, "IR_KEY_HOME").IR_BTN_CODE);

        click("ir_tv_btn_home");
        // The stored code goes out as 1,0240, followed by the learned code.
        assertTrue(IrHelp.received(d, "AT+ILIRS=1,0240,"));
        assertEquals("1,0240," + IrCommands.learned(d).get(0), IrHelp.lastSent(d, 1));

        // a cursor key sends on touch; released at once it does not turn into a learn a second later
        int learns = IrCommands.learned(d).size();
        android.view.View up = view("ir_tv_btn_up");
        // Down and up share one timestamp, so the press has no length. The sleep then outlasts the
        // second after which a held key would learn.
        long t = android.os.SystemClock.uptimeMillis();
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Thread.sleep(1300);
        settle(300);
        // No new learned entry means the quick release did not start a learn.
        assertEquals(learns, IrCommands.learned(d).size());

        // the device's password was changed: the key asks for it again and keeps it
        d.pwd = "246810";
        // passwordDialog retries the tap, because a reply to another order can end this one first.
        Dialog dialog = IrHelp.passwordDialog("ir_tv_btn_home");
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("246810");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(IrHelp.received(d, "AT+ILCMPPWD=246810"));
        // The accepted password is stored in the device table row for this MAC.
        assertEquals("246810", new DevcodeDb(IrHelp.app()).search_dev_tab_mac_1("AC-CF-23-20-02-03").getDevPasswd());
        d.pwd = "888888";
    }

    @Test
    public void ampPasswordIsSentAndSaved() throws Exception {
        DeviceServer.Device d = IrHelp.device("HF-W09", "AC-CF-23-20-02-04", "888888", 204);
        IRRemoteControlInfo amp = IrHelp.remote("4", "Amplifier", "", "");
        IRRemoteBtnInfo b = new IRRemoteBtnInfo();
        b.IR_INFO_ID = amp.IR_ID;
        b.IR_BTN_NAME = "IR_KEY_POWER_TOGGLE";
        // Code type "1" with send type 1 makes the stored text go out as written after PSIRS=1,.
        b.IR_BTN_CODE = "1,38000,9000,4500,560";
        b.IR_BTN_CODE_TYPE = "1";
        b.IR_BTN_SEND_TYPE = 1;
        new IRCodeDb(IrHelp.app()).insertIntoIRBtnInfo(b);
        // The device's password now differs from the 888888 the app holds, so pressing the key
        // brings up the password dialog.
        d.pwd = "135790";
        openRow(0);
        assertTrue(current() instanceof IRTypeAMPRemoteActivity);
        Dialog dialog = IrHelp.passwordDialog("ir_tv_power");
        // The stored text goes out unchanged even before the dialog is answered.
        assertTrue(IrHelp.received(d, "AT+PSIRS=1,1,38000,9000,4500,560"));
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("135790");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(IrHelp.received(d, "AT+PSCMPPWD=135790"));
        assertEquals("135790", new DevcodeDb(IrHelp.app()).search_dev_tab_mac_1("AC-CF-23-20-02-04").getDevPasswd());
        d.pwd = "888888";
    }
}
