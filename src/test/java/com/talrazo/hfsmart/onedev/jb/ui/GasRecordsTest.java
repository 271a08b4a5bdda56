/*
 * Checks the gas alarm's record screens: self-checks, valve closings and the alarm chart, each
 * reached from the host screen that openHost opens. Events are created both on the device, through
 * GasAlarmCommands, and from the app's own buttons. The helpers read the RecyclerView only after
 * its adapter is set and the window has been laid out. The chart test steps the year view back two
 * years and forward again.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.jb.view.eeds.MBarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.DeviceServer;
import standin.GasAlarmCommands;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.jb.ui.HomeAlarm2ActivityTest.openHost;
import static com.talrazo.hfsmart.onedev.jb.ui.HomeAlarm2ActivityTest.waitReceived;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GasRecordsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the device and relay servers that openHost depends on are up.
        startStandIns();
    }

    /** Waits for the record list, lays it out and returns the texts of row i ("type|count"). */
    private static String row(int i) throws Exception {
        // Waits up to 3 s for the adapter. The decor view is then measured and laid out at 720 ×
        // 1280, because a RecyclerView that has never been laid out has no child views, and
        // getChildAt would return null.
        RecyclerView rv = (RecyclerView) view("recycler_view");
        for (int n = 0; n < 60 && rv.getAdapter() == null; n++) settle(50);
        View root = current().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View item = rv.getChildAt(i);
        // Self-check rows carry tv_type and tv_count, while valve-closing rows carry tv_typeclose
        // and tv_countclose. The first id that is found decides which pair is read.
        if (item.findViewById(R.id.tv_type) != null) {
            return ((TextView) item.findViewById(R.id.tv_type)).getText() + "|" + ((TextView) item.findViewById(R.id.tv_count)).getText();
        }
        return ((TextView) item.findViewById(R.id.tv_typeclose)).getText() + "|" + ((TextView) item.findViewById(R.id.tv_countclose)).getText();
    }

    private static int rows() throws Exception {
        // Counts adapter items, not laid-out children, so the footer and rows off screen are
        // included.
        for (int n = 0; n < 60 && ((RecyclerView) view("recycler_view")).getAdapter() == null; n++) settle(50);
        return ((RecyclerView) view("recycler_view")).getAdapter().getItemCount();
    }

    private static String toast() throws Exception {
        // Waits up to 3 s for any toast and returns the text of the latest one.
        for (int n = 0; n < 60 && ShadowToast.getLatestToast() == null; n++) settle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsTheSelfChecksByButtonAndFromTheApp() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-07", 186);
        GasAlarmCommands.press(d, "SELFCHECK");
        click("tv_zijian");
        // A self-check made from the app must be confirmed in the bb_positive dialog before
        // AT+16SELFCHECK is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.bb_positive).performClick();
        assertTrue(waitReceived(d, "AT+16SELFCHECK"));
        click("btn_zijian");
        assertTrue(waitFor(SelfTestActivity.class, 2000));
        // Rows 0 and 2 are the two group rows, one for the button check and one for the app check.
        // Each shows a count of 1 followed by the tiao string.
        assertEquals(current().getString(R.string.dev_anjian) + "|1" + current().getString(R.string.tiao), row(0));
        assertEquals(current().getString(R.string.dev_shoudong) + "|1" + current().getString(R.string.tiao), row(2));
        assertEquals(5, rows()); // two groups of one, and the footer
    }

    @Test
    public void noSelfChecksShowsAnEmptyList() throws Exception {
        openHost("AC-CF-23-80-00-08", 187);
        click("btn_zijian");
        assertTrue(waitFor(SelfTestActivity.class, 2000));
        assertEquals(1, rows()); // only the footer
    }

    @Test
    public void listsTheValveClosingsOrSaysThereAreNone() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-09", 188);
        click("btn_close");
        assertTrue(waitFor(CloseValveActivity.class, 2000));
        // With no closings recorded, the screen shows the close_valve_none toast. It is finished
        // so the valve can be closed from the host screen and the list reopened.
        assertEquals(current().getString(R.string.close_valve_none), toast());
        current().finish();
        settle(200);
        click("tv_guanfa");
        ShadowDialog.getLatestDialog().findViewById(R.id.bb_positive).performClick();
        assertTrue(waitReceived(d, "AT+16CLOSEVALVE"));
        click("btn_close");
        assertTrue(waitFor(CloseValveActivity.class, 2000));
        assertEquals(current().getString(R.string.close_shoudong) + "|1" + current().getString(R.string.tiao), row(0));
        // One closing gives two items: its group row and the footer.
        assertEquals(2, rows());
    }

    @Test
    public void chartsTheAlarmsAndStepsBackThroughTheYears() throws Exception {
        DeviceServer.Device d = openHost("AC-CF-23-80-00-0A", 189);
        GasAlarmCommands.gas(d, 30);
        GasAlarmCommands.gas(d, 0);
        // Three readings of 30, 0 and 70 give two bar entries with a maximum of 70, so the zero
        // reading is not charted.
        GasAlarmCommands.gas(d, 70);
        click("btn_baojing");
        assertTrue(waitFor(CallPoliceActivity.class, 2000));
        MBarChart chart = (MBarChart) view("mbarChart");
        for (int n = 0; n < 60 && chart.getData() == null; n++) settle(50);
        BarData data = chart.getData();
        assertEquals(2, data.getEntryCount());
        assertEquals(70f, data.getYMax(), 0.01f);
        ((RadioButton) view("main_radiobutton_year")).setChecked(true);
        settle(500);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        TextView label = (TextView) view("chart_name");
        assertEquals(String.valueOf(year), label.getText().toString());
        ShadowToast.reset();
        // ele_pre_img moves the year label back one year. The year before holds no records, so the
        // toast reads the no-data text.
        click("ele_pre_img");
        assertEquals(String.valueOf(year - 1), label.getText().toString());
        assertEquals("暂无数据", toast());
        click("ele_pre_img");
        assertEquals(String.valueOf(year - 2), label.getText().toString());
        click("ele_next_img");
        click("ele_next_img");
        // Stepping forward twice returns to the current year and its two entries.
        assertEquals(String.valueOf(year), label.getText().toString());
        assertEquals(2, chart.getData().getEntryCount());
    }
}
