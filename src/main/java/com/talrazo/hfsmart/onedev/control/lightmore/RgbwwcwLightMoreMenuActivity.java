/*
 * Drives the effect screen for a five-channel colour light and offers four modes: shake, single
 * colour effect, seven colour effect and music. Each mode sends AT text commands to the selected
 * device through the application object. onCreate wires the views and sliders. onResume reloads
 * the device type and, after a 500 ms timer, posts SHOW_FIRST_LAYOUT to the main-thread handler to
 * restart shake mode. which_model_index records the active mode and must still hold the old mode
 * when stopOneOrSevenModel runs, so callers reset the old effect before assigning the new index.
 * In music mode a Visualizer captures FFT frames from the MediaPlayer, a 400 ms timer turns the
 * latest frame into an RGB command, and device replies arrive as broadcasts that are parsed into
 * mRecvMessageHash and handled by message code in mHandler.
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

public class RgbwwcwLightMoreMenuActivity extends Activity implements View.OnClickListener{
    private ApplicationUtil mApplicationUtil;
    private String TAG = "ZCM---light_  more_menu";
	private Button title_back,title_menu;
	private TextView title_text,model_text;
	private RelativeLayout one_effect_layout,seven_layout_effect,shake_layout,music_layout;
	private RelativeLayout color_music_layout, color_shake_layout,color_one_effect_layout,color_seven_effect_layout,color_img_ch_6_lr,color_img_ch_ww_6_lr;
	private ImageView color_music_img, color_shake_img,color_one_effect_img,color_seven_effect_img;
	private ArrayList<ImageView>  imageIcons;
	private RelativeLayout mesic_title_layout;
	private TextView color_music_text, color_shake_text,color_one_effect_text,color_seven_effect_text;
	private TextView music_title;
	private Button music_stop_button;
	/**
	 * Five channel values per entry, each 0 to 255; changeBackgroud turns an entry into the colour
	 * field, and an entry's position matches the position of its tick icon in imageIcons, so both
	 * lists must keep the same order.
	 */
	ArrayList<int[]> colorInfos;
	private boolean isShake = false;
	private ShakeUtils mShakeUtils  = null;
	private DevInfo mDevInfo;
	private DevcodeDb mDevcodeDb;
	/**
	 * Colour field of the single colour effect, built from five toHexByDec groups, one per channel
	 * of a colorInfos entry, and rebuilt on every changeBackgroud call in mode 1; it stays null
	 * until a colour is chosen there.
	 */
	private String light_effect_one_c;
	/**
	 * Brightness sent with the single colour effect: slider progress plus 15, so 15 to 100 with
	 * the slider maximum of 85; it starts at 65 to match the initial progress of 50.
	 */
	private int light_effect_one_l;
	/**
	 * Speed field of the single colour MODE command as a two-character string; it starts at "07",
	 * which is what the slider formula gives for the initial progress 60 (15 - 60/7 = 7).
	 */
	private String light_effect_one_v;
	/**
	 * light_effect_seven_v holds the raw speed slider progress and light_effect_seven_l the
	 * brightness (progress plus 15); the seven colour commands carry the fixed colour FF00FF0000
	 * together with these two values.
	 */
	private int light_effect_seven_v,light_effect_seven_l;
	private int maxCRInfo;//Visualizer.getMaxCaptureRate()的一半，采样率
	/**
	 * Last brightness set on either brightness slider; shake mode sends it as the level of each
	 * random colour and replaces 0 with 60 before use.
	 */
	private int percentIndex;
	/**
	 * Active mode: 0 shake, 1 single colour, 2 seven colours, 3 music, matching the cases of
	 * showWhichOneLayout.
	 */
	private int which_model_index = 0;
	private String typeStr = "";
	private static final int SHOW_FIRST_LAYOUT = 1;
	private IntentFilter mFilter;//广播的过滤器
	private RecvDataBroadCast mReceiver = null;//广播的接收器
	/**
	 * Filled by handlerRecvData under the keys hash_dev_mac and hash_dev_message and read back by
	 * mHandler, so the handler sees whatever values are stored when the message is processed, not
	 * when it was posted.
	 */
	private HashMap<String,Object> mRecvMessageHash = new HashMap<String, Object>();
	private MediaPlayer mMediaPlayer;//try to use mediaplayer to get the music data.
	// and then use buffer data to determine where to set the RGB Color.
	private Visualizer mVisualizer;//the mediaplayer use to get data from music buffer
	private TextView mInfoView;//for test
	private Timer mSendOrderTimer = null;
	/**
	 * Written on the Visualizer capture thread and read on the send timer thread, hence volatile;
	 * the timer is only created after the first frame has been stored, so the timer task never
	 * passes null to updateVisualizer.
	 */
	private volatile byte[] mLastFft = null;
	/**
	 * Set when a song comes back from the music list, so that the following onResume leaves the
	 * music layout in place instead of restoring the earlier mode; onResume clears it again.
	 */
	private boolean isBackMusic = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_color_more_menu_rgbwwcw1);
		mApplicationUtil = (ApplicationUtil) this.getApplication();
		mDevcodeDb = new DevcodeDb(this);
		mApplicationUtil.setContext(this);
		// Added to the application's activity list here and removed again in onDestroy.
		mApplicationUtil.getActivityList().add(this);
		// Clears the application's pending-command flag, which the password cases in mHandler
		// check before reacting.
		mApplicationUtil.setIsDevSendOrder(false);
		initTitle();
		initView();
		showLightEffectOneDialog();
		showLightEffectSevenDialog();
		musicLayoutInitView();

		// Only this action is handled by RecvDataBroadCast; the filter is used by
		// registerBroadcastReceiver from onResume, so it must exist before the first onResume.
		mFilter = new IntentFilter();//实例化过滤器;
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		which_model_index = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The device type is reread on every resume because every command head comes from
		// getOrderHeadByType(typeStr).
		getInfoFromPre();
		// Android delivers onActivityResult before onResume, so after a song is picked this branch
		// finds isBackMusic already true and skips both the layout reset and the delayed shake
		// restart.
		if(!isBackMusic){
			showWhichOneLayout(which_model_index);
			// The Timer runs its task on a background thread, so the task only posts
			// SHOW_FIRST_LAYOUT and the view work happens in mHandler on the main thread.
			Timer mTime = new Timer();
			mTime.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SHOW_FIRST_LAYOUT);
				}
			}, 500);
			mApplicationUtil.showLog(TAG, 1, "onResume()=======");
		}else{
			isBackMusic = false;
		}

		// registerBroadcastReceiver checks mReceiver first, so repeated resumes keep a single
		// registered receiver.
		registerBroadcastReceiver();
	}

	private void initTitle(){
		title_text = (TextView) findViewById(R.id.title_label);
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);

		title_text.setText(getString(R.string.light_more_menu_title));
		title_menu.setVisibility(View.GONE);


		title_back.setOnClickListener(this);
	}
	
	private void initView(){
		color_shake_layout = (RelativeLayout) findViewById(R.id.color_shake_layout);
		color_one_effect_layout = (RelativeLayout) findViewById(R.id.color_one_effect_layout);
		color_seven_effect_layout = (RelativeLayout) findViewById(R.id.color_seven_effect_layout);
		color_music_layout = (RelativeLayout) findViewById(R.id.color_music_layout);
		color_one_effect_img = (ImageView) findViewById(R.id.color_one_effect_img);
		color_seven_effect_img = (ImageView) findViewById(R.id.color_seven_effect_img);
		color_music_img = (ImageView) findViewById(R.id.color_music_img);
		color_shake_img = (ImageView) findViewById(R.id.color_shake_img);
		color_one_effect_text = (TextView) findViewById(R.id.color_one_effect_text);
		color_seven_effect_text = (TextView) findViewById(R.id.color_seven_effect_text);
		color_music_text = (TextView) findViewById(R.id.color_music_text);
		color_shake_text = (TextView) findViewById(R.id.color_shake_text);
		
		color_music_layout.setOnClickListener(this);
		color_one_effect_layout.setOnClickListener(this);
		color_seven_effect_layout.setOnClickListener(this);
		color_shake_layout.setOnClickListener(this);
		
		one_effect_layout = (RelativeLayout) findViewById(R.id.menu_one_color_layout);//一次变化颜色的效果layout
		seven_layout_effect = (RelativeLayout) findViewById(R.id.menu_seven_color_layout);//七种变化颜色的效果layout
		shake_layout = (RelativeLayout) findViewById(R.id.menu_shake_layout); //摇一摇使用的layout
		music_layout = (RelativeLayout) findViewById(R.id.menu_music_layout);
		model_text = (TextView) findViewById(R.id.model_text);
		model_text.setText(getString(R.string.light_shake_effect));
		// Reads the device at the application's current list position; getInfoFromPre repeats this
		// lookup on every resume.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

		colorInfos  = new ArrayList<int[]>();
		colorInfos.add(new int[]{255, 0, 0, 0, 0});
		colorInfos.add(new int[]{0, 255, 0, 0, 0});
		colorInfos.add(new int[]{0, 0, 255, 0, 0});
		colorInfos.add(new int[]{255, 255, 0, 0, 0});
		colorInfos.add(new int[]{255, 0, 255, 0, 0});

		colorInfos.add(new int[]{0, 0, 0, 0, 255});//纯白
		colorInfos.add(new int[]{0, 0, 0, 255, 0});//暖白
		colorInfos.add(new int[]{0, 255, 255, 0, 0});//青色

	}

	private void getInfoFromPre(){
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		typeStr = mDevInfo.DEV_TYPE;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used by both places in onClick that start MusicListActivity;
		// the extras carry music_name and music_path.
		if(requestCode ==1&&resultCode == Activity.RESULT_OK){
			isBackMusic = true;
			// Releases any previous player and visualizer before a new pair is created for the
			// chosen path.
			stopMusic();
			Bundle bundle = data.getExtras();
			mApplicationUtil.showLog(TAG, 1, "得到的music的路径为-----"+bundle.getString("music_path"));
			String musicName = bundle.getString("music_name");
			music_title.setText(musicName);
			mesic_title_layout.setVisibility(View.VISIBLE);
			musicOnCreate(bundle.getString("music_path"));
			showWhichOneLayout(3);
			music_stop_button.setText(getString(R.string.music_stop_str));
			// The old effect is cleared before which_model_index becomes 3, because
			// stopOneOrSevenModel decides what to send from the mode still stored there.
			stopShake();
			stopOneOrSevenModel();
			which_model_index = 3;
			model_text.setText(getString(R.string.light_more_menu_music));
		}
	}

	private void musicOnCreate(String music_path){
		// The visualizer is bound to this player's audio session id, so the player must exist
		// before setupVisualizerFxAndUI runs.
		mMediaPlayer = MediaPlayer.create(this, Uri.parse(music_path));
		mApplicationUtil.showLog(TAG, 1, "MediaPlayer audio session ID: " + mMediaPlayer.getAudioSessionId());
		setupVisualizerFxAndUI();
		// Make sure the visualizer is enabled only when you actually want to
		// receive data, and
		// when it makes sense to receive data.
		mVisualizer.setEnabled(true);
		// When the stream ends, we don't need to collect any more data.
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// On completion only the capture side shuts down; the player object is kept
					// until stopMusic releases it, and the button switches to the replay text that
					// onClick uses to reopen the music list.
					public void onCompletion(MediaPlayer mediaPlayer) {
						if(mSendOrderTimer != null){
							mSendOrderTimer.cancel();
							mSendOrderTimer = null;
						}
						mVisualizer.setEnabled(false);
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						setVolumeControlStream(AudioManager.STREAM_SYSTEM);
						mesic_title_layout.setVisibility(View.INVISIBLE);
						music_stop_button.setText(getString(R.string.music_repaly_str));
						mApplicationUtil.showLog(TAG, 1, "播放完成-----播放完成-mVisualizer.getEnabled()----" + mVisualizer.getEnabled());
					}
				});
		// Keeps the screen on and routes the hardware volume keys to the music stream while
		// playing; both settings are undone on completion and in stopMusic.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mMediaPlayer.start();// Play audio
	}

	private void setupVisualizerFxAndUI() {
		mInfoView = new TextView(this);
		String infoStr = "";
		// The capture size range is only collected for the log line below.
		int[] captureSize = Visualizer.getCaptureSizeRange();
		if (captureSize != null) {
			String info = "CaptureSizeRange: ";
			for (int i2 = 0; i2 < captureSize.length; i2++) {
				info += captureSize[i2];
				info += " ";
			}
			infoStr += info;
		}
		
		mApplicationUtil.showLog(TAG, 1, "infoStr====" + infoStr);
		// getMaxCaptureRate is in millihertz; half of it becomes the capture rate and is later
		// divided by 512 to scale FFT positions. For a maximum of 20000 the value is 10000.
		maxCRInfo = Visualizer.getMaxCaptureRate()/2;
		mApplicationUtil.showLog(TAG, 1, "maxCRInfo-----" + maxCRInfo);
		mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
		// A capture size of 512 gives 512-byte FFT arrays, the same 512 that updateVisualizer
		// divides maxCRInfo by.
		mVisualizer.setCaptureSize(512);
		// The last two arguments ask for FFT data only, not waveform data, delivered at maxCRInfo
		// millihertz.
		mVisualizer.setDataCaptureListener(
				new Visualizer.OnDataCaptureListener() {
					public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
													  int samplingRate) {
						mApplicationUtil.showLog(TAG, 1, "onWaveFormDataCapture-----");
					}
					public void onFftDataCapture(Visualizer visualizer, final byte[] fft,
												 int samplingRate) {
						mApplicationUtil.showLog(TAG, 1, "onFftDataCapture---ffts的长度----" + fft.length);
						// Every frame is stored, but commands go out only at the timer pace, so
						// frames that arrive faster than every 400 ms are overwritten before they
						// are sent.
						mLastFft = fft;
						if(visualizer!=null&&visualizer.getEnabled()){
							// Only the first capture creates the timer. The TimerTask sends the
							// latest captured fft array every 400 ms.
							if(mSendOrderTimer == null){
								mSendOrderTimer = new Timer();
								mSendOrderTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										updateVisualizer(mLastFft);
									}
								}, 0, 400);
							}
						}
					}
				}, maxCRInfo, false, true);
	}


	/**
	 * Maps one FFT frame to one RGB command. An all-zero frame sends a random colour from the same
	 * palette at level 60; otherwise the strongest bin pair picks the colour and its magnitude
	 * picks the level.
	 */
	public void updateVisualizer(byte[] fft) {
		int count = 0;
		for (int i = 0; i < fft.length; i++) {
			if (fft[i] == 0) {
				count++;
			}
		}
		if (count == fft.length) {
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add("000000FF00");
				arrayList.add("FFFF000000");
				arrayList.add("FF00000000");
				arrayList.add("00FF000000");
				arrayList.add("0000FF0000");
				arrayList.add("00FFFF0000");
				arrayList.add("FF00FF0000");

				arrayList.add("F7AD1F0000");
				arrayList.add("8CF4100000");
				arrayList.add("10C1F40000");
				arrayList.add("600FF30000");
				arrayList.add("FF0FF30000");
				arrayList.add("60DA040000");
				arrayList.add("82DBC70000");
				arrayList.add("AB675F0000");
				arrayList.add("8A5F340000");
				arrayList.add("09F2AB0000");
				arrayList.add("01A28B0000");
				arrayList.add("FF8B910000");

				// nextInt(19) returns 0 to 18, which covers the 19 entries listed above.
				int index = new Random().nextInt(19);
				if (index >= 0 && index < 19) {
					// The level is passed to toHexByDec as the decimal string 60.
					String cmd = arrayList.get(index)+ mApplicationUtil.toHexByDec("60",2);
					mApplicationUtil.showLog(TAG, 1, "为空时发送的命令====" + cmd);
					// The command tail is the 10-character colour plus the two characters from
					// toHexByDec; a tail of any other length is dropped without sending.
					if(cmd.length()!=12){
						return;
					}
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+cmd);
				}
			
			
		} else {
			mApplicationUtil.showLog(TAG, 1, "进入updateVisualizer的操作之中------");
			// 找出fft[]中两两一组乘积最大的一组，用它的位置来确定颜色
			mApplicationUtil.showLog(TAG, 1, "准备进行for循环-----");
			// Visualizer FFT bytes hold the DC and Nyquist values at positions 0 and 1, then real
			// and imaginary parts in pairs. The loop steps by two and keeps the first even
			// position with the largest product of absolute values. For example, pairs (3, 4) at
			// 10 and (5, 5) at 20 give products 12 and 25, so maxIndex is 20.
			int maxIndex = 0;
			int max = 0;
			for(int i = 0;i < fft.length -1;i+=2){
				if(max < (Math.abs(fft[i]) * Math.abs(fft[i+1]))){
					max = Math.abs(fft[i])*Math.abs(fft[i+1]);
					mApplicationUtil.showLog(TAG,1, "fft["+i+"]===" + fft[i]+"---fft["+(i+1)+"]====" + fft[i+1]+"--item==="+max+"----index====" + i);
					maxIndex = i;
				}
			}

			// The magnitude is kept as an int, so a hypot above 127 stays positive and impe stays
			// within 0..100.
			int mmm = (int) Math.hypot(fft[maxIndex], fft[maxIndex + 1]);
			// For the pair (5, 5) the hypot is 7, so impe is 700 / 180 = 3; the largest byte pair,
			// (-128, -128), gives 181 and so 100.
			int impe = (mmm * 100) / 180;

			// Fn scales the pair position by maxCRInfo / 512, an integer division done before the
			// multiply; positions 0 and 1 are treated as 10. With maxCRInfo 10000 the factor is
			// 19, so maxIndex 20 gives 19 * 19 = 361 and the colour 00FFFF0000.
			float Fn;
			if (maxIndex < 2)
				Fn = 10;
			else

			Fn = (float) (maxIndex - 1) * (maxCRInfo / 512);


			String cmd = "";
			
			// Each branch is a half-open range of Fn; a value from 500 up to 600 matches none of
			// the listed ranges and reaches the last branch, as does any value from 1700 up.
			if (Fn < 20) {
				cmd = "000000FF00";
			} else if (20 <= Fn&&Fn < 50) {
				cmd = "FFFF000000";
			} else if (50 <= Fn&&Fn < 100) {
				cmd = "FF00000000";
			} else if (100 <= Fn&&Fn < 200) {
				cmd = "00FF000000";
			} else if (200 <= Fn&&Fn < 300) {
				cmd = "0000FF0000";
			} else if (300 <= Fn&&Fn < 400) {
				cmd = "00FFFF0000";
			} else if (400 <= Fn&&Fn < 500) {
				cmd = "FF00FF0000";
			} else if (600 <= Fn&&Fn < 700) {
				cmd = "F7AD1F0000";
			} else if (700 <= Fn&&Fn < 800) {
				cmd = "8CF4100000";
			} else if (800 <= Fn&&Fn < 900) {
				cmd = "10C1F40000";
			} else if (900 <= Fn&&Fn < 1000) {
				cmd = "600FF30000";
			} else if (1000 <= Fn&&Fn < 1100) {
				cmd = "FF0FF30000";
			} else if (1100 <= Fn&&Fn < 1200) {
				cmd = "60DA040000";
			} else if (1200 <= Fn&&Fn < 1300) {
				cmd = "82DBC70000";
			} else if (1300 <= Fn&&Fn < 1400) {
				cmd = "AB675F0000";
			} else if (1400 <= Fn&&Fn < 1500) {
				cmd = "8A5F340000";
			} else if (1500 <= Fn&&Fn < 1600) {
				cmd = "09F2AB0000";
			} else if (1600 <= Fn&&Fn < 1700) {
				cmd = "01A28B0000";
			} else {
				cmd = "FF8B910000";
			}

			mApplicationUtil.showLog(TAG, 1, "得到的index值为---index-" + maxIndex);
			mApplicationUtil.showLog(TAG, 1, "得到的频率值为--Fn---" + Fn);
			mApplicationUtil.showLog(TAG, 1, "准备发送的命令为====="+"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+cmd	+ mApplicationUtil.toHexByDec("" + impe, 2));
			// The level from impe is appended only after logging, and the same 12-character check
			// as in the all-zero branch guards the send.
			cmd += mApplicationUtil.toHexByDec("" + impe, 2);
				if(cmd.length() !=12){
					return;
				}
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+cmd);
		}
	}

	/**
	 * The stop button doubles as a replay button, and onClick tells the two roles apart by its
	 * text.
	 */
	private void musicLayoutInitView(){
		music_title = (TextView) findViewById(R.id.music_name_2);
		music_stop_button = (Button) findViewById(R.id.music_stop_btn);
		mesic_title_layout =  (RelativeLayout) findViewById(R.id.music_name_layout);
		music_stop_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.color_music_layout://音乐图标
			// Opens the song list with request code 1; the chosen song is handled in
			// onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this, MusicListActivity.class);
			startActivityForResult(intent,1);
			break;
		case R.id.music_stop_btn:
				// While the visualizer is capturing, the button stops playback; otherwise it
				// reopens the music list only when it already shows the replay text.
				if(mVisualizer != null&&mVisualizer.getEnabled()){
					mesic_title_layout.setVisibility(View.INVISIBLE);
					stopMusic();
					music_stop_button.setText(getString(R.string.music_repaly_str));
				}else{
					if(music_stop_button.getText().toString().equals(getString(R.string.music_repaly_str))){
						Intent stopIntent = new Intent();
						stopIntent.setClass(this, MusicListActivity.class);
						startActivityForResult(stopIntent,1);
					}
				}
			break;
		case R.id.color_shake_layout://摇色变光
			// Called before which_model_index changes, so the single or seven colour effect being
			// left is replaced by a steady colour.
			stopOneOrSevenModel();
			which_model_index = 0;
			showWhichOneLayout(which_model_index);
			isShake = true;
			//监听摇一摇
			if (isShake) {
				// The shake helper is created on first use and resumed to start listening; music
				// playback is stopped afterwards.
				initShakeUtils();
				mShakeUtils.onResume();
			}
			stopMusic();
			model_text.setText(getString(R.string.light_shake_effect));
			break;
		case R.id.color_one_effect_layout://一种渐变

			// The mode index must be 1 before changeBackgroud runs, because it only acts in mode
			// 1; index 0 selects the first colour entry and sends it as a MODE command.
			showWhichOneLayout(1);
			which_model_index = 1;
			changeBackgroud(0);
			stopMusic();
			stopShake();
			model_text.setText(getString(R.string.light_one_color_effect));
			break;
		case R.id.color_seven_effect_layout://七种渐变
			which_model_index = 2;
			showWhichOneLayout(which_model_index);
			// The speed field is fixed at "08", the value the seven colour speed slider formula
			// gives for its initial progress 60 (15 - 60/8 = 8).
			String time = "0" + 8;
			// Seven colour MODE command: fixed colour FF00FF0000, the stored brightness, effect
			// code 02, then the speed.
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"MODE=1,"+"FF00FF0000"+mApplicationUtil.toHexByDec(""+light_effect_seven_l,2)+","+"02"+","+time);
			stopMusic();
			stopShake();
			model_text.setText(getString(R.string.light_seven_color_effect));
			break;
		// Each grid cell maps to a colorInfos position: cell 6 uses entry 5, the ww cell uses
		// entry 6 and cell 7 uses entry 7, which keeps each cell in step with the tick icon order
		// in imageIcons.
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
			changeBackgroud(7);
			break;
		case R.id.color_one_layout_ww_6:
			changeBackgroud(6);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaving mode 1 or 2 sends a steady RGB command so the light stops cycling. Mode 1 reuses the
	 * chosen colour; if no 10-character colour is stored, it falls back to the default.
	 */
	private void stopOneOrSevenModel(){
		if(which_model_index == 1){
			// light_effect_one_c is built in changeBackgroud from five 2-digit fields, which gives
			// 10 characters.
			if(light_effect_one_c != null&&light_effect_one_c.length() == 10){
				// A stored brightness is reused as the level; otherwise the level is the decimal
				// string 64.
				if(light_effect_one_l != 0){
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+light_effect_one_c+ mApplicationUtil.toHexByDec(""+light_effect_one_l,2));
				}else{
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+light_effect_one_c+""+ mApplicationUtil.toHexByDec("64",2));
				}
			}else{
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+"FF00000000"+ mApplicationUtil.toHexByDec("64",2));
			}
		}else if(which_model_index == 2){
			// Mode 2 has no stored colour, so it sends the fallback colour FF00000000 at level 64.
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+"FF00000000"+ mApplicationUtil.toHexByDec("64",2));
		}
	}
	/**
	 * Only acts in mode 1. It shows the tick icon at index, hides the others, and shows the extra
	 * frames only for the cells at indexes 5 and 6. It then rebuilds light_effect_one_c from the
	 * five channels of colorInfos entry index and sends a MODE command with effect code 01; for
	 * index 0 the channels are {255, 0, 0, 0, 0}.
	 */
	private void changeBackgroud(int index){
		if(which_model_index == 1){
			for(int j=0;j<imageIcons.size();j++){
				if(j == index){
					imageIcons.get(j).setVisibility(View.VISIBLE);
				}else{
					imageIcons.get(j).setVisibility(View.INVISIBLE);
				}
			}
			if(index == 5){
				color_img_ch_6_lr.setVisibility(View.VISIBLE);
			}else{
				color_img_ch_6_lr.setVisibility(View.GONE);
			}
			if(index == 6){
				color_img_ch_ww_6_lr.setVisibility(View.VISIBLE);
			}else{
				color_img_ch_ww_6_lr.setVisibility(View.GONE);
			}
			int[] captureSize = colorInfos.get(index);
			light_effect_one_c = "";
			light_effect_one_c += mApplicationUtil.toHexByDec(""+captureSize[0],2);
			light_effect_one_c += mApplicationUtil.toHexByDec(""+captureSize[1],2);
			light_effect_one_c += mApplicationUtil.toHexByDec(""+captureSize[2],2);
			light_effect_one_c += mApplicationUtil.toHexByDec(""+captureSize[3],2);
			light_effect_one_c += mApplicationUtil.toHexByDec(""+captureSize[4],2);
			// MODE command layout: colour, brightness, effect code 01, then the speed string
			// light_effect_one_v.
			String cmd = "AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"MODE=1,"+light_effect_one_c+ mApplicationUtil.toHexByDec(""+light_effect_one_l,2)+","+"01"+","+light_effect_one_v;
			mApplicationUtil.showLog(TAG, 1, "准备发送命令-----11-"+cmd +",light_effect_one_c=="+light_effect_one_c+",light_effect_one_v=="+light_effect_one_v);
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,cmd);
		}
	}
	/**
	 * Wires the eight colour cells and the two single colour sliders; commands go out only when a
	 * cell is clicked or a slider is released.
	 */
	private void showLightEffectOneDialog() {
		RelativeLayout color_one_layout_1,color_one_layout_2,color_one_layout_3,color_one_layout_4,color_one_layout_5,color_one_layout_6,color_one_layout_ww_6,color_one_layout_7;//共计8个图片
		ImageView color_img_ch_1,color_img_ch_2,color_img_ch_3,color_img_ch_4,color_img_ch_5,color_img_ch_6,color_img_ch_ww_6,color_img_ch_7;

		color_one_layout_1 = (RelativeLayout) findViewById(R.id.color_one_layout_1);
		color_one_layout_2 = (RelativeLayout) findViewById(R.id.color_one_layout_2);
		color_one_layout_3 = (RelativeLayout) findViewById(R.id.color_one_layout_3);
		color_one_layout_4 = (RelativeLayout) findViewById(R.id.color_one_layout_4);
		color_one_layout_5 = (RelativeLayout) findViewById(R.id.color_one_layout_5);
		color_one_layout_6 = (RelativeLayout) findViewById(R.id.color_one_layout_6);
		color_one_layout_ww_6 = (RelativeLayout) findViewById(R.id.color_one_layout_ww_6);
		color_one_layout_7 = (RelativeLayout) findViewById(R.id.color_one_layout_7);

		color_img_ch_1 = (ImageView) findViewById(R.id.color_img_ch_1);
		color_img_ch_2 = (ImageView) findViewById(R.id.color_img_ch_2);
		color_img_ch_3 = (ImageView) findViewById(R.id.color_img_ch_3);
		color_img_ch_4 = (ImageView) findViewById(R.id.color_img_ch_4);
		color_img_ch_5 = (ImageView) findViewById(R.id.color_img_ch_5);
		color_img_ch_6 = (ImageView) findViewById(R.id.color_img_ch_6);
		color_img_ch_ww_6 = (ImageView) findViewById(R.id.color_img_ch_ww_6);
		color_img_ch_7= (ImageView) findViewById(R.id.color_img_ch_7);
		color_img_ch_6_lr = (RelativeLayout) findViewById(R.id.color_img_ch_6_rl);
		color_img_ch_ww_6_lr = (RelativeLayout) findViewById(R.id.color_img_ch_6_ww_rl);
		// The order matches colorInfos, so one colour index also selects its tick icon.
		imageIcons = new ArrayList<ImageView>();
		imageIcons.add(color_img_ch_1);
		imageIcons.add(color_img_ch_2);
		imageIcons.add(color_img_ch_3);
		imageIcons.add(color_img_ch_4);
		imageIcons.add(color_img_ch_5);
		imageIcons.add(color_img_ch_6);
		imageIcons.add(color_img_ch_ww_6);
		imageIcons.add(color_img_ch_7);

		color_one_layout_1.setOnClickListener(this);
		color_one_layout_2.setOnClickListener(this);
		color_one_layout_3.setOnClickListener(this);
		color_one_layout_4.setOnClickListener(this);
		color_one_layout_5.setOnClickListener(this);
		color_one_layout_6.setOnClickListener(this);
		color_one_layout_ww_6.setOnClickListener(this);
		color_one_layout_7.setOnClickListener(this);


		SeekBar color_v_seekbar = (SeekBar)this.findViewById(R.id.light_lamp_seekbar_v);
		color_v_seekbar.setProgress(60);
		mApplicationUtil.showLog(TAG, 1, "light_effect_one_v====="+light_effect_one_v);
		light_effect_one_v = "0"+7;
		color_v_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Last progress reported by onProgressChanged; the release handler computes the speed
			// from it.
			int index = 0;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// With the default maximum of 100, progress 0 gives 15 and progress 100 gives 15 -
				// 14 = 1, sent as "01"; values up to 9 get a leading zero so the field has two
				// characters.
				int time = 15 - (index/7);
				String timeStr = ""+time;
				if (time <= 9) {
					timeStr = "0" + time;
				}
				light_effect_one_v = timeStr;
				mApplicationUtil.showLog(TAG, 1, "mode命令中的time------"+timeStr);
				// Sends the current colour and brightness with the new speed and effect code 01.
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"MODE=1,"+light_effect_one_c+""+mApplicationUtil.toHexByDec(""+light_effect_one_l,2)+","+"01"+","+timeStr);
				mApplicationUtil.showLog(TAG, 1, "准备发送命令---22---light_effect_one_c=="+light_effect_one_c+",light_effect_one_v=="+light_effect_one_v);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				index = progress;
			}
		});


		SeekBar color_l_seekbar = (SeekBar)this.findViewById(R.id.light_lamp_seekbar_l);
		// Progress 50 with the offset of 15 gives the starting brightness 65, and the maximum of
		// 85 keeps the sent level between 15 and 100.
		color_l_seekbar.setProgress(50);
		light_effect_one_l = 65;
		mApplicationUtil.showLog(TAG, 1, "light_effect_one_l====="+light_effect_one_l+15);
		color_l_seekbar.setMax(85);
		percentIndex = light_effect_one_l;
		color_l_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mApplicationUtil.showLog(TAG, 1, "准备发送命令--33----light_effect_one_c=="+light_effect_one_c+",light_effect_one_v=="+light_effect_one_v);
				mApplicationUtil.showLog(TAG, 1, "mode命令中的light_effect_one_v------"+light_effect_one_v);
				// Release sends the whole MODE command again with the new brightness, and the
				// device record's state follows the level.
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"MODE=1,"+light_effect_one_c+""+mApplicationUtil.toHexByDec(""+light_effect_one_l,2)+","+"01"+","+light_effect_one_v);
				if(light_effect_one_l == 0){
					mDevInfo.DEV_STATE = "STATE_OFF";
				}else{
					mDevInfo.DEV_STATE = "STATE_ON";
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The value updates on every move but is sent only on release, so one drag
				// produces one command.
				light_effect_one_l = progress+15;
				percentIndex = light_effect_one_l;

			}
		});




	}

	/**
	 * Sets up the seven colour sliders in the same way as the single colour ones, always with the
	 * fixed colour FF00FF0000 and effect code 02.
	 */
	private void showLightEffectSevenDialog(){
		SeekBar color_v_seekbar = (SeekBar)this.findViewById(R.id.light_lamp_seekbar_seven_v);
		color_v_seekbar.setProgress(60);
		light_effect_seven_v = 60;
		mApplicationUtil.showLog(TAG, 1, "light_effect_seven_v====="+light_effect_seven_v);
		color_v_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Speed is 15 minus progress/8: progress 60 gives 8, sent as "08", and progress
				// 100 gives 3, sent as "03".
				int time = 15 - (light_effect_seven_v/8);
				String timeStr = ""+time;
				if (time <= 9) {
					timeStr = "0" + time;
				}
				mApplicationUtil.showLog(TAG, 1, "mode命令中的time------"+timeStr);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"MODE=1,"+"FF00FF0000"+mApplicationUtil.toHexByDec(""+light_effect_seven_l,2)+","+"02"+","+timeStr);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				light_effect_seven_v = progress;


			}
		});


		SeekBar color_l_seekbar = (SeekBar)this.findViewById(R.id.light_lamp_seekbar_seven_l);
		color_l_seekbar.setProgress(50);
		light_effect_seven_l = 65;
		percentIndex = light_effect_seven_l;
		mApplicationUtil.showLog(TAG, 1, "light_effect_seven_l====="+light_effect_seven_l+15);
		color_l_seekbar.setMax(85);
		color_l_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Here the stored speed progress is divided by 7: progress 60 gives 15 - 8 = 7,
				// sent as "07".
				int time = 15 - (light_effect_seven_v/7);
				String timeStr = ""+time;
				if (time <= 9) {
					timeStr = "0" + time;
				}
				mApplicationUtil.showLog(TAG, 1, "mode命令中的time------"+timeStr);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"MODE=1,"+"FF00FF0000"+mApplicationUtil.toHexByDec(""+light_effect_seven_l,2)+","+"02"+","+timeStr);
				if(light_effect_seven_l == 0){
					mDevInfo.DEV_STATE = "STATE_OFF";
				}else{
					mDevInfo.DEV_STATE = "STATE_ON";
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				// Also updates percentIndex, so shake mode uses the brightness slider that moved
				// last.
				light_effect_seven_l = progress+15;
				percentIndex = light_effect_seven_l;

			}
		});

	}




	/**
	 * Shows the panel for the given mode and highlights its icon and label while dimming the other
	 * three; values outside 0 to 3 change nothing. No command is sent here.
	 */
	private void showWhichOneLayout(int which){
		switch (which) {
		case 0:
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
		default:
			break;
		}
		
	}


	@Override
	protected void onPause() {
		// Shake listening stops whenever the screen is left; the SHOW_FIRST_LAYOUT message posted
		// on resume restarts it when mode 0 is active.
		super.onPause();
		stopShake();
	}

