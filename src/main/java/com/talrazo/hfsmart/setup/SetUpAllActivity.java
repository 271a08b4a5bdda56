/*
 * Runs the settings screen: three list rows for key-click sound, vibration and language, whose
 * on/off state is read from the "hfstore" preferences on every resume and written back on each
 * toggle. Choosing a language sets the default Locale and the resource configuration, saves a
 * language index, renames each device that carries a known default name, then opens MainSlidding
 * and finishes every activity in the application's list. A broadcast receiver, registered in
 * onResume and unregistered in onStop, feeds module messages into handlerRecvData. Version
 * checking runs getSign, then getVersion, then either downLoadDialog or promptVerNewDialog; the
 * manual path runs ShowDialog, DownloadTask, update, isSignedLikeThisApp and installApp.
 */
package com.talrazo.hfsmart.setup;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.freak.appupdateutils.appupdateutils.AppUtils;
import com.google.gson.Gson;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.VersionUpdate.CommonProgressDialog;
import com.talrazo.hfsmart.VersionUpdate.Constants;
import com.talrazo.hfsmart.VersionUpdate.HttpUtils;
import com.talrazo.hfsmart.VersionUpdate.getVersionEntity;
import com.talrazo.hfsmart.adapter.SetUpListViewAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.BackDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.dialog.SelectItemDialog;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.SignUtil;
import com.talrazo.hfsmart.util.VibratorUtil;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 *
 * 设置界面
 *
 */

