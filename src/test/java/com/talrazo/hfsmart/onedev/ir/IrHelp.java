/*
 * Shared helpers for the IR tests. device links a DeviceServer device into the app and selects it.
 * remote and the lookups read and write hfir.db through IRCodeDb. The wait helpers poll with
 * settle until the app or device reaches a state. device must run before openList, since the list
 * uses the application's selected device position. received, lastSent and orderEnded read state
 * shared by every screen, so tests call them in the order the orders are sent.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.app.Dialog;
import android.content.Intent;

import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.DeviceServer;
import standin.IrCommands;

import static com.talrazo.hfsmart.LaunchApp.*;

/** Opens the remote list as the power strip and desktop device screens do, and reads what the app and the device stand-in hold. */
public class IrHelp {
    /**
     * The Robolectric application cast to ApplicationUtil, which holds the selected device,
     * current remote and order flag the tests read.
     */
    public static ApplicationUtil app() {
        return (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** A linked device stand-in (HF-W09 or HF-W0C) shown in MainSlidding, chosen as the power strip screen chooses it. */
    public static DeviceServer.Device device(String type, String mac, String pwdInApp, int host) throws Exception {
        startStandIns();
        // The DeviceServer device always starts with 888888, while the app row gets pwdInApp, so a
        // caller can make the two differ.
        DeviceServer.Device d = com.talrazo.hfsmart.LaunchApp.device(type, mac, "888888", host);
        IrCommands.learned.remove(d.mac12); // a rerun starts from a device that has learned and sent nothing, as bytes
        IrCommands.sent.remove(d.mac12);
        IrCommands.textLearning.remove(d.mac12);
        // The DevInfo name is the type, a space, and the MAC.
        new DevcodeDb(app()).insert_dev_table_1(new DevInfo(type + " " + mac, mac, pwdInApp, type, "t", "f"));
        start(new Intent(app(), MainSlidding.class));
        // Polls up to 100 times until every listed device has a non-empty state.
        for (int i = 0; i < 100; i++) {
            boolean linked = true;
            for (DevInfo x : app().getDevInfoList()) linked &= !x.getDevState().equals("");
            if (linked) break;
            settle(50);
        }
        // Selects the row with this MAC; if several match, the last one wins.
        for (int i = 0; i < app().getDevInfoList().size(); i++) {
            if (app().getDevInfoList().get(i).getDevMAC().equals(mac)) app().setDevListPosition(i);
        }
        return d;
    }

    /** The remote list, started by class name with no extras as PSItemOneContorlActivity / ILOneContorlActivity do. */
    public static void openList() throws Exception {
        start(new Intent(app(), IRRemoteControlsListActivity.class));
    }

    public static IRRemoteControlInfo remote(String type, String name, String brand, String model) {
        IRRemoteControlInfo r = new IRRemoteControlInfo();
        r.IR_TYPE_ID = type;
        r.IR_REMOTE_NAME = name;
        r.IR_BRAND_ID = brand;
        r.IR_REMOTE_MODEL = model;
        // The insert's returned id becomes IR_ID, so r can then be used as the saved remote.
        r.IR_ID = String.valueOf(new IRCodeDb(app()).insertIntoIRInfo(r));
        return r;
    }

    public static List<IRRemoteControlInfo> remotes() {
        return new IRCodeDb(app()).searchAllIRRemoteInfo();
    }

    public static List<IRRemoteBtnInfo> buttons(String irId) {
        return new IRCodeDb(app()).searchIRBtnAllInfoByIRId(irId);
    }

    public static IRRemoteBtnInfo button(String irId, String name) {
        // Returns the first button with that name, or null when there is none.
        for (IRRemoteBtnInfo b : buttons(irId)) if (b.IR_BTN_NAME.equals(name)) return b;
        return null;
    }

    public static Dialog dialog() throws Exception {
        // Polls up to 60 times for a showing dialog and may return a hidden dialog or null when
        // time runs out.
        for (int i = 0; i < 60 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) settle(50);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the key (up to 3 times) until the password dialog shows: a reply to another order, such as the screen's
     * own queries, can end this order first, as every screen shares one "order sent" flag. */
    public static Dialog passwordDialog(String key) throws Exception {
        Dialog dialog = null;
        // Stops only once a showing dialog has dialog_edit; any other dialog does not count.
        for (int i = 0; i < 3 && (dialog == null || !dialog.isShowing() || dialog.findViewById(com.talrazo.hfsmart.R.id.dialog_edit) == null); i++) {
            click(key);
            dialog = dialog();
        }
        return dialog;
    }

    /** Waits until the device has received an order containing text, or until it has been told to send n codes. */
    public static boolean received(DeviceServer.Device d, String text) throws Exception {
        // Matches against the whole received list as one string, so text may be any substring of
        // any order.
        for (int i = 0; i < 80 && !String.valueOf(d.received).contains(text); i++) settle(50);
        return String.valueOf(d.received).contains(text);
    }

    /** Waits until the reply to the app's last order has ended it (every screen shares that one flag). */
    public static void orderEnded() throws Exception {
        com.talrazo.hfsmart.onedev.LightScreens.eventually(() -> !app().isDevSendOrder());
    }

    public static String lastSent(DeviceServer.Device d, int n) throws Exception {
        // n is 1-based; returns null if fewer than n codes were sent within 80 polls.
        for (int i = 0; i < 80 && IrCommands.sent(d).size() < n; i++) settle(50);
        List<String> s = IrCommands.sent(d);
        return s.size() < n ? null : s.get(n - 1);
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view). */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Falls back to the shadow's text when the toast has no custom view.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    /**
     * Searches depth-first and returns the text of the first TextView found, or null.
     */
    private static String text(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String s = text(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }
}
