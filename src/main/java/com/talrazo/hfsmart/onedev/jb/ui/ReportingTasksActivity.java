/*
 * Lets the user edit the daily times at which the selected device announces its gas reading.
 * onResume registers a receiver and queries the device with AT+16PLAYTIME?. Each add or delete
 * builds a full new list and sends it as one AT+16PLAYTIME= order; the local lists are not edited
 * directly. The receiver accepts only the +16PLAYTIME reply from this device's MAC and hands its
 * payload to mHandler. Only then are mPlayTimes and mShowTimes rebuilt, so the screen always shows
 * what the device last reported.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 播报时间设置：设备每天在这些时间语音播报当前燃气浓度。
 * 查询 AT+16PLAYTIME?，设置 AT+16PLAYTIME=<个数>,<HHmm>,<HHmm>...，设备回复 +16PLAYTIME:<个数>,<HHmm>...
 */
public class ReportingTasksActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ReportingTasksActivity--";
    /**
     * Message code the receiver uses to pass the reply payload from the broadcast to mHandler.
     */
    private static final int PLAY_TIME_MESSAGE = 1;
    private ApplicationUtil mApplicationUtil;
    private DevInfo mDevInfo;
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;

    private Button title_back;
    private TextView title_label;
    private ListView play_time_list;
    private TimePicker play_time_picker;
    private Button play_time_add;

    /**
     * Holds the HHmm strings in the form they are sent to the device; entry i is always the same
     * time as entry i of mShowTimes, because both are refilled together in mHandler.
     */
    private ArrayList<String> mPlayTimes = new ArrayList<>(); // HHmm
    /**
     * The adapter's backing list, holding the same times as HH:mm; item positions in the ListView
     * are therefore also indexes into mPlayTimes.
     */
    private ArrayList<String> mShowTimes = new ArrayList<>(); // HH:mm
    private ArrayAdapter<String> mAdapter;

    /**
     * Created on the main thread, so clearing the lists and calling notifyDataSetChanged happen on
     * the thread the adapter reads from; msg.obj is the reply payload, e.g. "2,0800,2130".
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PLAY_TIME_MESSAGE) {
                String[] info = ((String) msg.obj).split(",");
                mPlayTimes.clear();
                mShowTimes.clear();
                // Field 0 is the count the device reports, so entries start at index 1; for
                // "2,0800,2130" this gives mPlayTimes [0800, 2130] and mShowTimes [08:00, 21:30],
                // while "0" alone empties both lists.
                for (int i = 1; i < info.length; i++) {
                    mPlayTimes.add(info[i]);
                    mShowTimes.add(info[i].substring(0, 2) + ":" + info[i].substring(2));
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting_tasks);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        // Clears the shared send flag on entry; the receiver clears it again when a matching reply
        // arrives.
        mApplicationUtil.setIsDevSendOrder(false);
        // The target device is the list entry whose index the device list stored before opening
        // this screen.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_label.setText(getString(R.string.bobaotime));
        title_back.setOnClickListener(this);
        play_time_list = (ListView) findViewById(R.id.play_time_list);
        play_time_picker = (TimePicker) findViewById(R.id.play_time_picker);
        // 24-hour mode matches the zero-padded HHmm text built in onClick.
        play_time_picker.setIs24HourView(true);
        play_time_add = (Button) findViewById(R.id.play_time_add);
        play_time_add.setOnClickListener(this);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mShowTimes);
        play_time_list.setAdapter(mAdapter);
        // 点击一个时间即删除它
        play_time_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Works on a copy, so the displayed list stays unchanged until the device
                // confirms; position is valid for mPlayTimes because the two lists are parallel.
                ArrayList<String> times = new ArrayList<>(mPlayTimes);
                times.remove(position);
                sendPlayTimes(times);
            }
        });

        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onStop, which unregisters and nulls the field, so the receiver is registered
        // exactly once for each visible period.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast();
            registerReceiver(mReceiver, mFilter);
        }
        // The query is sent on every resume, so the list is refreshed after returning from another
        // screen.
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16PLAYTIME?");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mApplicationUtil.setIsDevSendOrder(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.play_time_add:
                // Zero-padded to four digits, e.g. 7:05 becomes "0705".
                String time = String.format("%02d%02d", play_time_picker.getHour(), play_time_picker.getMinute());
                // A time that is already set is dropped silently and no order is sent.
                if (!mPlayTimes.contains(time)) {
                    ArrayList<String> times = new ArrayList<>(mPlayTimes);
                    times.add(time);
                    // Fixed-width HHmm strings sort lexically in time order, e.g. "0705" before
                    // "2130".
                    Collections.sort(times);
                    sendPlayTimes(times);
                }
                break;
        }
    }

    private void sendPlayTimes(ArrayList<String> times) {
        // For [0705, 2130] this builds AT+16PLAYTIME=2,0705,2130; deleting the last entry sends
        // AT+16PLAYTIME=0.
        StringBuilder order = new StringBuilder("AT+16PLAYTIME=" + times.size());
        for (String t : times) {
            order.append(",").append(t);
        }
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order.toString());
    }

    public class RecvDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mess = intent.getStringExtra("ServiceRecvData");
            if (mess == null) {
                return;
            }
            // S <MAC12> +16PLAYTIME:<个数>,<HHmm>...
            String[] recvDatas = mApplicationUtil.getInfosFromRecvData(mess);
            // Other devices' replies and other orders arriving on the same broadcast action fail
            // this check and are ignored.
            if (recvDatas.length == 3 && recvDatas[0].equals("S")
                    && recvDatas[1].equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))
                    && recvDatas[2].startsWith("+16PLAYTIME:")) {
                mApplicationUtil.setIsDevSendOrder(false);
                Message msg = new Message();
                msg.what = PLAY_TIME_MESSAGE;
                // Takes the text after the colon, e.g. "2,0705,2130"; HHmm values contain no
                // colon, so index 1 is the whole payload.
                msg.obj = recvDatas[2].split(":")[1];
                mHandler.sendMessage(msg);
            }
        }
    }
}
