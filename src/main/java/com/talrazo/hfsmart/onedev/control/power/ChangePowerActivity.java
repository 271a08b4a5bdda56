/*
 * Shows and toggles which device (and, for HF-W04 or HF-W09 types, which socket item) is bound to
 * this phone's charging, storing the binding as POWER_DEV_MAC and POWER_DEV_ID in the "hfstore"
 * preferences. Battery-changed broadcasts set the WaveView fill level and scroll speed and record
 * whether the phone is charging. A tap on the state button reads the stored binding again, then
 * either opens it (writes the keys, starts ChangePowerService) or closes it (clears the keys,
 * stops the service). The receiver is registered once in onResume and unregistered in onDestroy.
 */
package com.talrazo.hfsmart.onedev.control.power;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.service.ChangePowerService;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePowerActivity extends Activity implements OnClickListener {
	private Button title_menu,title_back;
	private ImageView state_button;
	private WaveView mPowerWaveView;
	private Drawable state_power_off,state_power_on;
	private SharedPreferences powerSP;

	private DevInfo mDevInfo;
	private MoreSocketItemInfo mMoreSocketItemInfo;
	private ArrayList<DevInfo> mDevInfos;
	
	private ApplicationUtil mApplicationUtil;

	private String powerDevMac,powerDevId;
	
	private DevcodeDb        db;
	
	/**
	 * Last battery "level" extra from a charging broadcast, on the 0–100 scale the wave expects;
	 * the click handler compares it with 100.
	 */
	private int    powerIndexNow = 0;
	/**
	 * Pixels the wave moves per frame: 35 when this device holds the binding, 15 when it does not.
	 */
	private int mWaveStartChangeSpeed = 35;
	private int mWaveStopChangeSpeed = 15;
	/**
	 * True only while the last battery broadcast reported charging or full; while false, taps only
	 * show a toast.
	 */
	private boolean isChangePower = false;
	private IntentFilter filter;
	/**
	 * Null means not registered, which keeps repeated onResume calls from registering twice.
	 */
	private RecvDataBroadCast receiver = null;
	private Intent changePowerService;
	
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	
	private String TAG ="-ZCM_ZPH-power---";

	private TextView title_lable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onedev_change_power_new);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);		
		// Registered in the app-wide activity list; onDestroy removes it again.
		mApplicationUtil.getActivityList().add(ChangePowerActivity.this);
		mApplicationUtil.setIsDevSendOrder(false);
		
		db                = new DevcodeDb(this);		
		powerSP          = this.getSharedPreferences("hfstore", MODE_PRIVATE);
		
		// initView has to run first because getPowerInfo sets state_button's background.
		initView();
		getPowerInfo();
		
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		filter.addAction("POWER_CHANGE_MAC_ACTION");
		// One Intent object serves both startService and stopService, so both target the same
		// service.
		changePowerService = new Intent(ChangePowerActivity.this,ChangePowerService.class);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ACTION_BATTERY_CHANGED is sticky, so registering here delivers the current battery state
		// at once and starts the wave.
		registerBroadcastReceiver();		
	}
	
	private void initView(){
		state_power_off = getResources().getDrawable(R.mipmap.state_off);
		state_power_off.setBounds(0, 0,state_power_off.getMinimumWidth(),state_power_off.getMinimumHeight());
		state_power_on = getResources().getDrawable(R.mipmap.state_on);
		state_power_on.setBounds(0, 0,state_power_on.getMinimumWidth(),state_power_on.getMinimumHeight());
        title_back=(Button)this.findViewById(R.id.title_back);
        title_lable=(TextView)this.findViewById(R.id.title_label);
        state_button = (ImageView)this.findViewById(R.id.power_state_bt);
        mPowerWaveView = (WaveView)this.findViewById(R.id.power_circle);
        
        title_menu=(Button)this.findViewById(R.id.title_menu);
        title_menu.setBackgroundResource(R.mipmap.none_bg);
        
        title_lable.setText(getString(R.string.power_title));
        title_back.setOnClickListener(this);
        
        state_button.setOnClickListener(this);		
	}

	/**
	 * Picks the current device by its list position. The button shows on only when the stored MAC
	 * equals that device's MAC and, for HF-W04/HF-W09, the stored ID also equals the item ID
	 * turned into a string. Example: stored "2" and MORE_SOCKET_ITEM_ID 2 give "" + 2 = "2", a
	 * match.
	 */
	private void getPowerInfo(){
		mDevInfos = mApplicationUtil.getDevInfoList();
		mDevInfo = mDevInfos.get(mApplicationUtil.getDevListPosition());
		powerDevMac  = powerSP.getString("POWER_DEV_MAC", "");
		powerDevId   = powerSP.getString("POWER_DEV_ID", "");
		mApplicationUtil.showLog(TAG, 1, "getPowerInfo----powerDevMac===" +  powerDevMac + ",," + "powerDevId===" +powerDevId);
		if((mDevInfo.DEV_TYPE.equals("HF-W04")) || (mDevInfo.DEV_TYPE.equals("HF-W09"))){
	    	// mMoreSocketItemInfo is set only here and only for these two types; later code reads
	    	// it only for the same types.
	    	mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
			if((powerDevMac != null)&&(!powerDevMac.equals("")) && (powerDevMac.equals(mDevInfo.getDevMAC())) 
					&& (powerDevId != null)&&(!powerDevId.equals("")) && (powerDevId.equals("" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID)) ){
				state_button.setBackgroundResource(R.mipmap.state_on);
			}else{
				mApplicationUtil.showLog(TAG, 2, "powerDevMac == null----" + (powerDevMac==null) + "  powerDevMac==''----" + (powerDevMac == ""));
				state_button.setBackgroundResource(R.mipmap.state_off);
			}
	    }else{
			if((powerDevMac != null)&&(!powerDevMac.equals("")) && (powerDevMac.equals(mDevInfo.getDevMAC()))){
				state_button.setBackgroundResource(R.mipmap.state_on);
			}else{
				mApplicationUtil.showLog(TAG, 2, "getPowerInfo==powerDevMac == null----" + (powerDevMac==null) + "  powerDevMac.equals('')==---" + (powerDevMac.equals("")));
				state_button.setBackgroundResource(R.mipmap.state_off);
			}
		}		
	}
	
	private void registerBroadcastReceiver() {
		if (receiver == null) {
			receiver = new RecvDataBroadCast(this);
			registerReceiver(receiver, filter);
		}
	}
	
	
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;
		public RecvDataBroadCast(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An empty MAC in this broadcast switches the button off. Any other value leaves the
			// screen as it is.
			if(action.equals("POWER_CHANGE_MAC_ACTION")){
				String powerChangeMac = intent.getStringExtra("POWER_CHANGE_MAC_INFO");
				if(powerChangeMac.equals("")){
					state_button.setBackgroundResource(R.mipmap.state_off);
				}	
			}
			
			// While charging or full, the wave animates at the current level; otherwise the else
			// branch stops it.
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int status = intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					powerIndexNow = intent.getExtras().getInt("level");// 获得当前电量
					int total = intent.getExtras().getInt("scale");// 获得总电量
					mApplicationUtil.showLog(TAG, 2, "当前的电量为-----" + powerIndexNow);
					isChangePower = true;
					isChangePower = true;
					
					// Reads the binding again because another screen may have changed it. The test
					// is the same as in getPowerInfo.
					powerDevMac = powerSP.getString("POWER_DEV_MAC", "");
	    		    if((mDevInfo.DEV_TYPE.equals("HF-W04")) || (mDevInfo.DEV_TYPE.equals("HF-W09"))){
	    		    	powerDevId = powerSP.getString("POWER_DEV_ID", "");
	        			if((powerDevMac != null)&&(!powerDevMac.equals("")) && (powerDevMac.equals(mDevInfo.getDevMAC())) 
	        					&& (powerDevId != null)&&(!powerDevId.equals("")) && (powerDevId.equals(""+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID)) ){
	        				startWaveView(powerIndexNow,mWaveStartChangeSpeed);
	        				state_button.setBackgroundResource(R.mipmap.state_on);
	        			}else{
	        				mApplicationUtil.showLog(TAG, 2, "powerDevMac == null----" + (powerDevMac==null) + "  powerDevMac==''----" + (powerDevMac == ""));
	        				// When not bound, a battery at its full scale freezes the wave at that
	        				// level. Otherwise it scrolls slowly: level 80 of 100 gives
	        				// startWaveView(80, 15), a fill of 0.8.
	        				if(powerIndexNow == total){
	        					stopWaveView(powerIndexNow);
	        				}else{
		        				startWaveView(powerIndexNow,mWaveStopChangeSpeed);
	        				}
	        				state_button.setBackgroundResource(R.mipmap.state_off);
	        			}
	    		    }else{
	    		    	if((powerDevMac != null)&&(!powerDevMac.equals("")) && (powerDevMac.equals(mDevInfo.getDevMAC()))){
	    					startWaveView(powerIndexNow,mWaveStartChangeSpeed);
	    					state_button.setBackgroundResource(R.mipmap.state_on);
	    				}else{
	    					mApplicationUtil.showLog(TAG, 2, "powerDevMac == null----" + (powerDevMac==null) + "  powerDevMac==''----" + (powerDevMac == ""));
	    					if(powerIndexNow == total){
	    						stopWaveView(powerIndexNow);
	        				}else{
	        					startWaveView(powerIndexNow,mWaveStopChangeSpeed);
	        				}
	    					state_button.setBackgroundResource(R.mipmap.state_off);
	    				}
	    		    }
	    		    
				}else{
					powerIndexNow = intent.getExtras().getInt("level");// 获得当前电量
					int total = intent.getExtras().getInt("scale");// 获得总电量
					// Not charging: the wave stops at the current level and isChangePower turns
					// false, which blocks toggling.
					stopWaveView(powerIndexNow);
					state_button.setBackgroundResource(R.mipmap.state_off);
					isChangePower = false;
				}
			}
		}
	}
	
	/**
	 * Converts a 0–100 level to the 0–1 fraction WaveView uses, e.g. 80 → 0.8.
	 */
	private void startWaveView(float percent,int speed) {
		mPowerWaveView.setPercent(percent/100, speed);
	}

	private void stopWaveView(int percent) {
		// Dividing by 100f keeps the fraction. Integer division would turn 80 into 0.
		mPowerWaveView.clear(percent/100f);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.power_state_bt:
			clickChangePowerState();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs only while charging and below 100. With no stored MAC it opens. When the stored MAC is
	 * this device: a multi-socket entry with an empty ID opens, a matching ID closes, and another
	 * ID shows "another device open"; any other type closes. When the stored MAC is a different
	 * device, the binding can be taken only if that device is multi-socket with an empty ID.
	 */
	private void clickChangePowerState(){
		powerDevMac  = powerSP.getString("POWER_DEV_MAC", "");
		powerDevId   = powerSP.getString("POWER_DEV_ID", "");
		if(isChangePower){
			if(powerIndexNow == 100){
				mApplicationUtil.showToast(getString(R.string.power_full_remind));
			}else{
				if((powerDevMac != null)&&(!powerDevMac.equals(""))){
					// The stored device's type comes from the database by MAC, not from the
					// current device, because the two may differ.
					DevInfo tempDevInfo = db.search_dev_tab_mac_1(powerDevMac);
					if(powerDevMac.equals(mDevInfo.DEV_MAC)){
						if((tempDevInfo.DEV_TYPE.equals("HF-W04")) ||tempDevInfo.DEV_TYPE.equals("HF-W09")){
							if(!powerDevId.equals("")){
								if(powerDevId.equals("" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID)){
									closePowerChange();
								}else{
									mApplicationUtil.showToast(getString(R.string.power_has_dev_open));
								}
							}else{
								openPowerChange();
							}
						}else{
							closePowerChange();
						}
						
					}else{
						if((tempDevInfo.DEV_TYPE.equals("HF-W04")) ||(tempDevInfo.DEV_TYPE.equals("HF-W09"))){
							if(!powerDevId.equals("")){
								mApplicationUtil.showToast(getString(R.string.power_has_dev_open));
							}else{
								openPowerChange();
							}
						}else{
							mApplicationUtil.showToast(getString(R.string.power_has_dev_open));
						}
					}
					
				}else{
					openPowerChange();
				}
			}
		}else{		
			mApplicationUtil.showToast(getString(R.string.power_not_change_remind));
		}
	}
		
	private void openPowerChange(){
		// commit writes at once. The MAC is always stored, the ID only for multi-socket types, so
		// a single-socket binding keeps whatever ID is already stored.
		powerSP.edit().putString("POWER_DEV_MAC", mDevInfo.getDevMAC()).commit();
		if((mDevInfo.DEV_TYPE.equals("HF-W04")) || (mDevInfo.DEV_TYPE.equals("HF-W09"))){
			powerSP.edit().putString("POWER_DEV_ID", "" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID).commit();
			powerDevId   = "" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID;
		}
		powerDevMac  = mDevInfo.getDevMAC();		
		// The wave switches to the fast speed at the same level to show the device is now bound.
		startService(changePowerService);
		startWaveView(powerIndexNow,mWaveStartChangeSpeed);
		state_button.setBackgroundResource(R.mipmap.state_on);
		mApplicationUtil.showToast(getString(R.string.power_open_remind_info));
	}

	/**
	 * Clears both keys and stops the service. The wave keeps scrolling at the slow speed, since
	 * the phone is still charging.
	 */
	private void closePowerChange(){
		state_button.setBackgroundResource(R.mipmap.state_off);
		powerSP.edit().putString("POWER_DEV_MAC", "").commit();
		powerSP.edit().putString("POWER_DEV_ID", "").commit();
		startWaveView(powerIndexNow,mWaveStopChangeSpeed);
		stopService(changePowerService);
		mApplicationUtil.showToast(getString(R.string.power_close_remind_info));
		powerDevMac = "";
		powerDevId = "";
	}
		
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(ChangePowerActivity.this);
        if(receiver != null){
    		try{
    			// Exceptions from unregistering are ignored so that destroying the activity still
    			// completes.
    			unregisterReceiver(receiver);
    			receiver = null;
    		}catch(Exception e){        		
    		}
    	}
    }
    
	
	/**
	 * Builds a pulse that grows from its center to 2.3× size while fading from opaque to 0.1 alpha
	 * over 900 ms. Both parts repeat without end, and the set shares one interpolator.
	 */
	private AnimationSet getNewAnimationSet() {

		AnimationSet set = new AnimationSet(true);
		ScaleAnimation animation = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(900);
		animation.setRepeatCount(-1);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		alphaAnimation.setRepeatCount(-1);

		set.setDuration(900);
		set.addAnimation(animation);
		set.addAnimation(alphaAnimation);

		return set;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
