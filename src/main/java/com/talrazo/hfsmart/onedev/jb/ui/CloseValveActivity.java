/*
 * Shows the selected device's valve-closing history fetched from the server. onCreate sets up the
 * title bar and list and starts closeValveData, which signs the request parameters, posts them
 * with HttpUtils and parses the reply with Gson on the network thread. showRecords then runs on
 * the UI thread, checks the reply and flattens both groups into dataList for ClosevalveAdapter.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.VersionUpdate.HttpUtils;
import com.talrazo.hfsmart.onedev.jb.adapter.ClosevalveAdapter;
import com.talrazo.hfsmart.onedev.jb.bean.CloseValveBean;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 关阀记录：按键关阀（"1"）和手动关阀（"2"）两组，各组下面是关阀时间
 */
public class CloseValveActivity extends AppCompatActivity {
    private TextView title_label;
    private Button title_back;
    private RecyclerView recyclerView;

    private Gson gson = new Gson();
    private ApplicationUtil mApplicationUtil;
    /**
     * Written on the network thread and read in showRecords; the assignment happens before the
     * UI-thread post that reads it.
     */
    private CloseValveBean closeValveBean;
    /**
     * Flat rows: a group marker "1" or "2", followed by that group's times.
     */
    private List<String> dataList = new ArrayList<>();
    private DevInfo mDevInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closevalve);
        mApplicationUtil = ((ApplicationUtil) getApplication());
        mApplicationUtil.setContext(CloseValveActivity.this);
        mApplicationUtil.getActivityList().add(this);
        mApplicationUtil.setIsDevSendOrder(false);
        // The device picked in the shared device list; its MAC identifies the device to the
        // server.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

        title_label = (TextView) findViewById(R.id.title_label);
        title_label.setText(getResources().getString(R.string.close_valve_records));
        title_back = (Button) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CloseValveActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        closeValveData();
    }

    /* 关阀记录 */
    private void closeValveData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("service", "Dot.Family.Closevalve");
        maps.put("safe_authorization_code", "YOUR_SAFE_AUTHORIZATION_CODE");
        maps.put("language", "zh_cn");
        // The MAC with every "-" removed, e.g. "A1-B2" becomes "A1B2"; the same value goes into
        // both maps.
        maps.put("device_code", mDevInfo.DEV_MAC.replaceAll("-", ""));
        maps.put("gas_type", "EX");
        // The signature also covers the service name, though the posted map carries service only
        // in the URL query.
        String sign = SignUtil.Sign(maps);
        Map<String, String> map = new HashMap<>();
        map.put("sign", sign);
        map.put("safe_authorization_code", "YOUR_SAFE_AUTHORIZATION_CODE");
        map.put("language", "zh_cn");
        map.put("device_code", mDevInfo.DEV_MAC.replaceAll("-", ""));
        map.put("gas_type", "EX");
        HttpUtils.doPost(ApplicationUtil.mBaseUrl + "service=Dot.Family.Closevalve", map, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs off the UI thread, so parsing stays here and only the view work
                // is posted. A read or parse error is printed and nothing is shown.
                try {
                    String result = response.body().string();
                    Log.i("result-closeValveData", "result-closeValveData:" + result);
                    closeValveBean = gson.fromJson(result, CloseValveBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRecords();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, leaving the list empty with no message.
                Log.i("closeValveData", "closeValveData:" + e);
            }
        });
    }

    private void showRecords() {
        CloseValveBean.DataBean data = closeValveBean.getData();
        // A ret other than 200, a missing data block or a non-zero status counts as failure and
        // leaves the list as it was.
        if (closeValveBean.getRet() != 200 || data == null || data.getStatus() != 0) {
            Toast.makeText(getBaseContext(), getString(R.string.close_valve_failed), Toast.LENGTH_LONG).show();
            return;
        }
        CloseValveBean.DataBean.ListsBean.ClosevalveListBean lists =
                data.getLists() == null ? null : data.getLists().getClosevalve_list();
        List<String> list1 = lists == null ? null : lists.get_$1();
        List<String> list2 = lists == null ? null : lists.get_$2();
        int size1 = list1 == null ? 0 : list1.size();
        int size2 = list2 == null ? 0 : list2.size();
        dataList.clear();
        // A group gets its marker only when it has times. For example, two button-press times and
        // one app time give ["1", t1, t2, "2", t3] with sizes 2 and 1.
        if (size1 != 0) {
            dataList.add("1");
            dataList.addAll(list1);
        }
        if (size2 != 0) {
            dataList.add("2");
            dataList.addAll(list2);
        }
        // With no times the toast shows, and the adapter below is still set with the empty list.
        if (dataList.size() == 0) {
            Toast.makeText(getBaseContext(), getString(R.string.close_valve_none), Toast.LENGTH_LONG).show();
        }
        // The group sizes go to ClosevalveAdapter along with the flat list, and a new adapter
        // replaces any earlier one.
        recyclerView.setAdapter(new ClosevalveAdapter(this, dataList, size1, size2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(this);
    }
}
