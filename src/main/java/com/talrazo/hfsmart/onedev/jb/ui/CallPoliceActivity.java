/*
 * Shows the alarm records of the currently selected device as a bar chart for one day, week, month
 * or year at a time. onCreate takes the device from the application's list at its stored position
 * and requests today's records. The radio buttons set chooseIndex and reset the label chart_name
 * to the current period. The arrow buttons go through getPreOrNextInfo, which parses that label
 * (or weekTime for weeks) as state, shifts it with getPerOrNextTime and asks alarmRecord for the
 * new period. alarmRecord posts a signed request and, on a successful reply, refills the parallel
 * lists and redraws the chart on the UI thread.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.VersionUpdate.HttpUtils;
import com.talrazo.hfsmart.onedev.jb.bean.CallPoliceBean;
import com.talrazo.hfsmart.onedev.jb.view.eeds.MBarChart;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 报警纪录
 */
public class CallPoliceActivity extends AppCompatActivity implements OnClickListener {
    private final static String TAG = "---gxl---";
    private TextView title_label;
    private Button title_back;
    private Button title_menu;

    /**
     * Device picked in onCreate; its DEV_MAC, with dashes removed, becomes device_code in every
     * request.
     */
    private DevInfo mDevInfo;
    private int devListPostion = 0;
    private ApplicationUtil mApplicationUtil;

    private Gson gson = new Gson();

    private MBarChart mbarChart;
    /**
     * Shows the current period as text, and getPreOrNextInfo parses it back as navigation state,
     * so its format must match the mode: yyyy-MM-dd, year+week text, yyyy-MM or yyyy.
     */
    private TextView chart_name;

    private ImageView ele_pre_img;
    private ImageView ele_next_img;

    private RadioGroup main_radiogroup;
    private RadioButton main_radiobutton_day;
    private RadioButton main_radiobutton_week;
    private RadioButton main_radiobutton_month;
    private RadioButton main_radiobutton_year;

    /**
     * Step codes read by getPerOrNextTime, one previous/next pair per mode. DAY_PREV_INDEX and
     * DAY_NEXT_INDEX are also compared in getPreOrNextInfo against the arrow value, where 1 means
     * next and 2 means previous.
     */
    private static final int DAY_PREV_INDEX = 1;
    private static final int DAY_NEXT_INDEX = 2;
    private static final int WEEK_PREV_INDEX = 3;
    private static final int WEEK_NEXT_INDEX = 4;
    private static final int MONTH_PREV_INDEX = 5;
    private static final int MONTH_NEXT_INDEX = 6;
    private static final int YEAR_PREV_INDEX = 7;
    private static final int YEAR_NEXT_INDEX = 8;
    /**
     * Current mode: 1 day, 2 week, 3 month, 4 year. It chooses both the request scope and the
     * branch taken in getPreOrNextInfo and getPerOrNextTime.
     */
    private int chooseIndex = 1;

    /**
     * A yyyy-MM-dd date inside the week on display. Week steps move it by 7 days; the label holds
     * only year and week number, so it cannot be used for this.
     */
    private String weekTime = "";
    /**
     * Monday and Sunday of the last week computed, written by showWeekTime whenever a week number
     * is computed.
     */
    private String weekStartStr = "";
    private String weekEndStr = "";

