/*
 * Lets the user choose a period (day, week, month or year) and either the current device or every
 * "HF-W0B" device with a MAC. It then fetches electricity readings for each device from a server
 * and writes them as an .xls sheet under the "HFSmart" folder of external storage. The download
 * button starts a progress dialog driven by a timer, and downData runs one request per device in
 * turn on background threads. Each reply is parsed by analysisJsonInfo and spread into fixed
 * period slots by the show*Chart* methods, and the result is stored on the DevInfo. After the last
 * device, mHandler calls saveInfoExcel on the main thread. The mode fields chooseIndex and
 * chooseCurrentOrAll and the text of timeEditText are shared by request building, parsing and
 * header building, so all three must agree.
 */
package com.talrazo.hfsmart.onedev.control.electric;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.dialog.ElectricChooseDayDialog1;
import com.talrazo.hfsmart.dialog.ElectricChooseDialog1;
import com.talrazo.hfsmart.excel.ExcelUtils;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.FileInfo;

import java.io.File;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the period and device selection as mutable fields that are read both by UI callbacks and
 * by the download threads, so the order of clicks decides what a download uses.
 */
public class DownElectricInfoActivity extends Activity {
    private Button titleBackBtn, titleMenuBtn;
    private TextView titleLabel;
    private ApplicationUtil mApplicationUtil;
    private TextView curDevTxt, allDevTxt, curMacDevTxt, allNumDevTxt;
    private Button ele_day_btn, ele_week_btn, ele_month_btn, ele_year_btn;
    private TextView timeEditText;
    private Button down_data_btn;
    private RelativeLayout current_dev_layout, all_dev_layout, btn_txt;
    /**
     * Last parsed result of a worker thread. It is reassigned by every worker, and the per-device
     * copy is kept in DevInfo.DEV_ELECTRIC_INFO_LIST.
     */
    ArrayList<ElectricInfo> electricInfos = new ArrayList<ElectricInfo>();
    /**
     * Selects the request key (get_day/get_week/get_month/get_year), the reply list that is
     * parsed, the slot layout and the sheet headers. Any value outside 1..4 skips every one of
     * those switches.
     */
    private int chooseIndex = 1;// 1 天；2 周；3 月；4 年
    private String TAG = "ZCM--" + DownElectricInfoActivity.class.getSimpleName();

    /**
     * Message codes handled by mHandler, so that UI and file work happen on the thread that
     * created the handler.
     */
    private static final int SHOW_TIME_TEXT_INFO = 0x01;
    private static final int SAVE_INFO_TO_EXCEL = 0x03;//存数据至表中
    private static final int REFRESH_DIALOG_MESSAGE = 0x04;//更新对话框

    /**
     * Defaults only. saveInfoExcel reloads both from preferences before it builds the sheet.
     */
    private String electric_money = "1";
    private String electric_unit = "￥";

    private SharedPreferences mSetting;

    private DevInfo mDevInfo;

    /**
     * Devices to download for, rebuilt by chooseCurrentOrAll. Workers write results into these
     * same DevInfo objects, and saveInfoExcel reads them back.
     */
    private ArrayList<DevInfo> devInfos = new ArrayList<DevInfo>();
    private int chooseCurrentOrAll = 1; // 1 当前设备下载数据；2 全部设备下载数据

    /**
     * Header row and data rows of the sheet. Each row's value columns line up with title index 2
     * onward.
     */
    private ArrayList<String> title;
    private ArrayList<ArrayList<String>> bill2List;

    private ProgressDialog downDialog = null;
    /**
     * Timer period in milliseconds. The progress dialog counts one device per tick, so its
     * "n/total" follows elapsed time and not the finished requests.
     */
    private int downOneTime = 1500;
    private Timer downTimer = null;
    private File file;
    /**
     * Tick counter shown in the dialog. It is incremented on the timer thread and reset to 0 by
     * showDownDialog.
     */
    private int devNum = 0;

    private TextView weektime;

    private ArrayList<FileInfo> allFileInfos = new ArrayList<FileInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mDevInfo must be set before chooseCurrentOrAll(1), because that call puts mDevInfo into
        // devInfos. initView must run first, because the same call recolours views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_data);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);

