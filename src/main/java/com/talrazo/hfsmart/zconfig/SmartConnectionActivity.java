/*
 * Runs ESPTouch Wi-Fi provisioning for new devices and then hands the configured devices to the
 * main screen. The user's SSID, password, hidden-SSID flag and expected device count go to
 * EsptouchAsyncTask3, which broadcasts them in the background. Each device found is collected on
 * the UI thread. When a run succeeds, configSuccess turns each BSSID into a dashed MAC and starts
 * a Timer that polls every device's IP on UDP port 7682 until one reply per device is stored. The
 * handler then passes the MAC and UDP lists to the application object and opens MainSlidding.
 * isConfig and mLock (which guards mEsptouchTask) are shared between the click listener, the
 * background task and stopAllConfig.
 */
package com.talrazo.hfsmart.zconfig;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.VersionUpdate.NetworkUtil;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.BackDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.dialog.RemindTextNoBtnDialog;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.alexbykov.nopermission.PermissionHelper;

public class SmartConnectionActivity extends Activity {
    private static final String TAG = "zph-zcm-SmartConnection"; // 功能模块名称

    private RelativeLayout show_passwd_layout;
    private ImageView show_passwd_btn;
    private EditText config_num_edit;
    private EditText config_passwd_edit;
    private TextView config_ssid_view;
    private Button config_btn;
    private ImageView config_more_dev_img;
    private RelativeLayout config_more_dev_layout;
    private ImageView config_hidden_img;
    private RelativeLayout config_hidden_layout;
    private RelativeLayout config_dev_num_layout;

    private ImageView powerCircleWave1;
    private ImageView powerCircleWave2;
    private ImageView powerCircleWave3;
    private ImageView powerCircleWave4;

    /**
     * True while an ESPTouch run is active. It decides whether config_btn starts or cancels, and
     * whether onResume rebuilds state or only restarts the waves.
     */
    private boolean isConfig = false;
    private boolean isShowPasswd = false;
    private boolean isHiddenSsid = false;
    /**
     * Guards creation and clearing of mEsptouchTask, so the background task and stopAllConfig
     * never interleave on that field.
     */
    private final Object mLock = new Object();

    private EspWifiAdminSimple mWifiAdmin;
    private IEsptouchTask mEsptouchTask;
    private String apSSID = "";
    private String apPasswd = "";
    /**
     * Decimal count of devices the run should wait for. It is "1" in single-device mode, otherwise
     * the number typed into config_num_edit.
     */
    private String taskResultCountStr;
    /**
     * 0 means single-device mode and 1 means multi-device mode. It is flipped modulo 2 by
     * config_more_dev_layout.
     */
    private int chooseTypeIndex = 0;
    private DevcodeDb mDevcodeDb;
    private ApplicationUtil mApplicationUtils;
    private BackDialog configFailDialog;
    private RemindTextNoBtnDialog configSuccessDialog = null;
    /**
     * Devices reported one by one during a run. If the user cancels mid-run, these partial results
     * still go through configSuccess.
     */
    private List<IEsptouchResult> mIEsptouchResults = new ArrayList<IEsptouchResult>();
    /**
     * Recreated on each start press and filled from the Timer thread. Its size is compared with
     * the result count to decide when every device has answered.
     */
    private ArrayList<String> mUdpInfo;
    private ArrayList<DevInfo> mDevInfoList;

    private static final int CONFIG_SUCCUSS = 1;
    /**
     * Delay in ms before the first UDP poll. initUtils sets it to 5000 for config device ids 4 and
     * 5, otherwise 2000.
     */
    private int timerTime = 2000;
    private AnimationSet aniSet1, aniSet2, aniSet3, aniSet4;
    /**
     * Null means no UDP polling is running. onStop and the success handler cancel it and set it
     * back to null.
     */
    private Timer getDevInfotimer;
    /**
     * Last successful result list, kept so onResume can restart polling after onStop cancelled the
     * timer.
     */
    private List<IEsptouchResult> mConfigResults;

    /**
     * Dashed MAC strings such as "18-FE-34-A1-B2-C3", built in configSuccess and handed to the
     * application object on success.
     */
    private  ArrayList<String> newDevInfoList;
    private Button title_back,title_menu;
    private TextView title_label;
    /**
     * SSID read from NetworkUtil after the location permission is granted. It is separate from
     * apSSID, which holds the text actually submitted.
     */
    String apSsid = "";
    private GetssidUtils mGetssidUtils ;
    private PermissionHelper permissionHelper;

