/*
 * Drives a color light device from a settings screen with four exclusive modes: one color with
 * fade, a seven-color cycle, random colors on shake, and colors taken from the spectrum of a
 * playing song. Taps and seek-bar releases build AT+CLMODE or AT+CLRGB text commands from shared
 * fields (color, level, speed) and send them through ApplicationUtil to the device that onResume
 * reads from the application's list. which_model_index records the active mode; onResume shows
 * that mode's panel and, in shake mode, restarts shake detection after a 500 ms delay through
 * mHandler. Device replies arrive as broadcasts, are parsed into mRecvMessageHash and dispatched
 * to mHandler by numeric code, which updates the device info or opens a password dialog.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 七彩灯更多设置页面
 */
public class RgbLightMoreMenuActivity extends Activity implements View.OnClickListener{

    private String TAG = "ZCM---light_  more_menu";
    // title布局界面控制相关变量
    private TextView title_text;

    private  Button title_menu,title_back;
    /**
     * True while shake mode sends colors; the shake tab toggles it, SHOW_FIRST_LAYOUT forces it
     * true in mode 2, and stopShake clears it on pause, destroy or a switch to another mode.
     */
    private boolean isShake = false;

    // 音乐控制相关变量
    private MediaPlayer mMediaPlayer;
    /**
     * Non-null from the first song until releaseMusic; its enabled state is what stopMusic, the
     * stop button and the password reply test to decide whether music is playing.
     */
    private Visualizer mVisualizer;
    private TextView mInfoView;
    private TextView music_title,model_text;
    /**
     * Its label doubles as state: after a stop or on completion it shows the replay text, which
     * the stop handler compares to decide whether to reopen the picker.
     */
    private Button music_stop_button;
    private RelativeLayout mesic_title_layout,color_img_ch_6_lr;

    /**
     * Non-null only while shake detection runs; stopShake and the shake toggle pause it and drop
     * the reference, so initShakeUtils builds a new one next time.
     */
    private ShakeUtils mShakeUtils = null;//摇动感应摆设状态

    private DevInfo mDevInfo;

    private ApplicationUtil mApplicationUtil;
    private DevcodeDb mDevcodeDb;

    /**接收广播相关变量**/
    private RecvDataBroadCast mReceiver = null;
    /**
     * Matches only the action that RecvDataBroadCast.onReceive checks; built in onCreate and used
     * when the receiver is first registered in onResume.
     */
    private IntentFilter mFilter;
    /**
     * Holds the MAC and message of the latest reply under hash_dev_mac and hash_dev_message.
     * handlerRecvData writes it and mHandler reads it later, so a handler case sees the values
     * present when it runs.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<>();

    /**
     * Handler code posted from onResume's timer; the reply codes 5, 12, 13 and 126 are written as
     * literals in handlerRecvData and mHandler.
     */
    private static final int SHOW_FIRST_LAYOUT = 1;
    /**
     * Periodic sender for music mode: created by the first FFT capture of a playback, cancelled
     * and nulled by stopMusic or on completion, and running updateVisualizer on its own thread
     * every 400 ms.
     */
    private Timer mSendOrderTimer = null;
    /**
     * Set in onActivityResult, which runs before onResume on return from the music picker;
     * onResume then skips its panel reset and shake restart once and clears the flag.
     */
    private boolean isBackMusic = false;

    /**控制界面UI**/
    private ImageView color_one_effect_img,color_music_img,color_seven_effect_img,color_shake_img;
    private TextView color_seven_effect_text,color_one_effect_text,color_music_text,color_shake_text;
    private RelativeLayout color_one_effect_layout,color_seven_effect_layout,color_music_layout,color_shake_layout;