        initTitle();
        initView();
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        chooseCurrentOrAll(1);
        chooseIndex = 1;
        chooseCurrentOrAll = 1;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(date);
        mApplicationUtil.showLog(TAG, 1, "得到的当前日期为===" + str);
        // Day mode starts with today's date as "yyyy-MM-dd", the same form that showDayDialog
        // produces.
        showTimeInfo(str);
        chooseBtnColor(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the selected device each time the screen returns. Only the labels are refreshed
        // here, and devInfos is left as chooseCurrentOrAll last built it.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        curMacDevTxt.setText("(" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + ")");
        int num = 0;
        // Counts with the same filter as chooseCurrentOrAll(2): non-empty MAC, non-empty type, and
        // type "HF-W0B". The shown total therefore equals the size of the all-devices list.
        for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
            DevInfo devInfo = mApplicationUtil.getDevInfoList().get(i);
            if (devInfo.DEV_MAC != null && !devInfo.DEV_MAC.equals("") && !devInfo.DEV_TYPE.equals("")) {
                if (devInfo.DEV_TYPE.equals("HF-W0B")) {
                    num++;
                }

            }
        }
        allNumDevTxt.setText("(" + getString(R.string.dev_all_num) + num + ")");

    }

    /**
     * The right-hand title button is reused as a search button. It lists the spreadsheets this
     * screen has saved and opens a viewer for them.
     */
    private void initTitle() {
        titleBackBtn = (Button) this.findViewById(R.id.title_back);
        titleLabel = (TextView) this.findViewById(R.id.title_label);
        titleMenuBtn = (Button) this.findViewById(R.id.title_menu);
        titleLabel.setText(getString(R.string.down_data_title));
        titleMenuBtn.setBackgroundResource(R.mipmap.none_bg);
        titleBackBtn.setOnClickListener(new ClickBtn());
        titleMenuBtn.setText(getString(R.string.search_str));
        titleMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list is built on every click, so deleted or new files show up without
                // stale entries.
                allFileInfos = new ArrayList<FileInfo>();
                String videoPath = getSDPath() + "/HFSmart";
                mApplicationUtil.showLog(TAG, 1, "videoPath===" + videoPath);
                File file = new File(videoPath);
                // File.listFiles returns null when the folder does not exist or cannot be read. In
                // that case an empty list is handed to the viewer.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File recordFile : files) {
                        String name = recordFile.getName();
                        // Only names ending in ".xls" are kept, which matches the extension
                        // saveInfoExcel writes.
                        if (name.endsWith(".xls")) {
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.fileName = name;
                            fileInfo.filePath = recordFile.getPath();
                            Date date = new Date(recordFile.lastModified());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String recordTime = sdf.format(date);
                            fileInfo.fileTimeDate = date;
                            fileInfo.fileTime = recordTime;
                            allFileInfos.add(fileInfo);
                            mApplicationUtil.showLog(TAG, 1, "得到的文件的名称为===" + name);
                        }
                    }
                }

                // Negating Date.compareTo gives descending order: a file modified later compares
                // as smaller and comes first. Files with equal times keep their listing order,
                // because the sort is stable.
                Collections.sort(allFileInfos, new Comparator<FileInfo>() {// 按修改时间倒序排列
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        return -o1.fileTimeDate.compareTo(o2.fileTimeDate);
                    }
                });
                // The list is passed through the application object instead of the Intent, so
                // ShowFileInfoActivity must read it from there.
                mApplicationUtil.setAllFileInfos(allFileInfos);
                Intent intent = new Intent(DownElectricInfoActivity.this, ShowFileInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Every clickable view shares the ClickBtn dispatcher, which switches on the view id. The week
     * range label stays hidden until week mode is chosen.
     */
    private void initView() {
        curDevTxt = (TextView) findViewById(R.id.current_device_txt);
        allDevTxt = (TextView) findViewById(R.id.all_device_txt);
        curMacDevTxt = (TextView) findViewById(R.id.current_dev_mac_txt);
        allNumDevTxt = (TextView) findViewById(R.id.all_dev_num_txt);

        ele_day_btn = (Button) findViewById(R.id.ele_day_btn);
        ele_week_btn = (Button) findViewById(R.id.ele_week_btn);
        ele_month_btn = (Button) findViewById(R.id.ele_month_btn);
        ele_year_btn = (Button) findViewById(R.id.ele_year_btn);
        timeEditText = (TextView) findViewById(R.id.time_edit);
        down_data_btn = (Button) findViewById(R.id.down_data_btn);
        current_dev_layout = (RelativeLayout) findViewById(R.id.current_device_layout);
        all_dev_layout = (RelativeLayout) findViewById(R.id.all_device_layout);
        btn_txt = (RelativeLayout) findViewById(R.id.btn_txt);
        weektime = (TextView) findViewById(R.id.week_time);
        weektime.setVisibility(View.GONE);
        current_dev_layout.setOnClickListener(new ClickBtn());
        all_dev_layout.setOnClickListener(new ClickBtn());
        down_data_btn.setOnClickListener(new ClickBtn());
        ele_day_btn.setOnClickListener(new ClickBtn());
        ele_month_btn.setOnClickListener(new ClickBtn());
        ele_week_btn.setOnClickListener(new ClickBtn());
        ele_year_btn.setOnClickListener(new ClickBtn());
        timeEditText.setOnClickListener(new ClickBtn());
        btn_txt.setOnClickListener(new ClickBtn());
        timeEditText.setOnClickListener(new ClickBtn());
        weektime.setOnClickListener(new ClickBtn());
    }

    /**
     * Shows a non-cancelable progress dialog and starts a repeating timer. The first tick comes
     * after downOneTime ms and then one tick every downOneTime ms. Each tick posts
     * REFRESH_DIALOG_MESSAGE, and the handler closes the dialog once the count reaches
     * devInfos.size(). Example: 3 devices at 1500 ms close it on the third tick, at about 4.5 s.
     */
    private void showDownDialog() {
        devNum = 0;
        downDialog = new ProgressDialog(DownElectricInfoActivity.this);
        downDialog.setMessage(getString(R.string.down_data_ing) + "(" + devNum + "/" + devInfos.size() + ")...");
        downDialog.setIndeterminate(true);
        downDialog.setCancelable(false);
        downDialog.show();
        // A timer is only created when none is running. The handler sets downTimer back to null
        // when it finishes, so the next download can start a new one.
        if (downTimer == null) {
            downTimer = new Timer();
            downTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so the count is sent through mHandler and not
                    // applied to the dialog directly.
                    devNum++;
                    Message message = new Message();
                    message.what = REFRESH_DIALOG_MESSAGE;
                    message.obj = devNum;
                    mHandler.sendMessage(message);
                }
            }, downOneTime, downOneTime);

        }
    }

    /**
     * Dispatches every click on this screen by view id. The time label, its surrounding layout and
     * the week range label all open the same picker for the current mode.
     */
    class ClickBtn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.all_device_layout:
                    chooseCurrentOrAll(2);
                    break;
                case R.id.btn_txt:
                    mApplicationUtil.showLog(TAG, 1, "点击了选择时间的按钮===");
                    clickChooseText(chooseIndex);
                    break;
                case R.id.current_device_layout:
                    chooseCurrentOrAll(1);
                    break;
                // The dialog is shown before downData checks the time. If downData returns early,
                // the timer still closes the dialog after devInfos.size() ticks.
                case R.id.down_data_btn:
                    showDownDialog();
                    downData();
                    break;
                // Each mode button resets the time text to the current period in that mode's own
                // format, so downData and the parsers always see text that matches chooseIndex.
                case R.id.ele_day_btn:
                    chooseIndex = 1;
                    chooseBtnColor(1);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String str = sdf.format(date);
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为===" + str);
                    showTimeInfo(str);
                    weektime.setVisibility(View.GONE);
                    break;
                // Month mode uses "yyyy-MM". showMonthChartInfos and getTitleStrs split this text
                // on "-" to get the number of days.
                case R.id.ele_month_btn:
                    weektime.setVisibility(View.GONE);
                    chooseIndex = 3;
                    chooseBtnColor(3);
                    Date date2 = new Date();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
                    String str2 = sdf2.format(date2);
                    showTimeInfo(str2);
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为===" + str2);
                    break;
                // Week mode text is year + ele_year_text + week + ele_week_text. downData splits
                // it on those same two strings, so the format must not change on one side only.
                case R.id.ele_week_btn:
                    weektime.setVisibility(View.VISIBLE);
                    chooseIndex = 2;
                    mApplicationUtil.showLog(TAG, 1, "点击了周------");
                    chooseBtnColor(2);
                    SimpleDateFormat yearData = new SimpleDateFormat("yyyy");
                    SimpleDateFormat monthData = new SimpleDateFormat("MM");
                    String year = yearData.format(new Date());
                    String month = monthData.format(new Date());

                    // 计算当前周为第几周
                    int week = getWeekOfYear(new Date());
                    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
                    String str3 = sdf3.format(new Date());

                    // Near a year boundary the week belongs to a neighbouring year. A
                    // late-December day in week 1 is labelled with year + 1, and an early-January
                    // day in week 52 or 53 is labelled with year − 1.
                    if (month.equals("12") && week == 1) {
                        showTimeInfo(Integer.parseInt(year) + 1 + getString(R.string.ele_year_text) + week + getString(R.string.ele_week_text));
                    } else if ((month.equals("01") || month.equals("1")) && week > 50) {
                        showTimeInfo(Integer.parseInt(year) - 1 + getString(R.string.ele_year_text) + week + getString(R.string.ele_week_text));
                    } else {
                        showTimeInfo(year + getString(R.string.ele_year_text) + week + getString(R.string.ele_week_text));
                    }
                    break;
                // Year mode writes a plain "yyyy" here, while showYearDialog adds ele_year_text
                // after the year.
                case R.id.ele_year_btn:
                    weektime.setVisibility(View.GONE);
                    chooseIndex = 4;
                    chooseBtnColor(4);
                    Date date4 = new Date();
                    SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy");
                    String str4 = sdf4.format(date4);
                    mApplicationUtil.showLog(TAG, 1, "得到的当前日期为===" + str4);
                    showTimeInfo(str4);
                    break;
                case R.id.title_back:
                    DownElectricInfoActivity.this.finish();
                    break;
                case R.id.time_edit:
                    mApplicationUtil.showLog(TAG, 1, "点击了选择时间的按钮===");
                    clickChooseText(chooseIndex);
                    break;
                case R.id.week_time:
                    mApplicationUtil.showLog(TAG, 1, "点击了选择时间的按钮===");
                    clickChooseText(chooseIndex);
                    break;

            }
        }
    }

    /**
     * Rebuilds devInfos as a new list. Mode 1 holds only mDevInfo. Mode 2 holds every device that
     * passes the same filter onResume counts. The colours highlight the chosen option, and any
     * other index leaves both the list and the colours unchanged.
     */
    private void chooseCurrentOrAll(int index) {
        switch (index) {
            case 1:
                devInfos = new ArrayList<DevInfo>();
                devInfos.add(mDevInfo);
                chooseCurrentOrAll = 1;
                curDevTxt.setTextColor(getResources().getColor(R.color.list_item));
                curMacDevTxt.setTextColor(getResources().getColor(R.color.list_item));
                allDevTxt.setTextColor(getResources().getColor(R.color.lightgray2));
                allNumDevTxt.setTextColor(getResources().getColor(R.color.lightgray2));
                break;
            case 2:
                devInfos = new ArrayList<DevInfo>();
                for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
                    DevInfo devInfo = mApplicationUtil.getDevInfoList().get(i);
                    if (devInfo.DEV_MAC != null && !devInfo.DEV_MAC.equals("") && !devInfo.DEV_TYPE.equals("")) {
                        if (devInfo.DEV_TYPE.equals("HF-W0B")) {
                            devInfos.add(devInfo);
                        }
                    }
                }
                chooseCurrentOrAll = 2;
                curDevTxt.setTextColor(getResources().getColor(R.color.lightgray2));
                curMacDevTxt.setTextColor(getResources().getColor(R.color.lightgray2));
                allDevTxt.setTextColor(getResources().getColor(R.color.list_item));
                allNumDevTxt.setTextColor(getResources().getColor(R.color.list_item));
                break;
        }
    }

    /**
     * Builds the JSON request for one device and one period. Result shape:
     * {"nonce":n,"device_type":"android","devmsglist":[{"dev_msg_type":"Electricity"}],"devlist":[{"MAC":..,"device_name":"","device_type":..}],"get_<period>":getTime}.
     * It returns "" if a JSONException interrupts it.
     */
    private String orderInfoStr(String getTime, int chooseIndex, DevInfo devInfo) {
        String baseOrder = "";
        Random random = new SecureRandom();
        String randomStr = "";
        // Eight random decimal digits are joined and then parsed as a long, so leading zeros
        // disappear. Example: digits 0,0,4,1,2,3,5,6 give 412356. The range is 0 to 99,999,999.
        for (int i = 0; i < 8; i++) {
            randomStr = randomStr + random.nextInt(10);
        }
        long num = Long.parseLong(randomStr);
        // The nonce is kept in the application object and read back for the request. downData
        // compares the reply's nonce with this stored value, so each new request replaces the
        // value an earlier one is compared with.
        mApplicationUtil.setPushNonceNum(num);
        JSONArray devInnerArray = new JSONArray();
        JSONObject macInfo = new JSONObject();
        try {
            macInfo.put("MAC", mApplicationUtil.getRealMAC(devInfo.getDevMAC()));
            macInfo.put("device_name", "");
            macInfo.put("device_type", devInfo.DEV_TYPE);
            devInnerArray.put(macInfo);
            JSONArray devInfoList = new JSONArray();
            JSONObject infoName = new JSONObject();
            infoName.put("dev_msg_type", "Electricity");
            devInfoList.put(infoName);

            JSONObject rootJson = new JSONObject();
            rootJson.put("nonce", mApplicationUtil.getPushNonceNum());
            rootJson.put("device_type", "android");
            rootJson.put("devmsglist", devInfoList);
            rootJson.put("devlist", devInnerArray);
            // Only the key for the chosen period is added. With chooseIndex outside 1..4 the
            // request carries no period at all.
            switch (chooseIndex) {
                case 1:
                    rootJson.put("get_day", getTime);
                    break;
                case 2:
                    rootJson.put("get_week", getTime);
                    break;
                case 3:
                    rootJson.put("get_month", getTime);
                    break;
                case 4:
                    rootJson.put("get_year", getTime);
                    break;
            }

            baseOrder = String.valueOf(rootJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseOrder;
    }

    /**
     * Checks the selected time text, converts week text to a date, then fetches data for every
     * device in devInfos on a background thread. When all devices are done, it triggers the sheet
     * save.
     */
    private void downData() {
        String time = timeEditText.getText().toString();
        // An empty time shows a hint and sends nothing. The progress dialog the caller already
        // opened is closed later by its timer.
        if (time == null || time.equals("")) {
            mApplicationUtil.showLog(TAG, 1, "请选择日期");
            mApplicationUtil.showToast(getString(R.string.choose_time_hint));
            return;
        }
        if (chooseIndex == 2) {
            // Splitting on ele_year_text must give exactly two parts. The second part is split
            // again on ele_week_text to get the week number, which getWeekTimeByNum turns into a
            // "yyyy-MM-dd" date inside that week.
            if (time.split(getString(R.string.ele_year_text)).length == 2) {
                int year = Integer.parseInt(time.split(getString(R.string.ele_year_text))[0]);
                int week = Integer.parseInt(time.split(getString(R.string.ele_year_text))[1].split(getString(R.string.ele_week_text))[0]);
                time = getWeekTimeByNum(year, week);
                mApplicationUtil.showLog(TAG, 1, "点击下载时的时间为===" + time);
            } else {
                mApplicationUtil.showLog(TAG, 1, "时间格式不正确");
                // Malformed week text becomes "", which skips the download below.
                time = "";
            }
        }
        if (!time.equals("")) {
            final String finalTime = time;
            // The outer thread keeps network work off the UI thread. Inside it, each worker is
            // started and then joined, so requests run one device at a time in list order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < devInfos.size(); i++) {
                        final int finalI = i;
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // chooseIndex is read when the worker runs, not when the button
                                // was pressed. The same value also picks the parse path in
                                // getEleInfos.
                                String postInfo = orderInfoStr(finalTime, chooseIndex, devInfos.get(finalI));
                                JSONObject jsonObject = mApplicationUtil.httpPostWithJSON("http://" + ApplicationUtil.getServerIp("203.0.113.10") + ":2100", postInfo);
                                electricInfos = getEleInfos(jsonObject);
                                if (electricInfos != null && electricInfos.size() > 0) {
                                    try {
                                        // A matching nonce means the reply belongs to the latest
                                        // request, so it is stored on device finalI. Otherwise the
                                        // reply is matched by comparing the getRealMAC form of the
                                        // first devlist MAC with each device's MAC.
                                        if (jsonObject.getLong("nonce") == mApplicationUtil.getPushNonceNum()) {
                                            devInfos.get(finalI).DEV_ELECTRIC_INFO_LIST = electricInfos;
                                        } else {
                                            mApplicationUtil.showLog(TAG, 1, "得到的数据不一致");
                                            JSONArray devInnerArray = jsonObject.getJSONArray("devlist");
                                            String neededLogin = devInnerArray.getJSONObject(0).getString("MAC");
                                            for (int h = 0; h < devInfos.size(); h++) {
                                                if (mApplicationUtil.getRealMAC(devInfos.get(h).DEV_MAC).equals(mApplicationUtil.getRealMAC(neededLogin))) {
                                                    devInfos.get(h).DEV_ELECTRIC_INFO_LIST = electricInfos;
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A device with no parsed data keeps whatever
                                    // DEV_ELECTRIC_INFO_LIST it already held.
                                    mApplicationUtil.showLog(TAG, 1, "得到的电量的信息为空-----");
                                }
                            }
                        });
                        worker.start();
                        try {
                            worker.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent once after every worker has been joined, whether or not each device got
                    // data. Because of this, saveInfoExcel runs only after all writes to the
                    // DevInfo lists are done.
                    mHandler.sendEmptyMessage(SAVE_INFO_TO_EXCEL);
                }
            }).start();
        }
    }

    /**
     * A null reply gives an empty list. Otherwise the raw readings from analysisJsonInfo are
     * placed into fixed period slots chosen by chooseIndex, so every device ends up with the same
     * slot labels.
     */
    private ArrayList<ElectricInfo> getEleInfos(JSONObject jsonObject) {
        ArrayList<ElectricInfo> electricInfos2 = new ArrayList<ElectricInfo>();
        if (jsonObject != null) {
            mApplicationUtil.showLog(TAG, 1, "得到了正确信息==success==");
            electricInfos2 = analysisJsonInfo(jsonObject, chooseIndex);
            for (int i = 0; i < electricInfos2.size(); i++) {
                mApplicationUtil.showLog(TAG, 1, "处理之前==" + i + "==" + electricInfos2.get(i).elecData);
            }
            mApplicationUtil.showLog(TAG, 1, "得到的chooseIndex===" + chooseIndex);
            switch (chooseIndex) {
                case 1:
                    electricInfos2 = showDayChartInfo(electricInfos2);
                    break;
                case 2:
                    electricInfos2 = showWeekChartInfos(electricInfos2);
                    break;
                case 3:
                    electricInfos2 = showMonthChartInfos(electricInfos2);
                    break;
                case 4:
                    electricInfos2 = showYearChartInfos(electricInfos2);
                    break;
            }
            for (int i = 0; i < electricInfos2.size(); i++) {
                mApplicationUtil.showLog(TAG, 1, "处理之后--" + "==" + i + "==" + electricInfos2.get(i).elecData);
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "接收到的信息为null===");
        }
        return electricInfos2;
    }

    ;

    /**
     * The parameter hides the field of the same name. Callers pass the field, so the picker always
     * matches the current mode.
     */
    private void clickChooseText(int chooseIndex) {
        mApplicationUtil.showLog(TAG, 1, "点击的标志量===" + chooseIndex);
        switch (chooseIndex) {
            case 1:
                mApplicationUtil.showLog(TAG, 1, "显示日选择对话框");
                showDayDialog();
                break;
            case 2:
                mApplicationUtil.showLog(TAG, 1, "显示周选择对话框");
                showWeekDialog();
                break;
            case 3:
                mApplicationUtil.showLog(TAG, 1, "显示月选择对话框");
                showMonthDialog();
                break;
            case 4:
                mApplicationUtil.showLog(TAG, 1, "显示年选择对话框");
                showYearDialog();
                break;

        }
    }

    /**
     * The callback's middle value is used as the month. Year, month and day are joined with "-",
     * and month and day go through frontCompWithZore with width 2, so the text has the same form
     * as the "yyyy-MM-dd" default.
     */
    private void showDayDialog() {
        ElectricChooseDayDialog1.Builder builder = new ElectricChooseDayDialog1.Builder(this, new ElectricChooseDayDialog1.Builder.OnCustomDialogListener() {
            @Override
            public void back(int yearinfo, int weekInfo, int dayInfo) {
                timeEditText.setText(yearinfo + "-" + mApplicationUtil.frontCompWithZore(weekInfo, 2) + "-" + mApplicationUtil.frontCompWithZore(dayInfo, 2));
                mApplicationUtil.showLog(TAG, 1, "选择的信息为====" + yearinfo + ",,," + "weekinfo===" + weekInfo + "day===" + dayInfo);
            }
        });
        builder.create().show();
    }

    /**
     * Writes the week text in the form downData parses. getWeekTimeByNum is called here mainly for
     * its side effect of updating the visible Monday–Sunday range. Its returned date is only
     * logged, with that date used as the log tag.
     */
    private void showWeekDialog() {

        ElectricChooseDialog1.Builder builder = new ElectricChooseDialog1.Builder(this, 1, new ElectricChooseDialog1.Builder.OnCustomDialogListener() {
            @Override
            public void back(int yearinfo, int weekInfo) {
                mApplicationUtil.showLog(TAG, 1, "选择的信息为====" + yearinfo + ",,," + "weekinfo===" + weekInfo);
                timeEditText.setText(yearinfo + getString(R.string.ele_year_text) + weekInfo + getString(R.string.ele_week_text));
                String eleWeek = getWeekTimeByNum(yearinfo, weekInfo);
                mApplicationUtil.showLog(eleWeek, 1, "得到的时间为===" + eleWeek);
            }
        });
        builder.create().show();
    }

    /**
     * Starts from the current time, then sets the year and week number. Monday is the first day
     * and week 1 needs at least 4 days. The weekday is never set, so it keeps the weekday of the
     * calendar's current time, and the returned date is that weekday inside the chosen week.
     * showWeekTime then moves the same calendar, but only after the date string was taken.
     */
    public String getWeekTimeByNum(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.set(Calendar.YEAR, year);
        calendar.set(calendar.WEEK_OF_YEAR, week);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        String time = dateFormater.format(date);
        showWeekTime(calendar);
        return time;
    }

    /**
     * Moves the given calendar to Monday and then to Sunday of its week and shows "(Monday ~
     * Sunday)" in the week label. With Monday as the first day, Sunday is the last day of the same
     * week. The caller's calendar is left set to that Sunday.
     */
    private void showWeekTime(Calendar calendar) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormater1 = new SimpleDateFormat("MM-dd");
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String fristday = dateFormater.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String lastday = dateFormater.format(calendar.getTime());
        String times = "(" + fristday + " ~ " + lastday + ")";
        weektime.setText(times);
    }

    ;

    /**
     * Month picker (mode 2 of ElectricChooseDialog1). The text becomes year + "-" + month at width
     * 2, the form showMonthChartInfos and getTitleStrs split on "-".
     */
    private void showMonthDialog() {
        ElectricChooseDialog1.Builder builder = new ElectricChooseDialog1.Builder(this, 2, new ElectricChooseDialog1.Builder.OnCustomDialogListener() {
            @Override
            public void back(int yearinfo, int monthInfo) {
                timeEditText.setText(yearinfo + "-" + mApplicationUtil.frontCompWithZore(monthInfo, 2));
                mApplicationUtil.showLog(TAG, 1, "选择的信息为====" + yearinfo + ",,," + "monthInfo===" + monthInfo);
            }
        });
        builder.create().show();
    }

    /**
     * Year picker (mode 3). Only the year is used and ele_year_text is added after it. The
     * callback's second value is only logged.
     */
    private void showYearDialog() {
        ElectricChooseDialog1.Builder builder = new ElectricChooseDialog1.Builder(this, 3, new ElectricChooseDialog1.Builder.OnCustomDialogListener() {
            @Override
            public void back(int yearinfo, int weekInfo) {
                timeEditText.setText(yearinfo + getString(R.string.ele_year_text));
                mApplicationUtil.showLog(TAG, 1, "选择的信息为====" + yearinfo + ",,," + "weekinfo===" + weekInfo);
            }
        });
        builder.create().show();
    }

    ;

    /**
     * Posts the text through mHandler instead of setting it directly, so the label is updated on
     * the handler's thread in order with other queued messages.
     */
    private void showTimeInfo(String time) {
        Message msg = new Message();
        msg.obj = time;
        msg.what = SHOW_TIME_TEXT_INFO;
        mHandler.sendMessage(msg);
    }

    /**
     * Turns raw day readings into 24 hourly slots. Each slot starts at zero and takes the first
     * reading whose hour matches. Source times are read as "<date> HH:mm:ss". Example: "<date>
     * 07:15:00" → hour 7 → slot 7 with time "07:00:00".
     */
    private ArrayList<ElectricInfo> showDayChartInfo(ArrayList<ElectricInfo> electricInfos) {
        String timeInfo = timeEditText.getText().toString();
        ArrayList<ElectricInfo> electricInfos1 = new ArrayList<ElectricInfo>();
        for (int i = 0; i < 24; i++) {
            ElectricInfo electricInfo1 = new ElectricInfo();
            // Unmatched slots keep an unpadded label such as "7:00:00". Only matched slots get the
            // two-digit hour, which equals the "07:00:00" header in getTitleStrs. An unmatched
            // slot therefore adds nothing to the sheet, and its cell stays 0.000.
            electricInfo1.time = i + ":00:00";
            electricInfo1.eleDataStr = "0";
            electricInfo1.elecData = 0;
            electricInfos1.add(electricInfo1);
            for (int j = 0; j < electricInfos.size(); j++) {
                int hour = Integer.parseInt(electricInfos.get(j).time.split(" ")[1].split(":")[0]);
                if (i == hour) {
                    mApplicationUtil.showLog(TAG, 1, "i==" + i);
                    electricInfos1.get(i).time = electricInfos.get(j).time.split(" ")[1].split(":")[0] + ":00:00";
                    electricInfos1.get(i).eleDataStr = electricInfos.get(j).eleDataStr;
                    electricInfos1.get(i).elecData = electricInfos.get(j).elecData;
                    break;
                }
            }
        }

        return electricInfos1;
    }

    /**
     * Turns raw week readings into 7 slots labelled "1" to "7", Monday to Sunday. Each slot starts
     * at zero and takes the first reading that falls on its weekday.
     */
    private ArrayList<ElectricInfo> showWeekChartInfos(ArrayList<ElectricInfo> electricInfos) {
        String timeInfo = timeEditText.getText().toString();

        ArrayList<ElectricInfo> electricInfos1 = new ArrayList<ElectricInfo>();
        for (int i = 1; i < 8; i++) {
            ElectricInfo electricInfo1 = new ElectricInfo();
            electricInfo1.time = "" + i;
            electricInfo1.eleDataStr = "0";
            electricInfo1.elecData = 0;
            electricInfos1.add(electricInfo1);
            for (int j = 0; j < electricInfos.size(); j++) {
                SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                try {
                    // If a time does not parse as "yyyy-MM-dd", the exception is caught and cal
                    // keeps the current time. That reading is then placed on today's weekday.
                    cal.setTime(sdf_ymd.parse(electricInfos.get(j).time));
                    mApplicationUtil.showLog(TAG, 1, "周时间===" + electricInfos.get(j).time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Calendar numbers Sunday 1 to Saturday 7, so subtracting 1 gives Monday 1 to
                // Saturday 6 and Sunday 0. The else branch moves 0 into slot 7.
                int day1 = cal.get(Calendar.DAY_OF_WEEK) - 1;

                if (i == day1) {
                    mApplicationUtil.showLog(TAG, 1, "i==" + i);
                    electricInfos1.get(i - 1).time = "" + i;
                    electricInfos1.get(i - 1).eleDataStr = electricInfos.get(j).eleDataStr;
                    electricInfos1.get(i - 1).elecData = electricInfos.get(j).elecData;
                    break;
                } else if (i == 7 && day1 == 0) {
                    mApplicationUtil.showLog(TAG, 1, "111i=周=" + i + "，，数据==" + electricInfos.get(j).eleDataStr);
                    electricInfos1.get(i - 1).time = "" + i;// 周天为最后一天
                    electricInfos1.get(i - 1).eleDataStr = electricInfos.get(j).eleDataStr;
                    electricInfos1.get(i - 1).elecData = electricInfos.get(j).elecData;
                    mApplicationUtil.showLog(TAG, 1, "111i=周=" + i + "，，数据==" + electricInfos1.get(i - 1).eleDataStr);
                    break;
                }
            }
        }

        return electricInfos1;
    }

    /**
     * Turns raw month readings into one slot per day, labelled "01" onward. The day count comes
     * from the current month by default, then from the first reading's year-month, and finally
     * from a "yyyy-MM" time text, which has the last say.
     */
    private ArrayList<ElectricInfo> showMonthChartInfos(ArrayList<ElectricInfo> electricInfos) {
        int days = new GregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
        if (electricInfos != null && electricInfos.size() != 0) {
            String time2 = electricInfos.get(0).time;
            GregorianCalendar a = new GregorianCalendar();
            // GregorianCalendar months start at 0, so a 1-based month m passed as the month points
            // at month m+1, and day 0 rolls back to the last day of month m. Example: "yyyy-02" in
            // a non-leap year gives the last day of February, and getActualMaximum returns 28.
            a.set(Integer.parseInt(time2.split("-")[0]), Integer.parseInt(time2.split("-")[1]), 0);
            days = a.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        String timeInfo = timeEditText.getText().toString();
        if (timeInfo != null) {
            if (timeInfo.split("-").length == 2) {
                GregorianCalendar a = new GregorianCalendar();
                a.set(Integer.parseInt(timeInfo.split("-")[0]), Integer.parseInt(timeInfo.split("-")[1]), 0);
                days = a.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        }
        mApplicationUtil.showLog(TAG, 1, "得到的月份与天数为===time=" + timeInfo + ",,days===" + days);

        ArrayList<ElectricInfo> electricInfos1 = new ArrayList<ElectricInfo>();
        for (int i = 1; i < days + 1; i++) {
            ElectricInfo electricInfo1 = new ElectricInfo();
            electricInfo1.time = mApplicationUtil.frontCompWithZore(i, 2);
            electricInfo1.eleDataStr = "0";
            electricInfo1.elecData = 0;
            electricInfos1.add(electricInfo1);
            for (int j = 0; j < electricInfos.size(); j++) {
                // The day number is the third "-" part of the reading's time. Example:
                // "yyyy-MM-15" goes to slot 15, which is list index 14.
                int day = Integer.parseInt(electricInfos.get(j).time.split("-")[2]);
                if (i == day) {
                    mApplicationUtil.showLog(TAG, 1, "i==" + i);
                    electricInfos1.get(i - 1).time = mApplicationUtil.frontCompWithZore(i, 2);
                    electricInfos1.get(i - 1).eleDataStr = electricInfos.get(j).eleDataStr;
                    electricInfos1.get(i - 1).elecData = electricInfos.get(j).elecData;
                    break;
                }
            }
        }
        return electricInfos1;
    }

    /**
     * Turns raw year readings into 12 slots labelled "01" to "12". Each slot takes the first
     * reading whose second "-" part (the month) matches.
     */
    private ArrayList<ElectricInfo> showYearChartInfos(ArrayList<ElectricInfo> electricInfos) {
        String timeInfo = timeEditText.getText().toString();

        ArrayList<ElectricInfo> electricInfos1 = new ArrayList<ElectricInfo>();
        for (int i = 1; i <= 12; i++) {
            ElectricInfo electricInfo1 = new ElectricInfo();
            electricInfo1.time = mApplicationUtil.frontCompWithZore(i, 2);
            electricInfo1.eleDataStr = "0";
            electricInfo1.elecData = 0;
            electricInfos1.add(electricInfo1);
            for (int j = 0; j < electricInfos.size(); j++) {
                int month = Integer.parseInt(electricInfos.get(j).time.split("-")[1]);
                if (i == month) {
                    mApplicationUtil.showLog(TAG, 1, "i==" + i);
                    electricInfos1.get(i - 1).time = mApplicationUtil.frontCompWithZore(i, 2);
                    electricInfos1.get(i - 1).eleDataStr = electricInfos.get(j).eleDataStr;
                    electricInfos1.get(i - 1).elecData = electricInfos.get(j).elecData;
                    break;
                }
                ;

            }
        }
        return electricInfos1;
    }

    /**
     * Builds the sheet from the DevInfo lists and writes it. There is one row per device: name,
     * MAC, one value per period column, total kWh, and cost at the configured rate. A caption line
     * carries the grand totals. Each device must already hold a DEV_ELECTRIC_INFO_LIST.
     */
    private void saveInfoExcel(int index, ArrayList<DevInfo> devInfos) {
        /**
         * 将数据存入到excel中
         */
        String timeInfo = timeEditText.getText().toString();
        String title1 = mDevInfo.DEV_NAME + "(" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + ")   " + timeInfo + "   " + getString(R.string.ele_all_num);
        // In all-devices mode the caption uses the all-devices title instead of the current
        // device's name and MAC.
        if (chooseCurrentOrAll == 2) {
            title1 = getString(R.string.all_dev_title) + "   " + timeInfo + "   " + getString(R.string.ele_all_num);
        }

        String langs = mApplicationUtil.getLanguage();
        String unit1 = "￥";
        // The currency default depends on the app language. A unit saved in preferences always
        // takes precedence.
        if (!langs.equals("zh")) {
            unit1 = "$";
        }
        // Must run before getTitleStrs, because the last header column shows electric_unit.
        // MONEY_NUM must parse as a double, because it is the price per kWh.
        electric_money = mSetting.getString("MONEY_NUM", "1");
        electric_unit = mSetting.getString("MONEY_UNIT", unit1);
        double rate = Double.parseDouble(electric_money);

        title = getTitleStrs(devInfos);

        bill2List = new ArrayList<ArrayList<String>>();
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        double allNumTotal = 0;
        for (int k = 0; k < devInfos.size(); k++) {
            ArrayList<String> info1 = new ArrayList<String>();
            info1.add(devInfos.get(k).DEV_NAME);
            info1.add(mApplicationUtil.getRealMAC(devInfos.get(k).DEV_MAC));
            ArrayList<ElectricInfo> eleInfos = devInfos.get(k).DEV_ELECTRIC_INFO_LIST;
            double electricNumDev = 0;
            // Header layout is 2 leading columns + N period columns + 2 totals, so the loop covers
            // N = title.size() − 4. It compares title[i+2] with each slot time. Example: day mode
            // has 28 headers, so it covers the 24 hour columns at indices 2..25.
            for (int i = 0; i < title.size() - 4; i++) {
                String eleNum = decimalFormat.format(0);
                for (int j = 0; j < eleInfos.size(); j++) {
                    if (title.get(i + 2).equals(eleInfos.get(j).time)) {
                        // Only slot labels that exactly equal a header add to the device total.
                        // The first match ends the search for that column.
                        eleNum = decimalFormat.format(eleInfos.get(j).elecData);
                        mApplicationUtil.showLog(TAG, 1, "title.get(" + (i + 3) + ")==" + title.get(i + 3) + ",,time==" + eleInfos.get(j).time + ",,data==" + eleNum);

                        electricNumDev = electricNumDev + eleInfos.get(j).elecData;
                        break;
                    }
                }

                info1.add(eleNum);
            }
            String allElectric = decimalFormat.format(electricNumDev);
            info1.add(allElectric);
            // Price = device kWh × rate, at two decimals. Example: 1.5 kWh at rate 0.6 gives
            // "1.500" and "0.90".
            double price1 = electricNumDev * rate;
            String price = decimalFormat1.format(price1);
            info1.add(price);
            allNumTotal = allNumTotal + electricNumDev;
            bill2List.add(info1);
        }
        String allNum = decimalFormat.format(allNumTotal);
        // The grand total of all rows is priced with the same rate, and the unit from preferences
        // is added after it.
        String allMoney = decimalFormat1.format(allNumTotal * rate) + electric_unit;
        title1 = title1 + "   " + getString(R.string.ele_all_str) + allNum + "KW·H  " + getString(R.string.all_money) + allMoney + "  " + getString(R.string.unit_info) + electric_money + electric_unit;
        file = new File(getSDPath() + "/HFSmart");
        makeDir(file);
        // initExcel must run before writeObjListToExcel, because it creates the file with the
        // caption and headers that the rows are written under. The file name is the time text plus
        // the MAC or the all-devices title, so saving the same selection again uses the same name.
        if (chooseCurrentOrAll == 1) {
            ExcelUtils.initExcel(this, file.toString() + "/" + timeInfo + "(" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + ").xls", title1, title);

            ExcelUtils.writeObjListToExcel(this, bill2List, getSDPath() + "/HFSmart/" + timeInfo + "(" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + ").xls", this);
        } else if (chooseCurrentOrAll == 2) {

            ExcelUtils.initExcel(this, file.toString() + "/" + timeInfo + "(" + getString(R.string.all_dev_title) + ").xls", title1, title);

            ExcelUtils.writeObjListToExcel(this, bill2List, getSDPath() + "/HFSmart/" + timeInfo + "(" + getString(R.string.all_dev_title) + ").xls", this);

        }
    }

    ;

    /**
     * Header row: name, MAC, the period labels, then total and money columns. The period labels
     * must equal the slot times from the show*Chart* methods for saveInfoExcel to fill cells:
     * "00:00:00".."23:00:00" for day, "1".."7" for week, "01" to the last day for month, and
     * "01".."12" for year.
     */
    public ArrayList<String> getTitleStrs(ArrayList<DevInfo> devInfos) {
        ArrayList<String> info = new ArrayList<String>();
        info.add(getString(R.string.dev_name));
        info.add(getString(R.string.dev_mac));
        switch (chooseIndex) {
            case 1:
                for (int i = 0; i < 24; i++) {
                    info.add(mApplicationUtil.frontCompWithZore(i, 2) + ":00:00");
                }
                break;
            case 2:
                for (int i = 0; i < 7; i++) {
                    info.add("" + (i + 1));
                }
                break;
            case 3:
                // Same day count rule as showMonthChartInfos, based only on the time text. The
                // number of columns therefore matches the number of slots whenever the text is
                // "yyyy-MM".
                int days = new GregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
                String timeInfo = timeEditText.getText().toString();
                if (timeInfo != null) {
                    if (timeInfo.split("-").length == 2) {
                        GregorianCalendar a = new GregorianCalendar();
                        a.set(Integer.parseInt(timeInfo.split("-")[0]), Integer.parseInt(timeInfo.split("-")[1]), 0);
                        days = a.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                }
                for (int i = 0; i < days; i++) {
                    info.add("" + mApplicationUtil.frontCompWithZore(i + 1, 2));
                }
                break;
            case 4:
                for (int i = 0; i < 12; i++) {
                    info.add("" + mApplicationUtil.frontCompWithZore(i + 1, 2));
                }
                break;
        }
        info.add(getString(R.string.col_all_num) + "(KW·H)");
        info.add(getString(R.string.col_all_money_num) + "(" + electric_unit + ")");
        return info;
    }

    ;

    /**
     * Root of external storage, checked only for the mounted state. Both the saved files and the
     * file list use "<root>/HFSmart".
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir.toString();
    }

    /**
     * Creates missing ancestor folders first, from the top down, and then the folder itself.
     * mkdir's boolean result is not checked, so a folder that already exists passes through
     * unchanged.
     */
    public static void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * Created on the activity's thread, so every branch runs there. Worker and timer threads only
     * post messages to it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TIME_TEXT_INFO:
                    String logDate = (String) msg.obj;
                    // 设置时间
                    timeEditText.setText(logDate);
                    break;
                // Logs every stored reading and then saves. This message is only sent after all
                // device workers have been joined.
                case SAVE_INFO_TO_EXCEL:
                    mApplicationUtil.showLog(TAG, 1, "准备插入到excel中====");
                    for (int i = 0; i < devInfos.size(); i++) {
                        for (int j = 0; j < devInfos.get(i).DEV_ELECTRIC_INFO_LIST.size(); j++) {
                            mApplicationUtil.showLog(TAG, 1, "设备的mac==" + devInfos.get(i).DEV_MAC + "，，，时间===" + devInfos.get(i).DEV_ELECTRIC_INFO_LIST.get(j).time + "，，，数据===" + devInfos.get(i).DEV_ELECTRIC_INFO_LIST.get(j).elecData);
                        }
                    }
                    mApplicationUtil.showLog(TAG, 1, "数据输出结束====");
                    saveInfoExcel(chooseIndex, devInfos);
                    break;
                case REFRESH_DIALOG_MESSAGE:
                    int devnumTime = (int) msg.obj;
                    // Once the tick count reaches the device count, both the dialog and the timer
                    // are cleared and set to null. A later showDownDialog can then start a fresh
                    // timer.
                    if (devnumTime >= devInfos.size()) {
                        if (downDialog != null && downDialog.isShowing()) {
                            downDialog.cancel();
                            downDialog = null;
                        }
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                    } else {
                        downDialog.setMessage(getString(R.string.down_data_ing) + "(" + devNum + "/" + devInfos.size() + ")...");
                    }
                    break;

            }
        }
    };


    /**
     * Expects a reply with "nonce", "result", a "devlist" of objects with "MAC", and a
     * get_<period>_list object whose "devmsglist" holds {"value","time"} items. Any missing key
     * throws a JSONException, which is caught, so the method returns whatever readings were
     * collected before it.
     */
    private ArrayList<ElectricInfo> analysisJsonInfo(JSONObject jsonObject1, int index) {
        ArrayList<ElectricInfo> electricInfos = new ArrayList<ElectricInfo>();
        if (jsonObject1 != null) {
            try {
                long nonceTime = jsonObject1.getLong("nonce");
                String result = jsonObject1.getString("result");
                JSONArray devlist = jsonObject1.getJSONArray("devlist");
                if (devlist != null) {
                    ArrayList<String> allMac = new ArrayList<String>();
                    for (int group = 0; group < devlist.length(); group++) {
                        JSONObject logInfo = devlist.getJSONObject(group);
                        String MAC = logInfo.getString("MAC");
                        allMac.add(MAC);
                    }

                    JSONObject logInfo3 = null;
                    switch (index) {
                        case 1:
                            logInfo3 = jsonObject1.getJSONObject("get_day_list");
                            break;
                        case 2:
                            logInfo3 = jsonObject1.getJSONObject("get_week_list");
                            break;
                        case 3:
                            logInfo3 = jsonObject1.getJSONObject("get_month_list");
                            break;
                        case 4:
                            logInfo3 = jsonObject1.getJSONObject("get_year_list");
                            break;
                    }
                    if (logInfo3 != null) {
                        String dev_msg_type = logInfo3.getString("dev_msg_type");
                        String dev_msg_count = logInfo3.getString("dev_msg_count");
                        JSONArray devinfoList = logInfo3.getJSONArray("devmsglist");
                        if (devinfoList != null) {
                            for (int group = 0; group < devinfoList.length(); group++) {
                                JSONObject logInfoitem = devinfoList.getJSONObject(group);
                                String value = logInfoitem.getString("value");
                                String time = logInfoitem.getString("time");
                                ElectricInfo electricInfo = new ElectricInfo(time, value);
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");
                                // Each raw value is divided by 1000 and rounded to three decimals
                                // through DecimalFormat, then parsed back. Example: "1234" gives
                                // 1.234, and "1234.6" gives 1.2346, stored as 1.235. The original
                                // string stays in the object built from time and value.
                                electricInfo.elecData = Double.valueOf(decimalFormat.format(Double.parseDouble(value) / 1000));
                                electricInfos.add(electricInfo);
                                mApplicationUtil.showLog(TAG, 1, "得到的信息为===" + value + ",,," + time);
                            }
                        } else {
                            mApplicationUtil.showLog(TAG, 1, "得到的信息为空devmsglist===null");

                        }
                    } else {
                        mApplicationUtil.showLog(TAG, 1, "得到的信息为空=get_year/month/week/day_list==");

                    }

                } else {
                    mApplicationUtil.showToast(getString(R.string.ele_no_num));
                    mApplicationUtil.showLog(TAG, 1, "解析到的具体的数据为null===");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "得到的服务器返回的数据为null====");
        }
        return electricInfos;
    }

    /**
     * 按钮选择的背景变化
     * 1 日；2 周；3 月；4 年
     */
    private void chooseBtnColor(int index) {
        // Exactly one button gets the selected background and colour, and the other three are
        // greyed. An index outside 1..4 leaves all four unchanged.
        switch (index) {
            case 4:
                ele_year_btn.setBackgroundResource(R.drawable.circle_ele_select);
                ele_year_btn.setTextColor(getResources().getColor(R.color.list_item));
                ele_month_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_month_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_week_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_week_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_day_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_day_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                break;
            case 3:
                ele_month_btn.setBackgroundResource(R.drawable.circle_ele_select);
                ele_month_btn.setTextColor(getResources().getColor(R.color.list_item));
                ele_year_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_year_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_week_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_week_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_day_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_day_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                break;
            case 2:
                ele_week_btn.setBackgroundResource(R.drawable.circle_ele_select);
                ele_week_btn.setTextColor(getResources().getColor(R.color.list_item));
                ele_month_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_month_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_year_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_year_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_day_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_day_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                break;
            case 1:
                ele_day_btn.setBackgroundResource(R.drawable.circle_ele_select);
                ele_day_btn.setTextColor(getResources().getColor(R.color.list_item));
                ele_week_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_week_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_month_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_month_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                ele_year_btn.setBackgroundResource(R.drawable.circle_ele_gray);
                ele_year_btn.setTextColor(getResources().getColor(R.color.lightgray2));
                break;
        }
    }

    /**
     * Sets the year and week with Monday as the first day, moves to that week's Monday, then adds
     * 7 × week days. Example: week 10 gives the Monday of week 10 plus 70 days. The minimal-days
     * rule is left at the calendar default here, unlike the other week helpers.
     */
    public static String getLastDayOfWeek(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        //设置一个星期中的某天  其中星期天为1，星期-为2，星期二为3，依次类推
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DATE, 7 * week);

        Date date = calendar.getTime();
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        String time = dateFormater.format(date);
        return time;
    }

    public String getLastDayOfWeek(Date date) {

        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY); //设置星期一为一周开始的第一天
        calendar.setMinimalDaysInFirstWeek(4); //设置第一周最少为4天
        calendar.setTime(date);
        // firstDayOfWeek + 6 is MONDAY (2) + 6 = 8. A lenient Calendar counts this as 6 days after
        // the week's first day, which is Sunday of the same Monday-based week.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);

        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");

        String dateStr = dateFormater.format(calendar.getTime());
        // The week label is updated from the same calendar, already moved to that Sunday.
        showWeekTime(calendar);
        return dateStr;
    }

    /**
     * Parses "yyyy-MM-dd" and returns its week number, with Monday as the first day and at least 4
     * days in week 1. A parse failure returns 0. It also updates the week range label for that
     * date.
     */
    public int getWeekOfYear(String dateStr) {
        int week = 0;
        try {
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);//重点 及设置第一天为周一 或 周天
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//重点 及设置这周的第一天为周一
            c.setMinimalDaysInFirstWeek(4);//重点 及设置每周最小天数为4天
            c.setTime(dateFormater.parse(dateStr));
            // showWeekTime moves the calendar to Monday and then Sunday, both in the same
            // Monday-based week, so the week number read next is unchanged.
            showWeekTime(c);
            int weeek = c.get(Calendar.WEEK_OF_YEAR);//这里得到就是 第几周了！
            week = weeek;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return week;
    }

    /**
     * Same rules as the String version, but without parsing. This is the one the week button uses
     * to label the current week.
     */
    public int getWeekOfYear(Date date) {
        int week = 0;
        try {

            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);//重点 及设置第一天为周一 或 周天
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//重点 及设置这周的第一天为周一
            c.setMinimalDaysInFirstWeek(4);//重点 及设置每周最小天数为4天
            c.setTime(date);
            showWeekTime(c);
            int weeek = c.get(Calendar.WEEK_OF_YEAR);//这里得到就是 第几周了！
            week = weeek;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return week;
    }
}
