/*
 * Lists the device's audio files from the media store and returns the tapped track's path and
 * title to the calling activity as a result. Each resume shows a progress dialog and, 100 ms later
 * through a Handler, loads the list on the main thread. The query cursor is kept in the
 * application object and reused on later loads. The dialog is closed by the 4-second timer, by a
 * timer scaled to the track count, or on finding no tracks, whichever comes first.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MusicListActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code that makes mHandler load the list.
	 */
	private static final int SHOW_MUEIC_MESSAGE = 1;
	private String TAG = "ZCM==" + MusicListActivity.class.getSimpleName();
	private AlertDialog ad = null;
	private AlertDialog.Builder builder = null;
	private ListView listView;
	private MusicListAdapter musicListAdapter;
	private ApplicationUtil mApplicationUtil;
	private Button title_back;
	private Button title_menu;
	private TextView title_label;
	
	/**
	 * Track paths and titles in cursor order, indexed by list position when an item is tapped.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> titles = new ArrayList<String>();
	
	private String[] images;
	/**
	 * Per-track columns copied from the cursor, each array sized to its row count.
	 */
	private int _ids[];
	private String _titles[];
	private String _artists[];
	private String _times[];
	private String _path[];
	private String _album[];
	private int _sizes[];
	private String _displayname[];
	private Timer mDialogTimer = null;
	private static final String MUSIC_LIST = "com.android.musicplayer.activity.list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_music_list);
		// Hands this activity to the application object as its current context and adds it to the
		// shared activity list, which onDestroy undoes.
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDialog();
		// The load is posted to mHandler after 100 ms from a timer thread, so the query and
		// adapter setup run on the main thread after the dialog appears.
		Timer timeService = new Timer();
		timeService.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SHOW_MUEIC_MESSAGE);
			}
		}, 100);

	}

	private void showDialog() {
		// A new dialog is created only when none is held; the 4-second timer below is scheduled on
		// every call and clears the field after cancelling.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getString(R.string.get_music_name_dialog));
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(false);
			mDialog.show();
		}
		mDialogTimer = new Timer();
		mDialogTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		}, 4000);
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.music_list);
		listView.setOnItemClickListener(new MusicListOnClickListener());
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_label = (TextView) findViewById(R.id.title_label);
		title_back.setOnClickListener(this);
		title_menu.setVisibility(View.GONE);
		title_label.setText(getString(R.string.local_music_title));
	}

	private ProgressDialog mDialog;
	private Cursor cursor;

	/**
	 * 显示歌曲列表
	 * 
	 */
	private void showMusicList() {
		// The first load queries the media store, sorted by artist, and stores the cursor in the
		// application; later loads, even from a new instance, reuse that stored cursor.
		if(mApplicationUtil.getMusicCursor() == null){
			cursor = getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] {
						/* 音乐标题 */
						MediaStore.Audio.Media.TITLE,
						/* 音乐时长 */
						MediaStore.Audio.Media.DURATION,
						/* 艺术家 */
						MediaStore.Audio.Media.ARTIST,
						/* 音乐id */
						MediaStore.Audio.Media._ID,
						/* 显示名 */
						MediaStore.Audio.Media.DISPLAY_NAME,
						/* 音乐路径 */
						MediaStore.Audio.Media.DATA,
						/* 音乐专辑 */
						MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media.ALBUM,
						/* 文件大小 */
						MediaStore.Audio.Media.SIZE }, null,
						null, MediaStore.Audio.Media.ARTIST);
			mApplicationUtil.showLog(TAG, 1, "cursor的个数为1111111111111-----");
			mApplicationUtil.setMusicCursor(cursor);
		}else{
			mApplicationUtil.showLog(TAG, 1, "cursor的个数为2222222222221-----");
			cursor = mApplicationUtil.getMusicCursor();
		}
		
		// A null or empty cursor closes the dialog and leaves the list empty.
		if(cursor == null || cursor.getCount() == 0){
			mApplicationUtil.showToast(getString(R.string.music_info_null));
			mApplicationUtil.showLog(TAG, 1, "cursor的个数为"+0+"-----");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
				mDialog = null;
			}
			return;
		}
		
		// Closes the dialog after 50 ms per track, e.g. 20 tracks give 1000 ms, unless the
		// 4-second timer got there first.
		Timer timeService = new Timer();
		timeService.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		}, cursor.getCount()*50);
		
		// Column indices follow the projection: 0 title, 1 duration, 2 artist, 3 id, 4 display
		// name, 5 path, 6 album id, 7 album, 8 size.
		cursor.moveToFirst();
		_ids = new int[cursor.getCount()];
		_artists = new String[cursor.getCount()];
		_titles = new String[cursor.getCount()];
		_path = new String[cursor.getCount()];
		_album = new String[cursor.getCount()];
		_times = new String[cursor.getCount()];
		_displayname = new String[cursor.getCount()];
		_sizes = new int[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			_ids[i] = cursor.getInt(3);
			_titles[i] = cursor.getString(0);
			_artists[i] = cursor.getString(2);
			_path[i] = cursor.getString(5);
			mApplicationUtil.showLog(TAG, 1, "得到的路径为---222--" + _path[i]);
			_album[i] = cursor.getString(7);
			mApplicationUtil.showLog(TAG, 1, "_album===[" + i + "]===" + _album[i]);
			_times[i] = toTime(cursor.getInt(1));
			_sizes[i] = cursor.getInt(8);
			_displayname[i] = cursor.getString(4);
			paths.add(_path[i]);
			titles.add(_titles[i]);
			cursor.moveToNext();
		}
		// The list rows are backed by the cursor itself.
		musicListAdapter = new MusicListAdapter(this, cursor);
		listView.setAdapter(musicListAdapter);
	}

	/**
	 * 时间转换
	 */
	public String toTime(int time) {

		// Converts milliseconds to mm:ss and drops whole hours through the modulo, e.g. 3725000 ms
		// gives 62 minutes and 5 seconds, shown as "02:05".
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * listview 的item点击事件
	 */

	class MusicListOnClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The chosen track's path and title go back as the music_path and music_name extras
			// with RESULT_OK, then the activity closes.
			Bundle bundle = new Bundle();
			bundle.putString("music_path", paths.get(position));
			bundle.putString("music_name", titles.get(position));
			Intent intent = new Intent();
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 在主线程中显示歌曲列表
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_MUEIC_MESSAGE:
				showMusicList();
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the most recent 4-second dialog timer before the activity leaves the
		// application's activity list.
		if(mDialogTimer != null){
			mDialogTimer.cancel();
			mDialogTimer = null;
		}
		mApplicationUtil.getActivityList().remove(this);
	}

}