    /**
     * Toggles the password field between masked and plain text and swaps the eye icon to match.
     */
    class ShowPasswdButtonOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mApplicationUtils.showLog(TAG, 1, "点击了是否显示密码的图标-----");
            // Masking is applied first on every click; the else branch replaces it with plain-text
            // display.
            config_passwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (isShowPasswd) {
                // Re-setting the text and moving the cursor to its end makes the new
                // transformation take effect without leaving the cursor at position 0.
                config_passwd_edit.setText(config_passwd_edit.getText().toString());
                config_passwd_edit.setSelection(config_passwd_edit.getText().toString().length());
                isShowPasswd = false;
                show_passwd_btn.setBackgroundResource(R.mipmap.netconfigure_eye_gray);
                config_passwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                config_passwd_edit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                config_passwd_edit.setText(config_passwd_edit.getText().toString());
                config_passwd_edit.setSelection(config_passwd_edit.getText().toString().length());
                isShowPasswd = true;
                show_passwd_btn.setBackgroundResource(R.mipmap.netconfigure_eye_blue);
                config_passwd_edit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_NORMAL);
            }
        }
    }

    /**
     * The ESPTouch task calls this for each device as it is found. The work is forwarded to
     * onEsptoucResultAddedPerform, which moves it onto the UI thread.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    /**
     * Created during activity construction, so messages run on the main thread. That lets the
     * Timer thread post CONFIG_SUCCUSS here safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONFIG_SUCCUSS:
                    // Polling stops first, because the timer would otherwise keep firing every
                    // second and could send CONFIG_SUCCUSS again.
                    if (getDevInfotimer != null) {
                        getDevInfotimer.cancel();
                        getDevInfotimer = null;
                    }
                    if (configSuccessDialog != null && configSuccessDialog.isShowing()) {
                        configSuccessDialog.cancel();
                        configSuccessDialog = null;
                    }

                    // The MAC and UDP lists are stored on the application object before
                    // MainSlidding starts, so the next screen can read them from there.
                    mApplicationUtils.setNewDevInfoList(newDevInfoList);
                    mApplicationUtils.showLog(TAG, 1, "newDevInfoList.size=" + newDevInfoList.size());
                    isConfig = false;
                    mApplicationUtils.setAddNewDev(true);
                    mApplicationUtils.setUdpInfo(mUdpInfo);
                    mApplicationUtils.showLog(TAG, 1, "传递之前mUdpInfo=" + mUdpInfo);
                    Intent intent = new Intent(SmartConnectionActivity.this, MainSlidding.class);
                    intent.putExtra("SMART_CONFIG_DEV_RESULT", "SMART_CONFIG_DEV_SUCCESS");
                    // CLEAR_TOP reuses an existing MainSlidding instance in the task and removes
                    // the activities above it, including this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SmartConnectionActivity.this.finish();
                    break;
                // Messages 19–21 come from showWaveAnimation's delayed sends and start the
                // remaining rings one after another.
                case 19:
                    powerCircleWave2.startAnimation(aniSet2);
                    break;
                case 20:
                    powerCircleWave3.startAnimation(aniSet3);
                    break;
                case 21:
                    powerCircleWave4.startAnimation(aniSet4);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartconnection_new1);

        permissionHelper= new PermissionHelper(this);
        mWifiAdmin = new EspWifiAdminSimple(this);
        initView();
        initTitleView();
        // A 5 GHz connection gets its own blocking dialog. Otherwise, any network state other than
        // 1 gets the connect-to-Wi-Fi dialog. Both dialogs finish this activity.
        if (NetworkUtil.isWifi5G(getApplicationContext())) {
            Log.i("5G", "5G==========" + NetworkUtil.isWifi5G(this));
            showNormalDialog5G();
        } else {
            if (NetworkUtil.getNetWorkStates(getApplicationContext()) != 1) {
                showNormalDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts any running ESPTouch task and unregisters this activity from the list it
        // joined in initView.
        stopAllConfig();
        mApplicationUtils.getActivityList().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When idle, initUtils re-reads the SSID and rebuilds the animations. During a run, only
        // the waves restart, because onStop cleared them.
        if (!isConfig) {
            initUtils();
        } else {
            showWaveAnimation();
        }
        // A stored result with no timer means onStop interrupted polling, so configSuccess
        // restarts it with the same results.
        if (getDevInfotimer == null && mConfigResults != null) {
            configSuccess(mConfigResults);
        }

        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("type_password", MODE_PRIVATE);
        String password = sharedPreferences.getString("password", "");//获取输入密码值
        String wanname = sharedPreferences.getString("wifiname", "");
        String name = config_ssid_view.getText().toString().trim();
        // A saved password is restored only when its saved SSID matches the displayed one. For
        // example, saved "Home" with displayed "Home" refills the field, while displayed "Office"
        // clears it.
        if (wanname.equals("") || !wanname.equals(name)) {
            config_passwd_edit.setText("");
        } else if (!wanname.equals("") && wanname.equals(name)) {
            if (!password.equals("")) {
                config_passwd_edit.setText(password);
            } else if (password.equals("")) {
                config_passwd_edit.setText("");
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the visible work and UDP polling. The ESPTouch task itself is left running, and
        // mConfigResults is kept for onResume.
        cancalWaveAnimation();
        if (getDevInfotimer != null) {
            getDevInfotimer.cancel();
            getDevInfotimer = null;
        }
        if (configSuccessDialog != null && configSuccessDialog.isShowing()) {
            configSuccessDialog.cancel();
            configSuccessDialog = null;
        }
    }

    private void initView() {
        // The application object is cast to ApplicationUtil and used throughout as shared storage,
        // logger and toast helper.
        mApplicationUtils = (ApplicationUtil) SmartConnectionActivity.this.getApplication();
        mApplicationUtils.setContext(this);
        mApplicationUtils.setIsDevSendOrder(false);
        // Registered here and removed again in onDestroy.
        mApplicationUtils.getActivityList().add(this);
        config_num_edit = (EditText) findViewById(R.id.config_dev_num);
        config_num_edit.setSelection(config_num_edit.getText().toString().length());
        config_ssid_view = (TextView) findViewById(R.id.config_ssid_view);
        show_passwd_btn = (ImageView) findViewById(R.id.show_passwd_btn);
        show_passwd_layout = (RelativeLayout) findViewById(R.id.show_passwd_layout);
        show_passwd_layout.setOnClickListener(new ShowPasswdButtonOnclickListener());

        config_passwd_edit = (EditText) findViewById(R.id.config_passwd_edit);
        config_btn = (Button) findViewById(R.id.config_btn);
        config_btn.setOnClickListener(new ConfigButtonOnClickListener());

        config_dev_num_layout = (RelativeLayout) findViewById(R.id.config_dev_num_layout);
        config_more_dev_layout = (RelativeLayout) findViewById(R.id.config_more_dev_layout);
        // The device-count field stays hidden until multi-device mode is switched on.
        config_dev_num_layout.setVisibility(View.GONE);
        config_more_dev_img = (ImageView) findViewById(R.id.config_more_dev_img);
        // The same listener class serves config_btn and this layout; onClick tells them apart by
        // view identity.
        config_more_dev_layout.setOnClickListener(new ConfigButtonOnClickListener());
        config_more_dev_img.setBackgroundResource(R.mipmap.btn_radio_off1);

        powerCircleWave1 = (ImageView) findViewById(R.id.power_circle_wave1);
        powerCircleWave2 = (ImageView) findViewById(R.id.power_circle_wave2);
        powerCircleWave3 = (ImageView) findViewById(R.id.power_circle_wave3);
        powerCircleWave4 = (ImageView) findViewById(R.id.power_circle_wave4);
        config_hidden_layout = (RelativeLayout) findViewById(R.id.config_hidden_dev_layout);
        config_hidden_img = (ImageView) findViewById(R.id.config_hidden_dev_img);
        config_hidden_img.setBackgroundResource(R.mipmap.btn_radio_off1);
        config_hidden_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag becomes the "YES"/"NO" parameter passed to the background task.
                isHiddenSsid = !isHiddenSsid;
                if (isHiddenSsid) {
                    config_hidden_img.setBackgroundResource(R.mipmap.btn_radio_on1);
                } else {
                    config_hidden_img.setBackgroundResource(R.mipmap.btn_radio_off1);
                }
            }
        });
    }


    private void initUtils() {
        mDevcodeDb = new DevcodeDb(this);
        mDevInfoList = new ArrayList<>();
        mDevInfoList = mApplicationUtils.getDevInfoList();
         getWifiSSid();
        // Four identical 900 ms ring animations, started at staggered times by showWaveAnimation.
        aniSet1 = getNewAnimationSet(900);
        aniSet2 = getNewAnimationSet(900);
        aniSet3 = getNewAnimationSet(900);
        aniSet4 = getNewAnimationSet(900);

        int configDevId = mApplicationUtils.getConfigDevId();
        // Config device ids 4 and 5 get a longer wait before the first UDP poll.
        if (configDevId == 4 || configDevId == 5) {
            timerTime = 5000;
        } else {
            timerTime = 2000;
        }
    }

     /**
      * Reading the connected SSID needs the fine-location permission on recent Android versions.
      * The result arrives through one of the three callbacks below.
      */
     private void getWifiSSid() {

         permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION)
                 .onSuccess(this::onSuccess)
                 .onDenied(this::onDenied)
                 .onNeverAskAgain(this::onNeverAskAgain)
                 .run();
     }

    private void onSuccess() {
        // The SSID field is filled only when a network is connected; otherwise it keeps its
        // previous text.
        if (NetworkUtil.isNetworkConnected(SmartConnectionActivity.this)) {
            Log.i("Build.VERSION.SDK_INT:", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

            apSsid = NetworkUtil.getWIFISSID(this);
            config_ssid_view.setText(apSsid);
        }
    }

    /**
     * On denial the SSID view keeps whatever text it has, and a configuration started now submits
     * that text.
     */
    private void onDenied() {
        Log.i("===","权限被拒绝，9.0系统无法获取SSID");
    }
    private void onNeverAskAgain() {
        Log.i("===","权限被拒绝，9.0系统无法获取SSID,下次不会在询问了");
    }


    /**
     * Runs one ESPTouch broadcast off the UI thread. Parameters are, in order: SSID, BSSID,
     * password, "YES"/"NO" hidden flag and device count.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {

        @Override
        protected void onPreExecute() {
            mApplicationUtils.showLog(TAG, 1, "配置的onPreExecute中======");
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount = -1;
            IEsptouchTask task;
            // Building and publishing mEsptouchTask under the lock keeps stopAllConfig from seeing
            // a half-created task.
            synchronized (mLock) {
                String apSsid = params[0]; //wifi SSID
                String apBssid = params[1];  //wifi bssid
                String apPassword = params[2];  //wifi 密码
                String isSsidHiddenStr = params[3];
                String taskResultCountStr = params[4];
                boolean isSsidHidden = false;
                if (isSsidHiddenStr.equals("YES")) {
                    isSsidHidden = true;
                }
                // Throws NumberFormatException for non-numeric text. The click listener's checks
                // cover only empty input and values above 5.
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
                        SmartConnectionActivity.this);
                mEsptouchTask.setEsptouchListener(myListener);
                task = mEsptouchTask;
            }
            // The blocking execute runs outside the lock, so stopAllConfig can take the lock and
            // interrupt the task while it waits.
            List<IEsptouchResult> resultList = task
                    .executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Only the first result decides the outcome. A cancelled run does nothing here,
            // because stopAllConfig has already reset the UI.
            IEsptouchResult firstResult = result.get(0);
            // Check whether the task is cancelled
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    configSuccess(result);
                } else {
                    // A failed run ends the configuring state; a new dialog is built unless one
                    // is still showing.
                    isConfig = false;
                    if (configFailDialog == null || !configFailDialog.isShowing()) {
                        RemindTextDialog.Builder builder = new RemindTextDialog.Builder(SmartConnectionActivity.this, getString(R.string.remind_str), SmartConnectionActivity.this.getResources().getString(R.string.cannot_config_5), 1, new RemindTextDialog.Builder.OnCustomDialogListener() {
                            @Override
                            public void back(String name) {
                                stopAllConfig();
                                config_btn.setBackgroundResource(R.mipmap.configure_dircet_ok);
                            }
                        });
                        configFailDialog = builder.create();
                        configFailDialog.show();
                    }
                }
            }
        }
    }

    /**
     * On every press, first saves the password and SSID for onResume. On config_btn it then starts
     * a run when idle, or cancels the current one. On config_more_dev_layout it toggles
     * multi-device mode.
     */
    class ConfigButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mApplicationUtils.showLog(TAG, 1, "点击了配置按钮==2222=======");
            SharedPreferences.Editor editor = getSharedPreferences("type_password", MODE_PRIVATE).edit();
            editor.putString("password", config_passwd_edit.getText().toString());
            editor.putString("wifiname", config_ssid_view.getText().toString());
            editor.commit();  //提交保存
            if (view == config_btn) {
                mApplicationUtils.showLog(TAG, 1, "点击了配置按钮==333333=======");
                boolean canConfigure = false;
                ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (!isConfig) {
                    // Configuration is refused with a toast unless the Wi-Fi network is connected.
                    if (networkInfo.isConnected()) {
                        mUdpInfo = new ArrayList<>();
                        mApplicationUtils.showLog(TAG, 1, "开始配置中。。。。。");
                        // isConfig is set after validation (isConfig = canConfigure below), so a
                        // rejected count leaves the activity ready for the next press.
                        apSSID = config_ssid_view.getText().toString();
                        apPasswd = config_passwd_edit.getText().toString();
                        String bssid = mWifiAdmin.getWifiConnectedBssid();
                        String isSsidHidden = isHiddenSsid ? "YES" : "NO";
                        taskResultCountStr = "1";
                        canConfigure = true;
                        // In multi-device mode the typed count must be present and at most 5. For
                        // example, "7" shows the too-many toast, and "" shows the enter-count
                        // toast and skips parsing.
                        if (chooseTypeIndex != 0) {
                            taskResultCountStr = config_num_edit.getText().toString();
                            if (taskResultCountStr == null || taskResultCountStr.equals("")) {
                                mApplicationUtils.showToast(getString(R.string.config_dev_num));
                                canConfigure = false;
                            }
                            if (taskResultCountStr == null || (canConfigure && Integer.valueOf(taskResultCountStr) > 5)) {
                                mApplicationUtils.showToast(getString(R.string.config_less_num));
                                canConfigure = false;
                            }
                        }
                        isConfig = canConfigure;
                        if (canConfigure) {
                            config_btn.setBackgroundResource(R.mipmap.configure_direct_cancel);
                            showWaveAnimation();
                            mApplicationUtils.showLog(TAG, 1,
                                    "配置个数=222=chooseTypeIndex==" + chooseTypeIndex + ",,taskResultCountStr==" + taskResultCountStr);
                            // Array order matches the params indices read in doInBackground.
                            new EsptouchAsyncTask3().execute(new String[]{apSSID, bssid,
                                    apPasswd, isSsidHidden, taskResultCountStr});
                            // Stores the SSID/password pair in the local database as soon as the
                            // run starts.
                            reStoreWifiPasswd();
                        }
                    } else {
                        mApplicationUtils.showToast(getString(R.string.cannot_config_3));
                    }
                } else {
                    // Cancel path: the run is stopped, but any devices already reported are still
                    // carried through configSuccess.
                    config_btn.setBackgroundResource(R.mipmap.configure_dircet_ok);
                    isConfig = false;
                    stopAllConfig();
                    if (mIEsptouchResults != null && mIEsptouchResults.size() != 0) {
                        configSuccess(mIEsptouchResults);
                    }
                }
            } else if (view == config_more_dev_layout) {
                // Alternates 0 and 1. Entering multi mode clears the count field, so the user has
                // to type a fresh count.
                chooseTypeIndex++;
                chooseTypeIndex = chooseTypeIndex % 2;
                if (chooseTypeIndex == 0) {
                    config_dev_num_layout.setVisibility(View.GONE);
                    config_more_dev_img.setBackgroundResource(R.mipmap.btn_radio_off1);
                } else {
                    config_num_edit.setText("");
                    config_dev_num_layout.setVisibility(View.VISIBLE);
                    config_more_dev_img.setBackgroundResource(R.mipmap.btn_radio_on1);
                }
            }
        }
    }

    private void initTitleView() {
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_label = (TextView) findViewById(R.id.title_label);
        title_label.setText(getResources().getString(R.string.smart_config));
        title_menu.setVisibility(View.GONE);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllConfig();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; the task is stopped in onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //触屏关闭软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the background (ACTION_DOWN not consumed by a child view) hides the soft
        // keyboard for whichever view has focus.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (SmartConnectionActivity.this.getCurrentFocus() != null) {
                if (SmartConnectionActivity.this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(SmartConnectionActivity.
                            this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        // Appending on the UI thread keeps mIEsptouchResults changed only by the main thread,
        // which also reads it in the cancel path.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final String message = "一个设备配置成功==="
                        + result.getInetAddress().getHostAddress() + ",," + result.getBssid().toUpperCase();
                mApplicationUtils.showLog(TAG, 1, message);
                mIEsptouchResults.add(result);
            }
        });
    }

    /**
     * Shows the success count, turns each result into a dashed MAC, and starts the UDP poll unless
     * one is already running.
     */
    private void configSuccess(final List<IEsptouchResult> results) {
        mConfigResults = results;
        newDevInfoList = new ArrayList<>(); //用于保存新添加设备的mac地址

        showDialog1(results.size());
        String mac = "";
        for (IEsptouchResult result : results) {
            mac = result.getBssid().toUpperCase();
            mApplicationUtils.showLog(TAG, 1, "配置成功得到的设备信息===mac==" + mac);
            // Splits the uppercased 12-character BSSID into pairs, e.g. "18fe34a1b2c3" becomes
            // "18-FE-34-A1-B2-C3". A shorter BSSID throws StringIndexOutOfBoundsException.
            mac = mac.substring(0, 2) + "-" + mac.substring(2, 4) + "-" + mac.substring(4, 6) + "-" + mac.substring(6, 8) + "-" + mac.substring(8, 10) + "-" + mac.substring(10, 12);
            newDevInfoList.add(mac);
        }
        // If a timer already exists, the call leaves it running unchanged, still polling the
        // results it was created with.
        if (getDevInfotimer == null) {
            mApplicationUtils.showLog(TAG, 1, "gettimer准备运行====");
            getDevInfotimer = new Timer();
            // First poll runs after timerTime ms, then once every 1000 ms, on the Timer's own
            // thread.
            getDevInfotimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mApplicationUtils.showLog(TAG, 1, "准备获取udp数据====");
                    // The check comes before this tick's polling, so completion is seen one tick
                    // after the last reply. For example, two devices both answer on tick 1, and
                    // tick 2 finds 2 == 2.
                    if (mUdpInfo.size() == results.size()) {
                        mHandler.sendEmptyMessage(CONFIG_SUCCUSS);
                        if (!isConfig) {
                            mApplicationUtils.showLog(TAG, 1, "非配置状态====");
                        }
                    }
                    // Every device is polled on every tick; getNewConfigDevUdpInfos drops repeated
                    // replies.
                    for (IEsptouchResult result : results) {
                        String devIp = result.getInetAddress().getHostAddress();
                        String devMac = result.getBssid().toUpperCase();
                        getNewConfigDevUdpInfos(devIp, devMac);
                    }
                }
            }, timerTime, 1000);
        }
    }

    /**
     * The message is the device count followed by a localized suffix. The dialog has no buttons
     * and is closed by the handler, onStop or stopAllConfig.
     */
    private void showDialog1(int size) {
        configSuccessDialog = new RemindTextNoBtnDialog.Builder
                (SmartConnectionActivity.this, getString(R.string.remind_str), (size + getString(R.string.confin_success_dev_num))).create();
        configSuccessDialog.show();
    }

    /**
     * Runs on the Timer thread. Only the first entry returned for the device's IP and port 7682 is
     * kept, and only if mUdpInfo does not already hold it.
     */
    private void getNewConfigDevUdpInfos(String devIp, String devMac) {
        mApplicationUtils.showLog(TAG, 1, "devIp=" + devIp + " devmac=" + devMac);

        ArrayList<String> udplist1 = new ArrayList<>();
        udplist1 = mApplicationUtils.getWifiSocketUdpIp(devIp, 7682);
        if (udplist1 != null && udplist1.size() > 0) {
            if (!mUdpInfo.contains(udplist1.get(0))) {
                mApplicationUtils.showLog(TAG, 1, "加入mUdpInfo中===" + udplist1.get(0));
                mUdpInfo.add(udplist1.get(0));
            } else {
                mApplicationUtils.showLog(TAG, 1, "mUdpInfo中有重复的信息===" + udplist1.get(0));
            }
        }
        mApplicationUtils.showLog(TAG, 1, "udplist=" + udplist1);
    }

    private void reStoreWifiPasswd() {
        // Inserts or updates the password keyed by SSID, so each SSID has one saved row.
        if (null == mDevcodeDb.findWifiPwdBySsid_1(apSSID)) {
            mApplicationUtils.showLog(TAG, 1, "保存添加了WiFi密码apSSID=" + apSSID);
            mDevcodeDb.insertIntoWifiTab_1(apSSID, apPasswd);
        } else {
            mApplicationUtils.showLog(TAG, 1, "更新了WiFi密码apSSID=" + apSSID);
            mDevcodeDb.updateWifiInfoBySsid_1(apSSID, apPasswd);
        }
    }

    /**
     * Interrupts the ESPTouch task, closes the success dialog and stops the waves. It does not
     * touch getDevInfotimer.
     */
    private void stopAllConfig() {
        synchronized (mLock) {
            mApplicationUtils.showLog(TAG, 1, "取消配置");
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
                mEsptouchTask = null;
            }
        }
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
            mEsptouchTask = null;
        }
        if (configSuccessDialog != null && configSuccessDialog.isShowing()) {
            configSuccessDialog.cancel();
            configSuccessDialog = null;
        }
        cancalWaveAnimation();
    }

    /**
     * The rings start at 0, 300, 600 and 900 ms, so the four expanding circles stay out of phase.
     */
    private void showWaveAnimation() {
        powerCircleWave1.startAnimation(aniSet1);
        mHandler.sendEmptyMessageDelayed(19, 300);
        mHandler.sendEmptyMessageDelayed(20, 600);
        mHandler.sendEmptyMessageDelayed(21, 900);
    }

    private void cancalWaveAnimation() {
        mApplicationUtils.showLog(TAG, 1, "准备关闭wave1----");
        powerCircleWave1.clearAnimation();
        mApplicationUtils.showLog(TAG, 1, "准备关闭wave2----");
        powerCircleWave2.clearAnimation();
        mApplicationUtils.showLog(TAG, 1, "准备关闭wave3----");
        powerCircleWave3.clearAnimation();
        mApplicationUtils.showLog(TAG, 1, "准备关闭wave4----");
        powerCircleWave4.clearAnimation();
    }

    private AnimationSet getNewAnimationSet(int duration) {
        AnimationSet aniSet = new AnimationSet(true);
        // Pivot type 1 with 0.5 scales about the view's centre, growing from 1.0 to 2.3 times
        // while alpha fades from 1.0 to 0.1, repeating forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(duration); //设置动画持续时间
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        aniSet.setDuration(duration);
        aniSet.addAnimation(scaleAnimation);
        aniSet.addAnimation(alphaAnimation);
        return aniSet;
    }

    /**
     * Non-cancelable dialog whose only button opens the system Wi-Fi settings and finishes this
     * activity.
     */
    private void showNormalDialog(){
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle(R.string.networksettings);
        normalDialog.setMessage(R.string.linkwifi);
        normalDialog.setPositiveButton(R.string.determine,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                    // Chooses the Settings component by SDK level: the
                    // Settings$WifiSettingsActivity entry on API 11 and above, the
                    // wifi.WifiSettings class below that.
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        intent.setClassName("com.android.settings",
                                "com.android.settings.Settings$WifiSettingsActivity");
                    } else {
                        intent.setClassName("com.android.settings",
                                "com.android.settings.wifi.WifiSettings");
                    }
                    SmartConnectionActivity.this.startActivity(intent);
                    finish();
                    }
                });

        normalDialog.setCancelable(false);
        // 显示
        normalDialog.show();
    }

    /**
     * Shown instead of the connect dialog when the phone is on 5 GHz Wi-Fi. Like that dialog, it
     * sends the user to Wi-Fi settings and closes this screen.
     */
    private void showNormalDialog5G() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle(R.string.networkprompt);
        normalDialog.setMessage(R.string.doesnotsupport);
        normalDialog.setPositiveButton(R.string.determine,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        if (android.os.Build.VERSION.SDK_INT >= 11) {
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.Settings$WifiSettingsActivity");
                        } else {
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.wifi.WifiSettings");
                        }
                        SmartConnectionActivity.this.startActivity(intent);
                        finish();
                    }
                });
        normalDialog.setCancelable(false);
        // 显示
        normalDialog.show();
    }
}
