/*
 * Shows the user's push messages in a pull-to-refresh list, lets the user open, mark as read or
 * delete each entry, and switches between all messages, notices and messages through a popup menu.
 * Pull-to-refresh and load-more callbacks wait two seconds and then call GetMessageData. It signs
 * the parameters, posts them through HttpUtils and, on the UI thread, copies the returned items
 * into the list chosen by MessageTypeTag. The parsing methods bind that list to a RecyclerView
 * adapter. They wire row clicks to MessageRead and the detail screen, and long presses to a
 * confirmation dialog that calls MessageDel. The fields refreshType, page and oldListSize carry
 * paging state from the refresh callbacks to the response handler, and MessageTypeTag is read when
 * a response is handled, not when its request is sent.
 */
package com.talrazo.hfsmart.slid.message;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.VersionUpdate.HttpUtils;
import com.talrazo.hfsmart.onedev.jb.alibabapush.MessageBean;
import com.talrazo.hfsmart.onedev.jb.alibabapush.MessageDel;
import com.talrazo.hfsmart.onedev.jb.alibabapush.MessageRead;
import com.talrazo.hfsmart.onedev.jb.alibabapush.RecyclerPushViewAdapter;
import com.talrazo.hfsmart.onedev.jb.utils.CustomDecoration;
import com.talrazo.hfsmart.onedev.jb.view.BbDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;
import com.talrazo.hfsmart.util.SignUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推送消息
 */
public class ShowPushMessageActivity extends AppCompatActivity implements View.OnClickListener {
    //弹窗实现
    PopupMenu popupMenu = null;
    /**
     * SmartRefresh container around the list; initData installs its refresh and load-more
     * listeners, and each call replaces the ones set before.
     */
    private RefreshLayout refreshLayout;
    private RecyclerView rvMovieList;
    private TextView title_label;
    private Button title_back, title_menu;
    /**
     * True after a mode-0 pull-to-refresh, so the response handler clears mList and
     * parsingMovieListJson builds a new adapter; false after a load-more, so new rows are appended
     * to the existing list and adapter.
     */
    private boolean  refreshType; //判断刷新
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Loading overlay with a frame animation; the first successful list response hides it and
     * stops the animation.
     */
    private LinearLayout loading_view_ll;
    AnimationDrawable animLoading;
    private ImageView mLoadingView;
    private BbDialog bbDialog;
    /**
     * Size bookkeeping for mode 0: oldListSize is the list size before a response is merged (0
     * after a refresh), newListSize the size after, and addListSize the difference, e.g. 10 shown
     * plus a page of 10 gives 20 and 10.
     */
    private int newListSize;
    private int oldListSize;
    private int addListSize;
    /**
     * List shown in mode 0; a notice response reassigns this field to mList1, so later clicks,
     * single deletes and the menu's clearing act on that object.
     */
    private List<MessageBean.DataBean.ListsBean.ListBean> mList = new ArrayList<>();
    /**
     * Buffer for notice results (mode 1); it is cleared and refilled on each notice response.
     */
    private List<MessageBean.DataBean.ListsBean.ListBean> mList1 = new ArrayList<>();
    /**
     * Buffer for message results (mode 2); it is cleared and refilled on each message response.
     */
    private List<MessageBean.DataBean.ListsBean.ListBean> mList2 = new ArrayList<>();
    private List<MessageBean.DataBean.ListsBean> mListRefrsh = new ArrayList<>();