//初始化摇一摇工具类
	private void initShakeUtils() {
		mApplicationUtil.showLog(TAG, 1,"initShakeUtils方法中-----");
		// The helper is created once and reused until stopShake sets it to null, so a new one is
		// built after each stop.
		if (mShakeUtils == null) {
			mShakeUtils = new ShakeUtils(this);
			mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
				@Override
				public void onShake() {
					setShakeImage();
				}
			});
		}
	}
	/**
	 * 摇一摇随机发送颜色
	 */
	private void setShakeImage() {
		Random r = new Random();
		// isShake is cleared by stopShake, so a shake event that arrives after stopping only logs.
		if (isShake) {
			if(percentIndex == 0){
				percentIndex = 60;
			}
			// With eight entries n runs from 0 to 6, so entry 7 is not drawn.
			int n = r.nextInt(colorInfos.size() -1);//随机范围为0到colorInfos.size() -2
			// RGB command: the five channel values of the drawn entry, each passed through
			// toHexByDec, then percentIndex as the level.
			String cmd = "AT+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr)+"=1,"+mApplicationUtil.toHexByDec(""+colorInfos.get(n)[0],2)+mApplicationUtil.toHexByDec(""+colorInfos.get(n)[1],2)+mApplicationUtil.toHexByDec(""+colorInfos.get(n)[2],2)+mApplicationUtil.toHexByDec(""+colorInfos.get(n)[3],2)+mApplicationUtil.toHexByDec(""+colorInfos.get(n)[4],2)+mApplicationUtil.toHexByDec(""+percentIndex,2);
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
		}else{
			mApplicationUtil.showLog(TAG, 1, "未开启摇动----");
		}
	}
	
	
	
