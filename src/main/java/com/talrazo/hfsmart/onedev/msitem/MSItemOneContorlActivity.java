/*
 * Drives the control screen for a two-outlet strip: it loads the selected device record from the
 * application's shared list, draws the combined outlet state in an image switcher, and turns taps,
 * menu picks and dialog choices into text orders sent through the application object. Device
 * replies arrive as broadcasts, are split in handlerRecvData, wrapped in a map holding the MAC and
 * the message, and posted to mHandler under a numeric code. The handler cases update the shared
 * record, the database and the view, or open a follow-up screen. Many replies are acted on only
 * while the application's send-order flag is set, and the boolean fields record which request a
 * reply belongs to. onResume registers the receiver and starts a polling timer, and onStop removes
 * both.
 */
package com.talrazo.hfsmart.onedev.msitem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TitleMenuListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.ApStaChangeDialog;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.dialog.SelectItemDialog;
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.power.ChangePowerActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.VibratorUtil;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MSItemOneContorlActivity extends Activity implements OnClickListener{
	private String TAG="--XYZ-QRS-socketOneControlActivity--";
	
	private Button titleBack_bt,titleMenu_bt;
	private TextView titleLable_tv;
	private ImageSwitcher more_socket_state_switcher;
	private TextView now_model;
	private ImageView right_icon;
	private ImageView left_icon;
	private ImageView title_new_info;
	private RelativeLayout shut_layout;
	private RelativeLayout task_layout;
	private Button all_open_btn;
	private Button all_close_btn;
	private RelativeLayout more_socket_circle_1;
	private RelativeLayout more_socket_circle_2;
	private RelativeLayout change_power_layout;
	private RelativeLayout model_rl;
	
	/**
	 * Equals the what code of the handler's case 1, which rebuilds the outlet list from
	 * MS_ITEM_STATE and redraws the strip image.
	 */
	private static final int SHOW_ITEM_STATE_MESSAGE=1;
	
	private ApplicationUtil mApplicationUtil;
	/**
	 * Record of the strip on screen, taken from the application's device list at
	 * getDevListPosition. Handler cases write into this object and often into the list entry as
	 * well.
	 */
	private DevInfo mMoreSocketInfo;
	/**
	 * Outlet currently chosen by the user, taken from socketItemListInfos at the application's
	 * outlet index, which is 0 or 1. Its MORE_SOCKET_ITEM_ID (1 or 2) is compared with the outlet
	 * number in timer replies.
	 */
	private MoreSocketItemInfo mMoreSocketItemInfo;
	/**
	 * Per-outlet entries, rebuilt each time a state string is parsed. Entry i gets id i+1, so
	 * index 0 is outlet 1 and index 1 is outlet 2.
	 */
	private ArrayList<MoreSocketItemInfo> socketItemListInfos;
	
	private SharedPreferences mSetting;
	/**
	 * Button feedback and auto-update settings, refreshed from preferences in getSetUpAllStore on
	 * every onResume.
	 */
	private boolean isShakeTrue,isVoiceTrue,isUpdateAuto;
	private RecvDataBroadCast mReceiver=null;
	private IntentFilter mFilter;
	/**
	 * Holds the keys hash_dev_mac and hash_dev_message for the reply being handled.
	 * handlerRecvData creates a new map for each reply, and handleMessage reassigns this field
	 * from msg.obj.
	 */
	private HashMap<String,Object> mRecvMessageHash=new HashMap<String,Object>();
	
	private DevcodeDb mDevDb;
	
	/**
	 * Static, so every instance of the screen shares this pool of up to 10 streams. music keeps
	 * the sound id from the latest load in onCreate.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	/**
	 * Time of the last accepted outlet or all-outlets tap. A new tap within 300 ms of it is only
	 * logged.
	 */
	private long clickTimer=0l;

	private PopupWindow popupWindow;
	/**
	 * Set when the user picks an outlet in the shut or task dialog, so the matching device reply
	 * (case 106 or 107) opens its screen. The flags are cleared when the screen opens or when a
	 * password error arrives.
	 */
	private boolean isInsertIntoShut=false;
	private boolean isInsertIntoTask=false;
	/**
	 * Parallel lists built by getDevPositon: positions.get(k) is the index in the application's
	 * device list of moreSocketDevs.get(k).
	 */
	private ArrayList<DevInfo> moreSocketDevs;
	private ArrayList<Integer> positions;
	private RelativeLayout center_layout,popup_layout;
	
	/**
	 * Null whenever polling is stopped. onResume creates the timer only when this is null, and
	 * onStop cancels it and resets it to null.
	 */
	private Timer getMsStateTimer=null;
	/**
	 * True while a poll order (AT+MSNODE=2) is unanswered. This lets a NOLINK or password-error
	 * reply to a poll pass without a toast or dialog.
	 */
	private boolean isRefreshState=false;
	
	/**
	 * Mark why a probe was sent: isUpdatePwd for a password edit, isDFT for a factory reset and
	 * isChangeAPSTA for a mode switch. Cases 11 and 149 read these flags.
	 */
	private boolean isUpdatePwd=false;
	private boolean isDFT=false;
	private boolean isChangeAPSTA=false;
	private float downX;
	
	/**
	 * True when the version query was started automatically by getVersionInfo. The reply then only
	 * sets the menu badge and does not open the firmware screen.
	 */
	private boolean isFirstGetVersion=false;
	private boolean isInsertIntoFireware=false;
	private RelativeLayout pop_tasktime;
	private RelativeLayout pop_shuttime;
	private RelativeLayout pop_charge;
	private RelativeLayout pop_switchmode;
	private RelativeLayout pop_reset;

	/**
	 * Handles only code 164, whose obj is a Boolean that shows or hides the new-firmware badge
	 * next to the title menu button.
	 */
	Handler titleHandler= new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what==164){
				//有固件更新
				boolean isUpdate=(boolean) msg.obj;
				if(isUpdate){
					title_new_info.setVisibility(View.VISIBLE);
				}else{
					title_new_info.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Receives every device reply that handlerRecvData routes to it. The case number is the code
	 * chosen there from the reply's prefix, and each case handles the reply only when its MAC
	 * matches the strip on screen.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Case 1 is posted without a map, so the previous reply map is kept for it.
			if (msg.obj instanceof HashMap) {
				mRecvMessageHash = (HashMap<String, Object>) msg.obj;
			}
			String recvMac=null;
			String messageServerData=null;
			switch(msg.what){
				case 1:
					// Takes the text before the first dot and splits it on commas. For example,
					// "1,2" gives outlet 1 the state of "1" and outlet 2 the state of "2", each
					// converted by getStateFromNum.
					String []state = mMoreSocketInfo.MS_ITEM_STATE.split("\\.")[0].split(",");
					socketItemListInfos = new ArrayList<MoreSocketItemInfo>();
					for(int i=0;i<state.length;i++){
						String tempState=mApplicationUtil.getStateFromNum(state[i]);
						MoreSocketItemInfo weantItem=new MoreSocketItemInfo((i+1),tempState);
						socketItemListInfos.add(weantItem);
					}
					
					// The stored outlet index must be 0 or 1. The lines below also read entries 0
					// and 1, so the state string needs at least two comma fields.
					mMoreSocketItemInfo = socketItemListInfos.get(mApplicationUtil.getMoreSocketItemIndex());
					
					// Picks the strip image from the pair of outlet states: ON/ON gives icon_11,
					// ON/OFF gives icon_10, OFF/ON gives icon_01. Every other pair, including any
					// offline outlet, gives icon_00.
					if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
						more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
					}else if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")){
						more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_10);
					}else if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
						more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_01);
					}else{
						more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
					}	
					
					break;
				// Reply to AT+MSV. It is used only when the message has exactly one colon, and the
				// text after it becomes the device's version detail.
				case 28:
					//获取版本后的结果
					recvMac=mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData=mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.getDevMAC()))){
						if(messageServerData.split(":").length==2){
							
							mMoreSocketInfo.DEV_VERSIONDETAIL=messageServerData.split(":")[1];
							// Writes back into the shared list only if the entry at the current
							// position still has this MAC, so a list that changed meanwhile is
							// left untouched.
							if(mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mMoreSocketInfo.DEV_MAC)){
								mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mMoreSocketInfo);
							}
							
							// On an automatic query the version is compared with the server
							// version only to set the badge. Otherwise the firmware screen opens
							// when the user asked for it from the menu or when the application
							// reports isRecvMessage.
							if(isFirstGetVersion){
								isFirstGetVersion = false;
								if(!mMoreSocketInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_MS())){
									showPopUpWindow(true);
								}else{
									showPopUpWindow(false);
								}
							}else{
								if(isInsertIntoFireware||mApplicationUtil.isRecvMessage()){
									isInsertIntoFireware=false;
									Intent intent=new Intent(MSItemOneContorlActivity.this,UpdateFirmWareActivity.class);
									startActivity(intent);
								}
							}
						
						}
					}
					
					break;
				// Reply to a state query, and also the reply to open and close orders. For a
				// message whose part before the first dot is "+MSNODE:0,1,2", comma fields 1 and 2
				// give the pair "1,2".
				case 105:
					//接收到switch_one的数据
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))){
						//与当前设备mac地址一致
						mApplicationUtil.showLog(TAG,2, "接收到的数据为-----"+messageServerData);
						//0,1,3,1.1.72460030.+MSNODE;
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).
							MS_ITEM_STATE=messageServerData.split("\\.")[0].split(",")[1]+","+messageServerData.split("\\.")[0].split(",")[2];;
						mMoreSocketInfo.MS_ITEM_STATE = messageServerData.split("\\.")[0].split(",")[1]+","+messageServerData.split("\\.")[0].split(",")[2];
							mMoreSocketInfo.DEV_STATE=mApplicationUtil.getStateFromNum(messageServerData.split("\\.")[0].split(",")[1]+","+messageServerData.split("\\.")[0].split(",")[2]);
							// Animations are cleared first so the new state image swaps in at once
							// instead of sliding.
							setAnimationNull();
							showStateFromNode(mMoreSocketInfo.MS_ITEM_STATE);
							// Any node reply ends the pending poll, so a later NOLINK will again
							// show the offline toast.
							isRefreshState=false;
					}
					break;
					
				// Timer-shut reply. It is accepted only when its outlet number, from
				// getMoreSocketItemId, equals the chosen outlet's id. The raw message is stored on
				// the outlet and pushed to the application before any screen opens.
				case 106:
					//接收到定时关闭的信息
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					if((recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC)))&&
						(mApplicationUtil.getMoreSocketItemId(messageServerData)==mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID)){
						
						mMoreSocketItemInfo.MORE_SOCKET_ITEM_SHUT_INFO = messageServerData;
						mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
							
						// The shut screen opens only when the user started this query from the
						// shut dialog (isInsertIntoShut) and one of the application flags is set.
						if(mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()){
							mApplicationUtil.setIsDevSendOrder(false);
							if(isInsertIntoShut){
									isInsertIntoShut=false;
									insertIntoShutActivity(messageServerData);
								}
						}
					}
					break;
				// Looks at the text after the first colon, split on commas. With exactly two
				// fields the device has no usable task data, so the phone's time is sent with
				// AT+MSTIME. A +MSTIME:OK reply becomes code 116, which queries the tasks again.
				// Any other field count is stored as the outlet's task data and opens the task
				// list.
				case 107:
					//接收到定时任务返回的信息 判断是否有时差 或者无时差
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))){
						if(mApplicationUtil.getMoreSocketItemId(messageServerData)==mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID){
							
							// Both two-field branches send the same time order and differ only in
							// the second field's value.
							if((messageServerData.split(":")[1].split(",").length==2)&&(messageServerData.split(":")[1].split(",")[1].equals("2"))){
								if(mApplicationUtil.isDevSendOrder()){
									mApplicationUtil.setIsDevSendOrder(false);
									isRefreshState=false;
									mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIME="+setTimeToDev());
								}
							}else if((messageServerData.split(":")[1].split(",").length==2)&&(!messageServerData.split(":")[1].split(",")[1].equals("2"))){
									//没有有效信息,直接把当前时间发送给设备
									if(mApplicationUtil.isDevSendOrder()){
										mApplicationUtil.setIsDevSendOrder(false);
										isRefreshState=false;
										mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIME="+setTimeToDev());
									}
							}else{
								mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO = messageServerData;
								mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
								if(mApplicationUtil.isDevSendOrder()){
									mApplicationUtil.setIsDevSendOrder(false);
									if(isInsertIntoTask||mApplicationUtil.isRecvMessage()){
										isInsertIntoTask = false;
										Intent intent=new Intent(MSItemOneContorlActivity.this,TaskTimeListActivity.class);
										startActivity(intent);
									}
								}
							}
						}else{
							//编号不一致时,若没有有效信息,直接把当前时间发送给设备
							if((messageServerData.split(":")[1].split(",").length==2)&&(messageServerData.split(":")[1].split(",")[1].equals("2"))){
								if(mApplicationUtil.isDevSendOrder()){
									mApplicationUtil.setIsDevSendOrder(false);
									isRefreshState=false;
									mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIME="+setTimeToDev());
								}
							}
						}
					}
					break;
				// Reply to AT+MSEDITPWD. Any of the four exact ":ER" strings counts as failure,
				// and any other text counts as success. On success the new password is the text
				// after the first colon.
				case 11:
					//修改密码
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----"+messageServerData);
					
					if(isUpdatePwd){
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.getDevMAC()))){
								// The reply MAC is checked inside the send-order test, so the flag
								// and the mode flags are cleared even when the reply is for
								// another device.
								if(messageServerData.equals("+EDITPWD:ER")||
									messageServerData.equals("+MSEDITPWD:ER")||
									messageServerData.equals("+CLEDITPWD:ER")||
									messageServerData.equals("+WLEDITPWD:ER")){
									
									//修改密码失败
									mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
									
								}else{
									//修改成功
									mApplicationUtil.showToast(getString(R.string.pwd_update_success));
									mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(messageServerData.split(":")[1]);
									mDevDb.updatePwdByMAC_1(mMoreSocketInfo.DEV_MAC,messageServerData.split(":")[1]);
								}
								
							}
							// All three probe flags are reset, so a later +MSRSSI reply cannot
							// trigger a reset or a mode switch left over from earlier.
							isUpdatePwd = false;
							isDFT = false;
							isChangeAPSTA=false;
						}
					}
					
					break;
				// The device reports a wrong password. A pending poll or automatic version query
				// absorbs the error without a dialog. Only a user-started order makes the user
				// enter the password.
				case 109:
					//设备返回密码错误
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))&&mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						if(isRefreshState){
							isRefreshState=false;
						}else if(isFirstGetVersion){
							isFirstGetVersion=false;
						}else{
							devPwdErrDialog(mMoreSocketInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
						}
						// Pending open-screen flags are dropped, so a reply that comes after the
						// password is fixed does not open a screen on its own.
						isInsertIntoTask=false;
						isInsertIntoShut=false;
						isInsertIntoFireware=false;
					}
					break;
				case 110:
					//密码校验结果
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					
					// Result of AT+MSCMPPWD. "1" or "2" after the colon means the password was
					// accepted. Any other value opens the password dialog again, so the user can
					// retry.
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))&&mApplicationUtil.isDevSendOrder()){
						
						mApplicationUtil.setIsDevSendOrder(false);
						//密码错误
						//弹框让用户输入密码
						if(!(messageServerData.split(":")[1].equals("1")||messageServerData.split(":")[1].equals("2"))){
							
							devPwdErrDialog(mMoreSocketInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
						}else{
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}
					}
					break;
				// Sent after the device accepts the phone's time, closing the loop started in case
				// 107. For outlet id 2 the order is "AT+MSTIMETASK=2?".
				case 116://时间设置成功,重新查询定时任务
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac==="+recvMac);
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))){
						mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
						isRefreshState=false;
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+"?");
					}
					break;
				// +MSRSSI is used as a reachability probe: reSet and changemodel both send
				// AT+MSRSSI=1? and set a flag. The real reset or mode order goes out only here,
				// once the device has answered.
				case 149://切换网络模式
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.getDevMAC())) && mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						// Reset path: after AT+MSDFT the device is removed from the database and
						// the shared list, its socket is closed, and the screen finishes, so no
						// code after it should use the record.
						if(isDFT){
							isDFT=false;
							isChangeAPSTA = false;
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSDFT\r\n");
							
							mApplicationUtil.setIsDevSendOrder(false);
							
							mDevDb.deleteDevInfoByMAC_1(mMoreSocketInfo, mMoreSocketInfo.getDevMAC());
							mApplicationUtil.getDevInfoList().remove(mMoreSocketInfo);
							
							mApplicationUtil.closeDevSocketLater(mMoreSocketInfo);
							finish();
						}
						if(isChangeAPSTA)
						{
							isChangeAPSTA=false;
							sendAPSTAModelOrder();
						}
					}
					break;
				// Time-zone reply from either the TIMEZONE: or the TIMEZONEALL: form. A single
				// space splits the zone from a manual flag, where "0" means automatic and any
				// other value manual. A message without exactly one space is stored whole as the
				// zone.
				case 150:
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))
							&&(mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage())){
						mApplicationUtil.setIsDevSendOrder(false);
						
						// Example: "X 1" stores zone "X" with the manual flag set. "X" alone
						// stores "X" and leaves the manual flag as it was.
						if(messageServerData.split(" ").length==2){
							//包含是否为手动设置
							
							mMoreSocketInfo.DEV_TIMEZONE=messageServerData.split(" ")[0];
							if(messageServerData.split(" ")[1].equals("0")){
								mMoreSocketInfo.IS_DEV_TIMEZONE_MANUAL_SETUP=false;
							}else{
								mMoreSocketInfo.IS_DEV_TIMEZONE_MANUAL_SETUP=true;
							}
							
						}else{
							mMoreSocketInfo.DEV_TIMEZONE=messageServerData;
						}
						
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
						Intent intent=new Intent(MSItemOneContorlActivity.this,TimezoneActivity.class);
						startActivity(intent);

					}
					break;
				// Smart-reset reply split on commas. Only a second field of "0" or "1" changes
				// IS_AUTO_DFT. Any other value keeps the old setting, but it is still copied into
				// the shared list.
				case 157:
					//更新是否开启智能恢复的信息
					recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					messageServerData = mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC))){
						
						String[] infos = messageServerData.split(",");
						if(infos.length ==2){
							if(infos[1].equals("0")){
								mMoreSocketInfo.IS_AUTO_DFT=false;
								
							}else if(infos[1].equals("1")){
								mMoreSocketInfo.IS_AUTO_DFT=true;
							}
							mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mMoreSocketInfo.IS_AUTO_DFT;
							if(mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()){
								mApplicationUtil.setIsDevSendOrder(false);
								Intent intent=new Intent(MSItemOneContorlActivity.this,OneDevSmartResetActivity.class);
								startActivity(intent);
							}
						}
						// Cleared in every MAC-matching case, even when the reply did not have
						// exactly two fields.
						mApplicationUtil.setIsDevSendOrder(false);
					}
					break;
				default:
					break;
			}
		}
	};	

	
	/**
	 * Sets up the screen once per instance. The receiver filter is built here, but the receiver
	 * itself is registered in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.more_socket_item_one_control);
		mApplicationUtil=(ApplicationUtil) getApplication();
		// Added to the application's activity list here and removed in onDestroy.
		mApplicationUtil.getActivityList().add(this);
		
		// Clears the send-order flag on entry, so replies to orders sent from a previous screen
		// are not handled as answers to this one.
		mApplicationUtil.setIsDevSendOrder(false);
		
		mDevDb=new DevcodeDb(this);
		
		// Each onCreate loads the click sound again into the shared static pool and overwrites the
		// static id.
		music = sp.load(this, R.raw.switch_sound, 1);
		mSetting=getSharedPreferences("hfstore", 0);
		initView();
		
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		
		// Builds the title menu without the badge. getVersionInfo rebuilds it with the badge once
		// the versions are known.
		showPopUpWindow(false);
	
	}
	
	/**
	 * getInfoFromPre must run before the timer and showStateFromNode, because both read
	 * mMoreSocketInfo, which it loads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setAnimationNull();
		getInfoFromPre();
		registerBroadcastReceiver();
		getSetUpAllStore();
		// The timer task runs on the Timer's own thread, first after 2 s and then every 5 s. It
		// polls only while the device is not offline and sets isRefreshState so that errors from
		// the poll are silent.
		if(getMsStateTimer==null){
			getMsStateTimer = new Timer();
			getMsStateTimer.schedule(new TimerTask(){
				public void run(){
					if(!mMoreSocketInfo.DEV_STATE.equals("STATE_OFFLINE")){
						isRefreshState = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSNODE=2");
					}
				}
			}, 2000, 5000);
		}
		showStateFromNode(mMoreSocketInfo.MS_ITEM_STATE);
		getVersionInfo();	
	}
	/**
	 * Decides whether the device firmware differs from the server version, on a background thread.
	 * Nothing happens in AP mode.
	 */
	private void getVersionInfo(){
		if(!mApplicationUtil.isAPModel){
			new Thread(new Runnable(){
				@Override
				public void run(){
					// Both versions known: they are compared directly on the UI thread, because
					// the menu and its badge are views.
					if(mMoreSocketInfo.DEV_VERSIONDETAIL!=null&&!mMoreSocketInfo.DEV_VERSIONDETAIL.equals("")&&
						mApplicationUtil.getServerFirmwareV_MS()!=null&&!mApplicationUtil.getServerFirmwareV_MS().equals("")){
						mApplicationUtil.showLog(TAG, 1, "设备的信息为===="+mMoreSocketInfo.DEV_VERSIONDETAIL+",,服务器的版本==="+mApplicationUtil.getServerFirmwareV_MS());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!mMoreSocketInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_MS())){
									showPopUpWindow(true);
								}else{
									showPopUpWindow(false);
								}
							}
						});
					}else{							
						// Only the server version known: the device version is requested with
						// AT+MSV, and the reply is handled in case 28 with isFirstGetVersion set.
						if(mApplicationUtil.getServerFirmwareV_MS()!=null&&!mApplicationUtil.getServerFirmwareV_MS().equals("")){
							isFirstGetVersion=true;
							//获取设备版本
							mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSV");
						}else{
							// Neither version known: the server's version list is fetched over
							// HTTP and parsed, and the first entry's version is stored before the
							// device is queried. An IOException is only printed, so the badge
							// stays hidden.
							try {
								URL url = new URL("http://update.example:8550/home/wifi2/firmware/HF-powerstrip/version.xml");
								mApplicationUtil.showLog(TAG, 1, "准备连接url===");
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							     mApplicationUtil.showLog(TAG, 1, "连接url成功===");
							     ArrayList<VersionInfo> versionListInfo = XMLParserUtil.getUpdateFirmWare(conn.getInputStream());
							     mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
							     conn.disconnect();
							     if(versionListInfo!=null && versionListInfo.size()>0){
							    	 mApplicationUtil.setServerFirmwareV_MS(versionListInfo.get(0).getVersionDetail());
							    	 isFirstGetVersion=true;
							    	 //获取设备版本
									mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSV");
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
			}).start();
		}
	}
	
	/**
	 * Binds the views and routes every click to onClick. The switcher's factory must be set before
	 * any setImageResource call on it.
	 */
	private void initView(){
		titleLable_tv= (TextView) findViewById(R.id.title_label);
		titleBack_bt = (Button) findViewById(R.id.title_back);
		
		titleMenu_bt = (Button) findViewById(R.id.title_menu);
		title_new_info = (ImageView) findViewById(R.id.title_new_info);
		all_open_btn = (Button) findViewById(R.id.more_socket_all_open);
		all_close_btn = (Button) findViewById(R.id.more_socket_all_close);
		more_socket_state_switcher=(ImageSwitcher) findViewById(R.id.more_socekt_state_switcher);
		// The factory supplies the ImageViews that the switcher alternates between.
		more_socket_state_switcher.setFactory(new OnFactorylmpl());
		now_model=(TextView) findViewById(R.id.model_text);
		model_rl=(RelativeLayout) findViewById(R.id.new_model_rl);
		
		more_socket_circle_1=(RelativeLayout) findViewById(R.id.more_socket_one_rl);
		more_socket_circle_2=(RelativeLayout) findViewById(R.id.more_socket_two_rl);
		left_icon=(ImageView) findViewById(R.id.left_icon);
		right_icon=(ImageView) findViewById(R.id.right_icon);
		shut_layout =(RelativeLayout) findViewById(R.id.shut_layout);
		task_layout = (RelativeLayout) findViewById(R.id.task_layout);
		change_power_layout = (RelativeLayout) findViewById(R.id.change_power_layout);
		
		

		
		left_icon.setOnClickListener(this);
		right_icon.setOnClickListener(this);
		more_socket_circle_1.setOnClickListener(this);
		more_socket_circle_2.setOnClickListener(this);
		all_open_btn.setOnClickListener(this);
		all_close_btn.setOnClickListener(this);
		titleMenu_bt.setOnClickListener(this);
		titleBack_bt.setOnClickListener(this);
		shut_layout.setOnClickListener(this);
		task_layout.setOnClickListener(this);
		change_power_layout.setOnClickListener(this);
		model_rl.setOnClickListener(this);
		
	
		center_layout = (RelativeLayout) findViewById(R.id.sp_center_layout);
	}

	/**
	 * Rebuilds the title popup menu on each call and posts the badge state to titleHandler. The
	 * menu rows are added in the order reset, firmware, password, time zone, smart reset, and
	 * onItemClick switches on that same position, so reordering the rows means changing the switch
	 * too.
	 */
	private void showPopUpWindow(boolean isUpdate) {
		Message msg=new Message();
		msg.obj=isUpdate;
		msg.what=164;
		titleHandler.sendMessage(msg);
		View popupWindow_view = getLayoutInflater().inflate(R.layout.control_title_menu_list, null, false);
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The background drawable and the outside-touch setting let a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		ListView menu_list = (ListView) popupWindow_view.findViewById(R.id.title_menu_list);
		ArrayList<HashMap<String,Object>> menu_list_hash = new ArrayList<HashMap<String,Object>>();

		
		HashMap<String,Object> hash_reset = new HashMap<String,Object>();
		hash_reset.put("menu_icon", R.mipmap.reset_icon);
		hash_reset.put("menu_text", getString(R.string.popwindow_reset));
		
		HashMap<String, Object> hash_updateFirm = new HashMap<String,Object>();
		hash_updateFirm.put("menu_icon", R.mipmap.firmware_icon);
		hash_updateFirm.put("menu_text", getString(R.string.update_firm_ware));
		// Only the firmware row carries the update flag, which is handed to the adapter with that
		// row.
		hash_updateFirm.put("menu_new_info", isUpdate);
		
		HashMap<String,Object> hash_gzip = new HashMap<String,Object>();
		hash_gzip.put("menu_icon", R.mipmap.pwd_icon);
		hash_gzip.put("menu_text", getString(R.string.pwd_update_title));
		
		HashMap<String, Object> hash_timeZone = new HashMap<String, Object>();
		hash_timeZone.put("menu_icon", R.mipmap.timezone_icon);
		hash_timeZone.put("menu_text", getString(R.string.zone_revise_title));
		
		HashMap<String, Object> hash_smart_reset = new HashMap<String, Object>();
		hash_smart_reset.put("menu_icon", R.mipmap.smart_reset_icon);
		hash_smart_reset.put("menu_text", getString(R.string.smart_reset_txt));

		
		menu_list_hash.add(hash_reset);
		menu_list_hash.add(hash_updateFirm);
		menu_list_hash.add(hash_gzip);
		menu_list_hash.add(hash_timeZone);
		menu_list_hash.add(hash_smart_reset);
		
		TitleMenuListAdapter adapter = new TitleMenuListAdapter(this, menu_list_hash);
		menu_list.setAdapter(adapter);
		// Each choice sends an order or opens a dialog and then closes the popup. The device
		// replies return through handlerRecvData and mHandler.
		menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               switch(position){
               case 0:
            	   reSet();
            	   popupWindow.dismiss();
            	   break;
               case 1:
            	   mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
            	   // Marks the AT+MSV reply as user-requested, so case 28 opens the firmware
            	   // screen instead of only setting the badge.
            	   isInsertIntoFireware=true;
            	   mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSV");
   				popupWindow.dismiss();
            	   break;
               case 2:
            	   updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title));
            	   popupWindow.dismiss();
            	   break;
               case 3:
            	   // The time-zone request names the device by its real MAC. Its reply comes back
            	   // as TIMEZONEALL: and is handled in case 150.
            	   String order="REQUEST "+mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC)+" TIMEZONEALL";
            	   mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, order);
            	   popupWindow.dismiss();
            	   break;
               case 4:
            	   //开启关闭智能恢复
					    mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSAUTODFT=1?");
            	   
            	   popupWindow.dismiss();
            	   break;
               }
			}

		
		});
	
		
	}
	//修改设备密码
	private void updateDevPwdDialog(String message,String title) {
		// The dialog returns "exit" or null when the user cancels. Any other text is sent as the
		// new password, and isUpdatePwd marks the case 11 reply as expected.
		Dialog dialog = new EditTextPwdDialog.Builder(this,title,message,"PWD_UPDATE",new EditTextPwdDialog.Builder.OnCustomDialogListener() {
	
			public void back(String pwd) {
				if(pwd!=null&&!pwd.equals("exit")){
					isUpdatePwd = true;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo,"AT+MSEDITPWD="+pwd);
				}
			}
		}).create();
		dialog.show();
		}
	

	/**
	 * Each setting defaults to true when it is not stored.
	 */
	private void getSetUpAllStore(){
		if(mSetting==null){
			mSetting=getSharedPreferences("hfstore", 0);
		}
		isShakeTrue=mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue=mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto=mSetting.getBoolean("GET_BTN_UPAUTO", true);
	}
	
	/**
	 * Gives a 35 ms vibration and plays the click at volume 0.15 on both channels, with no loop
	 * and at normal rate, each only when its setting is on.
	 */
	private void btnVoiceOrShake(){
		if(isShakeTrue){
			VibratorUtil.Vibrate(this,35);
		}
		if(isVoiceTrue){
			sp.play(music,0.15f,0.15f,0, 0, 1); // 播放切换音乐
		}
	}
	
	/**
	 * Collects the devices whose type matches the strip type string, together with their list
	 * indexes. Example: types [other, strip, other, strip] give positions [1, 3], which the arrows
	 * step through.
	 */
	private void getDevPositon(){
		moreSocketDevs=new ArrayList<DevInfo>();
		positions = new ArrayList<Integer>();
		
		ArrayList<DevInfo> devInfoList = mApplicationUtil.getDevInfoList();
		for(int i=0;i<devInfoList.size();i++){
			if(devInfoList.get(i).getDevType().equals("HF-W04")){
				moreSocketDevs.add(devInfoList.get(i));
				positions.add(i);
			}
		}
	}
	
	/**
	 * getDevPositon runs first because getMSInfoByPosition reads moreSocketDevs and positions for
	 * the arrows.
	 */
	private void getInfoFromPre(){
		getDevPositon();
		int position = mApplicationUtil.getDevListPosition();
		
		getMSInfoByPosition(position);
		
	}
	
	/**
	 * Loads the record at this list index and makes sure MS_ITEM_STATE holds a two-field pair. An
	 * offline device with a missing pair gets "0,0". An online one gets "1,1" when on and "2,2"
	 * otherwise.
	 */
	private void getMSInfoByPosition(int index){
		mMoreSocketInfo = mApplicationUtil.getDevInfoList().get(index);
		
		if(mMoreSocketInfo.DEV_STATE.equals("STATE_OFFLINE")){
			more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
			if(mMoreSocketInfo.MS_ITEM_STATE==null||!(mMoreSocketInfo.MS_ITEM_STATE.split(",").length==2)){
				mMoreSocketInfo.MS_ITEM_STATE = "0,0";//离线且没有各层状态：两层都显示离线
			}
		}else{	
			if(mMoreSocketInfo.MS_ITEM_STATE==null||!(mMoreSocketInfo.MS_ITEM_STATE.split(",").length==2)){
				if(mMoreSocketInfo.DEV_STATE.equals("STATE_ON")){
					mMoreSocketInfo.MS_ITEM_STATE = "1,1";
				}else{
					mMoreSocketInfo.MS_ITEM_STATE = "2,2";
				}
			}
			
			mApplicationUtil.showLog(TAG, 1, "得到的排插的状态为===="+mMoreSocketInfo.MS_ITEM_STATE);	
			String []state = mMoreSocketInfo.MS_ITEM_STATE.split("\\.")[0].split(",");
			socketItemListInfos = new ArrayList<MoreSocketItemInfo>();
			for(int i=0;i<state.length;i++){
				String tempState=mApplicationUtil.getStateFromNum(state[i]);
				MoreSocketItemInfo weantItem=new MoreSocketItemInfo((i+1),tempState);
				socketItemListInfos.add(weantItem);
			}
			mMoreSocketItemInfo = socketItemListInfos.get(mApplicationUtil.getMoreSocketItemIndex());
			if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
				more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
			}else if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")){
				more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_10);
			}else if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
				more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_01);
			}else{
				more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
			}	
		}
		
		
		
		// The mode label uses the record's network type, and any type other than the three checked
		// hides it.
		if(mMoreSocketInfo.getDevNetWork().equals("WAN")){
			now_model.setText(getString(R.string.socket_control_model_WAN));
		}else if(mMoreSocketInfo.getDevNetWork().equals("MAN")){
			now_model.setText(getString(R.string.socket_control_model_WAN));
		}else if(mMoreSocketInfo.getDevNetWork().equals("AP")){
			now_model.setText(getString(R.string.socket_control_model_AP));
		}else{
			now_model.setVisibility(View.GONE);
		}
		titleLable_tv.setText(mMoreSocketInfo.DEV_NAME);
		
		// With a single strip in the list both arrows are hidden. Otherwise their images show
		// whether a previous or next strip exists.
		if(moreSocketDevs.size()==1){
			left_icon.setVisibility(View.GONE);
			right_icon.setVisibility(View.GONE);
		}else{
			checkNextOrPreImage(mApplicationUtil.getDevListPosition());
		}
	}
	
	/**
	 * Compares the list index with the first and last entries of positions, with the Integer
	 * unboxed. With positions [1, 3] and index 1 the left arrow shows closed and the right one
	 * open.
	 */
	private void checkNextOrPreImage(int index){
		//如果positions集合的首个元素和当前下标一致
		if(index == positions.get(0)){
			left_icon.setBackgroundResource(R.mipmap.left_close);
		}else{
			left_icon.setBackgroundResource(R.mipmap.left_open);
		}
		if(index == positions.get(positions.size()-1)){
			right_icon.setBackgroundResource(R.mipmap.right_close);
		}else{
			right_icon.setBackgroundResource(R.mipmap.right_open);
		}
	}
	
	/**
	 * Moves to the next strip in positions. The current index must be one of them for indexOf to
	 * find it. The slide animations are set just before the image changes and cleared after, so
	 * only arrow moves slide.
	 */
	private void getNextDevInfo(){
		
		int position = mApplicationUtil.getDevListPosition();
	
		if(positions!=null&&positions.size()>1){
			if(position == positions.get(positions.size()-1)){
				mApplicationUtil.showToast(getString(R.string.right_last_dev_strip));
			}else{
				//动画
				position = positions.get(positions.indexOf(position) + 1);
				
				// Incoming image slides in from the right and the outgoing one leaves to the left.
				more_socket_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
				more_socket_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_out));
				getMSInfoByPosition(position);
				if(!mMoreSocketInfo.DEV_STATE.equals("STATE_OFFLINE")){
					isRefreshState=true;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSNODE=2");
				}
				setAnimationNull();
			}
			checkNextOrPreImage(position);
			mApplicationUtil.setDevListPosition(position);
			
			// Waits 300 ms on a new thread before the version check, which starts its own worker
			// thread.
			new Thread(new Runnable(){
				@Override
				public void run(){
					try {
						Thread.sleep(300);
						getVersionInfo();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}
		// Stores the position again. When there is no next strip this is the unchanged index.
		mApplicationUtil.setDevListPosition(position);
	}

	
	/**
	 * Mirror of getNextDevInfo, stepping to the previous entry of positions with the slide
	 * direction reversed.
	 */
	private void getPreDevInfo(){
		int position = mApplicationUtil.getDevListPosition();
		if(positions!=null&&positions.size()>1){
			// At the first strip only a toast is shown, but the arrows, the stored position and
			// the version check still run.
			if(position == positions.get(0)){
				mApplicationUtil.showToast(getString(R.string.left_first_dev_strip));
			}else{
				//动画
				position = positions.get(positions.indexOf(position) - 1);
				
				more_socket_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_in));
				more_socket_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_out));
				
				getMSInfoByPosition(position);
				if(!mMoreSocketInfo.DEV_STATE.equals("STATE_OFFLINE")){
					isRefreshState=true;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSNODE=2");
				}
				setAnimationNull();
			}
			checkNextOrPreImage(position);
			mApplicationUtil.setDevListPosition(position);
			
			new Thread(new Runnable(){
				@Override
				public void run(){
					try {
						Thread.sleep(300);
						getVersionInfo();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}
		mApplicationUtil.setDevListPosition(position);
	}
	
	/**
	 * The outlet and all-outlet buttons share clickTimer, so any two of them within 300 ms count
	 * as one tap. An outlet tap sends open when it is off, close when it is on, and otherwise a
	 * state query for that outlet.
	 */
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.left_icon:
				getPreDevInfo();
				break;
			case R.id.right_icon:
				getNextDevInfo();
				break;
			case R.id.change_power_layout:
				showChangePowerDialog();
			break;
			case R.id.task_layout:
				showTaskDialog();
				break;
			case R.id.shut_layout:
				showShutDialog();
				break;
			case R.id.new_model_rl:
				changemodel();
				break;

			case R.id.more_socket_one_rl:
				if((System.currentTimeMillis()-clickTimer)<300){
					mApplicationUtil.showLog(TAG, 1, "两次点击时间太短----");
				}else{
					btnVoiceOrShake();
					mApplicationUtil.showLog(TAG, 1, "排插的编号为-one--11111--"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID);
					isRefreshState=false;
					setAnimationNull();
					
					// Storing the index in the application makes later replies and screens act on
					// this outlet.
					mApplicationUtil.setMoreSocketItemIndex(0);
					mMoreSocketItemInfo = socketItemListInfos.get(0);
					if(mMoreSocketItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")){
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSOPEN=1");
					  }else if(mMoreSocketItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
						  mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSCLOSE=1");
							}else{
						  mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSNODE=1");
						}
	
					mApplicationUtil.showLog(TAG, 1, "排插的编号为-one--22222--"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID);
					clickTimer=System.currentTimeMillis();
				}
				break;
			case R.id.more_socket_two_rl:
				if((System.currentTimeMillis()-clickTimer)<300){
					mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
				}else{
					btnVoiceOrShake();
					setAnimationNull();
					isRefreshState=false;
					mApplicationUtil.showLog(TAG, 1, "排插的编号为--two--111111-"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID);
					mApplicationUtil.setMoreSocketItemIndex(1);
					mMoreSocketItemInfo = socketItemListInfos.get(1);
					
					if(mMoreSocketItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")){
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSOPEN=2");
					}else if(mMoreSocketItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSCLOSE=2");
					}else{
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSNODE=2");
						mApplicationUtil.showLog(TAG, 1, "设备状态非开关状态----");
					}
						
					mApplicationUtil.showLog(TAG, 1, "排插的编号为--two--22222-"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID);
					clickTimer=System.currentTimeMillis();
				}
				break;
				
			// The all-outlets buttons send outlet number 0 and do not change the chosen outlet.
			case R.id.more_socket_all_open:
				if((System.currentTimeMillis()-clickTimer)<300){
					mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
				}else{
					btnVoiceOrShake();
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSOPEN=0");
					clickTimer=System.currentTimeMillis();
				}
				break;
			case R.id.more_socket_all_close:
				if((System.currentTimeMillis()-clickTimer)<300){
					mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
				}else{
					btnVoiceOrShake();
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSCLOSE=0");
					clickTimer=System.currentTimeMillis();
				}
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.title_menu:
				// Drops the menu 5 dp below the button, converted to pixels for this display.
				float Y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				popupWindow.showAsDropDown(titleMenu_bt, 0, (int)Y);
				break;
		}
	}
	
	/**
	 * Choice 0 does nothing, and choices 1 and 2 select outlet index 0 or 1. The query
	 * "AT+MSTIMESHUT=n?" is answered in case 106, which opens the shut screen because
	 * isInsertIntoShut is set.
	 */
	private void showShutDialog(){
		String[] states = getResources().getStringArray(R.array.socket_dialog_str);
		Dialog dialog = new SelectItemDialog.Builder(this,states,2,new SelectItemDialog.Builder.OnCustomDialogListener() {
			public void back(int state) {
				switch(state){
				case 0:
					break;
				case 1://点击了1号
					mApplicationUtil.setMoreSocketItemIndex(0);
					mMoreSocketItemInfo = socketItemListInfos.get(0);
					mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
					isInsertIntoShut=true;
					isRefreshState=false;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIMESHUT=1?");
					break;
				case 2:
					mApplicationUtil.setMoreSocketItemIndex(1);
					mMoreSocketItemInfo = socketItemListInfos.get(1);
					mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
					
					isInsertIntoShut=true;
					isRefreshState=false;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIMESHUT=2?");
					break;
				}
			}

		}).create();
		dialog.show();
	}
	
	/**
	 * Same outlet choice as the shut dialog, but the query is AT+MSTIMETASK, whose reply is
	 * handled in case 107.
	 */
	private void showTaskDialog(){
		String []taskTimeStates = getResources().getStringArray(R.array.socket_dialog_str);
		Dialog taskTimeDialog = new SelectItemDialog.Builder(this,taskTimeStates,2,new SelectItemDialog.Builder.OnCustomDialogListener() {
			
			public void back(int state) {
				switch(state){
				case 0:
					break;
				case 1://点击了1号
					mApplicationUtil.setMoreSocketItemIndex(0);
					mMoreSocketItemInfo = socketItemListInfos.get(0);
					mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
					isInsertIntoTask=true;
					isRefreshState=false;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIMETASK=1?");
					break;
				case 2:
					mApplicationUtil.setMoreSocketItemIndex(1);
					mMoreSocketItemInfo = socketItemListInfos.get(1);
					mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
					isInsertIntoTask=true;
					isRefreshState=false;
					mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSTIMETASK=2?");
					break;
				}
			}
		}).create();
		taskTimeDialog.show();
	}
	
	/**
	 * After choosing an outlet the power screen opens at once, with no device query first.
	 */
	private void showChangePowerDialog(){
		String []changePowerStates = getResources().getStringArray(R.array.socket_dialog_str);
		Dialog changePowerDialog = 
				new SelectItemDialog.Builder(this,changePowerStates,2,new SelectItemDialog.Builder.OnCustomDialogListener() {
					
			public void back(int state) {
				switch(state){
				case 0:
					break;
				case 1://点击了1号
					mApplicationUtil.setMoreSocketItemIndex(0);
					mMoreSocketItemInfo = socketItemListInfos.get(0);
					mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
					Intent intent = new Intent(MSItemOneContorlActivity.this,ChangePowerActivity.class);
					startActivity(intent);
					break;
				case 2:

					mApplicationUtil.setMoreSocketItemIndex(1);
					mMoreSocketItemInfo = socketItemListInfos.get(1);
					mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
					Intent intent1 = new Intent(MSItemOneContorlActivity.this,ChangePowerActivity.class);
					startActivity(intent1);
					break;
				}
			}
		}).create();
		changePowerDialog.show();
	}
		
	/**
	 * With both animations null the next setImageResource swaps the image at once. Only the arrow
	 * moves set animations, just before their change.
	 */
	private void setAnimationNull(){
		more_socket_state_switcher.setInAnimation(null);
		more_socket_state_switcher.setOutAnimation(null);
	}
	
	/**
	 * Reads the last six characters of the real MAC as a hex number, so they must be hex digits or
	 * Integer.parseInt throws. Example: "000120" is 288. That value lies between 256 and 432, so
	 * it gets the to-AP dialog even in AP mode.
	 */
	private void changemodel(){
		String mac=mApplicationUtil.getRealMAC(mMoreSocketInfo.getDevMAC());
		String mac2=mac.substring(mac.length()-6,mac.length());
		int i=Integer.parseInt(mac2,16);
		// Only in AP mode with the number above 432 or below 256 does the to-station dialog
		// appear. There "AP_success" opens the station setup screen, and "success" follows the
		// same probe path as the other dialog.
		if(mApplicationUtil.isAPModel && (i > 432 || i<256))
		{
			Dialog dialog = new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), 
					getString(R.string.one_dev_to_sta_msg), 3,new ApStaChangeDialog.Builder.OnCustomDialogListener() {
				public void back(String back) {
					if(back!=null){
						if(back.equals("AP_success")){
							Intent intent = new Intent(MSItemOneContorlActivity.this,ApToStaConfigActivity.class);
							startActivity(intent);
							//不做操作 跳转到下一界面
						}else if(back.equals("success")){
						
							// isChangeAPSTA makes the AT+MSRSSI reply (case 149) send the mode
							// order, and clearing isDFT keeps that reply from resetting the
							// device.
							isChangeAPSTA=true;
							mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo,"AT+MSRSSI=1?");
							isDFT = false;
						}
					}
				}
			}).create();
			dialog.show();
		}else{
			Dialog dialog = new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), 
					getString(R.string.one_dev_to_ap_msg), 2,new ApStaChangeDialog.Builder.OnCustomDialogListener() {
				public void back(String back) {
					if(back!=null){
						if(back.equals("success")){
							isChangeAPSTA=true;
							mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo,"AT+MSRSSI=1?");
							isDFT = false;
						}
					}
				}
			}).create();
			dialog.show();
		}
		
		
	}

	/**
	 * Sends mode 0 while the application is in AP mode and mode 1 otherwise, then clears the
	 * send-order flag so the device's reply is not handled.
	 */
	private void sendAPSTAModelOrder(){
		String order = "";
		if(mApplicationUtil.isAPModel()){
			order = "AT+MSAPSTA=0";
		}else{
			order = "AT+MSAPSTA=1";
		}
		isRefreshState=false;
		mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, order);
		
		mApplicationUtil.setIsDevSendOrder(false);
		// The MAC must have at least six dash-separated parts. "AA-BB-CC-DD-EE-FF" gives the
		// network name "HF_SP_DDEEFF" shown in the to-AP toast.
		String[] macStrings = mMoreSocketInfo.getDevMAC().split("-");
			String name="HF_SP_"+macStrings[3]+macStrings[4]+macStrings[5];
			if(mApplicationUtil.isAPModel()){
				mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
			}else{
				mApplicationUtil.showToast(getString(R.string.to_AP_model_str1)+" "+name+" "+getString(R.string.to_AP_model_str2));
			}
	}
	
	/**
	 * The confirm dialog only arms the reset. AT+MSDFT is sent in case 149 once the device answers
	 * the AT+MSRSSI probe.
	 */
	private void reSet(){
		Dialog dialog = new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {
			public void back(String back) {
				if(back!=null){
					if(back.equals("success")){
						mApplicationUtil.showLog(TAG, 1, "准备发送");
						// isDFT is set before the probe and isChangeAPSTA is cleared, so the probe
						// reply takes the reset path only.
						isDFT=true;
						mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo,"AT+MSRSSI=1?");
						isChangeAPSTA = false;
					}
				}
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Opens the no-info screen when comma field 1 is "2", when fields 1 to 3 are all "0", or when
	 * field 1 is "0" and field 2 is longer than three characters. Any other reply opens the
	 * have-info screen. When field 1 is "0" the message needs at least four comma fields.
	 */
	private void insertIntoShutActivity(String time){
		//定时关闭
		if(time.split(",")[1].equals("2")
				||(time.split(",")[1].equals("0")&&time.split(",")[2].equals("0")&&time.split(",")[3].equals("0"))
				||(time.split(",")[1].equals("0")&&time.split(",")[2].length() >3)){
			Intent intent = new Intent(MSItemOneContorlActivity.this,ShutTimeNoInfoActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(MSItemOneContorlActivity.this,ShutTimeHaveInfoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Formats the phone's current local time with a two-digit year and a 24-hour clock, so 9:05:03
	 * pm ends in "21:05:03".
	 */
	private static String setTimeToDev(){
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date date = new Date();
		String timeForDev="";
		timeForDev = df.format(date);
		return timeForDev;
	}
	/**
	 * Clears the send-order flag before showing the dialog, so flag-gated replies are ignored
	 * until the next order. macStr is used only in the log.
	 */
	private void devPwdErrDialog(final String macStr,String msg,String title){
		
		mApplicationUtil.setIsDevSendOrder(false);
		
		Dialog dialog = new EditTextPwdDialog.Builder(this,title,msg,"PWD_ERR",new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			public void back(String pwd) {
				if(pwd!=null&&!pwd.equals("exit")){
						if(pwd!=null&&!pwd.equals("exit")){
							mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mMoreSocketInfo.DEV_MAC));
							isRefreshState=false;
							
							// The entered password is saved to the record and the database at
							// once, before case 110 reports whether the device accepted it.
							mApplicationUtil.sendOrder_AP_OR_STA(mMoreSocketInfo, "AT+MSCMPPWD="+pwd);
							mMoreSocketInfo.DEV_PASSWD = pwd;
							mDevDb.updatePwdByMAC_1(mMoreSocketInfo.DEV_MAC, pwd);
						}
				}
				
			}
		}).create();
		dialog.show();
	
	}

	
	/**
	 * Rebuilds the outlet list from the record's MS_ITEM_STATE, then sets each outlet's state from
	 * the argument: "1" is ON, "2" is OFF and anything else is OFFLINE. Example: "1,2" shows
	 * outlet 1 on and outlet 2 off, drawn as icon_10.
	 */
	private void showStateFromNode(String msItemState){
		// This reads the record field rather than the argument. Callers pass that same field, so
		// both agree.
		String []state = mMoreSocketInfo.MS_ITEM_STATE.split("\\.")[0].split(",");
		socketItemListInfos = new ArrayList<MoreSocketItemInfo>();
		for(int i=0;i<state.length;i++){
			String tempState=mApplicationUtil.getStateFromNum(state[i]);
			MoreSocketItemInfo weantItem=new MoreSocketItemInfo((i+1),tempState);
			socketItemListInfos.add(weantItem);
		}
		mMoreSocketItemInfo = socketItemListInfos.get(mApplicationUtil.getMoreSocketItemIndex());
		//接收到的状态名称为0--- 1----2
		String[] nodeStates = msItemState.split(",");
		// An argument without exactly two fields falls back to DEV_STATE: both outlets show ON
		// when the strip is on and OFF otherwise.
		if(nodeStates.length==2){
			
			if(nodeStates[0].equals("1")){
				socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE="STATE_ON";
			}else if(nodeStates[0].equals("2")){
				socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE="STATE_OFF";
			}else{
				socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE="STATE_OFFLINE";
			}
			
			if(nodeStates[1].equals("1")){
				socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE="STATE_ON";
			}else if(nodeStates[1].equals("2")){
				socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE="STATE_OFF";
			}else{
				socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE="STATE_OFFLINE";
			}
			
		}else{
			if(mMoreSocketInfo.MS_ITEM_STATE!=null){
				if(mMoreSocketInfo.DEV_STATE.equals("STATE_ON")){
					socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE="STATE_ON";
					socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE="STATE_ON";
				}else{
					socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE="STATE_OFF";
					socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE="STATE_OFF";
				}
			}else{
				socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE="STATE_OFF";
				socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE="STATE_OFF";
			}
			
			
		}
		
		// The chosen outlet is pointed at the new list entry with the same id, so later writes go
		// into the list that was just drawn.
		if(mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID == 1){
			mMoreSocketItemInfo = socketItemListInfos.get(0);
		  }else if(mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID ==2){
			 mMoreSocketItemInfo = socketItemListInfos.get(1);
			}
		
		if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
			more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
		}else if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")){
			more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_10);
		}else if(socketItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")&&socketItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")){
			more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_01);
		}else{
			more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
		}	
		
	}

	/*--------------------------------------动态注册广播信息改变的广播-------------------------------------*/
	private void registerBroadcastReceiver(){
		// The null check keeps repeated onResume calls from registering a second receiver. onStop
		// unregisters it and sets it back to null.
		if(mReceiver==null){
			mReceiver=new RecvDataBroadCast(this);
			// On Android 13 and later the receiver is registered as not exported, so broadcasts
			// from other apps do not reach it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				registerReceiver(mReceiver,mFilter,Context.RECEIVER_NOT_EXPORTED);
			}else{
				registerReceiver(mReceiver,mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
	
	//接收广播返回的数据
	public class RecvDataBroadCast extends BroadcastReceiver{
		/**
		 * Only the one action in mFilter is handled. Its ServiceRecvData extra is parsed unless it
		 * is null or empty.
		 */
		Context mContext=null;
		public RecvDataBroadCast(Context mContext){
			super();
			this.mContext=mContext;
		}
		
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData=intent.getStringExtra("ServiceRecvData");
				if(recvData!=null&&!recvData.equals("")){
					handlerRecvData(recvData);
				}
			}
		}
		
	}
	/**
	 * Turns one raw device line into a handler message. With three fields and "S" first, field 1
	 * is the MAC and field 2 the message, and the message text before its first colon selects the
	 * handler code.
	 */
	private void handlerRecvData(String recvData){
		String []recvDataArray=mApplicationUtil.getInfosFromRecvData(recvData);
		// Three-field lines are command replies or TIMEZONE:. Four-field lines are LINK, NOLINK or
		// TIMEZONEALL:. Any other count is checked only for a bare NOLINK.
		if(recvDataArray.length==3){
			if(recvDataArray[0].equals("S")){
				//可以直接做判断
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", recvDataArray[1]);
				mRecvMessageHash.put("hash_dev_message", recvDataArray[2]);
				String []messages=recvDataArray[2].split(":");
				// Prefix to code: +MSNODE 105, +MSTIMETASK 107, +MSTIMESHUT 106, +MSPWD 109,
				// +MSCMPPWD 110, +MSTIME 116, +MSV 28, +MSEDITPWD 11, +MSRSSI 149, +MSAUTODFT 157.
				// Unknown prefixes are dropped. For +MSNODE the send-order flag is cleared here,
				// and case 105 does not test it.
				if(messages[0].equals("+MSNODE")){
					mHandler.sendMessage(mHandler.obtainMessage(105, mRecvMessageHash));
					mApplicationUtil.setIsDevSendOrder(false);
				}else if(messages[0].equals("+MSTIMETASK")){
					mHandler.sendMessage(mHandler.obtainMessage(107, mRecvMessageHash));
				}else if(messages[0].equals("+MSTIMESHUT")){
					mHandler.sendMessage(mHandler.obtainMessage(106, mRecvMessageHash));
				}else if(messages[0].equals("+MSPWD")){
					//设备返回密码错误
					mHandler.sendMessage(mHandler.obtainMessage(109, mRecvMessageHash));
				}else if(messages[0].equals("+MSCMPPWD")){
					//密码校验结果
					mHandler.sendMessage(mHandler.obtainMessage(110, mRecvMessageHash));
				}else if(messages[0].equals("+MSTIME")){
					//设置时间
					mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----"+messages[1]+"---mApplicationUtil.isDevSendOrder()---"+mApplicationUtil.isDevSendOrder());
					// Only an OK for an order this app sent is passed on, and the flag is cleared
					// first, so case 116 re-queries the tasks only once.
					if(messages[1].equals("OK")){
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendMessage(mHandler.obtainMessage(116, mRecvMessageHash));
						}
					}
				}else if(messages[0].equals("+MSV")){
					//获取固件版本后的结果
					mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
				}else if(messages[0].equals("+MSEDITPWD")){
					//修改密码后查询修改结果
					mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
				}else if(messages[0].equals("+MSRSSI")){
					mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));//RSSI查询返回
				}else if(messages[0].equals("+MSAUTODFT")){
					mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));//更新是否开启智能恢复
				}
			}else if(recvDataArray[0].equals("TIMEZONE:")){
					// In this form field 1 holds the zone and field 2 the MAC, the reverse of the
					// S form.
					mRecvMessageHash = new HashMap<String, Object>();
					mRecvMessageHash.put("hash_dev_mac", recvDataArray[2]);
					mRecvMessageHash.put("hash_dev_message", recvDataArray[1]);
					mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
			}else{
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else if(recvDataArray.length==4){
			// LINK reports the strip online with a state number in field 3. It is handled only for
			// an order this app sent and only for the MAC on screen, and the image shows all-on
			// for STATE_ON and icon_00 for anything else.
			if(recvDataArray[0].equals("LINK")){
				// The send-order flag is cleared before the MAC test, so a LINK for another device
				// still uses up the pending order.
				if(mApplicationUtil.isDevSendOrder()){
					mApplicationUtil.setIsDevSendOrder(false);
					String recvMac=recvDataArray[1].trim();
					if(mApplicationUtil.getRealMAC(mMoreSocketInfo.getDevMAC()).equals(recvMac)){
						//update 各个模式
						isDFT=false;
						isChangeAPSTA=false;
						isRefreshState=false;
						mApplicationUtil.showLog(TAG, 1, "有相同的"+recvMac+"接收到link了");
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDataArray[3]));
						mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息="+recvDataArray[3]+"==");
						mMoreSocketInfo.DEV_STATE=mApplicationUtil.getStateFromNum(recvDataArray[3]);
						//设备相关的信息
						
						if(mMoreSocketInfo.DEV_STATE.equals("STATE_ON")){
							more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
							
						}else{
							more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
						}	
					}
				}
			}else if(recvDataArray[0].equals("NOLINK")){
				// NOLINK for this MAC updates the state the same way as LINK, then shows an
				// offline toast unless the order was a poll.
				String recvMac=recvDataArray[1].trim();
				if(mApplicationUtil.isDevSendOrder()){
					mApplicationUtil.setIsDevSendOrder(false);
					if(mApplicationUtil.getRealMAC(mMoreSocketInfo.getDevMAC()).equals(recvMac)){
						isDFT=false;
						isChangeAPSTA=false;
						mApplicationUtil.showLog(TAG, 1, "有相同的"+recvMac+"接收到nolink了");
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDataArray[3]));
						mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息="+recvDataArray[3]+"==");
						mMoreSocketInfo.DEV_STATE=mApplicationUtil.getStateFromNum(recvDataArray[3]);
						//设备相关的信息
						
						if(mMoreSocketInfo.DEV_STATE.equals("STATE_ON")){
							more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
							
						}else{
							more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
						}
						// A poll (isRefreshState) consumes the flag silently. Only a user action
						// shows the toast.
						if(isRefreshState){
							isRefreshState=false;
						}else{
							mApplicationUtil.showToast(getString(R.string.main_dev_offline));
						}
					}
				}
				
			}else if(recvDataArray[0].equals("TIMEZONEALL:")){
				// The message joins field 1 and field 3 with one space, the two-part form case 150
				// splits into zone and manual flag.
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", recvDataArray[2]);
				mRecvMessageHash.put("hash_dev_message", recvDataArray[1]+" "+recvDataArray[3]);
				mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
			}
		}else{
			
				// A line with neither three nor four fields is treated as a bare NOLINK, which has
				// no MAC, so it applies to the strip on screen.
				mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111=="+recvData);
				// Marks the strip offline and shows the toast unless a poll was pending. Any other
				// line clears the send-order flag and is logged.
				if(recvDataArray[0].equals("NOLINK")){
					mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222=="+recvData);
					String recvMac=recvDataArray[0].trim();
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333=="+recvData);
						mApplicationUtil.setIsDevSendOrder(false);
						//update 各个模式
						isDFT=false;
						isChangeAPSTA=false;
						mApplicationUtil.showLog(TAG, 1, "有相同的"+recvMac+"接收到nolink了");
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum("STATE_OFFLINE"));
						mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息="+recvDataArray[0]+"==");
						mMoreSocketInfo.DEV_STATE=mApplicationUtil.getStateFromNum("STATE_OFFLINE");
						//设备相关的信息
						
						if(mMoreSocketInfo.DEV_STATE.equals("STATE_ON")){
							more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
							
						}else{
							more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
						}
						if(isRefreshState){
							isRefreshState=false;
						}else{
							mApplicationUtil.showToast(getString(R.string.main_dev_offline));
						}
					}
				}else{
					mApplicationUtil.setIsDevSendOrder(false);
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				}
			}
		
	}
	
	/**
	 * Stopping the receiver and the timer here means no replies or polls are handled while the
	 * screen is hidden. Both fields are set to null so onResume creates them again.
	 */
	@Override
	protected void onStop(){
		super.onStop();
		
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			mReceiver=null;
		}
		if(getMsStateTimer!=null){
			getMsStateTimer.cancel();
			getMsStateTimer=null;
		}
	}

	/**
	 * Removes this screen from the application's activity list and closes the database helper
	 * opened in onCreate.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		mApplicationUtil.getActivityList().remove(this);
		
		if(mDevDb!=null){
			mDevDb.closeDB();
		}
	}

	/**
	 * Creates the ImageViews the switcher alternates between, each stretched with FIT_XY over the
	 * none_bg background. The switcher calls this once for each of its two children.
	 */
	private class OnFactorylmpl implements ViewSwitcher.ViewFactory {
		public View makeView() {
			ImageView i = new ImageView(MSItemOneContorlActivity.this);
			i.setBackgroundResource(R.mipmap.none_bg);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));  
			return i;
		}
	}

}
