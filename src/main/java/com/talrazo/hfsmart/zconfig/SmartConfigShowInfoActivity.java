/*
 * Shows how the chosen device should look while it is put into configuration mode, then leads on
 * to SmartConnectionActivity. On each resume, getImageInfo reads the device position stored by the
 * choose screen, and getImageArrayList turns it into a list of image ids, sets the hint text and
 * either sets up or blanks the help button. A Timer then posts a message every timeTime
 * milliseconds, and mHandler shows the images one after another in a loop on the main thread.
 * onStop cancels the timer, so the next onResume starts a new one with a freshly built list.
 */
package com.talrazo.hfsmart.zconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SmartConfigShowInfoActivity extends Activity {

    private Button titleBack, titleMenu;
    private TextView titleTxt;
    private Button nextBtn;

    private ApplicationUtil mApplicationUtil;

    private ImageView mImageView;
    private TextView showText1, showText2;

    /**
     * Frames of the current animation, rebuilt on every onResume; mHandler steps through them by
     * position.
     */
    private ArrayList<Integer> imageInfos;

    private static final int SHOW_IMAGE_MESSAGE = 1;
    /**
     * Timer period in milliseconds; getImageArrayList raises it to 500 for the two colour lights,
     * and the value is read when the timer is scheduled.
     */
    private int timeTime = 200;
    /**
     * Null whenever no timer is running; onResume schedules a timer only while this is null, and
     * onStop sets it back to null.
     */
    private Timer mTimer = null;
    private String TAG = "zcm==" + SmartConfigShowInfoActivity.class.getSimpleName();

    /**
     * Position of the next frame to show; it carries over between ticks and is reduced modulo the
     * list size before each use.
     */
    private int indexImage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_config_show);
        mApplicationUtil = (ApplicationUtil) getApplication();
        initTitle();
        // titleMenu and showText2 must exist before onResume runs, because getImageArrayList
        // writes to both.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before scheduling so that both the frame list and any changed timeTime are in
        // place. For example, position 4 sets timeTime to 500, so the timer first fires at 100 ms
        // and then every 500 ms.
        getImageInfo();
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so it only posts a message;
                    // the view changes happen in mHandler, which was created on the main thread.
                    mHandler.sendEmptyMessage(SHOW_IMAGE_MESSAGE);
                }
            }, 100, timeTime);
        }

    }



    private void initView() {
        mImageView = (ImageView) findViewById(R.id.smart_show_icon);
        showText1 = (TextView) findViewById(R.id.smart_show_text1);
        showText2 = (TextView) findViewById(R.id.smart_show_text2);
        nextBtn = (Button) findViewById(R.id.smart_next_btn);
        showText1.setText(getString(R.string.smart_show_text1));
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so backing out of the connection screen
                // returns to it.
                Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConnectionActivity.class);
                startActivity(it);
            }
        });
    }

    private void getImageInfo() {
        // Position of the tile tapped on SmartConfigChooseActivity, from 0 to 9.
        int index = mApplicationUtil.getConfigDevId();
        Log.i("index", "index" + index);
        imageInfos = new ArrayList<Integer>();
        imageInfos = getImageArrayList(index);
    }

    /**
     * Each case matches a grid position from SmartConfigChooseActivity.initInfo, in the same
     * order, and adds the frames to show in a loop; most devices alternate between an off image
     * and an on image. Cases 0 to 5 and case 9 show the help icon and open
     * SmartConfigGuideActivity when tapped, while cases 6 to 8 give the menu an empty background
     * and set no listener.
     */
    private ArrayList<Integer> getImageArrayList(int index) {
        ArrayList<Integer> mList = new ArrayList<Integer>();
        switch (index) {
            case 0://1、插座ZCMWA01
                mList.add(R.mipmap.smart_socket_close);
                mList.add(R.mipmap.smart_socket_open);
                showText2.setText(getString(R.string.smart_show_text_socket_green));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                break;
            case 1://2、插座(加强版）ZCMWA01M
                mList.add(R.mipmap.smart_socketpro_close);
                mList.add(R.mipmap.smart_socketpro_open);
                showText2.setText(getString(R.string.smart_show_text_socket_blue));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                break;
            case 2://3、电源（插座）ZCMZP01
                mList.add(R.mipmap.smart_psocket_close);
                mList.add(R.mipmap.smart_psocket_open);
                showText2.setText(getString(R.string.smart_show_text_socket_green));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                break;
            case 3://4、        电源（加强版）ZCMZP01M
                mList.add(R.mipmap.smart_psocket_pro_close);
                mList.add(R.mipmap.smart_psocket_pro_open);
                showText2.setText(getString(R.string.smart_show_text_socket_green));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                break;
            case 4://5、彩光灯ZCMDA01
                // The colour light cycles red, green, blue. Blue is added after the listener but
                // still ends up third, and with the 500 ms period one full cycle takes 1.5 s.
                mList.add(R.mipmap.smart_colorlight_red);
                mList.add(R.mipmap.smart_colorlight_green);
                showText2.setText(getString(R.string.smart_show_text_light_color));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                mList.add(R.mipmap.smart_colorlight_blue);
                timeTime = 500;
                break;
            case 5://6、彩灯（加强版）ZCMDA01M
                // Four frames at 500 ms each give a two-second cycle of red, green, blue and
                // white.
                mList.add(R.mipmap.smart_light_pro_red);
                mList.add(R.mipmap.smart_light_pro_green);
                mList.add(R.mipmap.smart_light_pro_blue);
                mList.add(R.mipmap.smart_light_pro_white);
                showText2.setText(getString(R.string.smart_show_text_light_color_pro));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                timeTime = 500;
                break;
            case 6://7、        灯（小夜灯）ZCMDS01
                mList.add(R.mipmap.smart_slight_off);
                mList.add(R.mipmap.smart_slight_on);
                showText2.setText(getString(R.string.smart_show_text_socket_green));
                titleMenu.setBackgroundResource(R.mipmap.none_bg);
                break;
            case 7://8、    灯（桌面灯）ZCMIRL01
                mList.add(R.mipmap.smart_irl_close);
                mList.add(R.mipmap.smart_irl_open);
                showText2.setText(getString(R.string.smart_show_text_socket_green));
                titleMenu.setBackgroundResource(R.mipmap.none_bg);
                break;
            case 8://9、开关ZCMSW01
                mList.add(R.mipmap.smart_sw_close);
                mList.add(R.mipmap.smart_sw_open);
                showText2.setText(getString(R.string.smart_show_text_socket_green));
                titleMenu.setBackgroundResource(R.mipmap.none_bg);
                break;
            case 9://10、    可燃气体泄漏报警器ZCMHA01
                mList.add(R.mipmap.icon_config_no);
                mList.add(R.mipmap.icon_config_yes);
                showText2.setText(getString(R.string.smart_show_text_socket_blue));
                titleMenu.setBackgroundResource(R.mipmap.information1);
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //帮助
                        Intent it = new Intent(SmartConfigShowInfoActivity.this, SmartConfigGuideActivity.class);
                        startActivity(it);
                    }
                });
                break;
            default:
                break;
        }
        return mList;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_IMAGE_MESSAGE: {
                    // Needs at least one frame, which each of the ten cases provides. With two
                    // frames: index 0 is shown and becomes 1, then 1 is shown and becomes 2, then
                    // 2 mod 2 gives 0 again, so the images alternate and the counter never exceeds
                    // the list size.
                    indexImage = indexImage % (imageInfos.size());
                    mApplicationUtil.showLog(TAG, 1, "indexImage====" + indexImage);
                    mImageView.setBackgroundResource(imageInfos.get(indexImage));
                    indexImage = (indexImage + 1);
                }
                break;
            }
        }
    };

    private void initTitle() {
        titleBack = (Button) findViewById(R.id.title_back);
        titleMenu = (Button) findViewById(R.id.title_menu);
        titleTxt = (TextView) findViewById(R.id.title_label);
        titleTxt.setText(getString(R.string.smart_state_txt));
        // Only the back button gets a listener here; the look and click behaviour of titleMenu are
        // set per device in getImageArrayList.
        titleBack.setOnClickListener(new OnClickBtn());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops further ticks. Clearing the field lets onResume schedule a new timer,
        // since a cancelled Timer cannot take new tasks.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the screen when the title back button is tapped; other view ids pass through with no
     * effect.
     */
    class OnClickBtn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    SmartConfigShowInfoActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }
}