    /**
     * Last parsed reply; each response overwrites it before the UI runnable reads it.
     */
    private CallPoliceBean callPoliceBean;
    /**
     * Bar entries and their x-axis labels (alarm times), kept index-aligned and refilled on every
     * successful reply.
     */
    List<BarEntry> list = new ArrayList<>();
    List<String> mlist = new ArrayList<>();
    private CallPoliceBean.DataBean.ListsBean lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callpolice);

        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        mApplicationUtil.setIsDevSendOrder(false);
        devListPostion = mApplicationUtil.getDevListPosition();
        // The stored position must be a valid index into the device list, or get throws here.
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
        initTitle();
        initViews();
        // Day mode with the timestamp of today's local midnight matches the label initViews sets.
        alarmRecord(chooseIndex, getNowDate());
        date2TimeStamp(getNowDate(), "yyyy-MM-dd");
    }

    private void initTitle() {
        title_label = (TextView) findViewById(R.id.title_label);
        title_label.setText(getResources().getString(R.string.baojingjilu));
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        // INVISIBLE hides the menu button but keeps its space in the title bar layout.
        title_menu.setVisibility(View.INVISIBLE);
        title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPoliceActivity.this.finish();
            }
        });
    }

    private void initViews() {
        mbarChart = (MBarChart) findViewById(R.id.mbarChart);
        chart_name = (TextView) findViewById(R.id.chart_name);
        // Starts the label at today in yyyy-MM-dd, the format day mode (chooseIndex 1) expects.
        Date curDate = new Date();//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String str = formatter.format(curDate);
        chart_name.setText(String.valueOf(str));

        ele_pre_img = (ImageView) findViewById(R.id.ele_pre_img);
        ele_next_img = (ImageView) findViewById(R.id.ele_next_img);

        ele_pre_img.setOnClickListener(this);
        ele_next_img.setOnClickListener(this);

        main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        main_radiobutton_day = (RadioButton) findViewById(R.id.main_radiobutton_day);
        main_radiobutton_week = (RadioButton) findViewById(R.id.main_radiobutton_week);
        main_radiobutton_month = (RadioButton) findViewById(R.id.main_radiobutton_month);
        main_radiobutton_year = (RadioButton) findViewById(R.id.main_radiobutton_year);


        // Each branch sets chooseIndex and the label for the current period, then always sends
        // today's midnight timestamp whatever the scope.
        main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == main_radiobutton_day.getId()) {
                    chooseIndex = 1;
                    Date curDate = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String str = formatter.format(curDate);
                    chart_name.setText(str);
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为==" + "day=" + str);
                    alarmRecord(chooseIndex, getNowDate());
                } else if (i == main_radiobutton_week.getId()) {
                    chooseIndex = 2;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                    String yearstr = formatter.format(new Date());
                    String monthstr = monthFormat.format(new Date());
                    int i1 = getWeekOfYear(new Date());
                    Date curDate = new Date();
                    SimpleDateFormat formatter_str = new SimpleDateFormat("yyyy-MM-dd");
                    String str = formatter_str.format(curDate);
                    // Week numbers are Monday-first with four-day minimum (see getWeekOfYear), so
                    // late December can be week 1 of the next year and early January week 52 or 53
                    // of the previous one. Example: a 31 December on a Tuesday is in week 1, so
                    // the year shown is incremented; a 2 January on a Saturday is in week 53, so
                    // it is decremented.
                    if (monthstr.equals("12") && i1 == 1) {
                        int year = Integer.parseInt(yearstr) + 1;
                        chart_name.setText(year + getString(R.string.ele_year_text) + i1 + getString(R.string.ele_week_text));
                    } else if (monthstr.equals("01") || monthstr.equals("1")) {
                        if (i1 > 50) {
                            int year = Integer.parseInt(yearstr) - 1;
                            chart_name.setText(year + getString(R.string.ele_year_text) + i1 + getString(R.string.ele_week_text));
                        } else {
                            chart_name.setText(yearstr + getString(R.string.ele_year_text) + i1 + getString(R.string.ele_week_text));
                        }
                    } else {
                        chart_name.setText(yearstr + getString(R.string.ele_year_text) + i1 + getString(R.string.ele_week_text));
                    }
                    // Anchors week navigation to today.
                    weekTime = str;
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为==" + "week=" + yearstr + getString(R.string.ele_year_text) + i1 + getString(R.string.ele_week_text));
                    alarmRecord(chooseIndex, getNowDate());
                } else if (i == main_radiobutton_month.getId()) {
                    chooseIndex = 3;
                    Date curDate = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                    String str = formatter.format(curDate);
                    chart_name.setText(str);
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为==" + "month=" + str);
                    alarmRecord(chooseIndex, getNowDate());
                } else if (i == main_radiobutton_year.getId()) {
                    chooseIndex = 4;
                    Date curDate = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                    String str = formatter.format(curDate);
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为==" + "year=" + str);
                    chart_name.setText(str);
                    alarmRecord(chooseIndex, getNowDate());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The previous arrow passes 2 and the next arrow passes 1 to getPreOrNextInfo.
        switch (view.getId()) {
            case R.id.ele_pre_img:
                getPreOrNextInfo(2);
                break;
            case R.id.ele_next_img:
                getPreOrNextInfo(1);
                break;
            default:
                break;
        }
    }

    /**
     * Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so the result is
     * local midnight in epoch seconds, as a string.
     */
    private String getNowDate() {
        Date curDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String str = formatter.format(curDate);
        String tmpstr = date2TimeStamp(String.valueOf(str), "yyyy-MM-dd");
        return tmpstr;
    }

    /**
     * 将时间转换为时间戳
     *
     * @param date_str
     * @param format
     * @return
     */
    public String date2TimeStamp(String date_str, String format) {
        // Parses in the default time zone and divides milliseconds by 1000. With "yyyy-MM" the
        // result is midnight on the 1st of that month, and with "yyyy" midnight on 1 January. Any
        // failure, including a null string, returns "".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            long tmpstr = sdf.parse(date_str).getTime() / 1000;
            return String.valueOf(tmpstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void alarmRecord(int chooseIndex, String timestamp
    ) {
        // A chooseIndex outside 1–4 leaves scope null.
        String scope = null;
        if (chooseIndex == 1) {
            scope = "day";
        } else if (chooseIndex == 2) {
            scope = "week";
        } else if (chooseIndex == 3) {
            scope = "month";
        } else if (chooseIndex == 4) {
            scope = "year";
        }

        // The signature is computed over this map, which also holds service. The body below
        // repeats every other entry and adds sign, while service travels in the URL. Changing a
        // value in only one map makes the sent values differ from the signed ones.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("service", "Dot.Family.Record");
        map.put("safe_authorization_code", "YOUR_SAFE_AUTHORIZATION_CODE");
        map.put("language", "zh_cn");
        // Dashes are stripped, e.g. "AA-BB-CC" becomes "AABBCC".
        map.put("device_code", mDevInfo.DEV_MAC.replaceAll("-", ""));
        map.put("gas_type", "EX");
        map.put("start_timestamp", timestamp);
        map.put("scope", scope);
        String sign = SignUtil.Sign(map);
        try {
            Map<String, String> postparmsMap = new HashMap<>();//存键值对
            postparmsMap.put("sign", sign);
            postparmsMap.put("safe_authorization_code", "YOUR_SAFE_AUTHORIZATION_CODE");
            postparmsMap.put("language", "zh_cn");
            postparmsMap.put("device_code", mDevInfo.DEV_MAC.replaceAll("-", ""));
            postparmsMap.put("gas_type", "EX");
            postparmsMap.put("start_timestamp", timestamp);
            postparmsMap.put("scope", scope);

            String url = ApplicationUtil.mBaseUrl + "service=Dot.Family.Record";
            HttpUtils.doPost(url, postparmsMap, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("==sendLogin错误", "==sendLogin错误：" + e);
                    // Toasts must run on the main thread, so UI work is posted there whatever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "数据获取失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is kept as a string for logging
                        // and parsing.
                        String string = response.body().string();
                        Log.i("result-alarmRecord", "result-alarmRecord:" + string);
                        callPoliceBean = gson.fromJson(string, CallPoliceBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs both ret 200 and a data status of 0; anything else
                                // shows the failure toast, and the chart keeps its old bars.
                                if (callPoliceBean.getRet() == 200 && callPoliceBean.getData().getStatus() == 0) {
                                    lists = callPoliceBean.getData().getLists();
                                    if (lists != null) {
                                        List<CallPoliceBean.DataBean.ListsBean.FamilyListBean> family_list = lists.getFamily_list();
                                        // Both lists are cleared together so index i stays the x
                                        // position of a bar and the index of its alarm_time label.
                                        mlist.clear();
                                        list.clear();
                                        for (int i = 0; i < family_list.size(); i++) {
                                            mlist.add(family_list.get(i).getAlarm_time());
                                            // gas_val arrives as a string and becomes the bar
                                            // height.
                                            list.add(new BarEntry(i, Float.parseFloat(family_list.get(i).getGas_val())));
                                        }
                                        // Hands the chart its colour, the entry count and both
                                        // parallel lists.
                                        mbarChart.setBarDataSet(CallPoliceActivity.this, "#8000D1DA", list.size(), list, mlist);
                                    } else {
                                        // A successful reply with no lists shows "no data" and
                                        // leaves the previous bars drawn.
                                        Toast.makeText(getBaseContext(), "暂无数据", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "数据获取失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Errors while reading or parsing the body are only logged, with no toast.
                        e.printStackTrace();
                        Log.i("e", "e:" + e);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * dayType 1 steps forward and 2 steps back. Each mode accepts a step only when the new year is
     * at most the current year (forward) or at least 2016 (back). A rejected step leaves the label
     * and the chart as they were.
     */
    private void getPreOrNextInfo(int dayType) {
        String showTime = chart_name.getText().toString();
        // The current year, the upper bound for forward steps.
        Calendar calendar = Calendar.getInstance();
        /**得到年份**/
        int year = calendar.get(Calendar.YEAR);
        if (chooseIndex == 1) {
            try {
                String tempTime = "";
                boolean isshowTime = false;
                // Forward passes code 2, which getPerOrNextTime treats as +1 day; going back
                // passes code 1, which is −1 day. Example: back from "2016-01-01" gives
                // "2015-12-31", year 2015 < 2016, so nothing changes.
                if (dayType == DAY_PREV_INDEX) {
                    tempTime = getPerOrNextTime(showTime, 2);
                    String[] dayData = tempTime.split("-");
                    int dayInt = Integer.parseInt(dayData[0]);
                    if (dayInt <= year) {
                        isshowTime = true;
                    }
                } else if (dayType == DAY_NEXT_INDEX) {
                    tempTime = getPerOrNextTime(showTime, 1);
                    String[] dayData = tempTime.split("-");
                    int dayInt = Integer.parseInt(dayData[0]);
                    if (dayInt >= 2016) {
                        isshowTime = true;
                    }
                }
                if (isshowTime) {
                    mApplicationUtil.showLog(TAG, 1, "==gxl-日-日期转换为====" + tempTime);
                    chart_name.setText(tempTime);
                    alarmRecord(chooseIndex, date2TimeStamp(tempTime, "yyyy-MM-dd"));
                }
            } catch (Exception e) {
                // A label that does not parse only logs, and the display stays put.
                mApplicationUtil.showLog(TAG, 1, "日期转换为integer异常====");
            }

        } else if (chooseIndex == 3) {
            try {
                String resultTime = "";
                boolean isshowTime = false;
                // Forward uses MONTH_NEXT_INDEX (+1 month), back MONTH_PREV_INDEX (−1). The
                // request timestamp is midnight on the 1st of the new month.
                if (dayType == 1) {
                    resultTime = getPerOrNextTime(showTime, 6);
                    String[] time = resultTime.split("-");
                    int timeInt = Integer.parseInt(time[0]);
                    if (timeInt <= year) {
                        isshowTime = true;
                    }
                } else if (dayType == 2) {
                    resultTime = getPerOrNextTime(showTime, 5);
                    String[] time = resultTime.split("-");
                    int timeInt = Integer.parseInt(time[0]);
                    if (timeInt >= 2016) {
                        isshowTime = true;
                    }
                }
                if (isshowTime) {
                    mApplicationUtil.showLog(TAG, 1, "==gxl-月-日期转换为====" + resultTime);
                    alarmRecord(chooseIndex, date2TimeStamp(resultTime, "yyyy-MM"));
                    chart_name.setText(resultTime);
                }
            } catch (Exception e) {
                mApplicationUtil.showLog(TAG, 1, "月---年转化为int异常===");
            }
        } else if (chooseIndex == 2) {
            int year_i = 0;
            String startDate = "";
            String tempTime = "";
            boolean isshowTime = false;
            // The label is split on the localized year and week strings to recover year_i and the
            // week number shown; only a label with exactly two parts is handled.
            String[] aaa = showTime.split(getString(R.string.ele_year_text));
            year_i = Integer.parseInt(aaa[0]);
            if (showTime.split(getString(R.string.ele_year_text)).length == 2) {
                startDate = (showTime.split(getString(R.string.ele_year_text)))[1];
                String[] bbb = startDate.split(getString(R.string.ele_week_text));
                /**周</>**/
                int weekIndex = Integer.parseInt(bbb[0]);
                // The step starts from weekTime, not from the label.
                tempTime = weekTime;
                mApplicationUtil.showLog(TAG, 1, "周得到的信息==endWeekDate=" + tempTime);
                try {
                    if (dayType == 1) {
                        tempTime = getPerOrNextTime(tempTime, 4);
                        String[] time = tempTime.split("-");
                        int timeInt = Integer.parseInt(time[0]);
                        if (timeInt <= year) {
                            isshowTime = true;
                        }
                    } else if (dayType == 2) {
                        tempTime = getPerOrNextTime(tempTime, 3);
                        String[] time = tempTime.split("-");
                        int timeInt = Integer.parseInt(time[0]);
                        if (timeInt >= 2016) {
                            isshowTime = true;
                        }
                    }
                    if (isshowTime) {
                        mApplicationUtil.showLog(TAG, 1, "==gxl-周-日期转换为====" + tempTime);
                        weekTime = tempTime;
                        alarmRecord(chooseIndex, date2TimeStamp(tempTime, "yyyy-MM-dd"));
                        // The new week number comes from the shifted date, and the year shown
                        // comes from that date's year part, except in the case below. Example: one
                        // week before the Sunday ending week 1 can still be in January but in week
                        // 53, so m_time equals year_i and must be lowered. When the step lands in
                        // December, m_time already holds the earlier year.
                        int newWeekIndex = getWeekOfYear(tempTime);
                        String m_time = tempTime.split("-")[0];
                        mApplicationUtil.showLog(TAG, 1, "周得到的信息==weekIndex=" + newWeekIndex);
                        // 从第1周往前翻到上一年末的周时，年份减一
                        if (dayType == 2 && weekIndex == 1 && newWeekIndex > 50 && Integer.parseInt(m_time) == year_i) {
                            int prevYear = Integer.parseInt(m_time) - 1;
                            chart_name.setText(prevYear + getString(R.string.ele_year_text) + newWeekIndex + getString(R.string.ele_week_text));
                        } else {
                            chart_name.setText(m_time + getString(R.string.ele_year_text) + newWeekIndex + getString(R.string.ele_week_text));
                        }
                    }
                } catch (Exception e) {
                    mApplicationUtil.showLog(TAG, 1, "周--年信息转化为int异常====");
                }
            }
        } else if (chooseIndex == 4) {
            try {
                // The year label parses straight to an int, so navigation stays between 2016 and
                // the current year.
                int showYear = Integer.parseInt(showTime);
                mApplicationUtil.showLog(TAG, 1, "==gxl-年日期转换为====" + showYear);
                if (dayType == 1) {
                    if (showYear < year) {
                        String str_year = getPerOrNextTime(showTime, YEAR_NEXT_INDEX);
                        mApplicationUtil.showLog(TAG, 1, "==gxl-年-1-日期转换为====" + str_year);
                        chart_name.setText(str_year);
                        alarmRecord(chooseIndex, date2TimeStamp(str_year, "yyyy"));
                    } else {
                        mApplicationUtil.showLog(TAG, 1, "无相关数据===111===");
                    }
                } else if (dayType == 2) {
                    if (showYear > 2016) {
                        String str_year = getPerOrNextTime(showTime, YEAR_PREV_INDEX);
                        mApplicationUtil.showLog(TAG, 1, "==gxl-年-2-日期转换为====" + str_year);
                        chart_name.setText(str_year);
                        alarmRecord(chooseIndex, date2TimeStamp(str_year, "yyyy"));
                    } else {
                        mApplicationUtil.showLog(TAG, 1, "无相关数据===222===");
                    }
                }

            } catch (Exception e) {
                mApplicationUtil.showLog(TAG, 1, "年转换为integer异常====");
            }
        }
    }

    /**
     * Shifts a period string by one step, with the mode taken from chooseIndex and the direction
     * from the code. If the part count does not fit the mode, the input is returned unchanged. A
     * code from another mode's pair leaves the date unshifted but reformatted.
     */
    private String getPerOrNextTime(String perOrNextTime, int dayType) {
        mApplicationUtil.showLog(TAG, 1, "传入的时间是===" + perOrNextTime);
        if (chooseIndex == 1) {
            String[] time = perOrNextTime.split("-");
            if (time.length == 3) {
                int firstData = Integer.parseInt(time[0]);
                int secondData = Integer.parseInt(time[1]);
                int main_time = Integer.parseInt(time[2]);

                Calendar calendar1 = Calendar.getInstance();
                // Calendar months are 0-based, hence the −1. The current time of day stays in the
                // calendar but is dropped by the yyyy-MM-dd output.
                calendar1.set(firstData, secondData - 1, main_time);
                if (dayType == DAY_PREV_INDEX) {
                    // Calendar rolls over month and year ends, e.g. "2021-03-01" −1 day gives
                    // "2021-02-28".
                    calendar1.add(Calendar.DATE, -1);
                } else if (dayType == DAY_NEXT_INDEX) {
                    calendar1.add(Calendar.DATE, 1);
                }
                Date newEndData = calendar1.getTime();
                SimpleDateFormat formatter_str = new SimpleDateFormat("yyyy-MM-dd");
                perOrNextTime = formatter_str.format(newEndData);
            }
        } else if (chooseIndex == 4) {
            String[] time = perOrNextTime.split("-");
            if (time.length == 1) {
                int firstData = Integer.parseInt(time[0]);

                Calendar calendar1 = Calendar.getInstance();
                // Only the year reaches the "yyyy" output, so the month and day set here do not
                // change the result.
                calendar1.set(firstData, 1, 1);
                calendar1.getTime();
                if (dayType == YEAR_PREV_INDEX) {
                    calendar1.add(Calendar.YEAR, -1);
                } else if (dayType == YEAR_NEXT_INDEX) {
                    calendar1.add(Calendar.YEAR, 1);
                }
                Date newyear = calendar1.getTime();
                SimpleDateFormat formatter_str = new SimpleDateFormat("yyyy");
                perOrNextTime = formatter_str.format(newyear);
            }
        } else if (chooseIndex == 2) {
            String[] time = perOrNextTime.split("-");
            if (time.length == 3) {
                int firstData = Integer.parseInt(time[0]);
                int secondData = Integer.parseInt(time[1]);
                int main_time = Integer.parseInt(time[2]);

                Calendar calendar1 = Calendar.getInstance();
                // A week step is ±7 days from weekTime, e.g. "2021-01-10" −7 gives "2021-01-03".
                calendar1.set(firstData, secondData - 1, main_time);
                if (dayType == WEEK_PREV_INDEX) {
                    calendar1.add(Calendar.DATE, -7);
                } else if (dayType == WEEK_NEXT_INDEX) {
                    calendar1.add(Calendar.DATE, 7);
                }
                Date newEndData = calendar1.getTime();
                SimpleDateFormat formatter_str = new SimpleDateFormat("yyyy-MM-dd");
                perOrNextTime = formatter_str.format(newEndData);
            }
        } else if (chooseIndex == 3) {
            String[] time = perOrNextTime.split("-");
            if (time.length == 2) {
                int firstData = Integer.parseInt(time[0]);
                int secondData = Integer.parseInt(time[1]);

                Calendar calendar1 = Calendar.getInstance();
                // Day 1 keeps the month step independent of the day of month, e.g. "2021-12" +1
                // gives "2022-01".
                calendar1.set(firstData, secondData - 1, 1);
                if (dayType == MONTH_PREV_INDEX) {
                    calendar1.add(Calendar.MONTH, -1);
                } else if (dayType == MONTH_NEXT_INDEX) {
                    calendar1.add(Calendar.MONTH, 1);
                }
                Date newmonth = calendar1.getTime();
                SimpleDateFormat formatter_str = new SimpleDateFormat("yyyy-MM");
                perOrNextTime = formatter_str.format(newmonth);
            }
        }
        mApplicationUtil.showLog(TAG, 1, "得到的新的时间为===" + perOrNextTime);
        return perOrNextTime;
    }

    /**
     * Local midnight of a yyyy-MM-dd date in epoch seconds, cast to int, which holds such values
     * only up to early 2038. A parse failure returns 0.
     */
    public static int getTime(String user_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l;
        try {
            Date d = sdf.parse(user_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            l = calendar.getTimeInMillis() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) l;
    }

    /**
     * 获取输入日期是第几周
     *
     * @param date 日期
     * @return 周数
     */
    public int getWeekOfYear(Date date) {
        // Returns 0 if anything throws.
        int week = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            /** 设置周一为每一周的第一天 */
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            /** 设置每年第一周至少有四天 */
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // With weeks starting on Monday, week 1 is the first week with at least four days in
            // the new year. If 1 January is a Friday, 1–3 January belong to the previous year's
            // last week and week 1 starts on 4 January.
            calendar.setMinimalDaysInFirstWeek(4);
            /** 把日期设置为传入日期 */
            calendar.setTime(date);
            /** 记录本周起止日期 */
            showWeekTime(calendar);
            // Read after showWeekTime has moved the calendar to the Sunday of the same
            // Monday-first week, so the week number is unchanged.
            week = calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }


    /**
     * 获取输入日期是第几周
     *
     * @param dateStr 日期
     * @return 周数
     */
    public int getWeekOfYear(String dateStr) {
        // If dateStr does not parse, the result is 0 and showWeekTime is skipped, so weekStartStr
        // and weekEndStr keep their previous values.
        int week = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            /** 设置周一为每一周的第一天 */
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            /** 设置每年第一周至少有四天 */
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.setMinimalDaysInFirstWeek(4);
            /** 把日期设置为传入日期 */
            calendar.setTime(format.parse(dateStr));
            /** 记录本周起止日期 */
            showWeekTime(calendar);
            week = calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }


    private void showWeekTime(Calendar calendar) {
        // Moves the caller's calendar in place, first to Monday and then to Sunday of its
        // Monday-first week, storing each as yyyy-MM-dd; callers read WEEK_OF_YEAR from this same
        // calendar afterwards.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd");
        /** 获取星期一的时间 */
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        /** 星期一的时间 */
        weekStartStr = format.format(calendar.getTime());
        /** 获取星期天的时间 */
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        /** 星期日的时间 */
        weekEndStr = format.format(calendar.getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the device-order flag each time the screen returns to the foreground, as onCreate
        // does on first start.
        mApplicationUtil.setIsDevSendOrder(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