    private RelativeLayout one_effect_layout,seven_layout_effect,shake_layout,music_layout;
    /**
     * Six characters of the chosen single color, built by changeBackgroud from colorInfos; null
     * until a swatch is picked, which stopOneOrSevenModel checks before reusing it.
     */
    private String light_effect_one_c;
    /**
     * Single-color level, seek-bar progress plus 15, so 15 to 100 with the bar's maximum of 85;
     * starts at 65.
     */
    private int light_effect_one_l;
    /**
     * Two-digit speed text for single-color mode, "07" at start and recomputed when the speed bar
     * is released.
     */
    private String light_effect_one_v;
    /**
     * Seven-color level, computed like light_effect_one_l but from the seven-color level bar.
     */
    private int light_effect_seven_l;
    /**
     * Raw progress of the seven-color speed bar, 60 at start; both seven-color bars derive their
     * time digit from it when released.
     */
    private int light_effect_seven_v;
    /**
     * Level used in shake mode's AT+CLRGB commands; whichever level bar moved last sets it, and
     * setShakeImage uses 60 when it is 0.
     */
    private  int percentIndex;
    /**
     * Check-mark icons of the seven swatches, index-aligned with colorInfos and with the flag
     * passed to changeBackgroud.
     */
    private ArrayList<ImageView> imageIcons;
    /**
     * Half of Visualizer.getMaxCaptureRate(); used both as the capture rate and as the base of the
     * frequency estimate in updateVisualizer.
     */
    private int maxCRInfo;
    /**
     * Active mode: 0 single color, 1 seven colors, 2 shake, 3 music. onResume shows panel
     * which_model_index + 1; stopOneOrSevenModel reads the previous mode, so callers change it
     * only afterwards, while changeBackgroud acts only when it is already 0.
     */
    private int which_model_index = 0;
    /**
     * Latest FFT bytes from the capture callback; volatile so the timer thread reads the newest
     * array.
     */
    private volatile byte[] mLatestFft;
    /**
     * Seven RGB triples in 0..255 for the swatches, in the order of imageIcons and of the
     * color_one_layout ids.
     */
    ArrayList<int[]> colorInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_color_more_menu);

        mApplicationUtil = (ApplicationUtil) this.getApplication();
        mDevcodeDb = new DevcodeDb(this);
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);

        // Clears the pending-command flag that the password replies (codes 12 and 13) require
        // before they act.
        mApplicationUtil.setIsDevSendOrder(false);

        initTitle();
        initView();
        showLightEffectOneDialog();
        showLightEffectSevenDialog();
        musicLayoutInitView();

        // 配置接收广播
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");

        // Starting in mode 2 makes the first onResume show the shake panel and lets the delayed
        // SHOW_FIRST_LAYOUT message switch shake on.
        which_model_index = 2;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // mDevInfo is reread on each resume, and every command and reply MAC check in this class
        // uses it.
        getInfoFromPre();
        if (!isBackMusic) {
            // Maps mode 0..3 to panel 1..4; with the starting mode 2 this shows the shake panel.
            showWhichOneLayout(which_model_index + 1);
            // The 500 ms delay hands control to mHandler on the main thread after onResume
            // returns; since onPause stopped shake, returning to the page in shake mode restarts
            // detection there.
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(SHOW_FIRST_LAYOUT);
                }
            }, 500);
            mApplicationUtil.showLog(TAG, 1,"onResume()=======");
        }else{
            isBackMusic = false;
        }
        // Called on every resume but registers only once, since mReceiver stays non-null until
        // onDestroy unregisters it.
        registerBroadcastReceiver();
    }

    // title部位的操作
    private void initTitle() {
        title_text = (TextView) findViewById(R.id.title_label);
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_text.setText(getString(R.string.light_more_menu_title));
        title_menu.setVisibility(View.GONE);
        title_back.setOnClickListener(this);
    }

    private void initView() {
        color_shake_layout = (RelativeLayout) findViewById(R.id.color_shake_layout);
        color_one_effect_layout = (RelativeLayout) findViewById(R.id.color_one_effect_layout);
        color_seven_effect_layout = (RelativeLayout) findViewById(R.id.color_seven_effect_layout);
        color_music_layout = (RelativeLayout) findViewById(R.id.color_music_layout);

        color_one_effect_img = (ImageView)findViewById(R.id.color_one_effect_img);
        color_seven_effect_img = (ImageView)findViewById(R.id.color_seven_effect_img);
        color_music_img = (ImageView)findViewById(R.id.color_music_img);
        color_shake_img = (ImageView)findViewById(R.id.color_shake_img);

        color_one_effect_text = (TextView)findViewById(R.id.color_one_effect_text);
        color_seven_effect_text = (TextView)findViewById(R.id.color_seven_effect_text);
        color_music_text = (TextView)findViewById(R.id.color_music_text);
        color_shake_text = (TextView)findViewById(R.id.color_shake_text);

        color_music_layout.setOnClickListener(this);
        color_one_effect_layout.setOnClickListener(this);
        color_seven_effect_layout.setOnClickListener(this);
        color_shake_layout.setOnClickListener(this);

        one_effect_layout = (RelativeLayout) findViewById(R.id.menu_one_color_layout);
        seven_layout_effect = (RelativeLayout) findViewById(R.id.menu_seven_color_layout);
        shake_layout = (RelativeLayout) findViewById(R.id.menu_shake_layout);
        music_layout = (RelativeLayout) findViewById(R.id.menu_music_layout);
        model_text = (TextView)findViewById(R.id.model_text);
        model_text.setText(getString(R.string.light_shake_effect));

        // The list order decides which RGB each swatch flag selects: flag 0 is {255,0,0}, flag 2
        // is {0,0,255}, flag 5 is {255,255,255}.
        colorInfos = new ArrayList<>();
        colorInfos.add(new int[]{255,0,0});
        colorInfos.add(new int[]{0,255,0});
        colorInfos.add(new int[]{0,0,255});
        colorInfos.add(new int[]{255,255,0});
        colorInfos.add(new int[]{255,0,255});
        colorInfos.add(new int[]{255,255,255});
        colorInfos.add(new int[]{0,255,255});

    }


    // 获取信息
    private void getInfoFromPre() {
        mDevInfo = mApplicationUtil.getDevInfoList().get(
                mApplicationUtil.getDevListPosition());
    }

    /**获取音乐**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the music picker, and only RESULT_OK starts playback. isBackMusic is
        // set first so the following onResume keeps the music panel; the old song stops, the new
        // one starts, shake and any color effect end, and only then is the mode set to 3, because
        // stopOneOrSevenModel reads the previous mode.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isBackMusic = true;
            stopMusic();
            // The picker's extras supply music_path, parsed as a Uri for the player, and
            // music_name for the title row.
            Bundle bundle=data.getExtras();
            mApplicationUtil.showLog(TAG,1,"得到的music的路径为-----"+bundle.getString("music_path"));
            String music_name = bundle.getString("music_name");
            music_title.setText(music_name);
            mesic_title_layout.setVisibility(View.VISIBLE);
            musicOnCreate(bundle.getString("music_path"));
            showWhichOneLayout(4);

            music_stop_button.setText(getString(R.string.music_stop_str));


            stopShake();
            stopOneOrSevenModel();
            which_model_index = 3;
            model_text.setText(getString(R.string.light_more_menu_music));
        }
    }


    /**
     * 根据选定的音乐进行相关的设置
     * mediaplayer用法不能漏掉
     **/
    private void musicOnCreate(String music_path) {
        // A new MediaPlayer and Visualizer are created for every song picked. The earlier ones are
        // released first.
        releaseMusic();
        // MediaPlayer.create returns a prepared player; the Visualizer is attached to its audio
        // session next, so setupVisualizerFxAndUI needs mMediaPlayer already set.
        mMediaPlayer = MediaPlayer.create(RgbLightMoreMenuActivity.this, Uri.parse(music_path));
        mApplicationUtil.showLog(TAG,1,"MediaPlayer audio session ID: " + mMediaPlayer.getAudioSessionId());

        setupVisualizerFxAndUI();

        // Enabling capture starts FFT deliveries, the first of which starts mSendOrderTimer.
        mVisualizer.setEnabled(true);

        // On natural end the sender is cancelled and capture disabled, so a later stopMusic finds
        // the Visualizer disabled and does nothing; the player is freed only by releaseMusic on
        // the next song or in onDestroy.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(mSendOrderTimer != null){
                    mSendOrderTimer.cancel();
                    mSendOrderTimer = null;
                }
                mVisualizer.setEnabled(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setVolumeControlStream(AudioManager.STREAM_SYSTEM);

                mesic_title_layout.setVisibility(View.INVISIBLE);
                music_stop_button.setText(getString(R.string.music_repaly_str));
                mApplicationUtil.showLog(TAG,1,"播放完成-----播放完成-mVisualizer.getEnabled()----"+mVisualizer.getEnabled());
            }

        });
        // The screen stays on and volume keys control the music stream only during playback;
        // stopMusic or completion undoes both.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mMediaPlayer.start();
    }


    /**
     * Creates the Visualizer on the player's audio session with a 512-byte capture and registers
     * for FFT data only (waveform flag false, FFT flag true) at rate maxCRInfo.
     */
    private void setupVisualizerFxAndUI() {
        mInfoView = new TextView(this);
        String str = "";
        int[] temp = Visualizer.getCaptureSizeRange();
        if (temp != null) {
            str = "CaptureSizeRange: ";
            for (int i = 0; i < temp.length; i++) {
                str += temp[i] + " ";
            }
        }
        str += "";
        // getMaxCaptureRate is in milliHertz; halving it asks for captures at half the maximum
        // rate, and the same number feeds the frequency step in updateVisualizer.
        maxCRInfo = Visualizer.getMaxCaptureRate() / 2;
        mApplicationUtil.showLog(TAG,1,"maxCRInfo-----"+maxCRInfo);

        mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
        // With 512 bytes each FFT array is read as byte pairs, so updateVisualizer scans 256
        // pairs.
        mVisualizer.setCaptureSize(512);

        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer,
                                                      byte[] bytes, int samplingRate) {
                        mApplicationUtil.showLog(TAG,1,"onWaveFormDataCapture-----");
                    }

                    public void onFftDataCapture(Visualizer visualizer,
                                                 final byte[] ffts, int samplingRate) {
                        mApplicationUtil.showLog(TAG,1,"onFftDataCapture-------");
                       if(visualizer != null && visualizer.getEnabled() ){
                            // The Timer is created only once per playback. Later captures skip
                            // this branch while mSendOrderTimer is non-null. Each capture stores
                            // its ffts in mLatestFft, and the TimerTask passes the latest one.
                            // stopMusic and onCompletion cancel the timer and null it so the next
                            // playback starts a new one.
                            mLatestFft = ffts;
                            if(mSendOrderTimer == null){
                                mSendOrderTimer = new Timer();
                                mSendOrderTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        updateVisualizer(mLatestFft);
                                    }
                                    },0,400);
                            }
                        }

                    }
                }, maxCRInfo, false, true);
    }

    //更新Visualizer
    public void updateVisualizer(byte[] fft) {
       mApplicationUtil.showLog(TAG,1,"进入updateVisualizer的操作之中------");

        int item = 0;
        int index = 0;
        mApplicationUtil.showLog(TAG,1,"准备进行for循环-----");
        // Pairs are read as (fft[i], fft[i+1]) for even i, e.g. (-20, 5) gives 100; the strict
        // comparison keeps the first of equal maxima, and index stays 0 when every product is 0.
        for (int i = 0; i < fft.length-1; i=i+2) {
            if(item < (Math.abs(fft[i]) * Math.abs(fft[i+1]))){
                item = (Math.abs(fft[i]) * Math.abs(fft[i+1]));
                mApplicationUtil.showLog(TAG,1,"fft["+i+"]==="+fft[i]+"---fft["+(i+1)+"]===="+fft[i+1]+"--item==="+item+"----index===="+i);
                index = i;
            }
        }
        byte rfk = fft[index];
        byte ifk = fft[index+1];
        //dB值，可以利用fft[k*2]和fft[k*2+1]求出DB值
        int db = (int) ((int) Math.hypot(rfk, ifk) * 100 / 180);

        //计算当前频率:
        float Fn = 100;
        // Pair 0 counts as 10 Hz; otherwise the estimate is (index - 1) times maxCRInfo / 512 in
        // integer division. If maxCRInfo were 10240 the step would be 20, so index 10 gives 9 * 20
        // = 180 and the band 00FF00.
        if(index < 2){
            Fn = 10;
        }else{
            Fn = (index - 1) * (maxCRInfo / 512);
        }
        /**
         * 数字	频率（HZ）	   颜色  	 颜色值RGB
         * 1	20			白	     FFFFFF
         * 2	50			黄		FFFF00
         * 3	100			红		FF0000
         * 4	200			绿		00FF00
         * 5	300			深蓝		0000FF
         * 6	400			浅蓝		00FFFF
         * 7	500			玫粉		FF00FF
         * 8	600			橙		F7AD1F
         * 9	700			黑		8CF410
         * 10	800			深绿		10C1F4
         * 11	900			蓝		600FF3
         * 12	1000		紫红		FF0FF3
         * 13	1100		橄榄		60DA04
         * 14	1200		紫罗兰		82DBC7
         * 15	1300		墨		AB675F
         * 16	1400		褐		8A5F34
         * 17	1500		玉兰		09F2AB
         * 18	1600		浅黑		01A28B
         * 19	1700		金		FF8b91
         */

        String colorcz = "FFFFFF";
        // Bands are tested by lower bound in the order of the table above; any Fn matched by no
        // range, including all values from 1700 up, takes the final color.
        if(Fn < 20){
            colorcz = "FFFFFF";
        }else if(Fn >= 20 && Fn < 50){
            colorcz = "FFFF00";
        }else if(Fn >= 50 && Fn < 100){
            colorcz = "FF0000";
        }else if(Fn >= 100 && Fn < 200){
            colorcz = "00FF00";
        }else if(Fn >= 200 && Fn < 300){
            colorcz = "0000FF";
        }else if(Fn >= 300 && Fn < 400){
            colorcz = "00FFFF";
        }else if(Fn >= 400 && Fn < 500){
            colorcz = "FF00FF";
        }else if(Fn >= 600 && Fn < 700){
            colorcz = "F7AD1F";
        }else if(Fn >= 700 && Fn < 800){
            colorcz = "8CF410";
        }else if(Fn >= 800 && Fn < 900){
            colorcz = "10C1F4";
        }else if(Fn >= 900 && Fn < 1000){
            colorcz = "600FF3";
        }else if(Fn >= 1000 && Fn < 1100){
            colorcz = "FF0FF3";
        }else if(Fn >= 1100 && Fn < 1200){
            colorcz = "60DA04";
        }else if(Fn >= 1200 && Fn < 1300){
            colorcz = "82DBC7";
        }else if(Fn >= 1300 && Fn < 1400){
            colorcz = "AB675F";
        }else if(Fn >= 1400 && Fn < 1500){
            colorcz = "8A5F34";
        }else if(Fn >= 1500 && Fn < 1600){
            colorcz = "09F2AB";
        }else if(Fn >= 1600 && Fn < 1700){
            colorcz = "01A28B";
        }else{
            colorcz = "FF8b91";
        }
        mApplicationUtil.showLog(TAG,1,"得到的index值为---index-"+index);
        mApplicationUtil.showLog(TAG,1,"得到的频率值为--Fn---"+Fn);
        mApplicationUtil.showLog(TAG,1,"准备发送的命令为=====AT+CLRGB=1,"+colorcz+mApplicationUtil.toHexByDec((db)+"",2));
        // Only an eight-character string, six color plus two level characters, is sent; a level
        // that toHexByDec renders at another length is dropped.
        String light_color_str = colorcz+mApplicationUtil.toHexByDec((db)+"",2);
        if(light_color_str.length() == 8){
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLRGB=1,"+light_color_str);
        }


    }


    private void musicLayoutInitView() {
        music_title = (TextView) findViewById(R.id.music_name_2);
        music_stop_button = (Button) findViewById(R.id.music_stop_btn);
        mesic_title_layout = (RelativeLayout) findViewById(R.id.music_name_layout);

        music_stop_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           // The mode is set to 0 before changeBackgroud(0), which acts only in mode 0, so
           // entering this mode sends the first swatch {255,0,0} with the current level and speed.
           case R.id.color_one_effect_layout://一种颜色特效
              showWhichOneLayout(1);
               which_model_index = 0;
               changeBackgroud(0);
               stopMusic();
               stopShake();
               model_text.setText(getString(R.string.light_one_color_effect));
               break;
           case R.id.color_seven_effect_layout://7种颜色特效
               which_model_index = 1;
               showWhichOneLayout(2);
               // The fixed time digit "08" equals what the seven-color speed bar yields at its
               // starting progress of 60 (15 - 60 / 8 = 8).
               int i = 8;
               String seven_color_time = "0"+i;
               // Seven-color start uses the fixed color text FF00FF, the current seven-color level
               // and mode field 02.
               mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLMODE=1,FF00FF"+mApplicationUtil.toHexByDec(light_effect_seven_l+"",2)+",02,"+seven_color_time);
               stopMusic();
               stopShake();
               model_text.setText(getString(R.string.light_seven_color_effect));
               break;
           case R.id.color_shake_layout://摇动
               // Sent before the mode changes to 2, so a running single- or seven-color effect is
               // replaced by a static AT+CLRGB color.
               stopOneOrSevenModel();
               which_model_index = 2;
               showWhichOneLayout(3);
               // Tapping the shake tab again turns shake off, pausing and dropping the detector.
               isShake = !isShake;
               if(isShake){
                   initShakeUtils();
                   mShakeUtils.onResume();
               } else {
                   mShakeUtils.onPause();
                   mShakeUtils = null;
               }
               stopMusic();
               model_text.setText(getString(R.string.light_shake_effect));
               break;
           case R.id.color_music_layout://音乐

               // Playback starts only after the picker returns through onActivityResult with
               // request code 1.
               startActivityForResult(new Intent(RgbLightMoreMenuActivity.this, MusicListActivity.class), 1);
               break;
           case R.id.music_stop_btn://点击停止音乐
               // While capture is enabled the button stops playback and shows the replay label;
               // once stopped, it reopens the picker only if that replay label is showing.
               if(mVisualizer != null && mVisualizer.getEnabled()){
                   mesic_title_layout.setVisibility(android.view.View.INVISIBLE);
                   stopMusic();
                   music_stop_button.setText(getString(R.string.music_repaly_str));
               }else{
                   if(music_stop_button.getText().toString().equals(getString(R.string.music_repaly_str))){
                       startActivityForResult(new Intent(RgbLightMoreMenuActivity.this, MusicListActivity.class), 1);
                   }
               }
               break;

           case R.id.title_back:
                finish();
               break;
           // Swatch taps pass their 0-based position; changeBackgroud ignores them unless
           // single-color mode is active.
           case R.id.color_one_layout_1:
               changeBackgroud(0);
               break;
           case R.id.color_one_layout_2:
               changeBackgroud(1);
               break;
           case R.id.color_one_layout_3:
               changeBackgroud(2);
               break;
           case R.id.color_one_layout_4:
               changeBackgroud(3);
               break;
           case R.id.color_one_layout_5:
               changeBackgroud(4);
               break;
           case R.id.color_one_layout_6:
               changeBackgroud(5);
               break;
           case R.id.color_one_layout_7:
               changeBackgroud(6);
               break;
       }
    }

    /**
     * 停止一种颜色或者七种颜色命令
     */
    private void stopOneOrSevenModel() {
        // Replaces a running effect with a static AT+CLRGB color. In mode 0 it reuses the chosen
        // six-character color with the current level, or with the converted "64" when the level is
        // 0; without a valid color, and in mode 1, it sends FF0000 with "64". Other modes send
        // nothing.
        if(which_model_index == 0){//表示为一种颜色变化
            if(light_effect_one_c != null && light_effect_one_c.length() == 6){
                if(light_effect_one_l != 0){
                   mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLRGB=1,"+light_effect_one_c+mApplicationUtil.toHexByDec(light_effect_one_l+"",2));

                }else{
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLRGB=1,"+light_effect_one_c+mApplicationUtil.toHexByDec("64",2));
                }
            }else{
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLRGB=1,FF0000"+mApplicationUtil.toHexByDec("64",2));
            }
        }else if(which_model_index == 1){//表示为七种颜色变化
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLRGB=1,FF0000"+mApplicationUtil.toHexByDec("64",2));
        }
    }

    /**
     * 改变背景色
     */
    private void changeBackgroud(int flag){
        // In mode 0 only: marks swatch flag, converts its RGB triple to six characters through
        // toHexByDec and sends AT+CLMODE=1 with mode field 01 and the current speed text. Example:
        // flag 1 takes {0,255,0} and joins the two-character pieces for 0, 255 and 0.
        if(which_model_index == 0) {
            for (int i = 0; i < imageIcons.size(); i++) {
                if (i == flag) {
                    imageIcons.get(i).setVisibility(View.VISIBLE);
                } else {
                    imageIcons.get(i).setVisibility(View.INVISIBLE);
                }
            }
            // The sixth swatch also shows the extra layout color_img_ch_6_rl, which every other
            // swatch hides.
            if (flag == 5) {
                color_img_ch_6_lr.setVisibility(View.VISIBLE);
            } else {
                color_img_ch_6_lr.setVisibility(View.GONE);
            }
            int[] rgbcolor = colorInfos.get(flag);
            light_effect_one_c = mApplicationUtil.toHexByDec(rgbcolor[0] + "", 2) +
                    mApplicationUtil.toHexByDec(rgbcolor[1] + "", 2) +
                    mApplicationUtil.toHexByDec(rgbcolor[2] + "", 2);
            String order_str = "AT+CLMODE=1," + light_effect_one_c + mApplicationUtil.toHexByDec(light_effect_one_l + "", 2) + ",01," + light_effect_one_v;//渐变
            mApplicationUtil.showLog(TAG, 1, "准备发送命令-----11-" + order_str + ",light_effect_one_c==" + light_effect_one_c +
                    ",light_effect_one_v==" + light_effect_one_v);
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order_str);
        }
    }

    /**
     * 一种颜色变化
     */
    private void showLightEffectOneDialog() {
        // Wires the seven swatches to onClick and sets up two seek bars that send AT+CLMODE only
        // when released; nothing is sent while dragging.
        RelativeLayout color_one_layout_1 = (RelativeLayout) findViewById(R.id.color_one_layout_1);
        RelativeLayout color_one_layout_2 = (RelativeLayout) findViewById(R.id.color_one_layout_2);
        RelativeLayout color_one_layout_3 = (RelativeLayout) findViewById(R.id.color_one_layout_3);
        RelativeLayout color_one_layout_4 = (RelativeLayout) findViewById(R.id.color_one_layout_4);
        RelativeLayout color_one_layout_5 = (RelativeLayout) findViewById(R.id.color_one_layout_5);
        RelativeLayout color_one_layout_6 = (RelativeLayout) findViewById(R.id.color_one_layout_6);
        RelativeLayout color_one_layout_7 = (RelativeLayout) findViewById(R.id.color_one_layout_7);

        ImageView color_img_ch_1 = (ImageView) findViewById(R.id.color_img_ch_1);
        ImageView color_img_ch_2 = (ImageView) findViewById(R.id.color_img_ch_2);
        ImageView color_img_ch_3 = (ImageView) findViewById(R.id.color_img_ch_3);
        ImageView color_img_ch_4 = (ImageView) findViewById(R.id.color_img_ch_4);
        ImageView color_img_ch_5 = (ImageView) findViewById(R.id.color_img_ch_5);
        ImageView color_img_ch_6 = (ImageView) findViewById(R.id.color_img_ch_6);
        ImageView color_img_ch_7 = (ImageView) findViewById(R.id.color_img_ch_7);
        color_img_ch_6_lr = (RelativeLayout) findViewById(R.id.color_img_ch_6_rl);
        imageIcons = new ArrayList<>();

        imageIcons.add(color_img_ch_1);
        imageIcons.add(color_img_ch_2);
        imageIcons.add(color_img_ch_3);
        imageIcons.add(color_img_ch_4);
        imageIcons.add(color_img_ch_5);
        imageIcons.add(color_img_ch_6);
        imageIcons.add(color_img_ch_7);

        color_one_layout_1.setOnClickListener(this);
        color_one_layout_2.setOnClickListener(this);
        color_one_layout_3.setOnClickListener(this);
        color_one_layout_4.setOnClickListener(this);
        color_one_layout_5.setOnClickListener(this);
        color_one_layout_6.setOnClickListener(this);
        color_one_layout_7.setOnClickListener(this);


        /**滑动**/
        SeekBar percent_step = (SeekBar) findViewById(R.id.light_lamp_seekbar_v);
        // Starting progress 60 matches the initial speed text "07" set below, since 15 - 60 / 7 =
        // 7.
        percent_step.setProgress(60);
        mApplicationUtil.showLog(TAG, 1,"light_effect_one_v====="+light_effect_one_v);
        light_effect_one_v = "0"+7;
        percent_step.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress seen by onProgressChanged, kept in this listener; it is 0 until the
            // bar moves, because setProgress ran before the listener was attached.
            int index = 0;
            // On release the speed text is 15 - progress / 7 padded to two digits, e.g. progress 0
            // gives "15" and 60 gives "07", so higher progress gives a smaller number.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //发送时间
                int v = 15 - index/7;
                String v_str;
                if(v <= 9){
                    v_str = "0"+v;
                }else{
                    v_str = ""+v;
                }
                light_effect_one_v = v_str;
                mApplicationUtil.showLog(TAG,1,"mode命令中的time------"+v_str);
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLMODE=1,"+light_effect_one_c+mApplicationUtil.toHexByDec(light_effect_one_l+"",2)+",01,"+v_str);
                mApplicationUtil.showLog(TAG, 1, "准备发送命令---22---light_effect_one_c=="+light_effect_one_c+",light_effect_one_v=="+light_effect_one_v);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                index = i;
            }
        });

        // setProgress(50) runs before setMax(85) and 50 fits the new maximum, so the bar keeps 50
        // and the level starts at 50 + 15 = 65; the offset keeps levels between 15 and 100.
        SeekBar percent_bar = (SeekBar) findViewById(R.id.light_lamp_seekbar_l);
        percent_bar.setProgress(50);
        light_effect_one_l = 50+15;
        mApplicationUtil.showLog(TAG, 1,"light_effect_one_l====="+light_effect_one_l+"15");
         percent_bar.setMax(85);
         percentIndex = light_effect_one_l;

        percent_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mApplicationUtil.showLog(TAG, 1, "准备发送命令--33----light_effect_one_c==" + light_effect_one_c + ",light_effect_one_v==" + light_effect_one_v);
                mApplicationUtil.showLog(TAG,1,"mode命令中的light_effect_one_v------"+light_effect_one_v);
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLMODE=1,"+light_effect_one_c+mApplicationUtil.toHexByDec(light_effect_one_l+"",2)+",01,"+light_effect_one_v);

                if(light_effect_one_l == 0 ){
                    mDevInfo.DEV_STATE = "STATE_OFF";
                }else{
                    mDevInfo.DEV_STATE = "STATE_ON";
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
               // Also sets percentIndex, so shake mode reuses the last level chosen here.
               light_effect_one_l = i + 15;
               percentIndex = light_effect_one_l;
            }
        });

    }
    /**
     * 七种颜色变化
     */
    private void showLightEffectSevenDialog() {
        /**滑动**/
        SeekBar percent_step = (SeekBar) findViewById(R.id.light_lamp_seekbar_seven_v);
        percent_step.setProgress(60);
         // Unlike the single-color speed bar, this progress field is seeded to 60 to match the
         // bar's starting position.
         light_effect_seven_v = 60;
        mApplicationUtil.showLog(TAG, 1,"light_effect_seven_v====="+light_effect_seven_v);
        percent_step.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // On release the time digit is 15 - progress / 8, e.g. 60 gives "08" and 0 gives "15";
            // the command keeps color text FF00FF and mode field 02.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //发送时间 8  FF00FF1502
                int v = 15 - light_effect_seven_v/8;
                String v_str;
                if(v <= 9){
                    v_str = "0"+v;
                }else{
                    v_str = ""+v;
                }
                mApplicationUtil.showLog(TAG,1,"mode命令中的time------"+v_str);
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLMODE=1,FF00FF"+mApplicationUtil.toHexByDec(light_effect_seven_l+"",2)+",02,"+v_str);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                light_effect_seven_v = i;

            }
        });

        SeekBar percent_bar = (SeekBar) findViewById(R.id.light_lamp_seekbar_seven_l);
        percent_bar.setProgress(50);
        light_effect_seven_l = 50 + 15;
        percentIndex =light_effect_seven_l;

        mApplicationUtil.showLog(TAG, 1,"light_effect_seven_l====="+light_effect_seven_l+"15");
        percent_bar.setMax(85);
        percent_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Releasing the level bar resends the seven-color mode with the new level, deriving
            // its time digit from light_effect_seven_v with divisor 7, so progress 60 gives 15 - 8
            // = "07".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    //发送时间
                int v1 = 15 - light_effect_seven_v/7;
                String v_str1;
                if(v1 <= 9){
                    v_str1 = "0"+v1;
                }else{
                    v_str1 = ""+v1;
                }
                mApplicationUtil.showLog(TAG,1,"mode命令中的time------"+v_str1);

                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLMODE=1,FF00FF"+mApplicationUtil.toHexByDec(light_effect_seven_l+"",2)+",02,"+v_str1);

                if(light_effect_seven_l == 0 ){
                    mDevInfo.DEV_STATE = "STATE_OFF";
                }else{
                    mDevInfo.DEV_STATE = "STATE_ON";
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
               // Level is progress plus 15, from 15 to 100, and also becomes the shake level.
               light_effect_seven_l = i+15;
                percentIndex = light_effect_seven_l;
            }
        });

    }

    /**
     * Flags 1 to 4 select the single-color, seven-color, shake and music panels; the chosen tab
     * gets its open icon and list_item text color, the others closed icons and time_color. Any
     * other flag changes nothing.
     */
    private void showWhichOneLayout(int flag) {
        switch (flag){
            case 1:
                one_effect_layout.setVisibility(View.VISIBLE);
                seven_layout_effect.setVisibility(View.GONE);
                shake_layout.setVisibility(View.GONE);
                music_layout.setVisibility(View.GONE);
                color_one_effect_img.setBackgroundResource(R.mipmap.light_one_color_change_open);
                color_one_effect_text.setTextColor(getResources().getColor(R.color.list_item));

                color_seven_effect_img.setBackgroundResource(R.mipmap.light_color_close);
                color_seven_effect_text.setTextColor(getResources().getColor(R.color.time_color));

                color_shake_img.setBackgroundResource(R.mipmap.shake_icon_close);
                color_shake_text.setTextColor(getResources().getColor(R.color.time_color));

                color_music_img.setBackgroundResource(R.mipmap.music_icon_close);
                color_music_text.setTextColor(getResources().getColor(R.color.time_color));

                break;
            case 2:
                one_effect_layout.setVisibility(View.GONE);
                seven_layout_effect.setVisibility(View.VISIBLE);
                shake_layout.setVisibility(View.GONE);
                music_layout.setVisibility(View.GONE);

                color_seven_effect_img.setBackgroundResource(R.mipmap.light_seven_color_change_open);
                color_seven_effect_text.setTextColor(getResources().getColor(R.color.list_item));

                color_one_effect_img.setBackgroundResource(R.mipmap.light_one_color_change_close);
                color_one_effect_text.setTextColor(getResources().getColor(R.color.time_color));
                color_shake_img.setBackgroundResource(R.mipmap.shake_icon_close);
                color_shake_text.setTextColor(getResources().getColor(R.color.time_color));
                color_music_img.setBackgroundResource(R.mipmap.music_icon_close);
                color_music_text.setTextColor(getResources().getColor(R.color.time_color));
                break;
            case 3:
                one_effect_layout.setVisibility(View.GONE);
                seven_layout_effect.setVisibility(View.GONE);
                shake_layout.setVisibility(View.VISIBLE);
                music_layout.setVisibility(View.GONE);
                color_shake_img.setBackgroundResource(R.mipmap.shake_icon_open);
                color_shake_text.setTextColor(getResources().getColor(R.color.list_item));

                color_seven_effect_img.setBackgroundResource(R.mipmap.light_color_close);
                color_seven_effect_text.setTextColor(getResources().getColor(R.color.time_color));
                color_one_effect_img.setBackgroundResource(R.mipmap.light_one_color_change_close);
                color_one_effect_text.setTextColor(getResources().getColor(R.color.time_color));
                color_music_img.setBackgroundResource(R.mipmap.music_icon_close);
                color_music_text.setTextColor(getResources().getColor(R.color.time_color));
                break;
            case 4:
                one_effect_layout.setVisibility(View.GONE);
                seven_layout_effect.setVisibility(View.GONE);
                shake_layout.setVisibility(View.GONE);
                music_layout.setVisibility(View.VISIBLE);

                color_music_img.setBackgroundResource(R.mipmap.music_icon_open);
                color_music_text.setTextColor(getResources().getColor(R.color.list_item));

                color_shake_img.setBackgroundResource(R.mipmap.shake_icon_close);
                color_shake_text.setTextColor(getResources().getColor(R.color.time_color));

                color_seven_effect_img.setBackgroundResource(R.mipmap.light_color_close);
                color_seven_effect_text.setTextColor(getResources().getColor(R.color.time_color));
                color_one_effect_img.setBackgroundResource(R.mipmap.light_one_color_change_close);
                color_one_effect_text.setTextColor(getResources().getColor(R.color.time_color));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake detection stops whenever the page is hidden, while music keeps playing; onResume's
        // delayed message restarts shake in mode 2.
        stopShake();
    }

    // 初始化摇动感应摆设
    private void initShakeUtils() {
        mApplicationUtil.showLog(TAG, 1, "initShakeUtils方法中-----");
        // An existing detector is reused; callers then call onResume on it to start listening.
        if (mShakeUtils == null) {
            mShakeUtils = new ShakeUtils(RgbLightMoreMenuActivity.this);
            mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
                @Override
                public void onShake() {
                    setShakeImage();
                }
            });
        }

    }


    private void setShakeImage() {
        // Each shake sends a random color with the current level; nextInt(255) yields 0 to 254 per
        // channel. A shake reported after isShake became false only logs.
        Random random = new Random();
        if (isShake) {//摇动
            if(percentIndex == 0){
                percentIndex = 60;
            }
            int r = random.nextInt(255);
            int g = random.nextInt(255);
            int b = random.nextInt(255);
            String ORDER_STR = "AT+CLRGB=1,"+mApplicationUtil.toHexByDec(r+"",2)+mApplicationUtil.toHexByDec(g+"",2)+mApplicationUtil.toHexByDec(b+"",2)+mApplicationUtil.toHexByDec(percentIndex+"",2);
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, ORDER_STR);

        } else {//未摇动
            mApplicationUtil.showLog(TAG,1,"未开启摇动----");
        }
    }


    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Registers once per activity instance; onDestroy unregisters and nulls it.
        if (mReceiver == null) {
            //动态实例化广播
            mReceiver = new RecvDataBroadCast(this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG,0,"动态注册了接受广播");
        }
    }

    /**
     * 接受广播，并进行意图的过滤和判断
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context mContext) {
            this.mContext = mContext;
        }
        /**
         * Runs on the main thread, as registered without a handler; only non-empty ServiceRecvData
         * extras of the filtered action reach handlerRecvData.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {//有数据接收进行过滤
                mApplicationUtil.showLog(TAG,1,"广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");
                if (recvData != null && !recvData.equals("")) {
                    handlerRecvData(recvData);
                }

            }
        }

    }

    /**
     * 解析接受的数据
     *
     * @param recvData
     */
    private void handlerRecvData(String recvData) {
        String infos[] = mApplicationUtil.getInfosFromRecvData(recvData);
        // A reply is used only when getInfosFromRecvData returns three parts with "S" first; the
        // second part is stored as the MAC and the third as the message, whose text before the
        // first colon chooses the handler code. Any other shape clears the pending-command flag.
        if (infos.length == 3) {
            if (infos[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", infos[1]);
                mRecvMessageHash.put("hash_dev_message", infos[2]);
                String recvInfo[] = infos[2].split(":");
                // +CLNODE posts code 5 on its own, outside the chain below; keys matched by
                // neither post nothing.
                if (recvInfo[0].equals("+CLNODE")) {//AT+CLNODE
                    mHandler.sendEmptyMessage(5);
                }

                if (recvInfo[0].equals("+CLPWD")) {
                    mHandler.sendEmptyMessage(12);
                } else if (recvInfo[0].equals("+CLCMPPWD")) {
                    mHandler.sendEmptyMessage(13);
                } else if (recvInfo[0].equals("+CLRGB")) {
                    mHandler.sendEmptyMessage(126);
                }
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            mApplicationUtil.setIsDevSendOrder(false);
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }

    }


    /**
     * Created while the activity is constructed on the main thread, so messages run there; each
     * reply case (5, 12, 13, 126) reads the stored MAC and message and acts only when the MAC
     * matches mDevInfo's real MAC.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String mac;
            String message;
            switch (msg.what) {

                // A password comparison reply counts only while a command is pending; a field
                // after the colon of "1" or "2" shows the success toast, anything else reopens the
                // password dialog.
                case 13://密码比较结果
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))
                            && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.showLog(TAG, 2,
                                "密码比较---if中的返回信息----" + message + "  pwd--- " + mac
                                        + " 原始pwd--- " + mDevInfo.getDevPasswd());
                        mApplicationUtil.setIsDevSendOrder(false);
                        String messageInfo[] = message.split(":");
                        if (messageInfo.length > 1
                                && (messageInfo[1].equals("1") || messageInfo[1].equals("2"))) {
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else {//弹出对话框 让用户再次输入
                            devPwdErrDialog(mac, getString(R.string.pwd_err_dialog_message),
                                    getString(R.string.pwd_err_dialog_title), "PWD_ERR");
                        }
                    }
                    break;
                // This turns shake mode on again when the page resumes in shake mode, unless
                // returning from the music picker. changeBackgroud(2) sends nothing here, because
                // it acts only when which_model_index is 0.
                case RgbLightMoreMenuActivity.SHOW_FIRST_LAYOUT://第一次
                    if(which_model_index == 2){
                        changeBackgroud(2);
                        isShake = true;
                    }
                    if(isShake){
                        initShakeUtils();
                        mShakeUtils.onResume();
                    }
                    break;
                // Stores the second comma-separated field of a +CLRGB reply as the device's color
                // info; shorter replies leave it unchanged.
                case 126:
                    String mac_color = mRecvMessageHash.get("hash_dev_mac").toString();
                    String messageinfo_color = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac_color.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        String[] colorParts = messageinfo_color.split(",");
                        if (colorParts.length > 1) {
                            mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = colorParts[1];
                        }
                    }
                    break;
                // Stores the third comma-separated field; replies with fewer fields leave the info
                // unchanged.
                case 5://AT+CLNODE返回的命令  +CLNODE:03,FF00FF2603
                    String mac_node = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message_node = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac_node.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        String[] nodeParts = message_node.split(",");
                        if (nodeParts.length > 2) {
                            mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = nodeParts[2];
                        }
                    }
                    break;
                // A +CLPWD reply while a command is pending stops any playing music and asks for
                // the password again.
                case 12: // 接收到---修改密码--AT+CLPWD
                    String mac_cdpwd = mRecvMessageHash.get("hash_dev_mac")
                            .toString();
                    String message_cdpwd = mRecvMessageHash
                            .get("hash_dev_message").toString();

                    if (mApplicationUtil.isDevSendOrder()
                            && mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
                            .equals(mac_cdpwd)) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (mVisualizer != null && mVisualizer.getEnabled()) {
                            stopMusic();
                            mesic_title_layout.setVisibility(android.view.View.INVISIBLE);
                            music_stop_button.setText(getString(R.string.music_repaly_str));
                        }
                        devPwdErrDialog(
                                mac_cdpwd,
                                getString(R.string.pwd_err_dialog_message),
                                getString(R.string.pwd_err_dialog_title),
                                "PWD_ERR");
                    }
                    break;
            }
        };
    };


    /**
     * 弹窗
     *
     * @param macStr
     * @param message
     * @param title
     */
    private void devPwdErrDialog(final String macStr, String message, String title, String pwd_err) {
        // The pending flag is cleared before the dialog opens, so codes 12 and 13 stay inactive
        // until a new command sets it again.
        mApplicationUtil.setIsDevSendOrder(false);

        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this,
                title, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String result) {
                // Null or "exit" means the dialog was dismissed; otherwise the text is the new
                // password. The device is found by comparing each entry's real MAC with macStr; if
                // found, CMPPWD is sent with a command head chosen from the current device's type,
                // and the password is saved in the list and through DevcodeDb.
                if (result != null && !result.equals("exit")) {
                    int position = -1;
                    for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
                        if (macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(position),
                                "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
                                        + "CMPPWD=" + result);
                        mApplicationUtil.getDevInfoList().get(position).setDevPasswd(result);
                        mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(position).getDevMAC(), result);
                    }

                }
            }
        });


        builder.create().show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; cleanup happens in onDestroy.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the application's activity list, unregisters the receiver, then stops playback
        // before releasing the player and Visualizer, because stopMusic uses both.
        mApplicationUtil.getActivityList().remove(this);
        if (mReceiver != null) {
            // 销毁在onResume()方法中的广播
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        stopMusic();
        releaseMusic();
        stopShake();
    }

    private void stopMusic() {
        // Acts only while capture is enabled, between playback start and completion; it cancels
        // the sender, undoes the screen and volume settings and stops the player without releasing
        // it.
        if(mVisualizer != null && mVisualizer.getEnabled()){
            mVisualizer.setEnabled(false);
            if(mSendOrderTimer != null){
                mSendOrderTimer.cancel();
                mSendOrderTimer = null;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setVolumeControlStream(AudioManager.STREAM_SYSTEM);
            mMediaPlayer.stop();

        }
    }

    private void releaseMusic() {
        // Frees the Visualizer before the player whose session it watches and nulls both, so a
        // second call does nothing.
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void stopShake() {
        // The flag is cleared first so any later shake callback only logs; with no detector the
        // method ends there.
        isShake = false;
        if(mShakeUtils != null){
             mShakeUtils.onPause();
            mShakeUtils = null;
        }
    }

}
