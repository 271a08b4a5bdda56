/*
 * Shows a device's self-test records in a pull-to-refresh list. On create it picks the device
 * selected in the application state, sets up the title bar and views, and then posts a signed
 * request for that device's records. Gson parses the response into a bean whose two record groups
 * are flattened into one string list, with a marker entry before each group. That list and the two
 * group sizes then build the adapter. The flat list is a field shared by the request callback and
 * the refresh handler: a refresh empties it and asks again, and each good response rebuilds the
 * adapter over it.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.talrazo.hfsmart.onedev.jb.adapter.HostDevicesAdapter;
import com.talrazo.hfsmart.onedev.jb.adapter.LoadMoreWrapper;
import com.talrazo.hfsmart.onedev.jb.adapter.RecyclerItemClickListener;
import com.talrazo.hfsmart.onedev.jb.bean.SelfTestBean;
import com.talrazo.hfsmart.onedev.jb.view.EndlessRecyclerOnScrollListener;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Self-test record page.
 */

public class SelfTestActivity extends AppCompatActivity{
    private TextView title_label;
    private Button title_back,title_menu;

    private Gson gson=new Gson();
    private HostDevicesAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private ApplicationUtil mApplicationUtil;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private SelfTestBean selfTestBean;
    /**
     * Holds the record groups from the latest good response, or null when the response had no
     * lists object.
     */
    private SelfTestBean.DataBean.ListsBean.CheckselfListBean lists;

    /**
     * Index into the application's device list, read once in onCreate.
     */
    private int devListPostion=0;
    /**
     * Flat list the adapter shows. Responses only append to it, so it has to be cleared before a
     * new request or records would be doubled.
     */
    private List<String> dataList = new ArrayList<>();
    private DevInfo mDevInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selftest);
        mApplicationUtil = ((ApplicationUtil) getApplication());
        mApplicationUtil.setContext(SelfTestActivity.this);
        mApplicationUtil.getActivityList().add(this);
        mApplicationUtil.setIsDevSendOrder(false);
        // The stored position must be a valid index into the device list, or the get below throws
        // before any view is set up.
        devListPostion = mApplicationUtil.getDevListPosition();
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);

        initTitle();
        initViews();
        selfTestData();
    }

    private void initTitle(){
        title_label = (TextView) findViewById(R.id.title_label);
        title_label.setText(getResources().getString(R.string.zijianjilu));
        title_back = (Button)findViewById(R.id.title_back);
        title_menu =(Button)findViewById(R.id.title_menu);
        title_menu.setVisibility(View.INVISIBLE);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              SelfTestActivity.this.finish();
            }
        });

    }

    private void initViews() {
        swipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout);
        recyclerView =  findViewById(R.id.recycler_view);
        // Only the refresh spinner's color is set here. The adapter and listeners are attached
        // later, in initData, after the first good response.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
    }

    /**
     * size1 and size2 are the record counts of the two groups in dataLists, not counting the
     * marker entries. Each call builds a new adapter and wrapper, and the refresh listener
     * replaces the earlier one.
     */
    private void initData(List<String> dataLists, int size1,int size2) {
        adapter=new HostDevicesAdapter(SelfTestActivity.this,dataLists,size1,size2);
        loadMoreWrapper=new LoadMoreWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelfTestActivity.this));
        recyclerView.setAdapter(loadMoreWrapper);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SelfTestActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the new request goes out, so the notify below shows
                // an empty list until the response appends the fresh records.
                dataList.clear();
                selfTestData();
                loadMoreWrapper.notifyDataSetChanged();
                // Stops the spinner after one second whether or not the response has arrived yet.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(1);
                // Fewer than ten entries in total, markers included, sets load state 1 and then
                // state 2 a second later. Otherwise state 3 is set at once.
                if (dataList.size() < 10) {
                    // update the load state after a one-second delay
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the adapter change is
                            // passed back to the UI thread.
                            SelfTestActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreWrapper.setLoadState(2);
                                }
                            });
                        }
                    }, 1000);
                } else {
                    loadMoreWrapper.setLoadState(3);

                }
            }
        });
    }

    /* Self-test records */
    private void selfTestData() {
        // The signature covers the service entry plus the four fields posted below. The service
        // value goes in the URL query string instead of the form, so the two maps must keep the
        // same values for their shared keys.
        HashMap<String,String> maps=new HashMap<>();
        maps.put("service","Dot.Family.Checkself");
        maps.put("safe_authorization_code","YOUR_SAFE_AUTHORIZATION_CODE");
        maps.put("language","zh_cn");
        // The device MAC without hyphens, e.g. "AA-BB-CC" becomes "AABBCC". The same value is put
        // in both maps.
        maps.put("device_code",mDevInfo.DEV_MAC.replaceAll("-",""));
        maps.put("gas_type","EX");
        String sign=SignUtil.Sign(maps);
        try {
            Map<String,String> map=new HashMap<>();
            map.put("sign",sign);
            map.put("safe_authorization_code","YOUR_SAFE_AUTHORIZATION_CODE");
            map.put("language","zh_cn");
            map.put("device_code",mDevInfo.DEV_MAC.replaceAll("-",""));
            map.put("gas_type","EX");
            HttpUtils.doPost(ApplicationUtil.mBaseUrl+"service=Dot.Family.Checkself", map, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // Reading the body and parsing the JSON happen in the callback. If either
                        // throws, the catch below logs it and the UI is not touched.
                        String result=response.body().string();
                        Log.i("result-selfTestData","result-selfTestData:"+result);
                        selfTestBean=gson.fromJson(result,SelfTestBean.class);
                        SelfTestActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread after the body is parsed, so every view
                                // and list change below happens there; a null body, data or lists
                                // object falls through to the message branch.
                                if (selfTestBean!=null && selfTestBean.getRet()==200 && selfTestBean.getData()!=null && selfTestBean.getData().getStatus()==0) {
                                    // A missing lists object leaves lists null, so the code falls
                                    // to the message branch instead of throwing.
                                    lists=selfTestBean.getData().getLists()==null?null:selfTestBean.getData().getLists().getCheckself_list();
                                    if (lists!=null) {
                                        List<String> list1=lists.get_$1();
                                        List<String> list2=lists.get_$2();
                                        // A group that is null or empty adds nothing, not even its
                                        // marker. For example, list1 = [a, b] and list2 = [c] give
                                        // ["1", "a", "b", "2", "c"].
                                        if (list1!=null && list1.size()!=0) {
                                            dataList.add("1");
                                            for (int i=0;i<list1.size();i++) {
                                                dataList.add(list1.get(i));
                                            }
                                        }
                                        if (list2!=null && list2.size()!=0) {
                                            dataList.add("2");
                                            for (int i=0;i<list2.size();i++) {
                                                dataList.add(list2.get(i));
                                            }
                                        }
                                        Log.i("dataList:","dataList:"+dataList.size());
                                        // build the list with the size of each group
                                        if (list1==null) {
                                            initData(dataList,0,list2==null?0:list2.size());
                                        }else {
                                            if (list2==null) {
                                                initData(dataList,list1.size(),0);
                                            }else {
                                                initData(dataList,list1.size(),list2.size());
                                            }
                                        }
                                    }else {
                                        Toast.makeText(getBaseContext(), "", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.i("e","e:"+e);
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("==sendLogin\u9519\u8bef","==sendLogin\u9519\u8bef\uff1a"+e);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
