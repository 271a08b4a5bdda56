/*
 * Shows a grid of nine fixed IR device types. Each is built in code with a type id from "1" to
 * "9", a key name, a localized label and an icon. Tapping a cell stores that type in
 * ApplicationUtil and opens IRBrandListActivity, which reads the choice from there rather than
 * from the Intent. The list is built once in onCreate before the views are set up, and the adapter
 * is bound again on every resume. The activity joins the application's activity list in onCreate
 * and leaves it in onDestroy.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.IRTypeAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRTypeInfo;

import java.util.ArrayList;

public class IRTypeListActivity extends Activity {

	private ApplicationUtil mApplicationUtil;
	private DevInfo mPowerStripInfo;

	private DevcodeDb mDevDb;

	private Button title_back;
	private Button title_menu;
	private TextView title_text;
	private GridView typeListView;
	private ArrayList<IRTypeInfo> typeLists;

	private static int music;
	/**
	 * Created once when the class loads and shared by every instance, with up to 10 simultaneous
	 * streams on the system stream. music holds the id of the click sound loaded into it.
	 */
	private static final SoundPool sp = new SoundPool(10,
			AudioManager.STREAM_SYSTEM, 5);

	private SharedPreferences mSetting;
	private String TAG="ZCM-ZPH-IR-type---";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_type_gridview);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);

		// Must run before initView and onResume, because both the click listener and the adapter
		// index into typeLists.
		getShowInfo();

		initView();
		initTitle();

		mDevDb = new DevcodeDb(this);
		music = sp.load(this,R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
	}

	private void initTitle() {
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_text = (TextView) findViewById(R.id.title_label);
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		title_back.setOnClickListener(new OnClickBtnListener());
		title_text.setText(getString(R.string.ir_type_list_title));
	}

	class OnClickBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.title_back:
					finish();
					break;
			}
		}

	}


	private void getShowInfo(){
		typeLists = new ArrayList<>();
		// These ids must line up with the switch in
		// IRRemoteControlsListActivity.startActivityByTypeId, which picks the remote screen from
		// the same numbers.
		String TV_TYPE = "1";
		String AC_TYPE = "2";
		String SETTOP_TYPE = "3";
		String AMP_TYPE="4";
		String DVD_TYPE="5";
		String MP3_TYPE="6";
		String GAME_TYPE="7";
		String FAN_TYPE="8";
		String PJ_TYPE="9";

		IRTypeInfo irTypeTV=new IRTypeInfo(TV_TYPE, "TV", getString(R.string.ir_type_tv), R.mipmap.img_device_tv);
		IRTypeInfo irTypeAc=new IRTypeInfo(AC_TYPE,"AC", getString(R.string.ir_type_ac), R.mipmap.img_device_air_condition);
		IRTypeInfo irTypeSetTop=new IRTypeInfo(SETTOP_TYPE,"SETTOP", getString(R.string.ir_type_settop), R.mipmap.img_device_stb);
		IRTypeInfo irTypeAmp=new IRTypeInfo(AMP_TYPE,"AMP", getString(R.string.ir_type_amp), R.mipmap.img_device_amplifier);
		IRTypeInfo irTypeDvd=new IRTypeInfo(DVD_TYPE,"DVD", getString(R.string.ir_type_dvd), R.mipmap.img_device_dvd);
		IRTypeInfo irTypeMP3=new IRTypeInfo(MP3_TYPE,"MP3", getString(R.string.ir_type_mp3), R.mipmap.img_device_mp3);
		IRTypeInfo irTypeGame=new IRTypeInfo(GAME_TYPE,"GAME", getString(R.string.ir_type_game), R.mipmap.img_device_game);
		IRTypeInfo irTypeFan=new IRTypeInfo(FAN_TYPE,"FAN", getString(R.string.ir_type_fan), R.mipmap.img_device_fan);
		IRTypeInfo irTypePJ=new IRTypeInfo(PJ_TYPE,"PJ", getString(R.string.ir_type_pj), R.mipmap.img_device_projector);

		// Insertion order sets grid order, so grid position 0 is TV and position 8 is projector.
		typeLists.add(irTypeTV);
		typeLists.add(irTypeAc);
		typeLists.add(irTypeSetTop);
		typeLists.add(irTypeAmp);
		typeLists.add(irTypeDvd);
		typeLists.add(irTypeMP3);
		typeLists.add(irTypeGame);
		typeLists.add(irTypeFan);
		typeLists.add(irTypePJ);
	}

	@Override
	protected void onResume() {
		super.onResume();

		getInfoFromPre();
	}


	private void initView() {
		typeListView = (GridView) findViewById(R.id.ir_type_list_view);

		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The chosen type is passed through ApplicationUtil; the brand screen starts
				// without extras.
				mApplicationUtil.setIrTypeInfo(typeLists.get(position));

				Intent intent = new Intent(IRTypeListActivity.this, IRBrandListActivity.class);
				startActivity(intent);
			}
		});
	}


	private void getInfoFromPre() {
		// Reads the current device from the shared device list at the stored position, as
		// IRRemoteControlsListActivity does.
		mPowerStripInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

		mApplicationUtil.showLog(TAG,1,"得到的列表中的饿数据长度为==="+typeLists.size());
		// A new adapter over the same list is created on each resume.
		IRTypeAdapter adapter=new IRTypeAdapter(this, typeLists);
		typeListView.setAdapter(adapter);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}

}
