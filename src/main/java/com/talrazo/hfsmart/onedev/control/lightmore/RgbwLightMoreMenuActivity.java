/*
 * Activity that lets the user pick one of four effects for a colour lamp and turns each choice
 * into an AT+ text command for the device selected in ApplicationUtil's device list: a fixed
 * colour with speed and level, a seven-colour cycle, a random colour on each shake, or colours
 * driven by music. which_model_index records the current effect; it decides whether colour taps in
 * changeBackgroud act and which restore command stopOneOrSevenModel sends. In music mode a
 * Visualizer on the MediaPlayer's session stores FFT arrays in mLatestFft, and a Timer thread
 * hands the latest one to updateVisualizer every 400 ms, which picks a colour by frequency band
 * and a level by amplitude. Device replies arrive as broadcasts, are split in handlerRecvData,
 * parked in mRecvMessageHash and dispatched by message code to mHandler, which updates colour info
 * and drives the password dialog.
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
 * 彩灯 模式选择
 *
 */
public class RgbwLightMoreMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag passed to every showLog call in this class.
	 */
	private String TAG = "ZCM---light_  more_menu";

	private TextView title_text;
	private Button title_back, title_menu;

	/**
	 * Rows that pick an effect; showWhichOneLayout swaps their icons and label colours so only the
	 * chosen row looks open.
	 */
	private RelativeLayout color_shake_layout;
	private RelativeLayout color_one_effect_layout;
	private RelativeLayout color_seven_effect_layout;
	private RelativeLayout color_music_layout;

	private ImageView color_one_effect_img, color_seven_effect_img, color_music_img, color_shake_img;

	private TextView color_one_effect_text, color_seven_effect_text,
			color_music_text, color_shake_text, model_text, music_title;

	// 各个模式的layout
	private RelativeLayout one_effect_layout;
	/**
	 * Setting panels for each effect; showWhichOneLayout keeps one of the four visible.
	 * color_img_ch_6_lr is shown by changeBackgroud only when the sixth colour is picked.
	 */
	private RelativeLayout seven_layout_effect, shake_layout;
	private RelativeLayout music_layout, mesic_title_layout, color_img_ch_6_lr;

	private ApplicationUtil mApplicationUtil;
	// 获取设备对象
	private DevInfo mDevInfo;
	// 声明数据库
	private DevcodeDb mDevcodeDb;

	// 定义过滤器
	private IntentFilter mFilter;
	/**
	 * Created and registered once in registerBroadcastReceiver; the null check there keeps
	 * repeated onResume calls from registering it twice, and onDestroy unregisters and nulls it.
	 */
	private RecvDataBroadCast mReceiver = null;

	// 接收消息的HashMap
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	// 模式单选按钮的显示
	private static final int SHOW_FIRST_LAYOUT = 1;
	// 音乐模式按钮的实现
	private MediaPlayer mMediaPlayer;
	/**
	 * Built per track in setupVisualizerFxAndUI; its enabled flag is what stopMusic, the stop
	 * button and handler case 12 use to tell whether music is playing.
	 */
	private Visualizer mVisualizer;
	private TextView mInfoView;

	// 第一种模式
	private String light_effect_one_c; // =GRB值
	/**
	 * Two-character speed field for the single-colour MODE command, "07" at start and rewritten by
	 * the speed slider.
	 */
	private String light_effect_one_v; // 速度值
	/**
	 * Level for the single-colour effect, slider progress plus 15, so 15..100 with the bar's max
	 * of 85; starts at 65.
	 */
	private int light_effect_one_l; // l渐变百分比
	/**
	 * Repeating sender for music mode; created lazily by the FFT callback and cancelled and nulled
	 * by stopMusic or track completion.
	 */
	private Timer mSendOrderTimer = null;
	/**
	 * Written by the Visualizer callback and read by the timer thread, hence volatile; it always
	 * holds the newest FFT array.
	 */
	private volatile byte[] mLatestFft;
	// 第七种渐变模式
	private int light_effect_seven_l;
	/**
	 * Raw progress of the seven-colour speed slider, converted into a time field only when a
	 * command is built.
	 */
	private int light_effect_seven_v;

	/**
	 * Shake effect on or off; the shake row toggles it and stopShake forces it off, and
	 * setShakeImage sends only while it is true.
	 */
	private boolean isShake = false;
	/**
	 * Exists only while shake is on; stopShake and the toggle-off branch pause and null it.
	 */
	private ShakeUtils mShakeUtils = null;
	// 所有颜色的list,随机生成颜色
	ArrayList<int[]> colorInfos;
	/**
	 * Half of the Visualizer's maximum capture rate; used both as the capture rate and as the base
	 * of the frequency estimate in updateVisualizer.
	 */
	private int maxCRInfo;
	private Button music_stop_button;

	/**
	 * Set when returning from the music list so the next onResume leaves the music panel alone
	 * instead of resetting to the saved mode.
	 */
	private boolean isBackMusic = false;
	/**
	 * Current effect: 0 single colour, 1 seven colours, 2 shake, 3 music; showWhichOneLayout takes
	 * this value plus one.
	 */
	private int which_model_index = 0;

	/**
	 * Device type of the current device; every order head and RGB/RGBW suffix is derived from it,
	 * so it must be set by getInfoFromPre before any command is built.
	 */
	private String typeStr = "";

	/**
	 * Level used by the shake effect; whichever brightness slider moved last overwrites it, and
	 * setShakeImage replaces 0 with 60.
	 */
	private int percentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局文件
		setContentView(R.layout.light_color_more_menu);

		// Order matters here: mApplicationUtil must be set before initView, which reads the
		// current device from it, and showLightEffectOneDialog must fill imageIcons before the
		// delayed SHOW_FIRST_LAYOUT message from onResume reaches changeBackgroud.
		mApplicationUtil = (ApplicationUtil) getApplication();
		mDevcodeDb = new DevcodeDb(this);
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		// Clears the pending-command flag, so handler cases 12 and 13 ignore password replies
		// until something sets it again.
		mApplicationUtil.setIsDevSendOrder(false);

		initTitle();
		initView();

		showLightEffectOneDialog();
		showLightEffectSevenDialog();

		musicLayoutInitView();

		// Only this action is accepted; RecvDataBroadCast checks the same string again before
		// reading the extra.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");

		// 每一次进来默认进出的是第一个模式
		which_model_index = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the device each time the screen returns, since the list position may have
		// changed while away.
		getInfoFromPre();

		// onActivityResult runs before onResume when coming back from the music list, so this flag
		// is already set then; skipping avoids switching panels and sending the first colour over
		// the music that just started. The flag is cleared for the next resume.
		if (!isBackMusic) {
			// 显示当前选中的模式
			showWhichOneLayout(which_model_index + 1);

			// One-shot 500 ms delay; the TimerTask runs on the timer's thread, so it posts to
			// mHandler and changeBackgroud(0) then runs on the main thread. changeBackgroud does
			// nothing unless the effect is 0.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SHOW_FIRST_LAYOUT);
				}
			}, 500);
			mApplicationUtil.showLog(TAG, 1, "onResume()=======");

		} else {
			isBackMusic = false;
		}

		// Registered on each resume but guarded inside, so only the first call has effect.
		registerBroadcastReceiver();

	}

	// 初始化标题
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

		// 获取各个模式的layout
		one_effect_layout = (RelativeLayout) findViewById(R.id.menu_one_color_layout);
		seven_layout_effect = (RelativeLayout) findViewById(R.id.menu_seven_color_layout);
		shake_layout = (RelativeLayout) findViewById(R.id.menu_shake_layout);
		music_layout = (RelativeLayout) findViewById(R.id.menu_music_layout);
		model_text = (TextView) findViewById(R.id.model_text);
		model_text.setText(getString(R.string.light_one_color_effect));

		colorInfos = new ArrayList<int[]>();
		// Each entry is four channel values 0..255 fed to toHexByDec; index i matches
		// color_one_layout_(i+1) and imageIcons i, seven entries in all.
		colorInfos.add(new int[] { 255, 0, 0, 0 });
		colorInfos.add(new int[] { 0, 255, 0, 0 });
		colorInfos.add(new int[] { 0, 0, 255, 0 });
		colorInfos.add(new int[] { 255, 255, 0, 0 });
		colorInfos.add(new int[] { 255, 0, 255, 0 });

		// Reads the current device here because the sixth colour depends on its type.
		mDevInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());

		// For type "HF-W0E" the sixth colour sets only the fourth channel; for other types all
		// four are 255.
		if (mDevInfo.DEV_TYPE.equals("HF-W0E")) {
			colorInfos.add(new int[] { 0, 0, 0, 255 });
		} else {
			colorInfos.add(new int[] { 255, 255, 255, 255 });
		}

		colorInfos.add(new int[] { 0, 255, 255, 0 });
	}

	private void getInfoFromPre() {
		mDevInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());

		// Cached so later command strings do not re-read the device list.
		typeStr = mDevInfo.DEV_TYPE;
	}

	// 从音乐列表返回时执行
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one every startActivityForResult to MusicListActivity in this
		// class uses.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				isBackMusic = true;
				// Stops the running track before a new one is created; musicOnCreate then releases
				// the old player and Visualizer.
				stopMusic();

				Bundle bundle = data.getExtras();
				String music_name = "";

				mApplicationUtil.showLog(
						TAG,
						1,
						"得到的music的路径为-----"
								+ bundle.getString("music_path"));

				music_name = bundle.getString("music_name");
				music_title.setText(music_name);
				// The name row is hidden again by stopMusic callers and by track completion.
				mesic_title_layout.setVisibility(View.VISIBLE);

				musicOnCreate(bundle.getString("music_path"));

				showWhichOneLayout(4);
				music_stop_button.setText(getString(R.string.music_stop_str));
				// Music replaces shake, and stopOneOrSevenModel reads which_model_index, so both
				// run before the index is set to 3.
				stopShake();

				// 关闭第一或第七个模式
				stopOneOrSevenModel();
				which_model_index = 3;
				model_text.setText(getString(R.string.light_more_menu_music));
			}

		}
	}

	// 音乐的控制层
	private void musicOnCreate(String path) {

		// Frees the previous Visualizer and player first, since each track gets a new session.
		releaseMusic();
		mMediaPlayer = MediaPlayer.create(this, Uri.parse(path));
		mApplicationUtil.showLog(TAG, 1, "MediaPlayer audio session ID: "
				+ mMediaPlayer.getAudioSessionId());

		// The Visualizer needs the player's audio session id, so it is built after the player and
		// enabled before playback starts.
		setupVisualizerFxAndUI();

		mVisualizer.setEnabled(true);

		// Completion mirrors stopMusic, except the player is not stopped; the button switches to
		// the replay text, which the stop button's click handler checks before reopening the music
		// list.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaPlayer) {

				// 关闭定时发送数据的定时器
				if (mSendOrderTimer != null) {
					mSendOrderTimer.cancel();
					mSendOrderTimer = null;
				}

				// 关闭Visualizer
				mVisualizer.setEnabled(false);

				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				setVolumeControlStream(AudioManager.STREAM_SYSTEM);

				// 修改相应布局上的信息
				
				mesic_title_layout.setVisibility(View.INVISIBLE);
				music_stop_button.setText(getString(R.string.music_repaly_str));

				mApplicationUtil.showLog(TAG, 1,
						"播放完成-----播放完成"+"-mVisualizer.getEnabled()----"+mVisualizer.getEnabled());
			}
		});

		// 播放时保持屏幕一直亮着
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 当点击音量键时调节音乐音量大小
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Playback starts only after the Visualizer and completion listener are attached.
		mMediaPlayer.start();
	}

	/**
	 * 音频流信息的采集
	 */
	private void setupVisualizerFxAndUI() {

		mInfoView = new TextView(this);

		int[] range = Visualizer.getCaptureSizeRange();
		String rangeInfo = "";
		if (range != null) {
			rangeInfo += "CaptureSizeRange: ";
			for (int i = 0; i < range.length; i++) {
				rangeInfo += range[i] + " ";
			}
		}
		// Android reports the max capture rate in millihertz; half of it is kept so callbacks come
		// at half the top rate.
		maxCRInfo = Visualizer.getMaxCaptureRate() / 2;

		mApplicationUtil.showLog(TAG, 1, "maxCRInfo-----" + maxCRInfo);

		// Bound to the current player's session; setupVisualizerFxAndUI must run after
		// mMediaPlayer is assigned.
		mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
		// 参数必须是2的幂
		mVisualizer.setCaptureSize(512);
		// 只捕获FFT数据
		mVisualizer
				.setDataCaptureListener(
						new Visualizer.OnDataCaptureListener() {
							// Registered with waveform off and FFT on, so this callback only logs.
							public void onWaveFormDataCapture(
									Visualizer visualizer, byte[] bytes,
									int samplingRate) {

								mApplicationUtil.showLog(TAG, 1,
										"onWaveFormDataCapture-----");
							}

							public void onFftDataCapture(Visualizer visualizer,
									final byte[] bytes, int samplingRate) {
								mApplicationUtil.showLog(TAG, 1,
										"onFftDataCapture-------");
								// Only the first FFT callback while mSendOrderTimer is null
								// creates a timer. Each callback stores its array in mLatestFft,
								// and the timer sends the latest one every 400 ms. stopMusic and
								// onCompletion cancel and null the timer, so the next playback
								// starts a fresh one.
								if (visualizer != null && visualizer.getEnabled()) {
									mLatestFft = bytes;
									// mLatestFft is assigned before the timer is created, so the
									// timer's first run never sees null.
									if(mSendOrderTimer == null){
										mSendOrderTimer = new Timer();
										mSendOrderTimer.schedule(new TimerTask() {
											@Override
											public void run() {
												// 注意：需要将数据全部都传过去
												updateVisualizer(mLatestFft);
											}
										}, 0, 400);
									}
								}
								
							}
						}, maxCRInfo, false, true);
	}

	// 根据FFT数据计算颜色和亮度并发送命令
	public void updateVisualizer(byte[] fft) {

		// Runs on the timer thread every 400 ms with the latest FFT array; it picks the strongest
		// pair of bytes, turns it into a level and a rough frequency, maps the frequency to a
		// colour string and sends one RGB command.
		mApplicationUtil.showLog(TAG, 1, "进入updateVisualizer的操作之中------");

		// 当前最大值的索引
		int indexMax = 0;
		// 当前的分量最大值
		int itemMax = 0;

		mApplicationUtil.showLog(TAG, 1, "准备进行for循环-----");
		// Bytes are taken as pairs (i, i+1) and scored by the product of their absolute values;
		// indexMax keeps the first pair with the highest score, and stays 0 if every product is 0.
		for (int i = 0; i < (fft.length - 1); i += 2) {
			if (itemMax < (Math.abs(fft[i]) * (Math.abs(fft[i + 1])))) {

				itemMax = Math.abs(fft[i]) * Math.abs(fft[i + 1]);

				mApplicationUtil.showLog(TAG, 1, "fft[" + i + "]===" + fft[i]
						+ "---fft["+(i+1)+"]====" + fft[i + 1] + "--item===" + itemMax
						+ "----index====" + i);

				indexMax = i;
			}
		}

		// 将最大分量转换为振幅
		int percentValue = (int) Math.hypot(fft[indexMax], fft[indexMax + 1]);
		// 计算出所在的百分比
		int percent = percentValue * 100 / 180;

		// Example: hypot of the pair (90, 90) is 127, so percent is 12700 / 180 = 70; the largest
		// pair (-128, -128) gives 181 and so percent never exceeds 100.
		float Fn = 0;
		// The first pair gets a fixed Fn of 10, which falls in the lowest band. Otherwise
		// maxCRInfo / 512 is integer division; if maxCRInfo were 10000 it gives 19, and indexMax
		// 10 yields 9 * 19 = 171, the 100..200 band.
		if (indexMax < 2) {
			Fn = 10;
		} else {
			// 频率等于索引*分辨率
			Fn = (indexMax - 1) * ((maxCRInfo) / 512);
		}

		mApplicationUtil.showLog(TAG, 1, "得到的index值为---index-" + indexMax);
		mApplicationUtil.showLog(TAG, 1, "得到的频率值为--Fn---" + Fn);
		String colorValue = "";

		// Each band maps to an eight-character colour string, four channels of two characters.
		// Below 20 the colour depends on device type as in the colour table; values from 500 up to
		// 600 match no band and take the final else.
		if (Fn < 20) {

			if (mDevInfo.DEV_TYPE.equals("HF-W0E")) {
				colorValue = "000000FF";
			} else {
				colorValue = "FFFFFFFF";
			}

		} else if (Fn >= 20 && Fn < 50) {
			colorValue = "FFFF0000";

		} else if (Fn >= 50 && Fn < 100) {
			colorValue = "FF000000";

		} else if (Fn >= 100 && Fn < 200) {

			colorValue = "00FF0000";
		} else if (Fn >= 200 && Fn < 300) {
			colorValue = "0000FF00";
		} else if (Fn >= 300 && Fn < 400) {
			colorValue = "00FFFF00";

		} else if (Fn >= 400 && Fn < 500) {
			colorValue = "FF00FF00";
		} else if (Fn >= 600 && Fn < 700) {
			colorValue = "F7AD1F00";
		} else if (Fn >= 700 && Fn < 800) {
			colorValue = "8CF41000";
		} else if (Fn >= 800 && Fn < 900) {
			colorValue = "10C1F400";
		} else if (Fn >= 900 && Fn < 1000) {
			colorValue = "600FF300";
		} else if (Fn >= 1000 && Fn < 1100) {
			colorValue = "FF0FF300";
		} else if (Fn >= 1100 && Fn < 1200) {
			colorValue = "60DA0400";
		} else if (Fn >= 1200 && Fn < 1300) {
			colorValue = "82DBC700";
		} else if (Fn >= 1300 && Fn < 1400) {
			colorValue = "AB675F00";
		} else if (Fn >= 1400 && Fn < 1500) {
			colorValue = "8A5F3400";
		} else if (Fn >= 1500 && Fn < 1600) {
			colorValue = "09F2AB00";
		} else if (Fn >= 1600 && Fn < 1700) {
			colorValue = "01A28B00";

		} else {
			colorValue = "FF8b9100";
		}

		mApplicationUtil.showLog(TAG, 1, "准备发送的命令为=====AT+"
				+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
				+ mApplicationUtil.isRGBWLight(typeStr) + "=1," + colorValue
				+ mApplicationUtil.toHexByDec("" + percent, 2));
		// Colour string plus level field; since colourValue is always eight characters, the send
		// happens only when toHexByDec returns two characters for the level.
		String rgbw = colorValue
				+ mApplicationUtil.toHexByDec("" + percent, 2);
		if (rgbw.length() == 10) {
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
					+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
					+ mApplicationUtil.isRGBWLight(typeStr) + "=1," + rgbw);
		}
	}

	/**
	 * Binds the music name row and the stop/replay button, whose text doubles as play state.
	 */
	private void musicLayoutInitView() {

		music_title = (TextView) findViewById(R.id.music_name_2);
		music_stop_button = (Button) findViewById(R.id.music_stop_btn);

		mesic_title_layout = (RelativeLayout) findViewById(R.id.music_name_layout);

		music_stop_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Mode rows switch panels and stop other effects; the seven colour rows only recolour
		// while the single-colour effect is active, because changeBackgroud checks
		// which_model_index.
		switch (v.getId()) {
		// 切换各个模式的图标显示
		case R.id.color_music_layout:
			startActivityForResult(new Intent(RgbwLightMoreMenuActivity.this,
					MusicListActivity.class), 1);
			break;
		case R.id.color_one_effect_layout:

			showWhichOneLayout(1);

			// The index must be 0 before changeBackgroud(0), which does nothing in any other mode;
			// the first colour is sent again at once.
			which_model_index = 0;

			// 当前模式改变之前需要首先将之前的模式全部关闭
			changeBackgroud(0);
			stopMusic();
			stopShake();

			model_text.setText(getString(R.string.light_one_color_effect));

			break;
		case R.id.color_seven_effect_layout:

			which_model_index = 1;

			showWhichOneLayout(2);
			// "08" matches the speed slider's default: 15 - 60 / 8 = 8.
			String time2 = "0" + 8;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
					+ mApplicationUtil.getOrderHeadByType(typeStr)
					+ "MODE=1,FF00FF00"
					+ mApplicationUtil
							.toHexByDec("" + light_effect_seven_l, 2) + ",02,"
					+ time2);

			stopMusic();
			stopShake();

			model_text.setText(getString(R.string.light_seven_color_effect));

			break;
		case R.id.color_shake_layout:

			// Runs while which_model_index still holds the previous effect, so the right restore
			// command is sent before the index becomes 2.
			stopOneOrSevenModel();

			which_model_index = 2;

			showWhichOneLayout(3);

			// 按钮每点击一次状态和当前状态相反
			isShake = !isShake;
			// Turning on creates the ShakeUtils if needed and resumes it; turning off pauses and
			// drops it, so the next toggle builds a fresh one.
			if (isShake == true) {
				// 注册摇动监听
				initShakeUtils();
				mShakeUtils.onResume();
			} else {
				// 取消摇动监听
				mShakeUtils.onPause();
				mShakeUtils = null;
			}

			stopMusic();
			model_text.setText(getString(R.string.light_shake_effect));
			break;
		case R.id.music_stop_btn:

			// An enabled Visualizer means a track is playing, so the button stops it; otherwise it
			// reopens the music list only while it shows the replay text.
			if (mVisualizer != null && mVisualizer.getEnabled() == true) {

				// 音乐关闭的时候不只修改button的文字,同时音乐的名字所在的layout的View也不应该显示
				mesic_title_layout.setVisibility(View.INVISIBLE);
				stopMusic();
				music_stop_button.setText(getString(R.string.music_repaly_str));

			} else {

				if (music_stop_button.getText().toString()
						.equals(getString(R.string.music_repaly_str))) {
					startActivityForResult(new Intent(
							RgbwLightMoreMenuActivity.this,
							MusicListActivity.class), 1);
				}
			}

			break;
		case R.id.title_back:
			// Leaving the screen runs onDestroy, which stops music and shake.
			finish();
			break;
		// 改变第一个模式的颜色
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

	// 关闭第一，七个模式的颜色设置，如果不关闭，当重新打开之后颜色会继续闪烁
	private void stopOneOrSevenModel() {

		// 首先需要知道当前是几个模式
		if (which_model_index == 0) {

			// A stored colour is eight characters once changeBackgroud has run; the level field
			// falls back to toHexByDec("64", 2) when light_effect_one_l is 0, and a fixed FF000000
			// colour is used when no colour was stored.
			if (light_effect_one_c != null && light_effect_one_c.length() == 8) {

				if (light_effect_one_l != 0) {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
							+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
							+ mApplicationUtil.isRGBWLight(typeStr) + "=1,"
							+ light_effect_one_c
							+ mApplicationUtil.toHexByDec("" + light_effect_one_l, 2));
				} else {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
							+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
							+ mApplicationUtil.isRGBWLight(typeStr) + "=1,"
							+ light_effect_one_c + mApplicationUtil.toHexByDec("64", 2));
				}

			} else {
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
						+ mApplicationUtil.isRGBWLight(typeStr) + "=1,FF000000"
						+ mApplicationUtil.toHexByDec("64", 2));
			}

		} else if (which_model_index == 1) {
			// Seven-colour mode is replaced with a static FF000000 RGB command; shake and music
			// modes send nothing here.
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
					+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
					+ mApplicationUtil.isRGBWLight(typeStr) + "=1,FF000000"
					+ mApplicationUtil.toHexByDec("64", 2));
		}
	}

	/**
	 * Check-mark images for the seven colour rows, filled by showLightEffectOneDialog;
	 * changeBackgroud shows only the one at the chosen index.
	 */
	private ArrayList<ImageView> imageIcons;

	/**
	 * Selects colour index 0..6 for the single-colour effect, stores its channel string in
	 * light_effect_one_c for the sliders and stopOneOrSevenModel, and sends MODE=1 with the level,
	 * effect code 01 and the speed field. With the defaults, index 0 uses channels {255,0,0,0},
	 * level 65 and speed "07".
	 */
	private void changeBackgroud(int index) {

		// 只有在第一个模式下才能进行颜色的变换
		if (which_model_index == 0) {

			for (int i = 0; i < imageIcons.size(); i++) {
				if (i == index) {
					imageIcons.get(i).setVisibility(View.VISIBLE);
				} else {
					imageIcons.get(i).setVisibility(View.INVISIBLE);
				}
			}

			// Index 5 is the sixth, device-dependent colour, which has its own extra layout.
			if (index == 5) {
				color_img_ch_6_lr.setVisibility(View.VISIBLE);
			} else {
				color_img_ch_6_lr.setVisibility(View.GONE);
			}

			int[] colorInfo = colorInfos.get(index);

			// 十进制转换为十六进制
			light_effect_one_c = mApplicationUtil.toHexByDec("" + colorInfo[0], 2)
					+ mApplicationUtil.toHexByDec("" + colorInfo[1], 2)
					+ mApplicationUtil.toHexByDec("" + colorInfo[2], 2)
					+ mApplicationUtil.toHexByDec("" + colorInfo[3], 2);

			// Built from the current light_effect_one_l and light_effect_one_v, so slider changes
			// made before the tap are kept.
			String orderOne = "AT+"
					+ mApplicationUtil.getOrderHeadByType(typeStr)
					+ "MODE=1,"
					+ light_effect_one_c
					+ mApplicationUtil
							.toHexByDec("" + light_effect_one_l, 2) + ",01,"
					+ light_effect_one_v;

			mApplicationUtil.showLog(TAG, 1, "准备发送命令-----11-" + orderOne
					+ ",light_effect_one_c==" + light_effect_one_c
					+ ",light_effect_one_v==" + light_effect_one_v);

			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderOne);

		}

	}

	// 初始化第一个模式的颜色按钮和滑动条
	private void showLightEffectOneDialog() {

		// Finds the seven colour rows and their check images, builds imageIcons in the same order
		// as colorInfos, and sets up the speed and level sliders for the single-colour effect.
		RelativeLayout color_one_layout_1, color_one_layout_2, color_one_layout_3, color_one_layout_4, color_one_layout_5, color_one_layout_6, color_one_layout_7;

		color_one_layout_1 = (RelativeLayout) findViewById(R.id.color_one_layout_1);
		color_one_layout_2 = (RelativeLayout) findViewById(R.id.color_one_layout_2);
		color_one_layout_3 = (RelativeLayout) findViewById(R.id.color_one_layout_3);
		color_one_layout_4 = (RelativeLayout) findViewById(R.id.color_one_layout_4);
		color_one_layout_5 = (RelativeLayout) findViewById(R.id.color_one_layout_5);
		color_one_layout_6 = (RelativeLayout) findViewById(R.id.color_one_layout_6);
		color_one_layout_7 = (RelativeLayout) findViewById(R.id.color_one_layout_7);

		// 所有图片的ImageView
		ImageView color_img_ch_1, color_img_ch_2, color_img_ch_3, color_img_ch_4, color_img_ch_5, color_img_ch_6, color_img_ch_7;

		color_img_ch_1 = (ImageView) findViewById(R.id.color_img_ch_1);
		color_img_ch_2 = (ImageView) findViewById(R.id.color_img_ch_2);
		color_img_ch_3 = (ImageView) findViewById(R.id.color_img_ch_3);
		color_img_ch_4 = (ImageView) findViewById(R.id.color_img_ch_4);
		color_img_ch_5 = (ImageView) findViewById(R.id.color_img_ch_5);
		color_img_ch_6 = (ImageView) findViewById(R.id.color_img_ch_6);
		color_img_ch_7 = (ImageView) findViewById(R.id.color_img_ch_7);

		color_img_ch_6_lr = (RelativeLayout) findViewById(R.id.color_img_ch_6_rl);

		imageIcons = new ArrayList<ImageView>();
		imageIcons.add(color_img_ch_1);
		imageIcons.add(color_img_ch_2);
		imageIcons.add(color_img_ch_3);
		imageIcons.add(color_img_ch_4);
		imageIcons.add(color_img_ch_5);
		imageIcons.add(color_img_ch_6);
		imageIcons.add(color_img_ch_7);

		// 监听颜色改变
		color_one_layout_1.setOnClickListener(this);
		color_one_layout_2.setOnClickListener(this);
		color_one_layout_3.setOnClickListener(this);
		color_one_layout_4.setOnClickListener(this);
		color_one_layout_5.setOnClickListener(this);
		color_one_layout_6.setOnClickListener(this);
		color_one_layout_7.setOnClickListener(this);

		SeekBar seekbarV = (SeekBar) findViewById(R.id.light_lamp_seekbar_v);
		// Default 60 is consistent with the initial speed field: 15 - 60 / 7 = 7, written as "07".
		seekbarV.setProgress(60);
		mApplicationUtil.showLog(TAG, 1, "light_effect_one_v====="
				+ light_effect_one_v);

		int t = 7;
		light_effect_one_v = "0" + t;

		seekbarV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int index = 0;

			public void onStopTrackingTouch(SeekBar seekBar) {

				// Speed bar progress 0..100 maps to time 15..1; for example 100 gives 15 - 14 = 1,
				// padded to "01", and 0 gives "15". The value is also kept in light_effect_one_v
				// for later commands.
				int time = 15 - index / 7;
				String time2 = "";
				if (time <= 9) {
					time2 = "0" + time;
				} else {
					time2 = "" + time;
				}

				light_effect_one_v = time2;

				mApplicationUtil.showLog(TAG, 1, "mode命令中的time------" + time2);
				// 滑动停止的时候发送指令
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(typeStr)
						+ "MODE=1," + light_effect_one_c
						+ mApplicationUtil.toHexByDec("" + light_effect_one_l, 2)
						+ ",01," + time2);

				mApplicationUtil.showLog(TAG, 1,
						"准备发送命令---22---light_effect_one_c==" + light_effect_one_c
								+ ",light_effect_one_v==" + light_effect_one_v);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				index = progress;
			}
		});

		SeekBar seekbarL = (SeekBar) findViewById(R.id.light_lamp_seekbar_l);

		int light_lamp_seekbar_gradient_default = 50;
		seekbarL.setProgress(light_lamp_seekbar_gradient_default);
		// Progress 50 plus the 15 offset; setMax(85) below limits the level to 15..100.
		light_effect_one_l = 50 + 15;

		mApplicationUtil.showLog(TAG, 1, "light_effect_one_l====="
				+ light_effect_one_l + "15");

		seekbarL.setMax(100 - 15);
		percentIndex = light_effect_one_l;
		seekbarL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

				mApplicationUtil.showLog(TAG, 1,"准备发送命令--33----light_effect_one_c==" + light_effect_one_c
								+ ",light_effect_one_v==" + light_effect_one_v);

				mApplicationUtil.showLog(TAG, 1,"mode命令中的light_effect_one_v------" + light_effect_one_v);
				// 滑动停止的时候发送指令
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(typeStr)
						+ "MODE=1," + light_effect_one_c
						+ mApplicationUtil.toHexByDec("" + light_effect_one_l, 2)
						+ ",01," + light_effect_one_v);

				// The device's in-memory on/off state follows the sent level.
				if (light_effect_one_l == 0) {
					mDevInfo.DEV_STATE = "STATE_OFF";
				} else {
					mDevInfo.DEV_STATE = "STATE_ON";
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Updates both the single-colour level and the shake level, so a later shake uses
				// this slider's value.
				light_effect_one_l = progress + 15;
				
				percentIndex = light_effect_one_l;
			}
		});
	}

	/**
	 * Sets up the seven-colour sliders; like the single-colour ones they only cache progress while
	 * dragging and send MODE=1 with colour FF00FF00 and effect code 02 when the drag ends.
	 */
	private void showLightEffectSevenDialog() {

		SeekBar seekbarV = (SeekBar) findViewById(R.id.light_lamp_seekbar_seven_v);
		seekbarV.setProgress(60);
		light_effect_seven_v = 60;
		mApplicationUtil.showLog(TAG, 1, "light_effect_seven_v====="
				+ light_effect_seven_v);

		seekbarV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The speed bar divides by 8: progress 60 gives 15 - 7 = 8, padded to "08".
				int time = 15 - light_effect_seven_v / 8;
				String time2 = "";
				if (time <= 9) {
					time2 = "0" + time;
				} else {
					time2 = "" + time;
				}

				mApplicationUtil.showLog(TAG, 1, "mode命令中的time------" + time2);
				// 滑动停止的时候发送指令
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(typeStr)
						+ "MODE=1,FF00FF00"
						+ mApplicationUtil
								.toHexByDec("" + light_effect_seven_l, 2) + ",02,"
						+ time2);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				light_effect_seven_v = progress;
			}
		});

		SeekBar seekbarL = (SeekBar) findViewById(R.id.light_lamp_seekbar_seven_l);

		int light_lamp_seekbar_gradient_default = 50;
		seekbarL.setProgress(light_lamp_seekbar_gradient_default);
		light_effect_seven_l = 50 + 15;
		
		// Overwrites the value set by showLightEffectOneDialog; both are 65 at start.
		percentIndex = light_effect_seven_l;

		mApplicationUtil.showLog(TAG, 1, "light_effect_seven_l====="
				+ light_effect_seven_l + "15");

		seekbarL.setMax(100 - 15);
		seekbarL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The level bar divides the cached speed by 7: progress 60 gives 15 - 8 = 7,
				// padded to "07".
				int time = 15 - light_effect_seven_v / 7;
				String time2 = "";
				if (time <= 9) {
					time2 = "0" + time;
				} else {
					time2 = "" + time;
				}

				mApplicationUtil.showLog(TAG, 1, "mode命令中的time------" + time2);
				// 滑动停止的时候发送指令
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(typeStr)
						+ "MODE=1,FF00FF00"
						+ mApplicationUtil
								.toHexByDec("" + light_effect_seven_l, 2) + ",02,"
						+ time2);

				if (light_effect_seven_l == 0) {
					mDevInfo.DEV_STATE = "STATE_OFF";
				} else {
					mDevInfo.DEV_STATE = "STATE_ON";
				}

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same 15 offset as the single-colour level, so 15..100; also becomes the shake
				// level.
				light_effect_seven_l = progress + 15;
				percentIndex = light_effect_seven_l;
			}
		});

	}

	// 当前点击的模式对应的显示效果
	private void showWhichOneLayout(int index) {
		// Cases 1 to 4 show the single, seven-colour, shake and music panels and mark that row
		// open; any other value changes nothing.
		switch (index) {
		case 1:
			one_effect_layout.setVisibility(View.VISIBLE);
			seven_layout_effect.setVisibility(View.GONE);
			shake_layout.setVisibility(View.GONE);
			music_layout.setVisibility(View.GONE);

			color_one_effect_img
					.setBackgroundResource(R.mipmap.light_one_color_change_open);
			color_one_effect_text.setTextColor(getResources().getColor(
					R.color.list_item));

			color_seven_effect_img
					.setBackgroundResource(R.mipmap.light_color_close);
			color_seven_effect_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_shake_img
					.setBackgroundResource(R.mipmap.shake_icon_close);
			color_shake_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_music_img
					.setBackgroundResource(R.mipmap.music_icon_close);
			color_music_text.setTextColor(getResources().getColor(
					R.color.time_color));
			break;
		case 2:
			one_effect_layout.setVisibility(View.GONE);
			seven_layout_effect.setVisibility(View.VISIBLE);
			shake_layout.setVisibility(View.GONE);
			music_layout.setVisibility(View.GONE);

			color_seven_effect_img
					.setBackgroundResource(R.mipmap.light_seven_color_change_open);
			color_seven_effect_text.setTextColor(getResources().getColor(
					R.color.list_item));

			color_one_effect_img
					.setBackgroundResource(R.mipmap.light_one_color_change_close);
			color_one_effect_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_shake_img
					.setBackgroundResource(R.mipmap.shake_icon_close);
			color_shake_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_music_img
					.setBackgroundResource(R.mipmap.music_icon_close);
			color_music_text.setTextColor(getResources().getColor(
					R.color.time_color));
			break;
		case 3:
			one_effect_layout.setVisibility(View.GONE);
			seven_layout_effect.setVisibility(View.GONE);
			shake_layout.setVisibility(View.VISIBLE);
			music_layout.setVisibility(View.GONE);

			color_shake_img.setBackgroundResource(R.mipmap.shake_icon_open);
			color_shake_text.setTextColor(getResources().getColor(
					R.color.list_item));

			color_seven_effect_img
					.setBackgroundResource(R.mipmap.light_color_close);
			color_seven_effect_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_one_effect_img
					.setBackgroundResource(R.mipmap.light_one_color_change_close);
			color_one_effect_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_music_img
					.setBackgroundResource(R.mipmap.music_icon_close);
			color_music_text.setTextColor(getResources().getColor(
					R.color.time_color));


			break;
		case 4:
			one_effect_layout.setVisibility(View.GONE);
			seven_layout_effect.setVisibility(View.GONE);
			shake_layout.setVisibility(View.GONE);
			music_layout.setVisibility(View.VISIBLE);

			color_music_img.setBackgroundResource(R.mipmap.music_icon_open);
			color_music_text.setTextColor(getResources().getColor(
					R.color.list_item));

			color_shake_img.setBackgroundResource(R.mipmap.shake_icon_close);
			color_shake_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_seven_effect_img
					.setBackgroundResource(R.mipmap.light_color_close);
			color_seven_effect_text.setTextColor(getResources().getColor(
					R.color.time_color));

			color_one_effect_img
					.setBackgroundResource(R.mipmap.light_one_color_change_close);
			color_one_effect_text.setTextColor(getResources().getColor(
					R.color.time_color));
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initShakeUtils() {
		mApplicationUtil.showLog(TAG, 1, "initShakeUtils方法中-----");
		// Creates the helper and its shake callback only once; repeated calls keep the existing
		// instance.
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
	 * Each shake sends a static RGB command with a random entry from colorInfos and the level in
	 * percentIndex, provided shake is still on.
	 */
	private void setShakeImage() {

		// 摇动之后从颜色集合中随机选取一种颜色发送
		Random ran1 = new Random();

		if (isShake) {

			if (percentIndex == 0) {
				percentIndex = 60;
			}

			// nextInt(size - 1) returns 0..size-2, so with seven entries it draws indices 0 to 5.
			int index = ran1.nextInt(colorInfos.size() - 1);

			String order = "AT+"
					+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"
					+ mApplicationUtil.isRGBWLight(typeStr) + "=1,"
					+ mApplicationUtil.toHexByDec("" + colorInfos.get(index)[0], 2)
					+ mApplicationUtil.toHexByDec("" + colorInfos.get(index)[1], 2)
					+ mApplicationUtil.toHexByDec("" + colorInfos.get(index)[2], 2)
					+ mApplicationUtil.toHexByDec("" + colorInfos.get(index)[3], 2)
					+ mApplicationUtil.toHexByDec("" + percentIndex, 2);

			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);

		} else {
			mApplicationUtil.showLog(TAG, 1, "未开启摇动----");
		}

	}

	// 动态注册广播接收者
	private void registerBroadcastReceiver() {
		// Guarded so the receiver is registered at most once per activity instance.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);

			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * 接收服务发来数据的广播接收者
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {

		Context mContext = null;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Empty or missing ServiceRecvData is dropped before parsing.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String serviceRecvData = intent
						.getStringExtra("ServiceRecvData");

				if (serviceRecvData == null || serviceRecvData.equals("")) {
					return;
				}

				handlerRecvData(serviceRecvData);
			}
		}
	}

	/**
	 * Handler:处理接收到的设备消息
	 */
	Handler mHandler = new Handler() {
		// Runs on the main thread; cases 5, 12, 13 and 126 read mac and message from
		// mRecvMessageHash, which handlerRecvData fills before posting, so each message uses
		// whatever reply the map holds when it is handled.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String recvMac = "";
			String recvOrder = "";

			switch (msg.what) {
			// 默认选中第一个颜色
			case SHOW_FIRST_LAYOUT:
				changeBackgroud(0);
				break;

			// NODE消息
			case 5:
				// NODE reply for this device: the third comma-separated field becomes the stored
				// colour info.
				recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				recvOrder = mRecvMessageHash.get("hash_dev_message").toString();

				if (recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					String[] recvNode = recvOrder.split(",");
					mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = recvNode[2];
				}

				break;
			// RGB消息
			case 126:

				// RGB reply for this device: the second comma-separated field is stored.
				recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				recvOrder = mRecvMessageHash.get("hash_dev_message").toString();

				if (recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					String[] colorLampNode = recvOrder.split(",");
					mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = colorLampNode[1];
				}
				break;

			// 当收到CMPPWD消息的时候检测密码
			case 13:

				recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				recvOrder = mRecvMessageHash.get("hash_dev_message").toString();

				if (recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					// Only acts while a command is pending; the flag is cleared first so a
					// repeated reply is ignored. The text after the first colon decides: "1" or
					// "2" shows a toast, anything else reopens the password dialog.
					if (mApplicationUtil.isDevSendOrder()) {

						mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + recvOrder
								+ "  pwd--- " + recvMac);

						mApplicationUtil.setIsDevSendOrder(false);

						// 设备返回信息 1或2表示密码正确，其他表示密码错误
						if (recvOrder.split(":")[1].equals("1")
								|| recvOrder.split(":")[1].equals("2")) {

							mApplicationUtil
									.showToast(getString(R.string.pwd_input_correct));

						} else {
							// 密码显示不正确，弹出密码输入框
							devPwdErrDialog(recvMac,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title),
									"PWD_ERR");

						}
					}
				}

				break;
			// 当收到PWD消息的时候弹出密码输入框
			case 12:

				recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				recvOrder = mRecvMessageHash.get("hash_dev_message").toString();

				// A PWD reply for this device stops any playing music before showing the password
				// dialog.
				if (mApplicationUtil.isDevSendOrder()) {
					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(recvMac)) {

						mApplicationUtil.setIsDevSendOrder(false);

						if (mVisualizer != null && mVisualizer.getEnabled()) {

							stopMusic();
							mesic_title_layout.setVisibility(View.INVISIBLE);
							music_stop_button.setText(getString(R.string.music_repaly_str));

						}
						devPwdErrDialog(recvMac,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title),
								"PWD_ERR");

					}
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * 处理接收到的数据
	 */
	private void handlerRecvData(String recvData) {

		// Expects three parts, "S", MAC and reply; the reply's prefix before the first colon,
		// compared with "+" plus the device's order head, picks the handler code. Other lengths or
		// a first part other than "S" clear the pending-command flag.
		String[] recvInfos = mApplicationUtil.getInfosFromRecvData(recvData);

		// 设备返回的三段信息S,mac,order
		if (recvInfos.length == 3) {

			if (recvInfos[0].equals("S")) {

				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);

				mRecvMessageHash.put("hash_dev_mac",
						recvInfos[1]);
				mRecvMessageHash.put("hash_dev_message",
						recvInfos[2]);

				String[] orderNode = recvInfos[2]
						.split(":");

				if (orderNode[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(typeStr) + "NODE")) {
					mHandler.sendEmptyMessage(5);
				} else if (orderNode[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(typeStr) + "PWD")) {
					mHandler.sendEmptyMessage(12);
				} else if (orderNode[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(typeStr) + "CMPPWD")) {
					// 密码比较命令的返回
					mHandler.sendEmptyMessage(13);
				}else if (orderNode[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(typeStr) + "RGB"+ mApplicationUtil.isRGBWLight(typeStr) )) {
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
	 * 密码错误时弹出密码输入框
	 * 
	 */
	private void devPwdErrDialog(final String recvMac, String message,
			String title, String previousActivity) {
		// Cleared before the dialog so no reply is treated as pending while it is open.
		mApplicationUtil.setIsDevSendOrder(false);
		final EditTextPwdDialog.Builder customBuilder = new EditTextPwdDialog.Builder(
				this, title, message, previousActivity,
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String name) {

						// inputPwd---返回退出或密码
						String devPwd = name;

						// null or "exit" from the dialog means the user cancelled, so nothing is
						// sent.
						if (devPwd == null) {
							return;
						}

						if (devPwd.equals("exit")) {
							return;
						}

						// Looks up the device by real MAC; if none matches, nothing is sent or
						// saved.
						int index = -1;
						for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
							if (recvMac.equals(mApplicationUtil.getRealMAC(mApplicationUtil
									.getDevInfoList().get(i).getDevMAC()))) {
								index = i;
								break;
							}
						}

						if (index != -1) {

							// The order head comes from the current device's type, while the
							// command and saved password go to the matched device.
							mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil
									.getDevInfoList().get(index), "AT+"
									+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
									+ "CMPPWD=" + devPwd);

							// 保存输入的密码
							mApplicationUtil.getDevInfoList().get(index)
									.setDevPasswd(devPwd);

							// 将当前设备的密码更新到数据库
							mDevcodeDb
									.updatePwdByMAC_1(
											mApplicationUtil.getDevInfoList().get(index).getDevMAC(),
											devPwd);

						}
					}
				});
		customBuilder.create().show();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	// 按下返回键时执行此方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key closes the activity directly, with the same cleanup as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleanup order: stopMusic and stopShake run before releaseMusic, because stopMusic calls
		// the Visualizer and player, which must not be released yet.
		mApplicationUtil.getActivityList().remove(this);

		// 当前关闭了该activity，需要对灯的模式进行一个关闭
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		stopMusic();
		stopShake();
		releaseMusic();

	}

	// 释放Visualizer和MediaPlayer
	private void releaseMusic() {
		// Fields are nulled after release so later null checks in stopMusic and here skip them.
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	// 停止音乐播放
	private void stopMusic() {

		// Acts only while the Visualizer is enabled; the player is stopped but kept, and
		// releaseMusic frees it later.
		if (mVisualizer != null && mVisualizer.getEnabled() == true) {

			// 关闭并停止mVisualizer和mMediaPlayer
			mVisualizer.setEnabled(false);

			// 关闭定时发送数据的定时器
			if (mSendOrderTimer != null) {
				mSendOrderTimer.cancel();
				mSendOrderTimer = null;
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setVolumeControlStream(AudioManager.STREAM_SYSTEM);

			mMediaPlayer.stop();

		}
	}

	private void stopShake() {
		// Resets the flag so the next tap on the shake row turns shake on again.
		isShake = false;
		if (mShakeUtils != null) {
			mShakeUtils.onPause();
			mShakeUtils = null;
		}
	}
}