//注册数据广播接收器
	private void registerBroadcastReceiver(){
		// The field check stops a second registration; onDestroy unregisters the receiver and
		// clears the field.
		if(mReceiver==null){
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	//处理接收到Servicer广播之后处理的事物
	private void handlerRecvData(String recvMessage){
		// A valid report splits into three parts: the marker S, the sender MAC and the message.
		// Any other shape only resets the application's pending-command flag and logs.
		String[] recvData = mApplicationUtil.getInfosFromRecvData(recvMessage);
		if(recvData.length == 3){//三段式结构
			if(recvData[0].equals("S")){//第一位为"S"字段识别码，第二位为MAC地址，第三位为信息command
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvMessage);
				mRecvMessageHash.put("hash_dev_mac", recvData[1]);
				mRecvMessageHash.put("hash_dev_message", recvData[2]);
				// The text before the first colon picks the message code for mHandler: NODE 5, PWD
				// 12, CMPPWD 13 and the RGB reply 126, each prefixed with the head for this device
				// type. Other heads are still stored in the hash but post nothing.
				String[] mRecvCommond = recvData[2].split(":");
				if(mRecvCommond[0].equals("+"+mApplicationUtil.getOrderHeadByType(typeStr)+"NODE")){
					mHandler.sendEmptyMessage(5);
				}else if(mRecvCommond[0].equals("+"+mApplicationUtil.getOrderHeadByType(typeStr)+"PWD")){
					mHandler.sendEmptyMessage(12);
				}else if(mRecvCommond[0].equals("+"+mApplicationUtil.getOrderHeadByType(typeStr)+"CMPPWD")){
					mHandler.sendEmptyMessage(13);
				}else if(mRecvCommond[0].equals("+"+mApplicationUtil.getOrderHeadByType(typeStr)+"RGB"+mApplicationUtil.isRGBWLight(typeStr))){
					mHandler.sendEmptyMessage(126);
				}
			}else{
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else{
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}


	/**
	 * 密码错误对话框
	 * @param devmacstr  向模块发送密码的MAC地址
	 * @param sendstr 提示用户的内容
	 * @param title   提示用户的标题
	 * @param errtag  错误标记
	 */
	private void devPwdErrDialog(final String devmacstr,final String sendstr,final String title,final String errtag){
		// Clears the application's pending-command flag before the dialog opens.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(this,title,sendstr,"PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			public void back(String result) {
				// Any result other than null or "exit" is taken as a new password. The device
				// whose getRealMAC value equals devmacstr receives a CMPPWD command, and its
				// password is updated in the device list and in the database. If no device
				// matches, nothing is sent or stored.
				if(result!=null&&!result.equals("exit")){
					int devListPos = -1;
					//判断发送指令的MAC地址和设备信息哪个MAC一样
					for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
						if(devmacstr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))){
							devListPos = i;
							break;
						}
					}

					if(devListPos != -1){
						//向模块发送密码比较指令
						mApplicationUtil.sendOrder_AP_OR_STA( mApplicationUtil.getDevInfoList().get(devListPos), "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD="+result);
						//然后修改设备列表中的密码，
						mApplicationUtil.getDevInfoList().get(devListPos).setDevPasswd(result);
						//在修改完设备列表之后也在数据库中需要修改相应的密码
						mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(devListPos).getDevMAC(), result);
					}
				}
			}
		}).create().show();
	}

	/**
	 * Created as a field on the main thread, so messages from the Timer task and from the
	 * broadcast path are handled there. Codes 5, 12, 13 and 126 read the MAC and message stored by
	 * handlerRecvData and act only when that MAC matches the current device.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);



			switch (msg.what) {
				case SHOW_FIRST_LAYOUT: {
					// Only the shake mode (0) is restarted here; other modes keep their state.
					if(which_model_index == 0){
						changeBackgroud(2);
						isShake = true;
						//监听摇一摇
						if (isShake) {
							initShakeUtils();
							mShakeUtils.onResume();
						}
					}
				}
				break;
				case 12: {//模块密码错误
					String macstr = mRecvMessageHash.get("hash_dev_mac").toString();
					mRecvMessageHash.get("hash_dev_message").toString();
					// Acts only when the application has a command pending for the current device;
					// any running music is stopped and the button reset to the replay text before
					// the password dialog opens.
					if(mApplicationUtil.isDevSendOrder()){
						if(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(macstr)){
							mApplicationUtil.setIsDevSendOrder(false);
							if(mVisualizer!=null&&mVisualizer.getEnabled()){
								stopMusic();
								mesic_title_layout.setVisibility(View.INVISIBLE);
								music_stop_button.setText(getString(R.string.music_repaly_str));
							}
							devPwdErrDialog(macstr,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title),"PWD_ERR");
						}
					}
				}
				break;
				case 5: {//NODE信息
					String macstr = mRecvMessageHash.get("hash_dev_mac").toString();
					String sendmsg = mRecvMessageHash.get("hash_dev_message").toString();
					if(macstr.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))){
						// The NODE reply is comma-separated and its third field becomes the stored
						// lamp or colour info; the RGB reply in case 126 uses the second field
						// instead.
						String[] values = sendmsg.split(",");
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = values[2];
					}
				}
				break;
				case 126: {//RGB状态信息
					String macstr = mRecvMessageHash.get("hash_dev_mac").toString();
					String sendmsg = mRecvMessageHash.get("hash_dev_message").toString();
					if(macstr.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))){
						String[] values = sendmsg.split(",");
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = values[1];
					}
				}
				break;
				case 13:
					String macstr = mRecvMessageHash.get("hash_dev_mac").toString();
					String sendmsg = mRecvMessageHash.get("hash_dev_message").toString();
					if(macstr.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))&&mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----"+sendmsg+"  pwd--- "+macstr+" 原始pwd--- "+mDevInfo.getDevPasswd());
						mApplicationUtil.setIsDevSendOrder(false);
						// The part after the colon decides the outcome: 1 or 2 confirms the
						// password with a toast, and any other value reopens the password dialog.
						if(sendmsg.split(":")[1].equals("1")||sendmsg.split(":")[1].equals("2")){//只要1或2代表是正确的密码
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}else{
							devPwdErrDialog(macstr,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title),"PWD_ERR");
						}
					}
					break;
			}
		}
	};
	
	/**
	 * 广播接收服务返回的数据的广播接收器
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		/**
		 * Registered without a handler, so onReceive runs on the main thread; only a non-empty
		 * ServiceRecvData extra is passed on to handlerRecvData.
		 */
		Context mContext = null;
		public RecvDataBroadCast(Context mContext) {
			this.mContext = mContext;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {// 接受服务传送过来的数据
				mApplicationUtil.showLog(TAG,1,"广播里面收到了数据");
				String recvInfo = intent.getStringExtra("ServiceRecvData");
				if(recvInfo!=null&&!recvInfo.equals("")){
					handlerRecvData(recvInfo);
				}
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key; other keys keep the default
		// handling.
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what this screen holds: the activity list entry, the receiver, the player and
		// visualizer, and the shake helper.
		mApplicationUtil.getActivityList().remove(this);
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		stopMusic();
		stopShake();
	}
	private void stopMusic(){
		// When the visualizer is still capturing, the send timer is cancelled, the screen and
		// volume settings are restored and the player is stopped. The visualizer and player are
		// then released and cleared in either case, so the next song needs a fresh musicOnCreate.
		if(mVisualizer != null&&mVisualizer.getEnabled()){
			mVisualizer.setEnabled(false);
			if(mSendOrderTimer != null){
				mSendOrderTimer.cancel();
				mSendOrderTimer = null;
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			mMediaPlayer.stop();
		}
		if(mVisualizer != null){
			mVisualizer.release();
			mVisualizer = null;
		}
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	private void stopShake(){
		// isShake is cleared before the helper is dropped, so a shake event handled afterwards
		// only logs; the helper is paused and set to null so that initShakeUtils builds a new one.
		isShake = false;
		if (mShakeUtils != null) {
		mShakeUtils.onPause();
		mShakeUtils = null;
	}
	}
}
