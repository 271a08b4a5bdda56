/*
 * Personal-centre screen: it shows the user's name, avatar and phone number and opens the
 * settings, help, feedback, about and third-party screens. onCreate runs initUtils and then
 * initView. onResume registers the broadcast receiver once and calls updateUser to refresh the
 * name and avatar. Module data arrives in a "com.hfwifi.slid.TIME_CHANGED_ACTION" broadcast and
 * goes through RecvDataBroadCast to handlerRecvData. That method parses the data and posts a code
 * to mHandler, and only the SHOW_UPDTAE_DIALOG code makes UpdateManager show its dialog.
 */
package com.talrazo.hfsmart.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.greendao.gen.User;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.db.DBService;
import com.talrazo.hfsmart.setup.AboutInfoActivity;
import com.talrazo.hfsmart.setup.FeedBackActivity;
import com.talrazo.hfsmart.setup.GetHelpInfoActivity;
import com.talrazo.hfsmart.setup.SetUpAllActivity;
import com.talrazo.hfsmart.setup.UpdateManager;
import com.talrazo.hfsmart.thirdacess.ThirdAcessActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;
import com.talrazo.hfsmart.util.VersionInfo;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class PerSennalActivity extends AppCompatActivity implements View.OnClickListener{

    private Button title_back;
    private TextView title_label;
    private TextView title_menu;
    private RelativeLayout person_set;
    private LinearLayout third_in;
    private LinearLayout person_help;
    private LinearLayout person_feedback;
    private LinearLayout person_about;
    private TextView name;
    private TextView phone;


    /**
     * Phone number read from the "count" preference, with a fixed fallback when it is absent; it
     * is the key for user lookups and is passed to the settings screen.
     */
    private String phone1;
    private ApplicationUtil mApplicationUtil;
    private Context mContext;
    private String TAG = "zf=222=" + PerSennalActivity.class.getSimpleName();
    private DBService dbService;
    private User user;
    private ImageView head;
    private OkHttpClient okHttpClient;


    /**
     * Both disk and memory caching are off, so the avatar is fetched again on every resume and a
     * changed image shows at once.
     */
    RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true);

    private ProgressBar progressBar;
    private TextView textViewNum;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Posting this code does nothing, because its handler case is empty.
     */
    private static final int IS_SHOW_UPDTAE_DIALOG = 11;
    private static final int SHOW_UPDTAE_DIALOG = 12;
    private Dialog downDialog;
    private UpdateManager um;

    /**
     * 是否主动暂停下载
     */
    private boolean isInterceptDownload = false;

    /**
     * 下载进度
     */
    private int progress = 0;
    private String nickNameSdP = "";
    private IntentFilter mFilter;

    /**
     * Runs after onCreate and every time the screen returns to view, so edits made on the settings
     * screens appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcastReceiver();
        updateUser();
    }

    /**
     * Unregisters the receiver that onResume registered; registration always happens before this
     * point in the normal lifecycle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Name priority: a non-empty "inputText" preference, then a non-empty database nickname,
     * otherwise blank. The avatar uses the "imagePath" preference as a URI when set, otherwise the
     * user's stored image.
     */
    private void updateUser() {
        // Fetched again here rather than reusing the copy from initView, so database changes made
        // while the screen was away are picked up.
        user = dbService.getUserByPhoneNumber(phone1);
        if (!(sharedPreferencesUtil.getString("inputText", "").equals(""))) {
            name.setText(sharedPreferencesUtil.getString("inputText", ""));
        } else if (!user.getNickname().equals("")) {
            name.setText(user.getNickname());
        } else {
            name.setText("");
        }

        if (sharedPreferencesUtil.getString("imagePath", "").equals("")) {
            Glide.with(this).load(user.getImage()).apply(options).into(head);
        } else {
            Uri uri = Uri.parse(sharedPreferencesUtil.getString("imagePath", ""));
            Glide.with(this)
                    .load(uri)
                    .apply(options)
                    .into(head);

        }
    }

    /**
     * The null check means the receiver is registered only on the first resume and stays
     * registered until onDestroy, even while the screen is paused.
     */
    private void registerBroadcastReceiver() {
        if (null == mReceiver) {
            mReceiver = new RecvDataBroadCast(PerSennalActivity.this);
            // mFilter must already exist, so initUtils has to run in onCreate before the first
            // onResume.
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_layout);
        initUtils();
        initView();

    }

    /**
     * Sets up the shared preferences, database and application helpers used by initView, onResume
     * and the receiver, so it must run before them.
     */
    private void initUtils() {
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        dbService = DBService.getInstance(this);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        sharedPreferencesUtil.init(this);
        phone1 = sharedPreferencesUtil.getString("count", "默认");
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        // Clears the application's device-order flag on entry; handlerRecvData clears it again for
        // most replies.
        mApplicationUtil.setIsDevSendOrder(false);
        um = new UpdateManager(this);
        // Only this action reaches onReceive, so the check inside onReceive always passes for
        // broadcasts routed through this filter.
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
        Log.i("aaa", "initUtils: "+ phone1);
    }

    private void initView() {
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (TextView) findViewById(R.id.title_menu);


        person_set = (RelativeLayout) findViewById(R.id.person_set_layout);
        person_set.setOnClickListener(this);

        head = (ImageView) findViewById(R.id.person_head);
        name = (TextView) findViewById(R.id.person_name);
        phone = (TextView) findViewById(R.id.person_phone);

        third_in = (LinearLayout) findViewById(R.id.person_third_in);
        person_help = (LinearLayout) findViewById(R.id.person_help);
        person_feedback = (LinearLayout) findViewById(R.id.person_feedback);
        person_about = (LinearLayout) findViewById(R.id.person_about);

        person_feedback.setOnClickListener(this);
        person_about.setOnClickListener(this);
        person_help.setOnClickListener(this);

        dbService.getUserDao().loadAll();
        user = dbService.getUserByPhoneNumber(phone1);
        // When the preference is missing, the key name itself is shown as the phone text.
        String phoneNum = sharedPreferencesUtil.getString("PersonalCenterPhone", "PersonalCenterPhone");
        phone.setText(phoneNum);

        title_label.setText(getString(R.string.personal_title));
        title_menu.setText(R.string.setup_info_title);

        title_back.setOnClickListener(this);
        third_in.setOnClickListener(this);
        title_menu.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {

        // Every case opens another screen or closes this one; the settings screen is opened by
        // class name and gets the current phone number as the "phone" extra.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu:
                Intent intent = new Intent(this, SetUpAllActivity.class);
                startActivity(intent);
                break;
            case R.id.person_third_in:
                Intent i1 = new Intent(this, ThirdAcessActivity.class);
                startActivity(i1);
                break;
            case R.id.person_set_layout:
                Intent i = new Intent().setClassName(this, "com.talrazo.hfsmart.personal.PersonSetActivity");
                i.putExtra("phone", phone1);
                startActivity(i);
                break;
            case R.id.person_about:
                Intent intent1 = new Intent(this, AboutInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.person_feedback:
                feedBack();
                break;
            case R.id.person_help:
                Intent intent2 = new Intent(this, GetHelpInfoActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     *
     * Handler消息分发处理
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IS_SHOW_UPDTAE_DIALOG:
                    break;
                case SHOW_UPDTAE_DIALOG:
                    um.showUpdateDialog();
                    break;
            }
        }
    };

    /**
     * Holds the device MAC and message from the last valid reply, overwritten on each one.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<>();
    private VersionInfo info = null;
    /**
     * The helper splits the data into parts, and a reply is accepted only when there are exactly
     * three and the first is "S". The first ':'-separated token of the third part picks the
     * action; for example a third part of "+PWD:x" posts SHOW_UPDTAE_DIALOG, which shows the
     * update dialog.
     */
    private void handlerRecvData(String recvData) {
        String[] recvMessageArray = mApplicationUtil.getInfosFromRecvData(recvData);
        if (recvMessageArray.length == 3) {
            if (recvMessageArray[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", recvMessageArray[1]);
                mRecvMessageHash.put("hash_dev_message", recvMessageArray[2]);

                String[] spliteData = recvMessageArray[2].split(":");
                if (spliteData[0].equals("+NODE")) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(5);
                } else if (spliteData[0].equals("+TIMETASK")) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(10);
                } else if (spliteData[0].equals("+TIMESHUT")) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(9);
                } else if (spliteData[0].equals("+PWD")) {
                    mHandler.sendEmptyMessage(SHOW_UPDTAE_DIALOG);
                } else if (spliteData[0].equals("+CMPPWD")) {
                    mHandler.sendEmptyMessage(13);
                }
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            // Any reply that does not split into three parts clears the flag and is otherwise
            // dropped.
            mApplicationUtil.setIsDevSendOrder(false);
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    private void feedBack(){
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }


    /**
     * Inner, non-static receiver, so it can reach the activity's mApplicationUtil, TAG and
     * handlerRecvData directly.
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");
                if (null != recvData && !recvData.equals("")) {
                    handlerRecvData(recvData);
                }
            }
        }
    }

    /**
     * Stays null until the first onResume; registerBroadcastReceiver uses it as the flag that
     * registration has already happened.
     */
    private RecvDataBroadCast mReceiver = null;

}
