/*
 * Checks how security-sensor alarms pushed by a device are handled while its control screen is
 * open. An active alarm must show a reminder dialog with the device's name and MAC, vibrate, and
 * be stored so the node-record screen lists it under today's date. An alarm value of 0 must show
 * nothing and store nothing. Each test uses its own MAC and port, so records kept by one test
 * cannot satisfy another.
 */
package com.talrazo.hfsmart.service;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.onedev.control.record.NodeRecordInfoActivity;
import com.talrazo.hfsmart.onedev.psitem.PSItemOneContorlActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.menu;
import static com.talrazo.hfsmart.onedev.msitem.MSItemOneContorlActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SecurityDataServiceTest {
    /**
     * The running application, needed by openRow and to build the IRCodeDb that is queried for
     * stored records.
     */
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    @Test
    public void alarmPopsUpAndIsListedInTheNodeRecords() throws Exception {
        DeviceServer.Device d = device("HF-W09", "AC-CF-23-60-00-31", "888888", 146);
        // Row 0 is opened, which the single device added just above occupies.
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-31");
        // The push is sent unasked from the device side, with its MAC in the dashless mac12 form,
        // as a status line carrying alarm value 1.
        d.push("S " + d.mac12 + " +PSIBALARM:1");
        // The check waits for a dialog that has the reminder text view, so an unrelated dialog
        // shown first does not end the wait.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.remind_dialog_text) != null));
        Dialog alarm = ShadowDialog.getLatestDialog();
        String text = ((TextView) alarm.findViewById(R.id.remind_dialog_text)).getText().toString();
        // Only the prefix is fixed: after the name-and-MAC tag and the alarm text, an opening
        // bracket is followed by a time that changes with each run.
        assertTrue(text, text.startsWith("(HF-W09 AC-CF-23-60-00-31)" + app.getString(R.string.body_infrared_response) + "("));
        // 35 ms is the vibration length the app uses for alarms, the same length the settings test
        // expects for button feedback.
        assertEquals(35, org.robolectric.Shadows.shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
        alarm.findViewById(R.id.remind_cancel_button).performClick();

        // menu(3) is the entry that leads to NodeRecordInfoActivity.
        menu(3);
        assertTrue(waitFor(NodeRecordInfoActivity.class, 3000));
        ListView records = (ListView) view("record_list");
        // Two rows for one alarm: row 0 is a date header and row 1 the alarm entry.
        assertEquals(2, records.getAdapter().getCount());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(day, ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.ir_body_time_title)).getText().toString());
        assertTrue(((TextView) records.getAdapter().getView(1, null, records).findViewById(R.id.ir_body_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void alarmOffIsNeitherShownNorKept() throws Exception {
        DeviceServer.Device d = device("HF-W09", "AC-CF-23-60-00-32", "888888", 147);
        openRow(app, 0, PSItemOneContorlActivity.class, "HF-W09", "AC-CF-23-60-00-32");
        d.push("S " + d.mac12 + " +PSIBALARM:0");
        // Nothing is expected to appear, so a fixed wait is used in place of a condition.
        settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        // The alarm value of 0 must leave no fortify record for this MAC.
        assertTrue(new IRCodeDb(app).searchFortifyInfoByMac(d.mac12).isEmpty());
    }
}
