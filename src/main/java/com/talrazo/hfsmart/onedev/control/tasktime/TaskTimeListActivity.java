/*
 * Lists the timed tasks stored on the currently selected smart-socket device and lets the user
 * toggle, delete, edit or add them. The raw task string comes from the device record or, for
 * HF-W04 and HF-W09 devices, from the selected socket item. getAllTaskInfoToShow parses it into
 * TaskInfoUtil objects and into adapter rows in one shared sorted order, so every row position
 * indexes taskAllInfosArrayList. From onResume until onStop, a Timer re-queries the device every
 * ten seconds and a broadcast receiver passes replies through handlerRecvData to mHandler, which
 * rebuilds the list while keeping the scroll offset.
 */
package com.talrazo.hfsmart.onedev.control.tasktime;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TaskTimeListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.setup.UpdateManager;
import com.talrazo.hfsmart.onedev.control.cycletask.AddCycleTaskActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;
import com.talrazo.hfsmart.util.TaskInfoUtil;
import com.talrazo.hfsmart.util.VibratorUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TaskTimeListActivity extends Activity implements View.OnClickListener {
	
	private ApplicationUtil mApplicationUtil;
	
	/**
	 * Raw task string for the current device: before the first dot it holds comma-separated
	 * fields, of which the first is skipped and each later one is a six-hex-digit task slot.
	 */
	String taskInfoAll = null;
	
	String TAG = "---ZCMTest----";
	
	// 标题栏按钮
	private Button title_back_button,title_menu_button;
	private ListView taskInfo_listView;
	private TaskTimeListAdapter adapter;	
	private TextView title_textView,addTaskText;
	
	private ImageView addTask;
	
	/**
	 * Created by the first registerBroadcastReceiver call and set back to null in onStop, so the
	 * next onResume registers again.
	 */
	private RecvDataBroadCast mReceiver = null;
	
	/**
	 * Written by handlerRecvData and read by mHandler; it holds only the latest "S" reply, because
	 * each new one overwrites both keys.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	
	private DevInfo mDevInfo;
	
	private int devListPosition = 0;
	
	/**
	 * True after the timer sent its periodic query and false after a user action sent a toggle or
	 * delete; the password-error case uses it to decide whether to prompt.
	 */
	private boolean isRefresh = false;
	
	private DevcodeDb mDevcodeDb;
	
	/**
	 * Polling timer; null means none is running, which onResume checks before creating one.
	 */
	private Timer getTaskTimer = null;
	
	private ProgressDialog taskDialog = null;
	
	/**
	 * Selected socket item, set only for HF-W04 and HF-W09 devices in getInfoFromPreView and read
	 * only in their branches.
	 */
	private MoreSocketItemInfo mMoreSocketItemInfo;
	
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	
	//记录设备发来的所有的定时信息
	private ArrayList<HashMap<String, Object>> taskAllINfosHashsList;
	/**
	 * Parsed tasks sorted by time; list-view positions, the adapter callback and positionIndex all
	 * index this list, so it is rebuilt together with the adapter.
	 */
	private ArrayList<TaskInfoUtil> taskAllInfosArrayList;
	
	//列表中第一个可见项的位置
	private int position;
	//第一个可见项到列表顶部的距离
	private int scrolledY;
	private int scrolledX;
	//长按时在列表中的位置
	private int positionIndex;
	
	private String taskNum;
	
	//记录向设备发送的标记为的设置信息
	private int[] repeatIndex = {0,0,0,0,0,0,0};
	/**
	 * Switched between 0 and 1 by the devstate_imgView click.
	 */
	private int actionStateIndx = 0;
	
	private RelativeLayout addTaskLayout;
	
	//设备状态的振动，声音，自动更新
	private static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);  
	/**
	 * Reloaded from the "hfstore" preferences on every onResume; the first two decide vibration
	 * and sound when a toggle is tapped.
	 */
	private boolean isShakeTrue,isVoiceTrue,isUpdateAuto;
	private SharedPreferences mSetting;
	
	private Button task_devState_imgView,task_cancel_button,task_finish_button,task_one_button,
	task_two_button,task_three_button,task_four_button,task_five_button,task_six_button,
	task_seven_button;
	
	private TextView task_dialog_title;
	//声音文件
	private static int music;
	
	private UpdateManager updateManager;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
    	super.onCreate(savedInstanceState);
    	
        // The title feature must be requested before setContentView or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onedev_tasktime_listinfo);
        
        mApplicationUtil = (ApplicationUtil) getApplication();
        
        /***声音载入**/
        music = soundPool.load(this, R.raw.switch_sound, 1);
        
        mSetting = getSharedPreferences("hfstore", 0);
		
	    mApplicationUtil.setContext(this);
	    
	    // Paired with the removal in onDestroy.
	    mApplicationUtil.getActivityList().add(this);
	    
	    mApplicationUtil.setIsDevSendOrder(false);
	    
	    mDevcodeDb = new DevcodeDb(this);
        
        initView();
        
        // Built here because registerBroadcastReceiver, called from onResume, needs it and
        // onResume always runs after onCreate.
        mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	// Re-reads the selected device and its stored task string on every resume, then rebuilds
    	// the list from it before the next poll reply arrives.
    	getInfoFromPreView();
    	
    	//设备列表和定时列表
    	initTimeTaskList();
    	
		//注册动态广播---局域网
		registerBroadcastReceiver();
		
		//加载设置标记
		getSetUpAllStore();
    	
    	//初始化定时查询设备所有定时任务的信息
    	if (getTaskTimer == null) {
    		getTaskInfoTimer();
		}
    }
    
    private void getSetUpAllStore(){
		if (mSetting == null) {
		    mSetting = getSharedPreferences("hfstore", 0);
		}
        	
		// Each setting defaults to true when its key has never been saved.
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }
    
    private void initView() {
    	
    	title_back_button = (Button) findViewById(R.id.title_back);
    	title_menu_button = (Button) findViewById(R.id.title_menu);
    	title_textView = (TextView) findViewById(R.id.title_label);
    	
    	taskInfo_listView = (ListView) findViewById(R.id.tasktime_lv);
    	addTask = (ImageView)findViewById(R.id.add_task_img);
    	
    	title_textView.setText(getString(R.string.taskTime_title));
    	
    	title_menu_button.setBackgroundResource(R.mipmap.none_bg);
    	
    	addTaskLayout = (RelativeLayout)findViewById(R.id.add_task_layout);
    	addTaskText = (TextView)findViewById(R.id.add_task_text);
    	
    	taskInfo_listView.setOnScrollListener(new listViewScroll());
    	
    	taskInfo_listView.setOnItemLongClickListener(new LongClickTaskListItem());
    	
    	taskInfo_listView.setOnItemClickListener(new ClickTaskListItem());
    	
		title_menu_button.setOnClickListener(this);
		title_back_button.setOnClickListener(this);
		addTaskLayout.setOnClickListener(this);
		
	}
    
    /**
     * Long press records the row and asks for confirmation; returning true consumes the event so
     * the item click listener does not also fire.
     */
    class LongClickTaskListItem implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int itemPosition,
				long id) {
			
			positionIndex = itemPosition;
			
			deleteTaskInfo();
			
			return true;
		}
    	
    }
    
    class ClickTaskListItem implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int itemPosition,
				long id) {
			
			// The row index maps straight into taskAllInfosArrayList because the adapter rows were
			// built from it in the same order.
			TaskInfoUtil taskInfoo = taskAllInfosArrayList.get(itemPosition);
			
	    	Intent updateIntent = new Intent(TaskTimeListActivity.this,TaskTimeUpdateActivity.class);
	    	
	    	updateIntent.putExtra("taskInfos", taskInfoo);
	    	
	    	startActivity(updateIntent);
		}
    	
    }
    
    //获得当前设备的定时信息
    private void getInfoFromPreView(){
    	
    	// Picks the device chosen on the previous screen by its list position; mDevMac keeps its
    	// MAC as returned by getRealMAC, which later filters incoming replies.
    	devListPosition = mApplicationUtil.getDevListPosition();
    	
		mDevInfo = mApplicationUtil.getDevInfoList().get(devListPosition);
		
		mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
		
		// Multi-socket types keep their tasks per socket item rather than on the device.
		if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")) {
			mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
			taskInfoAll = mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO;
		}else {
			taskInfoAll = mDevInfo.getDevTimeTask();
		}
		
		mApplicationUtil.showLog(TAG, 1, "得到的设备定时任务为====="+taskInfoAll);
		
    	
    }
    
    //生成任务的开关时间
    private void initTimeTaskList(){
    	
    	//显示的日程表
    	taskAllINfosHashsList = new ArrayList<HashMap<String,Object>>();
	   
		taskAllINfosHashsList = getAllTaskInfoToShow(taskInfoAll);
	        
		// When nothing is parsed, the list keeps whatever adapter it already had and only a toast
		// is shown.
		if (taskAllINfosHashsList != null && taskAllINfosHashsList.size() != 0) {
			
			adapter = new TaskTimeListAdapter(TaskTimeListActivity.this, 
					taskAllINfosHashsList,mHandler,14);
			
	   	    taskInfo_listView.setAdapter(adapter);
	   	    
		}else {
			mApplicationUtil.showToast(getString(R.string.one_dev_task_num_info_no));
		}
    	
    }
    
    //对其中一条记录进行解析
    private TaskInfoUtil getOneTaskInfoToShow(String oneTaskInfo,String taskNum){
    	
    	String taskInfo = oneTaskInfo;
    	
    	// First byte of a slot, padded to eight binary digits; its top bit is the enabled flag.
    	// Example: "82" gives "10000010", meaning enabled with repeat bits "0000010".
    	String taskState1 = Integer.toBinaryString(Integer.valueOf(taskInfo.substring(0, 2), 16));
    	
    	if (taskState1.length() != 8) {
    		
    		for (int i = taskState1.length(); i < 8; i++) {
    		    taskState1 = "0"+taskState1;
		    }
    	}
        
    	String taskState = taskState1.substring(0, 1);
		
		int taskIsUserI = 0;
		if (taskState.equals("1")) {
			taskIsUserI = R.mipmap.state_on;
		}else if (taskState.equals("0")) {
			taskIsUserI = R.mipmap.state_off;
		}
		
    	//一个字节的后7位，表示重复的星期几
    	taskState = taskState1.substring(1, 8);
    	
    	String[] weeks = {getString(R.string.repeat_week_one),getString(R.string.repeat_week_two),getString(R.string.repeat_week_three),
    			getString(R.string.repeat_week_four),getString(R.string.repeat_week_five),getString(R.string.repeat_week_six),
    			getString(R.string.repeat_week_seven)};
    	
    	String taskWeek = "";
    	// Repeat bits map in reverse: bit position i from 0 to 5 names weeks[5-i], and position 6
    	// names weeks[6]. So "0000010" yields weeks[0] and "0000001" yields weeks[6];
    	// changeTaskEnabled writes them back in the same order.
    	for (int i = taskState.length()-2; i >=0; i--) {
    		if (("" + taskState.charAt(i)).equals("1")) {
				taskWeek += weeks[5-i]+" ";
			}
		}
    	
    	if ((""+taskState.charAt(6)).equals("1")) {
			taskWeek += weeks[6] ;
		}

    	// No bits gives the "no repeat" text and all seven names give the "every day" text, which
    	// changeTaskEnabled later recognises by comparing strings.
    	if (taskWeek.equals("")) {
    		
		   taskWeek = getString(R.string.repeat_info_no);
		}else if (taskWeek.split(" ").length == 7) {
		    taskWeek = getString(R.string.repeat_info_everyDay);
		}
    	
    	// Second byte: the top three bits are the action (1 open, 2 close, any other value leaves
    	// it null) and the low five bits the minute. Example: "3E" is "00111110", giving action 1
    	// and minute 30.
    	taskState = Integer.toBinaryString(Integer.valueOf(taskInfo.substring(2, 4), 16));
    	//一个字节的前三位，表示开关状态，后5位表示分钟
    	
    	if (taskState.length() != 8) {
    		
    		for (int i = taskState.length(); i < 8; i++) {
    		    taskState = "0"+taskState;
		    }
    	}
    	
    	int taskDevState = Integer.parseInt(taskState.substring(0, 3),2);
    	
    	String taskDevState2 = null;
    	if (taskDevState == 1) {
			taskDevState2 = getString(R.string.open_socket_str);
		}else if (taskDevState == 2) {
			taskDevState2 =  getString(R.string.close_socket_str);
		}
    	
    	String taskMinute = ""+Integer.parseInt(taskState.substring(3, 8), 2);
    	
    	if(taskMinute.length() == 1){
    		
    		taskMinute = "0"+taskMinute;
    	}
    	
    	// Third byte is the hour; converting to binary and back yields its plain value, so "0C"
    	// becomes "12". Hour and minute are both zero-padded to two digits.
    	String taskHour = ""+ Integer.parseInt(Integer.toBinaryString(Integer.valueOf(taskInfo.substring(4, 6), 16)),2);
    	
    	if (taskHour.length() == 1) {
    		taskHour = "0"+taskHour;
		}
    	
    	TaskInfoUtil taskInfoUtil = new TaskInfoUtil(taskIsUserI, taskWeek, taskMinute, taskHour, taskDevState2,taskNum);
    	
    	return taskInfoUtil;
    }
    
    //对得到的设备发来的所有的定时任务的信息进行解析
    private ArrayList<HashMap<String, Object>> getAllTaskInfoToShow(String taskInfoList){
    	
    	ArrayList<HashMap<String, Object>> taskInfosFinal = new ArrayList<HashMap<String,Object>>();
    	
    	ArrayList<String> taskInfoListStrings = new ArrayList<String>();
    	
    	// Only the part before the first dot is used; within it, field i holds slot i-1.
    	String[] infos = taskInfoList.split("\\.");
    	
    	//实际的定时任务信息
    	String[] timeTaskInfoStrings = infos[0].split(",");
    	
    	taskAllInfosArrayList = new ArrayList<TaskInfoUtil>();
    	
    	//存放真实的任务号
    	ArrayList<String> taskNums = new ArrayList<String>();
    	
    	//任务号从0开始；信息存在任务号+1的位置中
    	for (int i = 1; i < timeTaskInfoStrings.length; i++) {
    		
    		// "000000" marks an empty slot. The slot number is kept as uppercase hex, so field 11
    		// gives task number "A". That number goes back in toggle and delete commands, while
    		// the displayed "task_num" is only the 1-based row after sorting.
    		if (!timeTaskInfoStrings[i].equals("000000")) {
				
    			taskInfoListStrings.add(timeTaskInfoStrings[i]);
    			taskNums.add(Integer.toHexString((i-1)).toUpperCase());;
			}
	    	
		}
    	
    	if (taskInfoListStrings.size() != 0) {
    		
    		for (int i = 0; i < taskInfoListStrings.size(); i++) {
    		
    			TaskInfoUtil taskInfos = getOneTaskInfoToShow(taskInfoListStrings.get(i), taskNums.get(i));
    			taskAllInfosArrayList.add(taskInfos);
    		}
    		
    		if (taskAllInfosArrayList != null && taskAllInfosArrayList.size() != 0) {
    			
    			// sortInfo sorts in place, so the TaskInfoUtil list and the rows built below share
    			// one order.
    			taskAllInfosArrayList = sortInfo(taskAllInfosArrayList);
    			
    			for (int i = 0; i < taskAllInfosArrayList.size(); i++) {
					
    				TaskInfoUtil taskInfoToShow =  taskAllInfosArrayList.get(i);
    				
    				HashMap<String, Object> taskInfoHash = new HashMap<String, Object>();
    				taskInfoHash.put("task_num", (i+1)+"");
    				taskInfoHash.put("task_time", taskInfoToShow.getTaskHour()
    		    			+":"+taskInfoToShow.getTaskMinute());
    				taskInfoHash.put("task_state", taskInfoToShow.getTaskDevState());
    				taskInfoHash.put("task_week", taskInfoToShow.getTaskWeeks());
    				// Stores the mipmap id of the on or off icon, not a boolean.
    				taskInfoHash.put("task_isUse", taskInfoToShow.isUseTask());
    				taskInfosFinal.add(taskInfoHash);
				}
			}
    		
    	}
    	
    	//判断添加按钮的显示
    	if (taskInfosFinal.size() == 16) {
			addTask.setBackgroundResource(R.mipmap.add_dev_icon_close);
			addTaskText.setTextColor(getResources().getColor(R.color.time_color));
		}else {
			addTask.setBackgroundResource(R.mipmap.add_dev_icon_open);
			addTaskText.setTextColor(getResources().getColor(R.color.list_item));
		}
    	
    	return taskInfosFinal;
    }
    
    /**
     * Builds a command that rewrites the task with its enabled bit flipped and all other fields
     * kept. Example: task "A", action open, enabled, repeating on weeks[0] only, at 12:30 gives
     * flag bits "0"+"000001"+"0" = 0x02, so "A" + "1" + "02" + "1230" follows the prefix.
     */
    private void changeTaskEnabled(int position){
    	
    	TaskInfoUtil taskInfoUtil = taskAllInfosArrayList.get(position);
    	
    	StringBuffer sBuffer = new StringBuffer();
    	
    	if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
    		sBuffer.append("AT+MSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+",");
		} else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
		    sBuffer.append("AT+PSTIMETASK=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
	    } else {
		    sBuffer.append("AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"TIMETASK=1,");
		}
    	
    	sBuffer.append(taskInfoUtil.getTaskNum());
    	
    	//关为2，其余为1
    	if (getString(R.string.close_socket_str).equals(taskInfoUtil.getTaskDevState())) {
			sBuffer.append("2");
		}else {
			sBuffer.append("1");
		}
    	
    	StringBuffer sBuffer2 = new StringBuffer();
    	
    	mApplicationUtil.showLog(TAG, 1, "isuser---"+taskInfoUtil.isUseTask());
    	
        // The flag is inverted: an off icon sends 1 to enable the task, an on icon sends 0 to
        // disable it.
        if (taskInfoUtil.isUseTask() == R.mipmap.state_off) {
			sBuffer2.append("1");
		}else if (taskInfoUtil.isUseTask() == R.mipmap.state_on) {
			sBuffer2.append("0");
		}
    	
    	//给repeatIndex【】赋值
    	String[] weeks = {getString(R.string.repeat_week_one),getString(R.string.repeat_week_two),getString(R.string.repeat_week_three),
    			getString(R.string.repeat_week_four),getString(R.string.repeat_week_five),getString(R.string.repeat_week_six),
    			getString(R.string.repeat_week_seven)};
    	
    	// repeatIndex is a field, so it is cleared first to keep the previous call's days out of
    	// this one.
    	repeatIndex[0] = repeatIndex[1] = repeatIndex[2] = repeatIndex[3] = repeatIndex[4] = repeatIndex[5] = repeatIndex[6] = 0;
    	
		//表示每天重复
		if (taskInfoUtil.getTaskWeeks().equals(getString(R.string.repeat_info_everyDay))) {
		    	
			for (int i = 0; i < repeatIndex.length; i++) {
						
			    repeatIndex[i] = 1;
			}
		//表示不重复
		}else if (taskInfoUtil.getTaskWeeks().equals(getString(R.string.repeat_info_no))) {
			    	
		    for (int i = 0; i < repeatIndex.length; i++) {
							
				repeatIndex[i] = 0;	
			}
		//部分重复
		}else {
			
			String[] temp = taskInfoUtil.getTaskWeeks().split(" ");
					    			
		    for (int i = 0; i < temp.length; i++) {
					    	    
				for (int j = 0; j < weeks.length; j++) {
							
				    if (temp[i].equals(weeks[j])) {
						repeatIndex[j] = 1;
						break;
					}
				}
			}
		}
		
		// Written as indices 5 down to 0 and then 6, the inverse of the mapping used when parsing.
		for (int i = 5; i >= 0; i--) {
    		sBuffer2.append(repeatIndex[i]);
		}
		
		sBuffer2.append(repeatIndex[6]);
		
		int result = Integer.parseInt(sBuffer2.toString(), 2);
		
		String result1 = Integer.toHexString(result).toUpperCase();
		
		// Padded to two hex digits, e.g. 2 becomes "02".
		if (result1.length() == 1) {
			sBuffer.append("0"+result1);
		}else {
			sBuffer.append(result1);
		}
		
		// Hour and minute go out as the two-digit decimal text shown in the list.
		sBuffer.append(taskInfoUtil.getTaskHour()).append(taskInfoUtil.getTaskMinute());
		
		// Marks this as a user action, so a password-error reply opens the password dialog.
		isRefresh = false;
		
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sBuffer.toString());
		
    }
    
    private void deleteTaskInfo(){
    	
    	// Only the dialog result "success" sends the command; positionIndex was set by the
    	// long-click listener just before this dialog opened.
    	new RemindTextDialog.Builder(TaskTimeListActivity.this,getString(R.string.remind_str) , 
    			getString(R.string.delete_task_dialog_message), 2,new RemindTextDialog.Builder.OnCustomDialogListener() {
			
			@Override
			public void back(String str) {
				
				String taskDeleteString = "";
				
				if (str != null && str.equals("success")) {
					
					// The slot is cleared by sending its task number followed by zeros; the
					// generic form is built first and replaced for the two multi-socket types.
					taskDeleteString = "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+
							"TIMETASK=1,"+taskAllInfosArrayList.get(positionIndex).getTaskNum()+"0000000";
					
					if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
						taskDeleteString = "AT+MSTIMETASK=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID
								+ "," + taskAllInfosArrayList.get(positionIndex).getTaskNum()+ "0000000";
					}else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
	    				taskDeleteString = "AT+PSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID
	    						+","+taskAllInfosArrayList.get(positionIndex).getTaskNum()+"0000000";
	    			}
					
					isRefresh = false;
					
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, taskDeleteString);
				}
				
			}
		}).create().show();
    	
    }
    
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_menu:
			startActivity(new Intent(TaskTimeListActivity.this, AddCycleTaskActivity.class));
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.add_task_layout:
			
			// Checked against the parsed list, so this limit matches the greyed add button.
			if (taskAllInfosArrayList.size() == 16) {
				mApplicationUtil.showToast(getString(R.string.task_remind_info));
			}else {
				
				Intent addTask = new Intent(TaskTimeListActivity.this,TaskTimeAddActivity.class);
				startActivity(addTask);
			}
	    	break;
		case R.id.devstate_imgView:

			if (actionStateIndx == 0) {
				actionStateIndx = 1;
				task_devState_imgView.setBackgroundResource(R.mipmap.state_on);
			}else {
				actionStateIndx = 0;
				task_devState_imgView.setBackgroundResource(R.mipmap.state_off);
			}
			
			// Starting from 1 this gives 2/2 = 1 and from 0 it gives 1/2 = 0, so these two lines
			// leave the freshly set value unchanged.
			actionStateIndx++;
			actionStateIndx = actionStateIndx/2;
			
			break;
		default:
			break;
		}
		
	}
	
	/** 将Dp转换成Px
	 * @param dp 需要转换的dp值
	 * @return 返回值为计算得到的Px值
	 */
	public int Dp2Px(float dp) {
		DisplayMetrics dm = new DisplayMetrics();
		
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		
	    // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
	    // + 0.5, so 5 px.
	    int px = (int) (dp * dm.density + 0.5f);
	    
		return px;
	}
    
    /**
     * Records where the list is scrolled so mHandler can restore it after a refresh replaces the
     * adapter.
     */
    class listViewScroll implements AbsListView.OnScrollListener{

		// 在 OnScrollListener 中有两个方法需要重写， View view 是当前 ListView scrollState 是状态
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// The first visible row is captured only once scrolling stops, while the top child's
			// pixel offset is updated on every state change; an empty list gives offset 0.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				position = taskInfo_listView.getFirstVisiblePosition();
			} 
			// 第一个显示的 item 到顶部的距离
            View v = (View) taskInfo_listView.getChildAt(0);
            
            scrolledY = (v == null) ? 0 : v.getTop();
			
		}
		
		//移动listview
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
    	
    }
	
    
	private void registerBroadcastReceiver() {
		// Registers at most once; from API 33 a dynamic receiver must declare its export state,
		// and RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
		
	}
	
    private void getTaskInfoTimer(){
    	// The query is the TIMETASK command ending in "?", addressed to the device or, for
    	// multi-socket types, to the socket item.
    	String getTaskInfo = "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"TIMETASK=1?";
    	if(mDevInfo.DEV_TYPE.equals("HF-W04")){
    		getTaskInfo = "AT+MSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+"?";
    	} else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
    		getTaskInfo = "AT+PSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+"?";
    	}
    	//为空时才创建
    	if (getTaskTimer == null) {	
    		
    		// The task runs on the Timer's own thread, first after 10 s and then every 10 s, until
    		// onStop cancels it.
    		getTaskTimer = new Timer();
    		final String getTime = getTaskInfo;
    		//延时10s执行，每10s执行一次
    		getTaskTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mApplicationUtil.showLog(TAG, 2, "每隔十秒发送获取延时信息的命令-----");
					
					// Set before sending, so a password error in reply to this poll is handled
					// without a prompt.
					isRefresh = true;
					
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, getTime);
				}
			}, 10000, 10000);
			
		}
	}
	
	  /**
     * 处理广播收到的数据
     * @param data
     */
    private void handlerRecvData(String data){
    	
    	// Expects three parts: "S", the sender MAC and the message. The text before the first
    	// colon picks the handler code: 10 for the task list, 12 for a password error, 13 for a
    	// password comparison, 5 for a node reply. Any other shape clears the pending-order flag.
    	String[] infoFromRecvData = mApplicationUtil.getInfosFromRecvData(data);
    	
		if(infoFromRecvData.length == 3){
			
			if(infoFromRecvData[0].equals("S")){
		
				mRecvMessageHash.put("hash_dev_mac", infoFromRecvData[1]);
				mRecvMessageHash.put("hash_dev_message", infoFromRecvData[2]);	
				
				String strArray[] = infoFromRecvData[2].split(":");
				
				if (strArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"TIMETASK")) {
					
			    	mHandler.sendEmptyMessage(10);
			    	
				}else if(strArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"PWD")){
					
					mHandler.sendEmptyMessage(12);
				
				}else if(strArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD")){
					
				    mHandler.sendEmptyMessage(13);		
				
				}else if (strArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"NODE")) {
					
				    mHandler.sendEmptyMessage(5);
				}
				
			}else {
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
			
		}else {
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
    }
	
	/**
	 * Code 14 comes from the adapter with the row position in msg.obj; every other code comes from
	 * handlerRecvData, with its data in mRecvMessageHash.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
				//点击了开关按钮
				case 14:
					
					// The row position arrives as text and is parsed back into an index into
					// taskAllInfosArrayList.
					String states = msg.obj.toString();
					
					if (isShakeTrue) {
						VibratorUtil.Vibrate(TaskTimeListActivity.this, 35L); 
					}
					
					if (isVoiceTrue) {
						// Plays at 0.15 volume on both channels, with no loop and normal rate.
						soundPool.play(music, 0.15f, 0.15f, 0, 0, 1); 
					}
					changeTaskEnabled(Integer.parseInt(states));
					break;
					
				case 9:
					
					String devMAC;
					String devStates;
					
					devMAC = mRecvMessageHash.get("hash_dev_mac").toString();
					
					devStates = mRecvMessageHash.get("hash_dev_message").toString();
					
					
					break;
					
				//设备名称
				case 5:
					
					devMAC = mRecvMessageHash.get("hash_dev_mac").toString();
					
					devStates = mRecvMessageHash.get("hash_dev_message").toString();
					
					break;
					
				//定时任务信息
				case 10:
					
					devMAC = mRecvMessageHash.get("hash_dev_mac").toString();
			    
					String receDevStates = mRecvMessageHash.get("hash_dev_message").toString();

					//判断这次的信息是否是目标设备发来的
					if (devMAC.equals(mDevMac)) {
						
						//判断是否是四路插座
						boolean isMoreSocketInfoTrue = false;
						if (mDevInfo.DEV_TYPE.equals("HF-W04") || (mDevInfo.DEV_TYPE.equals("HF-W09"))) {
                            //判断定时的信息是对应的
							if ((mApplicationUtil.getMoreSocketItemId(receDevStates) == mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID)) {
								
								mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO = receDevStates;
								
								mApplicationUtil.showLog(TAG, 1, "得到的设备的定时任务的信息为===="+receDevStates+"mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID==="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID);
								
								isMoreSocketInfoTrue = true;
	                        
							}
						}else {
							mDevInfo.setDevTimeTask(receDevStates);
							
							isMoreSocketInfoTrue = true;
						}
						
						if (isMoreSocketInfoTrue) {
							
							taskInfoAll = receDevStates;
							taskAllINfosHashsList = new ArrayList<HashMap<String,Object>>();
							taskAllINfosHashsList = getAllTaskInfoToShow(receDevStates);
							
							adapter = new TaskTimeListAdapter(TaskTimeListActivity.this, 
									taskAllINfosHashsList,mHandler,14);
							
							mApplicationUtil.showLog(TAG, 2, "显示时position----"+position);
							
					   	    taskInfo_listView.setAdapter(adapter);
					   	    
					   	    // Restores the first visible row and its pixel offset recorded by
					   	    // listViewScroll, so a refresh does not jump the list back to the top.
					   	    taskInfo_listView.setSelectionFromTop(position, scrolledY);
						    
					   	    if (mApplicationUtil.isDevSendOrder()) {
						   	    mApplicationUtil.setIsDevSendOrder(false);
						   	   
							    if (isRefresh) {
								    isRefresh = false;
							    }
							}
						}
					}
					
					break;
				
				//设备密码错误
				case 12:
					
					devMAC = mRecvMessageHash.get("hash_dev_mac").toString();
					
			    	String devState = mRecvMessageHash.get("hash_dev_message").toString();
			    	
			    	// Acts only when an order is pending and the reply comes from this device;
			    	// after a poll it just clears isRefresh, while after a user action it opens
			    	// the password dialog.
			    	if (mApplicationUtil.isDevSendOrder()
			    			&& mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(devMAC)) {
			    		
		    		    mApplicationUtil.setIsDevSendOrder(false);
		    		    
						if (!isRefresh) {
							 
							devPwdErrDialog(devMAC,getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						
						}else {
							isRefresh = false;
						}
					}
					
					break;
					
				//密码比较结果
				case 13:
					
					devMAC = mRecvMessageHash.get("hash_dev_mac").toString();
					
					devState = mRecvMessageHash.get("hash_dev_message").toString();
					
					String devMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
					
					if (devMAC.equals(devMac)) {
						
						if (mApplicationUtil.isDevSendOrder()) {
							
							mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----"+devState+"  pwd--- "+
							devMAC+" 原始pwd--- "+mDevInfo.getDevPasswd());
							
							mApplicationUtil.setIsDevSendOrder(false);
							
							// The field after the colon being 1 or 2 means the password was
							// accepted; any other value reopens the dialog.
							if (devState.split(":")[1].equals("1") || devState.split(":")[1].equals("2")) {
							
								mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
							}else {
								
								devPwdErrDialog(devMAC,getString(R.string.pwd_err_dialog_message),
										getString(R.string.pwd_err_dialog_title));
							}
						}
					}
					
					break;
					
				default:
					break;
			}
			
		}
    	
    };
    
    @Override
   	protected void onStop() {
   		super.onStop();
   		
   		//注销动态接受广播
   		if(mReceiver != null){
   			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
   			// registered. Nulling both fields lets onResume create the receiver and timer again.
   			try{
   		    	unregisterReceiver(mReceiver);
   		    	mReceiver = null;
   			}catch (Exception e) {
   			}
   		}
       	if (getTaskTimer != null) {
       		getTaskTimer.cancel();
       		getTaskTimer = null;
		}
   	}
       
    /**
	 * 弹出输入设备密码对话框
	 * 
	 * @param devMacStr
	 * @param dialogMessage
	 * @param dialogTitle
	 */
	private void devPwdErrDialog(final String devMacStr, String dialogMessage,
			String dialogTitle) {

		mApplicationUtil.setIsDevSendOrder(false);

		new EditTextPwdDialog.Builder(TaskTimeListActivity.this,
				dialogTitle, dialogMessage, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String str) {
						// 用back()回调函数传回输入的密码
						if (str != null && !str.equals("exit")) {
							
							int devItemNum = -1;
							
							/**获得该mac地址在应用列表中的位置**/
							for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
								
								if (devMacStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))) {
									devItemNum = i;
									break;
								}
							}
							
							if (devItemNum != -1) {
								
								// Sends the comparison command, then stores the password in memory
								// and in the database; the device's answer comes back as code 13.
								mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(devItemNum),
										"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+ "CMPPWD="	+ str);
								
								mApplicationUtil.getDevInfoList().get(devItemNum).setDevPasswd(str);
								
								mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(devItemNum).getDevMAC(), str);
							
							}
							
						}

					}
				}).create().show();
	}
	
	public class RecvDataBroadCast extends BroadcastReceiver{

		Context context;
		public RecvDataBroadCast(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only this action is handled; the reply travels in the "ServiceRecvData" extra, and
			// null or empty payloads are dropped.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {

				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");

				String recv = intent.getStringExtra("ServiceRecvData");
				
				if (recv != null && !recv.equals("")) {
					handlerRecvData(recv);
				}
			}
		}
		
	}
	
	// 按照从小到大排序
	public  static ArrayList<TaskInfoUtil>   sortInfo(ArrayList<TaskInfoUtil> list){
		
		// Sorts in place by hour and minute, earliest first, so 07:05 comes before 12:30, and
		// returns the same list.
		Collections.sort(list, new Comparator<TaskInfoUtil>() {
			
			public int compare(TaskInfoUtil first, TaskInfoUtil second) {
				
				String hour0 = first.getTaskHour() +
						":" + first.getTaskMinute();
				
				String hour1 =  second.getTaskHour() +
						":" + second.getTaskMinute();
				
				Date date0 = stringToDate(hour0);//将字符串转为时间日期格式
				
				Date date1 = stringToDate(hour1);
				
				if(date0.after(date1)){
					return 1;
				}else{
					return -1;
				}
			}
		});
		
		
		return list;
	}

	public static Date stringToDate(String dateString) {
		
		// With a ParsePosition, SimpleDateFormat.parse returns null instead of throwing when the
		// text does not match "HH:mm". Parsed values share the epoch day, so only the time of day
		// differs.
		ParsePosition position = new ParsePosition(0);
		
		Date dateValue = new SimpleDateFormat("HH:mm").parse(dateString,
				position);
		
		return dateValue;
		
	} 
	 
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mApplicationUtil.getActivityList().remove(this);
    	
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}
	
	private IntentFilter mFilter = null;
	
	private String mDevMac;
}
