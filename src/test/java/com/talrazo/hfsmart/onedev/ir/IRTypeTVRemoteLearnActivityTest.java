/*
 * Builds a remote by learning: the type grid, the brand screen's learn button, then key presses on
 * an empty TV learn screen against an HF-W09 device. A key with no code is learned by PSIRGET and
 * saved with code type "1" and send type 0; pressing it again sends it. With the device's MAC in
 * IrCommands.textLearning, a long press relearns the key as text and switches the same button to
 * send type 1. The second test drives the fan learn screen's lifecycle directly through an
 * ActivityController.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.widget.GridView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.ir.fan.IRTypeFanRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.tv.IRTypeTVRemoteLearnActivity;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRTypeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.DeviceServer;
import standin.IrCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

/** Learning a remote key by key (IRGET bytes and IRSTUDY text), sending learned keys, removing an empty remote. */
@RunWith(RobolectricTestRunner.class)
public class IRTypeTVRemoteLearnActivityTest {

    @Test
    public void learnsKeysAsBytesAndTextAndSendsThem() throws Exception {
        DeviceServer.Device d = IrHelp.device("HF-W09", "AC-CF-23-20-02-01", "888888", 201);
        IrHelp.openList();
        click("add_ir_remote_layout");
        GridView grid = (GridView) view("ir_type_list_view");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(waitFor(IRBrandListActivity.class, 3000));
        click("ir_brand_learn");
        assertTrue(waitFor(IRTypeTVRemoteLearnActivity.class, 3000));
        List<com.talrazo.hfsmart.util.IRRemoteControlInfo> remotes = IrHelp.remotes();
        // The learn screen saves a remote as it opens; the last entry is that remote, with type id
        // "1".
        String id = remotes.get(remotes.size() - 1).IR_ID;
        assertEquals("1", remotes.get(remotes.size() - 1).IR_TYPE_ID);

        // an unknown key is learned through IRGET: the code the device made, cut from its byte reply
        click("ir_tv_power");
        assertTrue(IrHelp.received(d, "AT+PSIRGET=0"));
        for (int i = 0; i < 60 && IrHelp.button(id, "IR_KEY_POWER_TOGGLE") == null; i++) settle(50);
        IRRemoteBtnInfo power = IrHelp.button(id, "IR_KEY_POWER_TOGGLE");
        // learned(d) keeps codes in learning order, so index 0 is the first one learned.
        assertEquals(IrCommands.learned(d).get(0), power.IR_BTN_CODE);
        assertEquals("1", power.IR_BTN_CODE_TYPE);
        assertEquals(0, power.IR_BTN_SEND_TYPE);
        assertEquals(IrHelp.app().getString(R.string.ir_learn_success), IrHelp.toast());

        // a known key sends its code bytes
        click("ir_tv_power");
        // Sent as bytes: the prefix 1,0240, and then the code.
        assertEquals("1,0240," + IrCommands.learned(d).get(0), IrHelp.lastSent(d, 1));
        // Waits until the shared order flag clears before the next order is made.
        IrHelp.orderEnded();

        // a device learning as text: IRSTUDY, relearned by a long press, sent as text
        IrCommands.textLearning.add(d.mac12);
        view("ir_tv_power").performLongClick();
        // The button already exists, so the loop watches its IR_BTN_SEND_TYPE become 1.
        for (int i = 0; i < 60 && IrHelp.button(id, "IR_KEY_POWER_TOGGLE").IR_BTN_SEND_TYPE != 1; i++) settle(50);
        power = IrHelp.button(id, "IR_KEY_POWER_TOGGLE");
        assertEquals(IrCommands.learned(d).get(1), power.IR_BTN_CODE);
        // Relearning replaced the button instead of adding a second one.
        assertEquals(1, IrHelp.buttons(id).size());
        click("ir_tv_power");
        // Text-learned codes go out with only 1, before them.
        assertEquals("1," + IrCommands.learned(d).get(1), IrHelp.lastSent(d, 2));
        // Removed so that later runs on this MAC learn as bytes.
        IrCommands.textLearning.remove(d.mac12);
    }

    @Test
    public void anEmptyRemoteIsRemovedOnLeavingButNotOnAPause() throws Exception {
        IrHelp.device("HF-W0C", "AC-CF-23-20-02-02", "888888", 202);
        // Type "8" is set on the application before the screen is built.
        IrHelp.app().setIrTypeInfo(new IRTypeInfo("8", "FAN", "Fan", R.mipmap.img_device_fan));
        ActivityController<IRTypeFanRemoteLearnActivity> fan = Robolectric.buildActivity(IRTypeFanRemoteLearnActivity.class).setup();
        String id = IrHelp.app().getIrRemoteControlInfo().IR_ID;
        // The new remote carries the fan learn screen's default name.
        assertEquals(IrHelp.app().getString(R.string.ir_fan_learn_remote_txt), IrHelp.remotes().get(IrHelp.remotes().size() - 1).IR_REMOTE_NAME);
        // The screen is paused and stopped but not finished, so the empty remote must stay.
        fan.pause().stop(); // the screen only goes to the background
        assertEquals(id, IrHelp.remotes().get(IrHelp.remotes().size() - 1).IR_ID);
        fan.restart().resume();
        fan.get().finish();
        fan.pause().stop().destroy();
        // After finish and destroy, the empty remote is gone: either the list is empty or its last
        // entry has another id.
        assertTrue(IrHelp.remotes().isEmpty() || !IrHelp.remotes().get(IrHelp.remotes().size() - 1).IR_ID.equals(id));
    }
}
