/*
 * Shows one device's electricity use for a day, week, month or year. Every change of period, of
 * date or of price calls getElectricInfo. That method formats the selected period and posts a JSON
 * request on a worker thread. It parses the reply, converts values to kWh and stores slots not yet
 * kept in ElectricDb; with no reply it reads the stored rows instead. The result is passed through
 * mHandler to the UI thread, which draws the bars and the total with its cost. chooseIndex (1 to
 * 4) and chooseDay are the shared state, and the price and currency unit live in the "hfstore"
 * preferences.
 */
package com.talrazo.hfsmart.onedev.control.electric;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.ElectricDb;
import com.talrazo.hfsmart.dialog.ElectricSetMoneyDialog;
import com.talrazo.hfsmart.info.ElectricDayInfo;
import com.talrazo.hfsmart.info.ElectricMonthInfo;
import com.talrazo.hfsmart.info.ElectricWeekInfo;
import com.talrazo.hfsmart.info.ElectricYearInfo;
import com.talrazo.hfsmart.onedev.jb.view.MyBarCharts;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 设备用电量：按日/周/月/年从电量服务器获取，柱状图显示，保存到电量数据库，可设置电价并进入导出界面
 */
public class ShowElectricInfoActivity extends Activity implements View.OnClickListener {
    private static final int SHOW_INFO = 1;
    /**
     * Both tables are indexed by chooseIndex, so entry 0 is only padding. The key names the
     * request field, and with "_list" appended it names the reply object, e.g. "get_day_list".
     */
    private static final String[] PERIOD_KEYS = {"", "get_day", "get_week", "get_month", "get_year"};
    /**
     * Calendar field that the previous and next buttons step, e.g. WEEK_OF_YEAR by one in week
     * mode.
     */
    private static final int[] PERIOD_FIELDS = {0, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
    private ApplicationUtil mApplicationUtil;
    private ElectricDb mElectricDb;
    private SharedPreferences mSetting;
    private DevInfo mDevInfo;
    private BarChart barChart;
    private TextView timeTxt, totalTxt;
    private int chooseIndex = 1;//1 日；2 周；3 月；4 年
    /**
     * Any date inside the selected period; getTimeStr derives the period string from it.
     */
    private Calendar chooseDay = Calendar.getInstance(Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_electric_info);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mElectricDb = new ElectricDb(this);
        mSetting = getSharedPreferences("hfstore", 0);
        // The device shown is the one at the list position held by ApplicationUtil.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        // Monday as first day with at least four days in week 1 gives ISO-8601 week numbering for
        // WEEK_OF_YEAR and getWeekYear.
        chooseDay.setFirstDayOfWeek(Calendar.MONDAY);
        chooseDay.setMinimalDaysInFirstWeek(4);
        ((TextView) findViewById(R.id.title_label)).setText(mDevInfo.getDevName());
        timeTxt = (TextView) findViewById(R.id.ele_time_txt);
        totalTxt = (TextView) findViewById(R.id.ele_total_txt);
        barChart = (BarChart) findViewById(R.id.ele_bar_chart);
        int[] ids = {R.id.title_back, R.id.title_menu, R.id.ele_day_btn, R.id.ele_week_btn, R.id.ele_month_btn,
                R.id.ele_year_btn, R.id.ele_pre_btn, R.id.ele_next_btn, R.id.ele_money_btn};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        getElectricInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu://导出
                startActivity(new Intent(this, DownElectricInfoActivity.class));
                break;
            case R.id.ele_day_btn:
            case R.id.ele_week_btn:
            case R.id.ele_month_btn:
            case R.id.ele_year_btn:
                // Maps the pressed button to 1 day, 2 week, 3 month or 4 year, then reloads for
                // the same chooseDay.
                chooseIndex = v.getId() == R.id.ele_day_btn ? 1 : v.getId() == R.id.ele_week_btn ? 2 : v.getId() == R.id.ele_month_btn ? 3 : 4;
                getElectricInfo();
                break;
            case R.id.ele_pre_btn:
            case R.id.ele_next_btn:
                // Calendar.add clamps the day of month. Stepping one month from day 31 into a
                // 30-day month lands on day 30, and later steps keep day 30.
                chooseDay.add(PERIOD_FIELDS[chooseIndex], v.getId() == R.id.ele_pre_btn ? -1 : 1);
                getElectricInfo();
                break;
            case R.id.ele_money_btn:
                new ElectricSetMoneyDialog.Builder(this, getString(R.string.ele_money_message), getMoney(), getUnit(),
                        new ElectricSetMoneyDialog.Builder.OnCustomDialogListener() {
                            @Override
                            public void back(String money, String unit) {
                                // Reloads after saving, so the cost line is recomputed with the
                                // new price and unit.
                                mSetting.edit().putString("MONEY_NUM", money).putString("MONEY_UNIT", unit).apply();
                                getElectricInfo();
                            }
                        }).create().show();
                break;
        }
    }

    private String getMoney() {
        return mSetting.getString("MONEY_NUM", "1");
    }

    private String getUnit() {
        // The default unit follows the app language: "￥" for "zh" and "$" otherwise.
        return mSetting.getString("MONEY_UNIT", mApplicationUtil.getLanguage().equals("zh") ? "￥" : "$");
    }

    /**
     * 所选时间段的时间字符串：日 yyyy-MM-dd，周 该周周一，月 yyyy-MM，年 yyyy
     */
    private String getTimeStr() {
        // Works on a clone, so moving to the week's Monday never changes chooseDay itself.
        Calendar c = (Calendar) chooseDay.clone();
        if (chooseIndex == 2) {
            // With Monday as the first day, this stays inside the current week, so a Sunday maps
            // to the Monday six days before it.
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        // Indexed by chooseIndex; the week and day periods share the yyyy-MM-dd format, the week
        // one applied to its Monday.
        String[] formats = {"", "yyyy-MM-dd", "yyyy-MM-dd", "yyyy-MM", "yyyy"};
        return new SimpleDateFormat(formats[chooseIndex], Locale.US).format(c.getTime());
    }

    private void getElectricInfo() {
        final String time = getTimeStr();
        // The period and index are captured before the thread starts, so later taps cannot change
        // what this request asks for or stores.
        final int index = chooseIndex;
        // Week mode shows the week-year and week number, because week 1 can start in the previous
        // calendar year.
        timeTxt.setText(index == 2 ? chooseDay.getWeekYear() + getString(R.string.ele_year_text) + chooseDay.get(Calendar.WEEK_OF_YEAR) + getString(R.string.ele_week_text) : time);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ElectricInfo> infos = null;
                try {
                    JSONObject root = new JSONObject();
                    // The nonce is the current millisecond count reduced below 100000000.
                    root.put("nonce", System.currentTimeMillis() % 100000000);
                    root.put("device_type", "android");
                    root.put("devmsglist", new JSONArray().put(new JSONObject().put("dev_msg_type", "Electricity")));
                    root.put("devlist", new JSONArray().put(new JSONObject().put("MAC", mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))
                            .put("device_name", "").put("device_type", mDevInfo.DEV_TYPE)));
                    root.put(PERIOD_KEYS[index], time);
                    JSONObject reply = mApplicationUtil.httpPostWithJSON("http://" + ApplicationUtil.getServerIp("203.0.113.10") + ":2100", root.toString());
                    if (reply != null) {
                        infos = new ArrayList<>();
                        // The reply must hold "<key>_list" with a "devmsglist" array of time/value
                        // pairs. Each value is divided by 1000, so "1500" becomes 1.5 kWh.
                        JSONArray list = reply.getJSONObject(PERIOD_KEYS[index] + "_list").getJSONArray("devmsglist");
                        for (int i = 0; i < list.length(); i++) {
                            ElectricInfo info = new ElectricInfo(list.getJSONObject(i).getString("time"), list.getJSONObject(i).getString("value"));
                            info.elecData = Double.parseDouble(info.eleDataStr) / 1000;
                            infos.add(info);
                        }
                        saveInfos(index, time, infos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No reply, or a failure before infos was created, falls back to the rows stored
                // for the same period.
                if (infos == null) {//服务器无法连接时显示保存的数据
                    infos = readInfos(index, time);
                }
                // arg1 carries the index this data was fetched for, so the handler can check it.
                mHandler.obtainMessage(SHOW_INFO, index, 0, infos).sendToTarget();
            }
        }).start();
    }

    /**
     * 每条数据的时间段序号：日 小时，周/月 日期，年 月份
     */
    private String slotOf(int index, String time) {
        // Splits on '-', ' ' and ':'. A day time "yyyy-MM-dd HH:mm:ss" gives the hour at parts[3],
        // a year time "yyyy-MM" gives the month at parts[1], and week and month times give the day
        // at parts[2].
        String[] parts = time.split("[- :]");
        return index == 1 ? parts[3] : index == 4 ? parts[1] : parts[2];
    }

    /**
     * Stores only slots not already saved for this device and period. Existing rows are never
     * updated, and because each inserted slot joins saved, a slot repeated in one reply is stored
     * once. Splitting the period on '-' gives year, month and day. For a week, that is the date of
     * its Monday.
     */
    private void saveInfos(int index, String time, ArrayList<ElectricInfo> infos) {
        String mac = mDevInfo.getDevMAC();
        String[] t = time.split("-");
        ArrayList<String> saved = new ArrayList<>();
        for (ElectricInfo old : readInfos(index, time)) {
            saved.add(slotOf(index, old.time));
        }
        for (ElectricInfo info : infos) {
            String slot = slotOf(index, info.time);
            if (saved.contains(slot)) {
                continue;
            }
            float num = (float) info.elecData;
            saved.add(slot);
            if (index == 1) {
                mElectricDb.insertIntoEleDayInfo(new ElectricDayInfo(t[0], t[1], t[2], slot, mac, num));
            } else if (index == 2) {
                ElectricWeekInfo week = new ElectricWeekInfo();
                week.ELECTRIC_WEEK_YEAR = t[0];
                // Week rows are keyed by the Monday string and keep the server's full time text,
                // which readInfos returns unchanged.
                week.ELECTRIC_WEEK_WEEK = time;
                week.ELECTRIC_WEEK_DAY = info.time;
                week.ELECTRIC_WEEK_MAC = mac;
                week.ELECTRIC_WEEK_NUM = num;
                mElectricDb.insertIntoEleWeekInfo(week);
            } else if (index == 3) {
                ElectricMonthInfo month = new ElectricMonthInfo();
                month.ELECTRIC_MONTH_YEAR = t[0];
                month.ELECTRIC_MONTH_MONTH = t[1];
                month.ELECTRIC_MONTH_DAY = slot;
                month.ELECTRIC_MONTH_MAC = mac;
                month.ELECTRIC_MONTH_NUM = num;
                mElectricDb.insertIntoEleMonthInfo(month);
            } else if (index == 4) {
                ElectricYearInfo year = new ElectricYearInfo();
                year.ELECTRIC_YEAR_YEAR = t[0];
                year.ELECTRIC_YEAR_MONTH = slot;
                year.ELECTRIC_YEAR_MAC = mac;
                year.ELECTRIC_YEAR_NUM = num;
                mElectricDb.insertIntoEleYearInfo(year);
            }
        }
    }

    /**
     * Rebuilds each stored row's time in the same shape the server uses, so slotOf reads the same
     * slot from stored and fetched rows. For example, a day row for hour 14 becomes "<date>
     * 14:00:00".
     */
    private ArrayList<ElectricInfo> readInfos(int index, String time) {
        String mac = mDevInfo.getDevMAC();
        String[] t = time.split("-");
        ArrayList<ElectricInfo> infos = new ArrayList<>();
        if (index == 1) {
            for (ElectricDayInfo d : mElectricDb.searchAllDayInfo(t[0], t[1], t[2], mac)) {
                infos.add(kept(time + " " + d.ELECTRIC_DAY_HOUR + ":00:00", d.ELECTRIC_DAY_NUM));
            }
        } else if (index == 2) {
            for (ElectricWeekInfo w : mElectricDb.searchAllWeekInfoByWeek(time, mac, t[0])) {
                infos.add(kept(w.ELECTRIC_WEEK_DAY, w.ELECTRIC_WEEK_NUM));
            }
        } else if (index == 3) {
            for (ElectricMonthInfo m : mElectricDb.searchAllMonthByYearMonth(t[0], t[1], mac)) {
                infos.add(kept(time + "-" + m.ELECTRIC_MONTH_DAY, m.ELECTRIC_MONTH_NUM));
            }
        } else {
            for (ElectricYearInfo y : mElectricDb.searchAllYearInfoByYear(t[0], mac)) {
                infos.add(kept(time + "-" + y.ELECTRIC_YEAR_MONTH, y.ELECTRIC_YEAR_NUM));
            }
        }
        return infos;
    }

    private ElectricInfo kept(String time, float num) {
        // The value text is rebuilt as kWh × 1000 to match the raw server value, while elecData
        // holds the stored kWh directly.
        ElectricInfo info = new ElectricInfo(time, String.valueOf(num * 1000));
        info.elecData = num;
        return info;
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Data fetched for a period type that is no longer selected is dropped.
            if (msg.what != SHOW_INFO || msg.arg1 != chooseIndex) {
                return;
            }
            ArrayList<ElectricInfo> infos = (ArrayList<ElectricInfo>) msg.obj;
            // An empty list still redraws an empty chart and a zero total, after the toast.
            if (infos.isEmpty()) {
                mApplicationUtil.showToast(getString(R.string.ele_no_num));
            }
            ArrayList<BarEntry> entries = new ArrayList<>();
            double total = 0;
            for (int i = 0; i < infos.size(); i++) {
                // The x value is the list position, not the hour or day, and the label list passed
                // to MyBarCharts is empty.
                entries.add(new BarEntry(i, (float) infos.get(i).elecData));
                total += infos.get(i).elecData;
            }
            new MyBarCharts(ShowElectricInfoActivity.this, barChart, new ArrayList<String>(), entries);
            DecimalFormat kwh = new DecimalFormat("0.000"), money = new DecimalFormat("0.00");
            // E.g. a total of 1.5 kWh at price "0.8" shows "1.500KW·H", a cost of 1.20, then the
            // unit price.
            totalTxt.setText(getString(R.string.ele_all_str) + kwh.format(total) + "KW·H  " + getString(R.string.all_money)
                    + money.format(total * Double.parseDouble(getMoney())) + getUnit() + "  " + getString(R.string.unit_info) + getMoney() + getUnit());
        }
    };
}
