/*
 * Tests the electricity screens of the HF-W0B socket. openElectric adds the device and may record
 * with ElectricityServer a switch-on at 10:00 today and a switch-off two hours later. It then
 * opens the device from the list and its electricity screen. The tests check the day total, chart
 * and price, that month rows are not stored twice, the toast for no data, and the export file and
 * its listing.
 */
package com.talrazo.hfsmart.onedev.control.electric;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.ElectricDb;
import com.talrazo.hfsmart.onedev.socketpro.OneDevControlActivityPro;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.ElectricityServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ElectricTest {
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** A socket pro that drew 1000 W from 10:00 to 12:00 today (when drawn), opened from the list, electricity entry. */
    private void openElectric(String mac, int host, boolean drawn) throws Exception {
        device("HF-W0B", mac, "888888", host);
        new DevcodeDb(app).insert_dev_table_1(new DevInfo("Pro " + mac, mac, "888888", "HF-W0B", "t", "f"));
        if (drawn) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 10);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // ElectricityServer is keyed by the MAC without dashes, e.g. ACCF23900001. The
            // switch-off is 2 × 3600000 ms (two hours) after the switch-on.
            ElectricityServer.switched(mac.replace("-", ""), true, c.getTimeInMillis());
            ElectricityServer.switched(mac.replace("-", ""), false, c.getTimeInMillis() + 2 * 3600000L);
        }
        start(new Intent(app, MainSlidding.class));
        // A fixed 1.5 s lets the list fill before row 0 is built.
        settle(1500);
        ListView list = (ListView) view("dev_list");
        list.getAdapter().getView(0, null, list).findViewById(R.id.state_layout).performClick();
        assertTrue(waitFor(OneDevControlActivityPro.class, 3000));
        click("ele_layout");
        assertTrue(waitFor(ShowElectricInfoActivity.class, 3000));
    }

    private String total() throws Exception {
        // Waits up to 3 s for the total to be non-empty, since it is filled in after the screen
        // opens.
        for (int i = 0; i < 60 && ((TextView) view("ele_total_txt")).getText().length() == 0; i++) settle(50);
        return ((TextView) view("ele_total_txt")).getText().toString();
    }

    @Test
    public void dayChartTotalAndPriceComeFromWhatTheSocketDrew() throws Exception {
        openElectric("AC-CF-23-90-00-01", 190, true);
        // Two hours of drawing must show as 2.000 kWh with a price of 2.00, i.e. 1 per kWh. After
        // the rate is set to 0.5 below, the same total costs 1.00.
        assertTrue(total(), total().contains("2.000KW·H") && total().contains("2.00"));
        assertEquals(2, ((BarChart) view("ele_bar_chart")).getData().getEntryCount());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] t = today.split("-");
        // Today's date is split from yyyy-MM-dd into year, month and day strings for the
        // ElectricDb queries.
        assertEquals(2, new ElectricDb(app).searchAllDayInfo(t[0], t[1], t[2], "AC-CF-23-90-00-01").size());
        click("ele_month_btn");//the month seen twice is kept once
        // Month rows are written after the click; waits up to 3 s for the first of them.
        for (int i = 0; i < 60 && new ElectricDb(app).searchAllMonthByYearMonth(t[0], t[1], "AC-CF-23-90-00-01").isEmpty(); i++) settle(50);
        int days = new ElectricDb(app).searchAllMonthByYearMonth(t[0], t[1], "AC-CF-23-90-00-01").size();
        assertTrue(days > 0);
        // Going to day and back to month loads the month again, and the row count must stay the
        // same.
        click("ele_day_btn");
        click("ele_month_btn");
        settle(1500);
        assertEquals(days, new ElectricDb(app).searchAllMonthByYearMonth(t[0], t[1], "AC-CF-23-90-00-01").size());
        click("ele_day_btn");
        assertTrue(total(), total().contains("2.000KW·H"));
        click("ele_money_btn");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("1..5");
        // "1..5" is not a number, so the dialog must stay open.
        dialog.findViewById(R.id.positiveButton).performClick();
        settle(100);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("0.5");
        dialog.findViewById(R.id.positiveButton).performClick();
        settle(800);
        // The 0.5 rate applied to 2.000 kWh gives 1.00.
        assertTrue(total(), total().contains("1.00"));
    }

    @Test
    public void noDataSaysSo() throws Exception {
        openElectric("AC-CF-23-90-00-02", 191, false);
        settle(1000);
        // With nothing recorded, the screen only shows the ele_no_num toast, read from its
        // chapterName view.
        assertEquals(app.getString(R.string.ele_no_num), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName)).getText().toString());
    }

    @Test
    public void exportWritesTheSheetAndListsIt() throws Exception {
        openElectric("AC-CF-23-90-00-03", 192, true);
        click("title_menu");
        assertTrue(waitFor(DownElectricInfoActivity.class, 3000));
        click("down_data_btn");
        // Waits a fixed 4 s for the sheet to be written.
        settle(4000);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "HFSmart");
        String[] files = dir.list();
        assertNotNull(files);
        // The exported file's name contains the MAC without dashes.
        assertTrue(String.join(",", files), String.join(",", files).contains("ACCF23900003"));
        click("title_menu");
        assertTrue(waitFor(ShowFileInfoActivity.class, 3000));
        // The file screen must list at least the sheet just written.
        assertTrue(((ListView) view("file_list")).getAdapter().getCount() >= 1);
    }
}