    /**
     * Last parsed list response; it is written on the HTTP callback thread and read inside the
     * runOnUiThread block that follows.
     */
    private MessageBean messageBean;
    private MessageRead messageRead;
    private MessageDel messageDel;
    private Gson gson = new Gson();
    private RecyclerPushViewAdapter adapter;
    /**
     * Number of the next mode-0 page: 0 before the first refresh, set to 1 by each refresh and
     * raised by one in parsingMovieListJson after every non-empty response.
     */
    private int page;
    /**
     * Row offset sent by load-more, derived from page; the page size of 10 here matches the factor
     * 10 in that formula.
     */
    private int start = 0;
    private int limit = 10;
    /**
     * Current list mode: 0 pages through all messages 10 at a time, 1 fetches up to 50 NOTICE
     * items and 2 up to 50 MESSAGE items in one batch; only the popup menu changes it.
     */
    private int MessageTypeTag = 0;
    private String viewType;
    /**
     * Row index to drop from mList when a single delete succeeds; the dialog's confirm handler
     * sets it.
     */
    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: preferences must be initialised before initData, because the request
        // it triggers reads the token, and the views must be found before initData uses
        // refreshLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_push_info);
        // The singleton needs init(this) before any getString call made by the request methods.
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        sharedPreferencesUtil.init(this);
        initTitle();
        initViews();
        // Enables auto load-more and calls autoRefresh, which fires the refresh listener and so
        // the first request.
        initData(true);
    }

    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_label = (TextView) findViewById(R.id.title_label);
        //右侧下拉列表布局设置
        title_menu.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);
        title_menu.setOnClickListener(this);
        //title
        title_label.setText(getResources().getString(R.string.push_list));
    }


    private void initViews() {
        //List消息列表
        refreshLayout = findViewById(R.id.refreshLayout);
        rvMovieList = findViewById(R.id.rvMovieList);
        loading_view_ll = (LinearLayout) findViewById(R.id.loading_view_ll);
        mLoadingView = (ImageView) findViewById(R.id.loading_view);
        // The cast requires the ImageView's drawable in the layout to be an AnimationDrawable; the
        // animation runs until a successful list response stops it.
        animLoading = (AnimationDrawable) mLoadingView.getDrawable();
        animLoading.start();
        rvMovieList.setVisibility(View.VISIBLE);
    }


    private void initData(boolean viewType) {
        // With auto load-more on, the layout starts a load-more by itself when the list is
        // scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(viewType);//开启自动加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { //下拉刷新
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Waits 2000 ms before acting; the Runnable is posted to the layout view, so it
                // runs on the UI thread and may touch the fields directly.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 0: refreshType true and page 1 make the response replace the list,
                        // and after page++ the next load-more starts at offset 10.
                        if (MessageTypeTag == 0) {
                            refreshType=true;
                            page=1;
                            //数据
                            GetMessageData("","",0,10,0);

                            // The indicator is closed right after the request is sent, before data
                            // arrives; resetNoMoreData clears an earlier no-more-data state so
                            // load-more works again.
                            refreshLayout.finishRefresh();
                            refreshLayout.resetNoMoreData();
                        }
                        // Notice and message modes reload their first 50 items; these modes do not
                        // page.
                        if (MessageTypeTag == 1) {
                            //刷新
                            refreshLayout.finishRefresh();
                            refreshLayout.resetNoMoreData();
                            //获取通知消息
                            GetMessageData("","NOTICE",0,50,1);
                        }
                        if (MessageTypeTag == 2) {
                            refreshLayout.finishRefresh();
                            refreshLayout.resetNoMoreData();
                            GetMessageData("","MESSAGE",0,50,1);
                        }
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Only mode 0 handles load-more; in the other modes the menu disables
                        // load-more, and this Runnable does nothing for them.
                        if (MessageTypeTag == 0) {
                            refreshType=false;
                            //上拉加载
                            start = page * 10 - 10;
                            Log.i("start:::", "start:::" + start);
                            //数据
                             GetMessageData("","",start,limit,0);

                            // Keeps load-more enabled in mode 0; switching to another mode through
                            // the menu turns it off.
                            refreshLayout.setEnableLoadMore(true);

                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 2000);
            }
        });
        // Starts the refresh animation and calls the refresh listener set above, so every call to
        // initData reloads the current mode.
        refreshLayout.autoRefresh();
    }


    /**
     * Binds the mode-0 list after each non-empty response, advances the page counter, and installs
     * the click and long-press handlers on the adapter.
     */
    private void parsingMovieListJson(List<MessageBean.DataBean.ListsBean.ListBean> mList) {
        newListSize = mList.size();
        addListSize = newListSize - oldListSize;
        Log.i("1111111", "refreshTyperefreshType");
        // A new adapter is built after a refresh, on the first load, or when another adapter is
        // attached (after a mode switch or delete); otherwise the current adapter already holds
        // this same list object, so the notify below shows the appended rows.
        if (refreshType || adapter == null || rvMovieList.getAdapter() != adapter) {
            rvMovieList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new RecyclerPushViewAdapter(this, mList);
        }
        // Adds the divider only once, so repeated loads do not stack decorations.
        if (rvMovieList.getItemDecorationCount() == 0) rvMovieList.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage, 10));
        if (rvMovieList.getAdapter() != adapter) rvMovieList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Advancing here after each non-empty load is what moves the next load-more offset
        // forward; an empty response does not reach this, so a retry asks for the same offset.
        page++;
        //点击监听
        adapter.setItemClikListener(new RecyclerPushViewAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {
                //判断是否是已读
                if (mList.get(position).getStatus().equals("0")) {
                    //点击后设置状态为已读
                    MessageRead(mList.get(position).getPush_history_id());
                }
                String pushTitle = mList.get(position).getTitle();
                String pushContent = mList.get(position).getContent();
                String pushDate = mList.get(position).getSend_time();
                String pushMessageType = mList.get(position).getMessagetype();

                Intent push_intent = new Intent();
                push_intent.setClass(ShowPushMessageActivity.this, PushDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Only non-null fields are put into the bundle, so the detail screen finds no key
                // for a missing title, content, time or type.
                if (pushTitle != null) {
                    bundle.putString("pushTitle", pushTitle);
                }
                if (pushContent != null) {
                    bundle.putString("pushContent", pushContent);
                }

                if (pushDate != null) {
                    bundle.putString("pushDate", pushDate);
                }
                if (pushMessageType != null) {
                    bundle.putString("pushMessageType", pushMessageType);
                }
                push_intent.putExtras(bundle);

                startActivity(push_intent);

            }
        });
        //长按监听
        adapter.setItemLongClikListener(new RecyclerPushViewAdapter.OnItemLongListener() {
            @Override
            public void onItemLongClik(View view, int position) {
                // Passes the row's history id and its position; the dialog stores the position in
                // mPosition for the delete response.
                SelfCheckDialog(mList.get(position).getPush_history_id(), position);
            }
        });
    }

    /**
     * Binds a notice or message list, which always replaces the whole list, so a fresh layout
     * manager and adapter are attached on every call and the page counter is left alone.
     */
    private void parsingMovieListJsonNotftion(List<MessageBean.DataBean.ListsBean.ListBean> mList) {
        newListSize = mList.size();
        addListSize = newListSize - oldListSize;

        rvMovieList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerPushViewAdapter(this, mList);
        if (rvMovieList.getItemDecorationCount() == 0) rvMovieList.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage, 10));
        rvMovieList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //点击监听
        adapter.setItemClikListener(new RecyclerPushViewAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {
                //判断是否是已读
                if (mList.get(position).getStatus().equals("0")) {
                    //点击后设置状态为已读
                    MessageRead(mList.get(position).getPush_history_id());
                }
                String pushTitle = mList.get(position).getTitle();
                String pushContent = mList.get(position).getContent();
                String pushDate = mList.get(position).getSend_time();
                String pushMessageType = mList.get(position).getMessagetype();

                Intent push_intent = new Intent();
                push_intent.setClass(ShowPushMessageActivity.this, PushDetailsActivity.class);
                Bundle bundle = new Bundle();
                if (pushTitle != null) {
                    bundle.putString("pushTitle", pushTitle);
                }
                if (pushContent != null) {
                    bundle.putString("pushContent", pushContent);
                }

                if (pushDate != null) {
                    bundle.putString("pushDate", pushDate);
                }
                if (pushMessageType != null) {
                    bundle.putString("pushMessageType", pushMessageType);
                }
                push_intent.putExtras(bundle);

                startActivity(push_intent);

            }
        });

        //长按监听
        adapter.setItemLongClikListener(new RecyclerPushViewAdapter.OnItemLongListener() {
            @Override
            public void onItemLongClik(View view, int position) {
                SelfCheckDialog(mList.get(position).getPush_history_id(), position);
            }
        });
    }

    private void parsingMovieListJsonMesage(List<MessageBean.DataBean.ListsBean.ListBean> mList) {
        newListSize = mList.size();
        addListSize = newListSize - oldListSize;

        rvMovieList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerPushViewAdapter(this, mList);
        if (rvMovieList.getItemDecorationCount() == 0) rvMovieList.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage, 10));
        rvMovieList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //点击监听
        adapter.setItemClikListener(new RecyclerPushViewAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {
                //判断是否是已读
                if (mList.get(position).getStatus().equals("0")) {
                    //点击后设置状态为已读
                    MessageRead(mList.get(position).getPush_history_id());
                }
                String pushTitle = mList.get(position).getTitle();
                String pushContent = mList.get(position).getContent();
                String pushDate = mList.get(position).getSend_time();
                String pushMessageType = mList.get(position).getMessagetype();

                Intent push_intent = new Intent();
                push_intent.setClass(ShowPushMessageActivity.this, PushDetailsActivity.class);
                Bundle bundle = new Bundle();
                if (pushTitle != null) {
                    bundle.putString("pushTitle", pushTitle);
                }
                if (pushContent != null) {
                    bundle.putString("pushContent", pushContent);
                }

                if (pushDate != null) {
                    bundle.putString("pushDate", pushDate);
                }
                if (pushMessageType != null) {
                    bundle.putString("pushMessageType", pushMessageType);
                }
                push_intent.putExtras(bundle);

                startActivity(push_intent);
            }
        });
        //长按监听
        adapter.setItemLongClikListener(new RecyclerPushViewAdapter.OnItemLongListener() {
            @Override
            public void onItemLongClik(View view, int position) {
                SelfCheckDialog(mList.get(position).getPush_history_id(), position);
            }
        });


    }

    /**
     * Lists messages: messagetype and pushtype are added as filters only when they are non-empty,
     * start and limit select the slice, and the result goes to the mode branch below.
     */
    private void GetMessageData(String messagetype,String pushtype, int start, int limit, final int type) {
        // map0 is the input to SignUtil.Sign and holds the service name; the posted map below
        // repeats every signed value but carries the signature instead of service, which travels
        // in the URL query.
        Map<String, String> map0 = new HashMap<>(16);
        map0.put("service", "Customer.Message.Lists");
        map0.put("language", "zh_cn");
        // The literal "token" is the fallback when no token is saved in preferences.
        map0.put("token", sharedPreferencesUtil.getString("token", "token"));
        if (!messagetype.equals("") && pushtype!=null){
            map0.put("messagetype", messagetype);
        }
        if (!pushtype.equals("") && pushtype!=null){
            map0.put("pushtype", pushtype);
        }
        map0.put("start", String.valueOf(start));
        map0.put("limit", String.valueOf(limit));
        //获取签名
        String mSign = SignUtil.Sign(map0);
        Log.i("==sign", "==sign" + mSign);
        Log.i("============", "language:zh_cn==="
                + "start:" + start + "limit:" + limit+"messagetype:" + messagetype+"pushtype:"+pushtype);
        // 二：数据请求类
        try {
            Map<String, String> map = new HashMap<String, String>();
            // 1:参数类
            map.put("sign", mSign);
            map.put("language", "zh_cn");
            map.put("token", sharedPreferencesUtil.getString("token", "token"));
            if (!messagetype.equals("") && pushtype!=null){
                map.put("messagetype", messagetype);
            }
            if (!pushtype.equals("") && pushtype!=null){
                map.put("pushtype", pushtype);
            }
            map.put("start", String.valueOf(start));
            map.put("limit", String.valueOf(limit));
            // 2:接口类
            HttpUtils.doPost(ApplicationUtil.mBaseUrl + "service=Customer.Message.Lists", map,
                    new okhttp3.Callback() {
                        //请求失败的方法
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request is only logged: no toast is shown and the loading
                            // overlay stays visible.
                            Log.i("==GetMessageData错误", "==GetMessageData错误：" + e);
                        }

                        //请求成功的方法
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                //请求成功执行的方法,执行请求
                                String result = response.body().string();
                                Log.i("result-GetMessageData", "result-GetMessageData:" + result);
                                messageBean = gson.fromJson(result, MessageBean.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 返回提示
                                        //请求成功
                                        if (messageBean.getRet() == 200 && messageBean.getData().getStatus()==0) {
                                            rvMovieList.setVisibility(View.VISIBLE);
                                            loading_view_ll.setVisibility(View.GONE);
                                            // 　关闭 loading
                                            animLoading.stop();
                                            // The branch follows the mode current when the
                                            // response is handled, which may differ from the mode
                                            // of the request if the menu was used in between.
                                            if(MessageTypeTag == 0){
                                                // A refresh empties the list and resets oldListSize
                                                // to 0; a load-more records the current size so the
                                                // appended count can be derived.
                                                if (refreshType==true && mList!=null){
                                                    mList.clear();
                                                    oldListSize=0;
                                                }else{
                                                    oldListSize = mList.size();
                                                }
                                                List<MessageBean.DataBean.ListsBean.ListBean> mResultList = messageBean.getData().getLists().getList();
                                                // Each returned item is copied into a new bean with
                                                // its seven fields: title, content, send time,
                                                // history id, status, message type and push type.
                                                for (MessageBean.DataBean.ListsBean.ListBean bean : mResultList) {
                                                    MessageBean.DataBean.ListsBean.ListBean resultBean=new MessageBean.DataBean.ListsBean.ListBean();
                                                    resultBean.setTitle(bean.getTitle())
                                                            ;resultBean.setContent(bean.getContent())
                                                            ;resultBean.setSend_time(bean.getSend_time())
                                                            ;resultBean.setPush_history_id(bean.getPush_history_id())
                                                            ;resultBean.setStatus(bean.getStatus())
                                                            ;resultBean.setMessagetype(bean.getMessagetype())
                                                            ;resultBean.setPushtype(bean.getPushtype());
                                                    mList.add(resultBean);
                                                }
                                                Log.i("mList:","mList:"+mList.size());
                                                // An empty page marks the end of the list: load-more
                                                // stays off until resetNoMoreData runs on the next
                                                // refresh, and a toast reports that there is no more
                                                // data.
                                                if (mResultList.size() != 0) {
                                                    Log.i("result-mList", "result-mList:" + mList.size());
                                                    parsingMovieListJson(mList);
                                                } else {

                                                    //列表无数据时禁止上拉加载
                                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                                    //没有更多
                                                    Toast.makeText(ShowPushMessageActivity.this, "暂无更多的数据啦", Toast.LENGTH_SHORT).show();
                                                }
                                            }else if (MessageTypeTag == 1) {
                                                if (mList1.size() != 0) {
                                                    mList1.clear();
                                                }
                                                List<MessageBean.DataBean.ListsBean.ListBean> resultList = messageBean.getData().getLists().getList();
                                                for (MessageBean.DataBean.ListsBean.ListBean bean : resultList) {
                                                    MessageBean.DataBean.ListsBean.ListBean resultBean=new MessageBean.DataBean.ListsBean.ListBean();
                                                    resultBean.setTitle(bean.getTitle())
                                                            ;resultBean.setContent(bean.getContent())
                                                            ;resultBean.setSend_time(bean.getSend_time())
                                                            ;resultBean.setPush_history_id(bean.getPush_history_id())
                                                            ;resultBean.setStatus(bean.getStatus())
                                                            ;resultBean.setMessagetype(bean.getMessagetype())
                                                            ;resultBean.setPushtype(bean.getPushtype());
                                                    mList1.add(resultBean);
                                                }
                                                Log.i("mList111:","mList111:"+mList1.size());
                                                // From here on the mode-0 field points at the notice
                                                // list, so row removal on delete and the menu's
                                                // clearing work on the notice rows.
                                                mList=mList1;
                                                parsingMovieListJsonNotftion(mList1);
                                            } else if (MessageTypeTag == 2) {
                                                if (mList2.size() != 0) {
                                                    mList2.clear();
                                                }
                                                List<MessageBean.DataBean.ListsBean.ListBean> resultList = messageBean.getData().getLists().getList();
                                                for (MessageBean.DataBean.ListsBean.ListBean bean : resultList) {
                                                    MessageBean.DataBean.ListsBean.ListBean resultBean=new MessageBean.DataBean.ListsBean.ListBean();
                                                    resultBean.setTitle(bean.getTitle())
                                                            ;resultBean.setContent(bean.getContent())
                                                            ;resultBean.setSend_time(bean.getSend_time())
                                                            ;resultBean.setPush_history_id(bean.getPush_history_id())
                                                            ;resultBean.setStatus(bean.getStatus())
                                                            ;resultBean.setMessagetype(bean.getMessagetype())
                                                            ;resultBean.setPushtype(bean.getPushtype());
                                                    mList2.add(resultBean);
                                                }
                                                // Message mode is rendered through the same
                                                // full-replace binding as notices.
                                                parsingMovieListJsonNotftion(mList2);
                                            }
                                        } else {
                                            Toast.makeText(getBaseContext(), "推送数据获取失败", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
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
     * 消息已读
     */
    private void MessageRead(String push_history_id) {
        // Marks one message as read, using the same signing scheme as GetMessageData with
        // push_history_id as the only extra value.
        Map<String, String> map0 = new HashMap<>(16);
        map0.put("service", "Customer.Message.Read");
        map0.put("language", "zh_cn");
        map0.put("token", sharedPreferencesUtil.getString("token", "token"));
        map0.put("push_history_id", push_history_id);
        //获取签名
        String mSign = SignUtil.Sign(map0);

        // 二：数据请求类
        try {
            Map<String, String> map = new HashMap<String, String>();
            // 1:参数类
            map.put("sign", mSign);
            map.put("language", "zh_cn");
            map.put("token", sharedPreferencesUtil.getString("token", "token"));
            map.put("push_history_id", push_history_id);
            // 2:接口类
            HttpUtils.doPost(ApplicationUtil.mBaseUrl + "service=Customer.Message.Read", map,
                    new okhttp3.Callback() {
                        //请求失败的方法
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed read request is only logged; the list row is not updated
                            // locally either way.
                            Log.i("==GetMessageData错误", "==GetMessageData错误：" + e);
                        }

                        //请求成功的方法
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                //请求成功执行的方法,执行请求
                                String result = response.body().string();
                                Log.i("result-MessageRead", "result-MessageRead:" + result);
                                messageRead = gson.fromJson(result, MessageRead.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 返回提示
                                        //请求成功
                                        if (messageRead.getRet() == 200) {
                                            messageBean.getData().getStatus();
                                        }
                                    }
                                });
                            } catch (Exception e) {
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
     * 消息删除
     */
    private void MessageDel(String push_history_id, final String checkTag) {
        // Deletes one message on the server; checkTag "single" also removes the row at mPosition
        // from the shown list once the server confirms.
        Map<String, String> map0 = new HashMap<>(16);
        map0.put("service", "Customer.Message.Del");
        map0.put("language", "zh_cn");
        map0.put("token", sharedPreferencesUtil.getString("token", "token"));
        map0.put("push_history_id", push_history_id);
        //获取签名
        String mSign = SignUtil.Sign(map0);

        // 二：数据请求类
        try {
            Map<String, String> map = new HashMap<String, String>();
            // 1:参数类
            map.put("sign", mSign);
            map.put("language", "zh_cn");
            map.put("token", sharedPreferencesUtil.getString("token", "token"));
            map.put("push_history_id", push_history_id);
            // 2:接口类
            HttpUtils.doPost(ApplicationUtil.mBaseUrl + "service=Customer.Message.Del", map,
                    new okhttp3.Callback() {
                        //请求失败的方法
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("==GetMessageData错误", "==GetMessageData错误：" + e);
                        }

                        //请求成功的方法
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                //请求成功执行的方法,执行请求
                                String result = response.body().string();
                                Log.i("result-MessageDel", "result-MessageDel:" + result);
                                messageDel = gson.fromJson(result, MessageDel.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 返回提示
                                        //请求成功
                                        if (messageDel.getRet() == 200 && messageDel.getData().getStatus()==0) {
                                           // Success calls initData(true), which re-registers the
                                           // listeners and, through autoRefresh, reloads the
                                           // current mode after two seconds; the single row below
                                           // is removed at once, before that reload.
                                           initData(true);
                                           if (checkTag.equals("single") ) {//单选删除
                                               if (mList.size() != 0) {
                                                   // mPosition is read safely here: the dialog sets it
                                                   // on the UI thread right after MessageDel returns,
                                                   // and this Runnable can only run on the UI thread
                                                   // after that handler has finished.
                                                   mList.remove(mPosition);
                                                   adapter = new RecyclerPushViewAdapter(ShowPushMessageActivity.this, mList);
                                                   rvMovieList.setAdapter(adapter);
                                                   adapter.notifyDataSetChanged();
                                               }
                                            }
                                        } else {
                                            // Any reply other than ret 200 with data status 0
                                            // shows this toast and leaves the list as it is.
                                            Toast.makeText(getBaseContext(), "推送数据获取失败", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("e", "e:" + e);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the two title buttons: back closes the screen, and the menu button opens the
        // mode popup.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu://下拉监听
                // A new popup anchored to the menu button is built on each tap.
                popupMenu = new PopupMenu(this, title_menu);
                this.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                //绑定菜单项的点击事件
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        item.getItemId();
                        // The item is matched by its shown title text, so the titles in the
                        // popup_menu resource must equal these literals.
                        if (item.getTitle().equals("通知")) {
                            //key value 清空，重新加载通知消息
                            if (mList.size()!=0 || mList1.size()!=0 || mList2.size()!=0 ){
                                mList.clear();
                                mList1.clear();
                                mList2.clear();
                                MessageTypeTag = 1;
                                adapter = new RecyclerPushViewAdapter(ShowPushMessageActivity.this, mList);
                                rvMovieList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }

                            // Fetches up to 50 notices, turns load-more off because only mode 0
                            // pages, and stops any running load or refresh indicator.
                            GetMessageData("","NOTICE",0,50,1);
                            refreshLayout.setEnableLoadMore(false);
                            //刷新
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            refreshLayout.resetNoMoreData();
                        } else if (item.getTitle().equals("消息")) {
                            // Same clearing rule as for notices, here switching to mode 2 and
                            // closing a running refresh.
                            if (mList.size()!=0 || mList1.size()!=0 || mList2.size()!=0 ) {
                                mList.clear();
                                mList1.clear();
                                mList2.clear();
                                MessageTypeTag = 2;
                                adapter = new RecyclerPushViewAdapter(ShowPushMessageActivity.this, mList);
                                rvMovieList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                                refreshLayout.resetNoMoreData();
                            }
                            // Fetches up to 50 items of the message push type and turns load-more
                            // off as for notices.
                            GetMessageData("","MESSAGE",0,50,2);
                            refreshLayout.setEnableLoadMore(false);
                            //刷新
                            refreshLayout.finishLoadMore();
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                //显示菜单
                popupMenu.show();
                break;
        }
    }

    /**
     * 删除提示弹窗
     */
    private void SelfCheckDialog(String checkedBeanId, int position) {
        // A new dialog is built for each long press; cancel only dismisses it.
        bbDialog = new BbDialog(this);
        bbDialog.setTitle("提示");
        bbDialog.setMessage("确认是否删除?");
        bbDialog.setNagivateListener(" 取消", new BbDialog.onNagivateListener() {
            @Override
            public void onNagivateClick() {
                bbDialog.dismiss();
            }
        });
        bbDialog.setPositiveListener("确定", new BbDialog.onPositiveListener() {
            @Override
            public void onPositiveClick() {
                // The delete request starts before mPosition is assigned, which works because its
                // response is handled on the UI thread only after this handler has returned.
                MessageDel(checkedBeanId, "single");
                mPosition = position;
                bbDialog.dismiss();
            }
        });
        bbDialog.show();
    }


    /**
     * Activity从后台重新回到前台时被调用
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs initData(true) again, so returning to this screen (for example from the detail
        // screen) reloads the current mode and picks up read states changed on the server.
        initData(true);
    }

    /**
     * Activity创建或者从被覆盖、后台重新回到前台时被调用
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Activity销毁时被调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
