/*
 * Shows one device's body-sensor alarm times from IRCodeDb as a list grouped by day. onCreate
 * wires the title bar, the empty view and an adapter over mRecords. onResume rebuilds mRecords
 * from the MAC held in ApplicationUtil each time the screen comes forward. The activity adds
 * itself to the application's activity list on create and removes itself on destroy.
 */
package com.talrazo.hfsmart.onedev.control.record;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.IRBodyFortifyTimeAdapter;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.IRBodyFortifyInfo;

import java.util.ArrayList;

/*人体感应记录：按日期列出当前设备的人体感应报警时间（MAC由ApplicationUtil.getIrBodyFortifyMacinfo传递）*/
public class NodeRecordInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private ApplicationUtil mApplicationUtil;
    private IRCodeDb mIRCodeDb;
    private Button title_back;
    private TextView title_label;
    private ListView record_list;
    /**
     * Shared with mAdapter from onCreate on, so showRecords must refill this same list in place
     * rather than assign a new one.
     */
    private ArrayList<IRBodyFortifyInfo> mRecords = new ArrayList<IRBodyFortifyInfo>();
    private IRBodyFortifyTimeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.node_record_info);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.getActivityList().add(this);
        mIRCodeDb = new IRCodeDb(this);
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        record_list = (ListView) findViewById(R.id.record_list);
        title_label.setText(getString(R.string.ir_body_fortify_info));
        title_back.setOnClickListener(this);
        record_list.setEmptyView(findViewById(R.id.record_empty));
        mAdapter = new IRBodyFortifyTimeAdapter(this, mRecords);
        record_list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRecords();//设备MAC在启动本界面之后才设置，所以在这里读取
    }

    /**
     * 读取该设备的记录，按时间倒序，每天前面加一行日期
     */
    private void showRecords() {
        String mac = mApplicationUtil.getIrBodyFortifyMacinfo();
        // A null MAC gives an empty list, so the record_empty view is shown instead of a failed
        // lookup.
        ArrayList<IRBodyFortifyInfo> infos = mac == null ? new ArrayList<IRBodyFortifyInfo>() : mIRCodeDb.searchFortifyInfoByMac(mac);
        mApplicationUtil.sortTimeInfo(infos);
        mRecords.clear();
        String day = "";
        for (IRBodyFortifyInfo info : infos) {
            // Each time is split at spaces into a day part and a clock part; a value with no
            // space, or with more than one space, is skipped.
            String[] time = info.IR_BODY_FORTITY_TIME.split(" ");
            if (time.length != 2) {
                continue;
            }
            // A heading row is added only when the day differs from the previous record's, so
            // records of one day must sit next to each other after sorting. The heading carries an
            // empty MAC and the day in the time slot. A day part that is empty matches the initial
            // value and gets no heading.
            if (!time[0].equals(day)) {
                day = time[0];
                mRecords.add(new IRBodyFortifyInfo("", day));
            }
            mRecords.add(new IRBodyFortifyInfo(info.IR_BODY_FORTITY_MAC, time[1]));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(this);
    }
}