public class SetUpAllActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * log标志
     */
    private static final String TAG = "zcmzphlogSetUpAll";

    /**
     * SD卡权限的请求码
     */
    private static final int REQUEST_CODE_PERMISSION_SD = 101;

    /**
     * 列表
     */
    private ListView listView;

    /**
     * 返回键
     */
    private Button title_back;

    /**
     * 菜单键
     */
    private Button title_menu;

    /**
     * 标题
     */
    private TextView title_label;

    /**
     * 列表的数据
     */
    private ArrayList<HashMap<String, Object>> mdata;

    /**
     * 共享储存
     */
    private SharedPreferences mSetting;

    /**
     * 点击声音的标志
     */
    private boolean isVoiceTrue;

    /**
     * 振动的标志
     */
    private boolean isShakeTrue;

    /**
     * 是否自动更新软件的标志
     */
    private boolean isUpdateAuto;

    /**
     * 判断是否显示手势
     */
    private boolean isGestureOpen;

    /**
     * Message code that the worker thread started for code 11 posts back to mHandler, so the
     * update dialog is shown on the main thread.
     */
    private static final int SHOW_UPDTAE_DIALOG = 12;
    /**
     * Message code that starts the update check in mHandler.
     */
    private static final int IS_SHOW_UPDTAE_DIALOG = 11;

    /**
     * File name, not a folder, directly under the external storage root. DownloadTask writes the
     * APK there and update() reads it back, so both must use this same constant.
     */
    private static final String DOWNLOAD_NAME = "HFSmart";

    /**
     * 运用我自定义的类
     */
    private ApplicationUtil mApplicationUtil = null;

    /**
     * 广播接受函数
     */
    private RecvDataBroadCast mReceiver = null;

    /**
     * 广播过滤器
     */
    private IntentFilter mFilter = null;

    /**
     * 语言对话框
     */
    private SelectItemDialog languageDialog = null;

    /**
     * hf的数据库
     */
    private DevcodeDb mDevcodeDb;

    /**
     * 手势锁的key
     */
    private static final String GESTRUE_LOCK_KEY = "GESTRUE_LOCK_KEY";
    /**
     * 声音键的key
     */
    private static final String GET_BTN_VOICE = "GET_BTN_VOICE";
    /**
     * 振动的key
     */
    private static final String GET_BTN_SHAKE = "GET_BTN_SHAKE";
    /**
     * 检测更新的key
     */
    private static final String GET_BTN_UPAUTO = "GET_BTN_UPAUTO";
    /**
     * 手势键的key
     */
    private static final String GET_BTN_GESTURE = "GET_BTN_GESTURE";

    /**
     * 声音资源
     **/
    private static final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Sound ID returned by soundPool.load in onCreate and passed to every play call. It is static
     * like soundPool, so the most recent load by any instance is the one played.
     */
    private static int music;/**在启动时装入声音文件*/

    /**
     * 与模块连接
     **/
    // 打印流
    public PrintWriter out;
    // 读取流
    public BufferedReader in;

    // 通讯Socket
    private Socket socket;
    public InputStream reader;
    public OutputStream writer;

    /**
     * Holds the MAC and message text of the latest module frame that handlerRecvData accepted.
     * Each accepted frame overwrites both entries.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();


    /**
     * Built in onCreate. Its checkUpdate runs on a worker thread and showUpdateDialog runs on the
     * main thread, both driven by mHandler.
     */
    private UpdateManager updateManager;


    /**
     * One Gson instance, reused to turn each version response body into a getVersionEntity.
     */
    private Gson gson = new Gson();
    /**
     * Last parsed server reply. It is written on the OkHttp callback thread and read inside the
     * runOnUiThread runnable that follows it.
     */
    private getVersionEntity mgetVersionEntity;
    /**
     * Version code compared with the server's version in getVersion: a lower value leads to
     * downLoadDialog, an equal value to the up-to-date prompt, and a higher value to nothing.
     */
    private int versionCode_c;
    /**
     * Request parameter. getSign signs it, so the value signed and the value posted must be the
     * same.
     */
    private String name = "hfsmart";
    /**
     * Language parameter of the version request. Like name, it is part of the signed map.
     */
    private String language = "zh_cn";

    /**
     * Signature that SignUtil.Sign computes over service, language and name. It is passed to
     * getVersion as the "sign" field.
     */
    private String sign = "";
    /**
     * Progress dialog shared by ShowDialog and DownloadTask. It has to exist before execute()
     * runs, because onPreExecute shows it and onProgressUpdate and onPostExecute use it.
     */
    private CommonProgressDialog pBar;
    /**
     * Compared with "2" by the cancel button in ShowDialog: a match ends the process, anything
     * else just closes the dialog.
     */
    private String lastForce;

    /**
     * 版本更新的handler函数
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is built while the activity object is constructed on the main thread, so
            // handleMessage runs there. Only codes 11 and 12 have cases; the codes 5, 9, 10 and 13
            // posted by handlerRecvData reach default and do nothing.
            switch (msg.what) {
                case IS_SHOW_UPDTAE_DIALOG:
                    // The need-update flag is read before a thread is started. If it is not set,
                    // the user only sees a toast and no check runs.
                    if (mApplicationUtil.isAppIsNeedUpdate()) {

                        /**开启一个线程*/
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // checkUpdate runs on this worker thread, so the main thread is
                                // not held up while it works. The flag is read again after it
                                // returns, so the dialog appears only if the flag is still set.
                                updateManager.checkUpdate();
                                if (mApplicationUtil.isAppIsNeedUpdate()) {
                                    // The dialog cannot be shown from this thread, so code 12 is
                                    // posted back to mHandler's main-thread loop.
                                    mHandler.sendEmptyMessage(SHOW_UPDTAE_DIALOG);
                                }
                            }
                        }).start();
                    } else {
                        mApplicationUtil.showToast(getString(R.string.setup_not_need_update_app));
                    }
                    break;
                case SHOW_UPDTAE_DIALOG:
                    // Runs on the main thread after the worker thread posted code 12.
                    updateManager.showUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setupall_layout);

        /**声音：*/
        music = soundPool.load(this, R.raw.switch_sound, 1);

        // 运用Application
        mApplicationUtil = (ApplicationUtil) getApplication();
        // Registers this activity as the application's current context and clears the device-send
        // flag before any broadcast can arrive.
        mApplicationUtil.setContext(this);
        mApplicationUtil.setIsDevSendOrder(false);

        // 将Activity添加到自己的list里面，以方便在任何地方都能退出整个应用程序
        mApplicationUtil.getActivityList().add(this);

        mDevcodeDb = new DevcodeDb(this);

        // Created before any code-11 message can reach mHandler, which relies on it.
        updateManager = new UpdateManager(this);


        mFilter = new IntentFilter();
        // This action string must equal the one compared in RecvDataBroadCast.onReceive, or no
        // intent gets through the filter.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onStop, so module broadcasts are handled only while
        // the screen is visible.
        registerBroadcastReceiver();
        // The rows are rebuilt from the preferences on every resume, so a value changed elsewhere
        // shows up when the user returns.
        showSetList();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // After unregistering, mReceiver is set to null so the next onResume registers a fresh
        // receiver. Any exception from unregisterReceiver, such as one for a receiver that was
        // never registered, is swallowed.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.setup_listView);
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (Button) findViewById(R.id.title_menu);

        title_label.setText(getString(R.string.setup_info_title));
        // The menu button is hidden; the back button is the only title control given a listener.
        title_menu.setVisibility(View.GONE);
        title_back.setOnClickListener(this);

        // 监听长按的手指
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                // Returning true consumes the long press, so a long press on a row does not also
                // fire the item click that would toggle a setting.
                return true;
            }
        });
    }

    private void showSetList() {
        // initData reloads the flags from preferences first. A new adapter and click listener are
        // then attached, so each call redraws every row's on/off icon.
        initData();
        SetUpListViewAdapter adapter = new SetUpListViewAdapter(this, mdata);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ClickSetUpList());
    }

    /**
     * Acts on the row position, which must match the row order built in initData: 0 is sound, 1 is
     * vibration, 2 is language.
     */
    class ClickSetUpList implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //根据后面的时间，获得振动的效果
            if (isShakeTrue && position != 1) {
                // Every row except row 1 vibrates first when vibration is on. Row 1 gives its own
                // feedback after the flag flips, so turning vibration off does not vibrate.
                int shakeTime = 35;
                VibratorUtil.Vibrate(SetUpAllActivity.this, shakeTime);
            }
            // Row 0 is left out here for the same reason. With sound on, tapping row 0 flips it
            // off and plays nothing; with sound off, it flips on and plays once in the case below.
            if (isVoiceTrue && position != 0) {//左，中，右 音量可以自己调，最大1
                soundPool.play(music, 0.15f, 0.15f, 0, 0, 1);
            }
            switch (position) {
                case 0:
                    // Flips the flag. The sound is played only if the new state is on, as feedback
                    // that sound is now enabled.
                    isVoiceTrue = isVoiceTrue ? false : true;
                    if (isVoiceTrue) {
                        soundPool.play(music, 0.15f, 0.15f, 0, 0, 1);
                    }
                    // commit() writes the preference synchronously before showSetList, which reads
                    // it back in initShareStoreData, so the redrawn icon matches the saved value.
                    mSetting.edit().putBoolean(GET_BTN_VOICE, isVoiceTrue).commit();
                    showSetList();
                    break;
                case 1:
                    // Same flip, save and redraw as row 0, but for vibration, using the same 35
                    // passed to VibratorUtil.Vibrate.
                    isShakeTrue = isShakeTrue ? false : true;
                    if (isShakeTrue) {
                        VibratorUtil.Vibrate(SetUpAllActivity.this, 35);
                    }
                    mSetting.edit().putBoolean(GET_BTN_SHAKE, isShakeTrue).commit();
                    showSetList();
                    break;
                case 2:
                    // The language row has no on/off state. It opens the selection dialog, and a
                    // choice there ends with an app restart.
                    language();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each row map uses three keys that SetUpListViewAdapter reads: "setup_left_str" for the icon,
     * "setup_text_str" for the label and "setup_right_str" for the right-hand image. The order
     * rows are added in fixes their click positions.
     */
    private void initData() {//获得这几个键盘的数据，如果点击这个就是true，如果没有点击这个就是false
        initShareStoreData();
        mdata = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("setup_left_str", R.mipmap.set_voice);
        map.put("setup_text_str", getString(R.string.setup_bt_voice));
        putDataHash(map, isVoiceTrue);
        mdata.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("setup_left_str", R.mipmap.set_btn_shake);
        map1.put("setup_text_str", getString(R.string.setup_bt_shake));
        putDataHash(map1, isShakeTrue);
        mdata.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("setup_left_str", R.mipmap.set_language);
        map2.put("setup_text_str", getString(R.string.setup_select_laguage));
        // The language row gets the neutral none_bg image instead of an on/off state icon.
        map2.put("setup_right_str", R.mipmap.none_bg);
        mdata.add(map2);

    }

    /**
     * Sets the right-hand image to state_on or state_off, depending on the flag passed in.
     */
    private void putDataHash(HashMap<String, Object> map, boolean boo1) {
        if (boo1) {
            map.put("setup_right_str", R.mipmap.state_on);
        } else {
            map.put("setup_right_str", R.mipmap.state_off);
        }
    }


    private void initShareStoreData() {
        //保存相应控制的变量值//
        mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        // If a key has never been saved, shake, sound and auto-update default to true and the
        // gesture flag to false.
        isShakeTrue = mSetting.getBoolean(GET_BTN_SHAKE, true);
        isVoiceTrue = mSetting.getBoolean(GET_BTN_VOICE, true);
        isUpdateAuto = mSetting.getBoolean(GET_BTN_UPAUTO, true);
        isGestureOpen = mSetting.getBoolean(GET_BTN_GESTURE, false);
        String passwordString = mSetting.getString(GESTRUE_LOCK_KEY, null);
        // The final isGestureOpen depends only on whether a gesture-lock string is stored, not on
        // the GET_BTN_GESTURE value read just above.
        isGestureOpen = getGestureOpen(passwordString);
    }


    private void feedBack() {
        // Opens FeedBackActivity on top of this screen.
        Intent feedBackIntent = new Intent(SetUpAllActivity.this, FeedBackActivity.class);
        startActivity(feedBackIntent);
    }

    private void language() {
        String[] languageStr = getResources().getStringArray(R.array.setup_language);
        // The first entry of the resource array is replaced with the set_language_first string
        // before the dialog shows the list.
        languageStr[0] = getString(R.string.set_language_first);
        languageDialog = new SelectItemDialog.Builder(SetUpAllActivity.this, languageStr,
                5,
                new SelectItemDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(int select_item) {
                        // 选项从1开始，保存的语言序号从0开始
                        switch (select_item) {
                            // Dialog items count from 1, while saved language indexes count from
                            // 0. For example, item 4 saves index 3 with Locale.ENGLISH, and item 1
                            // means follow the default language.
                            case 1:
                                setDefaultLanguage(languageDialog);
                                break;
                            case 2:
                                setLanguage(Locale.CHINA, 1, languageDialog);
                                break;
                            case 3:
                                setLanguage(Locale.TAIWAN, 2, languageDialog);
                                break;
                            case 4:
                                setLanguage(Locale.ENGLISH, 3, languageDialog);
                                break;
                            case 5:
                                setLanguage(Locale.KOREA, 4, languageDialog);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        languageDialog.show();
    }

    private void setDefaultLanguage(Dialog dialog) {
        // 获得res资源对象
        Resources resources = getBaseContext().getResources();
        // 获得设置对象
        Configuration config = resources.getConfiguration();

        mApplicationUtil.showLog(TAG, 1, "点击默认===");
        // Reads the saved "default_language" code and falls back to
        // mApplicationUtil.getLanguage(). "zh" maps to CHINA, "kr" to KOREA, both "hk" and "tw" to
        // TAIWAN, and any other code, including "en", to ENGLISH.
        String deflanguage = mSetting.getString("default_language", mApplicationUtil.getLanguage());
        if (deflanguage.equals("zh")) {
            Locale.setDefault(Locale.CHINA);
            config.locale = Locale.CHINA;
        } else if (deflanguage.equals("kr")) {
            Locale.setDefault(Locale.KOREA);
            config.locale = Locale.KOREA;
        } else if (deflanguage.equals("hk")) {
            Locale.setDefault(Locale.TAIWAN);
            config.locale = Locale.TAIWAN;
        } else if (deflanguage.equals("tw")) {
            Locale.setDefault(Locale.TAIWAN);
            config.locale = Locale.TAIWAN;
        } else {
            Locale.setDefault(Locale.ENGLISH);
            config.locale = Locale.ENGLISH;
        }
        // 更新资源配置，最后重启程序
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // 保存语言选项，默认语言的index是0
        mSetting.edit().putInt("language_index", 0).commit();
        // Index 0 is saved before the restart so the next start can tell that "default" was chosen
        // rather than a fixed locale.
        restartApp(getPackageName(), this, dialog);
    }

    private void setLanguage(Locale locale, int index, Dialog dialog) {
        mApplicationUtil.showLog(TAG, 1, "英文===");
        // 获得res资源对象
        Resources resources = getBaseContext().getResources();
        // 获得设置对象
        Configuration config = resources.getConfiguration();
        //设置语言
        Locale.setDefault(locale);
        // Changes the Configuration object taken from the base context's resources.
        // updateConfiguration then applies it, and screens built after the restart load strings
        // for this locale.
        config.locale = locale;
        // 更新资源配置，最后重启程序
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // 保存语言选项
        mSetting.edit().putInt("language_index", index).commit();
        // Index 1 to 4 is saved before the restart, matching the dialog item minus one.
        restartApp(getPackageName(), this, dialog);
    }

    /**
     * 从新启动本应用ApplicationId，需要context
     */
    private void restartApp(String packageName, Context context, Dialog dialog) {
        // Device names are switched to the matching language before the restart, using whatever
        // mApplicationUtil.getLanguage() returns at this moment.
        showDevListInfoAddDev(mApplicationUtil.getDevInfoList());

        // The selection dialog is cancelled before finishAllActivity finishes the activity that
        // owns it.
        dialog.cancel();
        // Marks on the shared application object that the language has just changed.
        mApplicationUtil.setChangeLanguage(true);
        // The new main screen is started first. Then every activity in the application's list,
        // this one included, is finished, so only screens built with the new configuration remain.
        startActivity(new Intent(SetUpAllActivity.this, MainSlidding.class));

        //关闭所有Activity
        mApplicationUtil.finishAllActivity();
    }

    /**
     * A null list is skipped. Otherwise each DevInfo is changed in place and the same list is
     * stored back on the application object.
     */
    private void showDevListInfoAddDev(final ArrayList<DevInfo> devInfoList1) {
        if (devInfoList1 != null) {
            ArrayList<DevInfo> devInfoList = new ArrayList<DevInfo>();
            mApplicationUtil.showLog(TAG, 1, "设置后的语言为====" + mApplicationUtil.getLanguage());
            // Renames only names that match a known default spelling, so a name the user typed
            // stays as it is.
            for (int i = 0; i < devInfoList1.size(); i++) {
                DevInfo devInfo = (DevInfo) devInfoList1.get(i);
                mApplicationUtil.showLog(TAG, 1, "修改设备的名称====" + devInfo.DEV_NAME);

                // Chooses the renaming helper by device type. W0E, W10 and W15 share getWLName,
                // W0B and W13 share getSocketProName, and any unlisted type keeps its name.
                if (devInfo.DEV_TYPE.equals("HF-W02")) {
                    devInfo.DEV_NAME = getSocketName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W04")) {
                    devInfo.DEV_NAME = getMSName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W05")) {
                    devInfo.DEV_NAME = getCLName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W09")) {
                    devInfo.DEV_NAME = getPSName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W0B")) {
                    devInfo.DEV_NAME = getSocketProName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W0C")) {
                    devInfo.DEV_NAME = getILName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W0D")) {
                    devInfo.DEV_NAME = getSLName(devInfo.DEV_NAME);
                } else if (devInfo.DEV_TYPE.equals("HF-W0E")) {
                    devInfo.DEV_NAME = getWLName(devInfo.DEV_NAME);
                }else if (devInfo.DEV_TYPE.equals("HF-W10")) {
                    devInfo.DEV_NAME = getWLName(devInfo.DEV_NAME);
                }else if (devInfo.DEV_TYPE.equals("HF-W15")) {
                    devInfo.DEV_NAME = getWLName(devInfo.DEV_NAME);
                }else if (devInfo.DEV_TYPE.equals("HF-W12")) {
                    devInfo.DEV_NAME = getWifiSwitchName(devInfo.DEV_NAME);
                }else if (devInfo.DEV_TYPE.equals("HF-W0B")) {
                    devInfo.DEV_NAME = getSocketProName(devInfo.DEV_NAME);
                }else if (devInfo.DEV_TYPE.equals("HF-W13")) {
                    devInfo.DEV_NAME = getSocketProName(devInfo.DEV_NAME);
                }
                mApplicationUtil.showLog(TAG, 1, "修改之后，设备的名称====" + devInfo.DEV_NAME);


            }
            // 设置到总的设备集合中去
            mApplicationUtil.setDevInfoList(devInfoList1);
        }
    }

    /**
     * Returns the target language's label when devName is one of the known default spellings,
     * otherwise returns devName unchanged. For example, with "kr", "WiFi_Socket" becomes
     * "WiFi플러그", while "Kitchen" stays "Kitchen".
     */
    private String getSocketName(String devName) {
        String socketName = devName;
        // "zh" gives the Simplified Chinese label, "tw" and "hk" the Traditional one, "kr" the
        // Korean one, and any other language code the English label.
        if (mApplicationUtil.getLanguage().equals("zh")) {//当设置成中文时，判断是否显得英文或其他的字样
            if (devName.equals("WiFi_Socket") || devName.equals("WiFi插座") || devName.equals("WiFi插座")
                    || devName.equals("WiFi플러그")) {
                return "WiFi插座";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {//其他种语言的显示
            if (devName.equals("WiFi插座") || devName.equals("WiFi插座") || devName.equals("WiFi_Socket")
                    || devName.equals("WiFi플러그")) {
                return "WiFi插座";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi插座") || devName.equals("WiFi_Socket") || devName.equals("WiFi插座")
                    || devName.equals("WiFi플러그")) {
                return "WiFi插座";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi插座") || devName.equals("WiFi_Socket") || devName.equals("WiFi插座")
                    || devName.equals("WiFi插座")) {
                return "WiFi플러그";
            }
        } else {
            if (devName.equals("WiFi插座") || devName.equals("WiFi插座") || devName.equals("WiFi插座")
                    || devName.equals("WiFi플러그")) {
                return "WiFi_Socket";
            }
        }
        return socketName;
    }

    /**
     * Same pattern for the WiFi switch: "zh" returns "WiFi开关", "tw" and "hk" return "WiFi開關", "kr"
     * returns "WiFi개폐기", and other codes return "WiFi_Switch".
     */
    private String getWifiSwitchName(String devName) {
        String socketName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {//当设置成中文时，判断是否显得英文或其他的字样
            if (devName.equals("WiFi_Switch") || devName.equals("WiFi開關") || devName.equals("WiFi開關")
                    || devName.equals("WiFi개폐기")) {
                return "WiFi开关";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {//其他种语言的显示
            if (devName.equals("WiFi开关") || devName.equals("WiFi開關") || devName.equals("WiFi_Switch")
                    || devName.equals("WiFi개폐기")) {
                return "WiFi開關";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi开关") || devName.equals("WiFi_Switch") || devName.equals("WiFi開關")
                    || devName.equals("WiFi개폐기")) {
                return "WiFi開關";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi开关") || devName.equals("WiFi_Switch") || devName.equals("WiFi開關")
                    || devName.equals("WiFi開關")) {
                return "WiFi개폐기";
            }
        } else {
            if (devName.equals("WiFi开关") || devName.equals("WiFi開關") || devName.equals("WiFi開關")
                    || devName.equals("WiFi개폐기")) {
                return "WiFi_Switch";
            }
        }
        return socketName;
    }

    /**
     * Same pattern for the enhanced socket. The "kr" branch returns the same Korean label that
     * getSocketName uses for the plain socket.
     */
    private String getSocketProName(String devName) {
        String socketName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {//当设置成中文时，判断是否显得英文或其他的字样
            if (devName.equals("WiFi_Socket_Pro") || devName.equals("WiFi增強插座") || devName.equals("WiFi增強插座")
                    || devName.equals("WiFi플러그")) {
                return "WiFi增强插座";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {//其他种语言的显示
            if (devName.equals("WiFi增强插座") || devName.equals("WiFi增強插座") || devName.equals("WiFi_Socket_Pro")
                    || devName.equals("WiFi플러그")) {
                return "WiFi增強插座";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi增强插座") || devName.equals("WiFi_Socket_Pro") || devName.equals("WiFi增強插座")
                    || devName.equals("WiFi플러그")) {
                return "WiFi增強插座";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi增强插座") || devName.equals("WiFi_Socket_Pro") || devName.equals("WiFi增強插座")
                    || devName.equals("WiFi增強插座")) {
                return "WiFi플러그";
            }
        } else {
            if (devName.equals("WiFi增强插座") || devName.equals("WiFi增強插座") || devName.equals("WiFi增強插座")
                    || devName.equals("WiFi플러그")) {
                return "WiFi_Socket_Pro";
            }
        }
        return socketName;
    }

    /**
     * Same pattern for the power strip. The Simplified and Traditional labels are the same string
     * here, so "zh", "tw" and "hk" all return "WiFi排插".
     */
    private String getMSName(String devName) {

        String mSName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {
            if (devName.equals("WiFi_Powerstrip") || devName.equals("WiFi排插") || devName.equals("WiFi排插")
                    || devName.equals("WiFi멀티탭")) {
                return "WiFi排插";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {
            if (devName.equals("WiFi排插") || devName.equals("WiFi排插") || devName.equals("WiFi_Powerstrip")
                    || devName.equals("WiFi멀티탭")) {
                return "WiFi排插";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi排插") || devName.equals("WiFi_Powerstrip") || devName.equals("WiFi排插")
                    || devName.equals("WiFi멀티탭")) {
                return "WiFi排插";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi排插") || devName.equals("WiFi_Powerstrip") || devName.equals("WiFi排插")
                    || devName.equals("WiFi排插")) {
                return "WiFi멀티탭";
            }
        } else {
            if (devName.equals("WiFi排插") || devName.equals("WiFi排插") || devName.equals("WiFi排插")
                    || devName.equals("WiFi멀티탭")) {
                return "WiFi_Powerstrip";
            }
        }
        return mSName;
    }

    /**
     * Same pattern for the enhanced power strip. Both the "kr" branch and the fallback branch
     * return the English label "WiFi_Powerstrip_Pro".
     */
    private String getPSName(String devName) {
        String pSName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {
            if (devName.equals("WiFi_Powerstrip_Pro") || devName.equals("WiFi增強排插") || devName.equals("WiFi增強排插")
                    || devName.equals("WiFi_Powerstrip_Pro")) {
                return "WiFi增强排插";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {
            if (devName.equals("WiFi增强排插") || devName.equals("WiFi增強排插") || devName.equals("WiFi_Powerstrip_Pro")
                    || devName.equals("WiFi_Powerstrip_Pro")) {
                return "WiFi增強排插";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi增强排插") || devName.equals("WiFi_Powerstrip_Pro") || devName.equals("WiFi增強排插")
                    || devName.equals("WiFi_Powerstrip_Pro")) {
                return "WiFi增強排插";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi增强排插") || devName.equals("WiFi_Powerstrip_Pro") || devName.equals("WiFi增強排插")
                    || devName.equals("WiFi增強排插")) {
                return "WiFi_Powerstrip_Pro";
            }
        } else {
            if (devName.equals("WiFi增强排插") || devName.equals("WiFi增強排插") || devName.equals("WiFi增強排插")
                    || devName.equals("WiFi_Powerstrip_Pro")) {
                return "WiFi_Powerstrip_Pro";
            }
        }
        return pSName;
    }

    // WiFi Color Light
    private String getCLName(String devName) {
        // Same pattern for the color light: "zh" returns "WiFi彩色灯", "tw" and "hk" return
        // "WiFi彩色燈", "kr" returns "WiFi컬러 조명", and other codes return "WiFi_Color_Light".
        String ColName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {
            if (devName.equals("WiFi_Color_Light") || devName.equals("WiFi彩色燈") || devName.equals("WiFi彩色燈")
                    || devName.equals("WiFi컬러 조명")) {
                return "WiFi彩色灯";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {
            if (devName.equals("WiFi彩色灯") || devName.equals("WiFi彩色燈") || devName.equals("WiFi_Color_Light")
                    || devName.equals("WiFi컬러 조명")) {
                return "WiFi彩色燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi彩色灯") || devName.equals("WiFi_Color_Light") || devName.equals("WiFi彩色燈")
                    || devName.equals("WiFi컬러 조명")) {
                return "WiFi彩色燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi彩色灯") || devName.equals("WiFi_Color_Light") || devName.equals("WiFi彩色燈")
                    || devName.equals("WiFi彩色燈")) {
                return "WiFi컬러 조명";
            }
        } else {
            if (devName.equals("WiFi彩色灯") || devName.equals("WiFi彩色燈") || devName.equals("WiFi彩色燈")
                    || devName.equals("WiFi컬러 조명")) {
                return "WiFi_Color_Light";
            }
        }
        return ColName;
    }

    // WiFi Light Pro
    private String getWLName(String devName) {
        // Same pattern, used for types W0E, W10 and W15. The "kr" branch and the fallback both
        // return "WiFi_Light_Pro".
        String ColName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {
            if (devName.equals("WiFi_Light_Pro") || devName.equals("WiFi增強彩燈") || devName.equals("WiFi增強彩燈")
                    || devName.equals("WiFi_Light_Pro")) {
                return "WiFi增强彩灯";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {
            if (devName.equals("WiFi增强彩灯") || devName.equals("WiFi增強彩燈") || devName.equals("WiFi_Light_Pro")
                    || devName.equals("WiFi_Light_Pro")) {
                return "WiFi增強彩燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi增强彩灯") || devName.equals("WiFi_Light_Pro") || devName.equals("WiFi增強彩燈")
                    || devName.equals("WiFi_Light_Pro")) {
                return "WiFi增強彩燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi增强彩灯") || devName.equals("WiFi_Light_Pro") || devName.equals("WiFi增強彩燈")
                    || devName.equals("WiFi增強彩燈")) {
                return "WiFi_Light_Pro";
            }
        } else {
            if (devName.equals("WiFi增强彩灯") || devName.equals("WiFi增強彩燈") || devName.equals("WiFi增強彩燈")
                    || devName.equals("WiFi_Light_Pro")) {
                return "WiFi_Light_Pro";
            }
        }
        return ColName;
    }

    // WiFi Sound Lamp
    private String getSLName(String devName) {
        // Same pattern for the sound lamp. "kr" and other codes return "WiFi_Sound_Lamp", "zh"
        // returns the Simplified label, and "tw" and "hk" return the Traditional one.
        String ColName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {
            if (devName.equals("WiFi_Sound_Lamp") || devName.equals("WiFi音響燈") || devName.equals("WiFi音響燈")
                    || devName.equals("WiFi_Sound_Lamp")) {
                return "WiFi音响灯";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {
            if (devName.equals("WiFi音响灯") || devName.equals("WiFi音響燈") || devName.equals("WiFi_Sound_Lamp")
                    || devName.equals("WiFi_Sound_Lamp")) {
                return "WiFi音響燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi音响灯") || devName.equals("WiFi_Sound_Lamp") || devName.equals("WiFi音響燈")
                    || devName.equals("WiFi_Sound_Lamp")) {
                return "WiFi音響燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi音响灯") || devName.equals("WiFi_Sound_Lamp") || devName.equals("WiFi音響燈")
                    || devName.equals("WiFi音響燈")) {
                return "WiFi_Sound_Lamp";
            }
        } else {
            if (devName.equals("WiFi音响灯") || devName.equals("WiFi音響燈") || devName.equals("WiFi音響燈")
                    || devName.equals("WiFi_Sound_Lamp")) {
                return "WiFi_Sound_Lamp";
            }
        }
        return ColName;
    }

    // WiFi Nightlight
    private String getILName(String devName) {
        // Same pattern for the nightlight. "kr" and other codes return "WiFi_Nightlight", "zh"
        // returns "WiFi小夜灯", and "tw" and "hk" return "WiFi小夜燈".
        String ColName = devName;
        if (mApplicationUtil.getLanguage().equals("zh")) {
            if (devName.equals("WiFi_Nightlight") || devName.equals("WiFi小夜燈") || devName.equals("WiFi小夜燈")
                    || devName.equals("WiFi_Nightlight")) {
                return "WiFi小夜灯";
            }
        } else if (mApplicationUtil.getLanguage().equals("tw")) {
            if (devName.equals("WiFi小夜灯") || devName.equals("WiFi小夜燈") || devName.equals("WiFi_Nightlight")
                    || devName.equals("WiFi_Nightlight")) {
                return "WiFi小夜燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("hk")) {
            if (devName.equals("WiFi小夜灯") || devName.equals("WiFi_Nightlight") || devName.equals("WiFi小夜燈")
                    || devName.equals("WiFi_Nightlight")) {
                return "WiFi小夜燈";
            }
        } else if (mApplicationUtil.getLanguage().equals("kr")) {
            if (devName.equals("WiFi小夜灯") || devName.equals("WiFi_Nightlight") || devName.equals("WiFi小夜燈")
                    || devName.equals("WiFi小夜燈")) {
                return "WiFi_Nightlight";
            }
        } else {
            if (devName.equals("WiFi小夜灯") || devName.equals("WiFi小夜燈") || devName.equals("WiFi小夜燈")
                    || devName.equals("WiFi_Nightlight")) {
                return "WiFi_Nightlight";
            }
        }
        return ColName;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // 注册广播接收
    private void registerBroadcastReceiver() {
        // The null check keeps a second onResume without an onStop in between from registering a
        // second receiver.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    // 接收到数据，解析数据
    private void handlerRecvData(final String recvData) {
        // A frame is handled only when it splits into exactly three fields and the first is "S".
        // The second field is the MAC and the third is the message. Any other shape clears the
        // device-send flag and is logged.
        String[] results = mApplicationUtil.getInfosFromRecvData(recvData);
        if (results.length == 3) {
            if (results[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", results[1]);
                mRecvMessageHash.put("hash_dev_message", results[2]);
                // The command is the text before the first ":". A message with no colon is
                // compared whole, so for "+TIMETASK:..." the command is "+TIMETASK", which clears
                // the flag and posts code 10.
                String[] strArray = results[2].split(":");
                if (strArray[0].equals("+NODE")) {
                    // "+NODE", "+TIMETASK" and "+TIMESHUT" clear the device-send flag before
                    // posting. "+PWD" and "+CMPPWD" post without touching the flag, and any other
                    // command only leaves the hash updated.
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(5);
                } else if (strArray[0].equals("+TIMETASK")) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(10);
                } else if (strArray[0].equals("+TIMESHUT")) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(9);
                } else if (strArray[0].equals("+PWD")) {
                    mHandler.sendEmptyMessage(12);
                } else if (strArray[0].equals("+CMPPWD")) {
                    mHandler.sendEmptyMessage(13);
                }

            } else {// 解析失败
                // The first field is not "S": the flag is cleared and nothing is posted.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            // The frame did not split into three fields: the flag is cleared and the frame is
            // dropped.
            mApplicationUtil.setIsDevSendOrder(false);
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }

    }

    /**
     * Inner, non-static receiver, so it calls the activity's handlerRecvData directly. It is
     * created and registered in registerBroadcastReceiver.
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action that mFilter registers is handled. The payload is read from the
            // "ServiceRecvData" extra.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");
                //获取socket发来的数据

                // 解析数据
                if (recvData != null && !recvData.equals("")) {
                    // A null or empty payload never reaches the parser.
                    handlerRecvData(recvData);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the list it joined in onCreate, so finishAllActivity no
        // longer reaches a destroyed activity.
        mApplicationUtil.getActivityList().remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Back closes only this screen. Preferences were already committed on each toggle.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the same three parameters that getVersion posts, signs them with SignUtil, and passes
     * the signature on together with the language and name values.
     */
    private void getSign() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("service", "Publicity.Version.App");
        map.put("language", language);
        map.put("name", name);
        // The signature covers exactly the service, language and name values sent next. A change
        // to any one of them must happen before this line.
        sign = SignUtil.Sign(map);
        getVersion(sign, language, name);
    }

    private void getVersion(String sign, String language, String name) {
        try {
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("service", "Publicity.Version.App");
            mapParams.put("sign", sign);
            mapParams.put("language", language);
            mapParams.put("name", name);
            // The post is asynchronous. onFailure and onResponse run on an OkHttp background
            // thread, not on the main thread.
            HttpUtils.doPost(Constants.SERVER_BASE_URL, mapParams, new okhttp3.Callback() {
                @Override
                public void onFailure(Call arg0, IOException arg1) {
                    // A network failure is only logged; the user sees nothing.
                    Log.i("错误", "错误：" + arg1);
                }
                @Override
                public void onResponse(Call arg0, Response response) throws IOException {
                    try {
                        // The response body can be read only once, so its text is kept in result
                        // for logging and parsing.
                        String result = response.body().string();
                        Log.i("result", "result:" + result);
                        // Parsing happens on the background thread. The result is then handed to
                        // the main thread, because toasts and dialogs need it.
                        mgetVersionEntity = gson.fromJson(result, getVersionEntity.class);
                        runOnUiThread(new Runnable() {
                                   @Override
                                    public void run() {
                                 // A Ret of 200 means success; any other value shows a failure
                                 // toast. With a null lists object, nothing happens.
                                 if (mgetVersionEntity.getRet() == 200) {
                                   if (mgetVersionEntity.getData().getLists() != null) {
                                        // The server's version string is parsed as an int, once
                                        // into getForce and once into get_versionCode.
                                        int getForce = Integer.parseInt(mgetVersionEntity.getData().getLists().getVersion());
                                                String getName = mgetVersionEntity.getData().getLists().getName();
                                                String getApk = mgetVersionEntity.getData().getLists().getApk();
                                                String getContent = mgetVersionEntity.getData().getLists().getContent();
                                                String getApk_size = mgetVersionEntity.getData().getLists().getApk_size();
                                                int get_versionCode = Integer.parseInt(mgetVersionEntity.getData().getLists().getVersion());
                                                // For example, with versionCode_c 3, server version
                                                // "5" opens the download dialog and "3" shows the
                                                // up-to-date prompt; with versionCode_c 6, neither
                                                // happens.
                                                if (versionCode_c < getForce) {
                                                    Toast.makeText(SetUpAllActivity.this, "现在去更新", Toast.LENGTH_LONG).show();
                                                    downLoadDialog(getApk_size, getName, get_versionCode, getContent, getApk);
                                                } else if (versionCode_c == getForce) {
                                                    Toast.makeText(SetUpAllActivity.this, "当前已经是最新版本", Toast.LENGTH_LONG).show();
                                                    promptVerNewDialog();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(SetUpAllActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here. Errors in
            // onResponse are caught inside the callback.
            e.printStackTrace();
            Log.i("eeeeeeeeeeee:", "eeeeeeeeeeee:" + e);
        }
    }

    private void downLoadDialog(String getApk_size, String getName, int versionCode, String getContent, String getApk) {
        // Hands the download and install to AppUtils, using the FileProvider authority
        // "com.talrazo.hfsmart.fileProvider", a non-forced update and the server's APK URL,
        // version name, version code and change text.
        new AppUtils(SetUpAllActivity.this, null,"com.talrazo.hfsmart.fileProvider")
                .setApkURL(getApk)
                .setAppName(getResources().getString(R.string.app_name))
                .setVersionCode(versionCode)
                .setVersionName(getName)
                .setForce(false)
                .setApkSize(1024)
                .setFixContent(getContent)
                .setDialogStyle("UPDATE_DIALOG_PARTICULAR").build();
    }

    /**
     * The download dialog. "更新" starts DownloadTask with a progress bar, and "取消" either ends the
     * process or closes the dialog, depending on lastForce.
     */
    private void ShowDialog(double versionCode, double getForce, String getContent, final String getApk) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SetUpAllActivity.this);
        builder.setTitle("版本更新");
        builder.setMessage(getContent);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // pBar must be assigned before execute(). execute runs onPreExecute synchronously
                // on this thread, and that method calls pBar.show().
                pBar = new CommonProgressDialog(SetUpAllActivity.this);
                pBar.setCanceledOnTouchOutside(false);
                pBar.setTitle("正在下载");
                pBar.setCustomTitle(LayoutInflater.from(SetUpAllActivity.this)
                        .inflate(R.layout.title_dialog, null));
                pBar.setMessage("正在下载");
                pBar.setIndeterminate(true);
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pBar.setCancelable(true);
                final DownloadTask downloadTask = new DownloadTask(SetUpAllActivity.this);
                downloadTask.execute(getApk);
                // Cancelling the progress dialog calls cancel(true). The read loop checks
                // isCancelled() after each read and stops.
                pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        downloadTask.cancel(true);
                    }
                });

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // lastForce "2" ends the whole process from the cancel button, so the app cannot
                // be used without the update.
                if (lastForce.equals("2")) {
                    System.exit(0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The dialog cannot be cancelled, so one of its two buttons must be chosen.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Takes the APK URL and publishes progress as a percent. Its result is null on success or
     * cancel, or an error text otherwise.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Only HTTP 200 is accepted. Any other status comes back as text, so an error
                    // page is never saved as the APK.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // Stays null when external storage is not mounted.
                File file = null;

                // 下载文件的路径
                String status = Environment.getExternalStorageState();
                File path = null;
                // When storage is mounted, the target is the file DOWNLOAD_NAME at the storage
                // root. Only its parent folder is created if missing; the file itself is created
                // by FileOutputStream.
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    path = new File(Environment.getExternalStorageDirectory(),
                            DOWNLOAD_NAME);
                    if (!path.exists() && !path.getParentFile().exists()) {
                        path.getParentFile().mkdirs();
                    }
                    file = path;

                } else {
                    Toast.makeText(SetUpAllActivity.this, "sd卡未挂载", Toast.LENGTH_LONG)
                            .show();
                }

                // download the file
                input = connection.getInputStream();
                // Opens the target file, replacing any earlier download with the same name.
                output = new FileOutputStream(file);

                // Copies in 4096-byte chunks. Each chunk's real length, count, is what gets
                // written.
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // A cancelled download returns null. The finally block still closes both
                        // streams and disconnects.
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow on a large file. For
                    // example, 1048576 of 4194304 bytes publishes 25. With a content length of -1,
                    // nothing is published and the bar stays indeterminate.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0)
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                System.out.println(e.toString());
                // The exception text becomes the task result, which onPostExecute treats as a
                // failure.
                return e.toString();
            } finally {
                // The output is closed before the input, and close errors are ignored. The
                // connection is disconnected even after an exception.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // A null result after a complete copy tells onPostExecute to install.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running if the screen goes off during the
            // download. It is released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // Runs on the main thread before doInBackground starts, so the bar is visible before
            // any byte arrives.
            pBar.show();

        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            pBar.setIndeterminate(false);
            // The maximum of 100 matches the percent values that doInBackground publishes.
            pBar.setMax(100);
            pBar.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released before anything else, whatever the result.
            mWakeLock.release();
            pBar.dismiss();
            // A non-null result asks for both storage permissions through AndPermission and shows
            // a toast with the error text. Null goes straight to update().
            if (result != null) {
                //申请SD卡读写权限
                AndPermission.with(SetUpAllActivity.this).requestCode(REQUEST_CODE_PERMISSION_SD)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .rationale(rationaleListener).send();
                Toast.makeText(context, "您未打开SD卡权限" + result, Toast.LENGTH_LONG)
                        .show();
            } else {
                update();
            }
        }
    }

    // 请求SD卡时会来这里。
    private RationaleListener rationaleListener = new RationaleListener() {
        // Called when the permission request needs an explanation. A custom dialog lets the user
        // continue or stop the request.
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 这里使用自定义权限Rationale dialog。
            AlertDialog.build(SetUpAllActivity.this)
                    .setTitle(R.string.title_dialog)
                    .setMessage(R.string.message_permission_rationale)
                    .setPositiveButton(R.string.btn_dialog_yes_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Continues the pending permission request after the user agrees.
                            rationale.resume(); // 用户同意继续申请。
                        }
                    })
                    .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Stops the permission request when the user declines.
                            rationale.cancel(); // 用户拒绝申请。
                        }
                    })
                    .show();
        }
    };

    /**
     * Installs the file that DownloadTask saved, but only if the APK passes isSignedLikeThisApp.
     * Any exception is logged and the install is skipped.
     */
    private void update() {
        try {
            //安装应用
            File file = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_NAME);
            // An APK whose package name or signatures differ from the installed app is logged and
            // never handed to the installer.
            if (!isSignedLikeThisApp(file)) {
                Log.i("==e", "==e package does not match installed app");
                return;
            }
            // Both branches make the same call. installApp itself chooses the content URI or the
            // file URI by SDK level.
            if (Build.VERSION.SDK_INT >= 24) {
                installApp(this, file);
            } else {
                installApp(SetUpAllActivity.this, file);
            }
        } catch (Exception e) {
            Log.i("==e", "==e" + e);
        }
    }

    /**
     * Compares the package name and signing certificates of the downloaded archive with those of
     * the installed app. It returns false on any mismatch or lookup failure.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file that cannot be parsed as an APK, which is
        // rejected on the next line.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature entries in order, so the count and every
            // certificate must match. An empty or missing signature array is rejected.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装应用
     *
     * @params [context, file]
     * @return void
     */
    public static void installApp(Context context, File file) {
        // A null or missing file returns without starting anything.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
            // setFlags replaces the flags rather than adding to them, so each branch ends with
            // exactly one flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The package-archive MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Holds the up-to-date dialog so it can be created and then shown.
     */
    private BackDialog remindTextdialog;

    /**
     * Tells the user the installed version is the latest. Its callback does nothing, so closing
     * the dialog has no further effect.
     */
    private void promptVerNewDialog() {
        remindTextdialog = new RemindTextDialog.Builder(this,
                getString(R.string.remind_str),
                getString(R.string.latest_version),
                2, new RemindTextDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String string) {
            }
        }).create();
        remindTextdialog.show();
    }

    //判断是否设置过手势密码
    private boolean getGestureOpen(String psw) {
        // Any stored value, even an empty string, counts as a set gesture password; only null
        // returns false.
        if (psw != null) {
            return true;
        } else {
            return false;
        }
    }
}
