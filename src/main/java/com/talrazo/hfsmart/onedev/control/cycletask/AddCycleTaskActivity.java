/*
 * Lets the user add one weekly repeating timer task to the currently selected device and sends it
 * as an AT-style text command. On creation it takes the device from the shared application object.
 * It picks the first free slot in the device's task list, or in the multi-socket item's list, and
 * fills the hour, minute, day and month pickers with the current time. Clicks toggle the task's
 * on/off state and the seven weekday buttons, and save posts message 25 to mHandler, which builds
 * and sends the command. Device replies arrive through a receiver registered in onResume and
 * dropped in onStop. handlerRecvData stores each reply in mRecvMessageHash and posts a code to
 * mHandler, which either refreshes the stored task text and closes the screen or opens a password
 * dialog whose input is sent back to the device and saved.
 */
package com.talrazo.hfsmart.onedev.control.cycletask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;
import com.talrazo.hfsmart.util.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddCycleTaskActivity extends AppCompatActivity implements
        View.OnClickListener{

    private String TAG = "---ZCM---ZPH---";
    private ApplicationUtil mApplicationUtil;
    private Button return_button;
    private Button save_button;
    private TextView title_textView;
    private ImageView devState_imgView;
    private Button one_button;
    private Button two_button;
    private Button three_button;
    private Button four_button;
    private Button five_button;
    private Button six_button;
    private Button seven_button;

    //循环周期 周一到周日
    private int repeatIndex[] = {0,0,0,0,0,0,0};
    /**
     * On/off state of the new task, 0 for off and 1 for on; note that the command carries "2" for
     * off and "1" for on, not this digit.
     */
    private int actionStateIndx = 0;
    private IntentFilter mFilter;//注册的过滤器
    private RecvDataBroadCast mReceiver = null;
    /**
     * Hand-off from the receiver path to mHandler: handlerRecvData writes "hash_dev_mac" and
     * "hash_dev_message" just before posting a message, and the handler cases read them back, so a
     * case always sees the most recently stored reply.
     */
    private HashMap<String,Object>mRecvMessageHash = new HashMap<String, Object>();
    private DevInfo mDevInfo;
    /**
     * Index into the application's device list; getInfoFromPreView reads it once and uses it to
     * pick mDevInfo.
     */
    private int devListPosition = 0;
    private DevcodeDb mDevcodeDb;
    private int indexMin = 0;
    /**
     * MAC already passed through getRealMAC, so it compares directly with the MAC part of a reply
     * in case 10.
     */
    private String mDevMac;
    private PickerView hour_pv;
    private PickerView minute_pv;
    /**
     * Kept as plain ints; zero padding to two digits happens only when the command is built.
     */
    private int hours;// 当前小时
    private int mins;// 当前分钟
    private TextView hour_tv;
    private TextView minute_tv;

    //月 日
    private PickerView day_pv;
    private TextView day_tv;
    private PickerView month_pv;
    private TextView month_tv;

    //增加定时任务专用
    private String taskNum;//保存的是当前定时任务的编号
    /**
     * Set only for HF-W04 and HF-W09 devices; the command prefix and the reply check in case 10
     * read it only for those two types.
     */
    private MoreSocketItemInfo mMoreSocketItemInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉 应用程序自带的标题栏
        setContentView(R.layout.add_cycle_task_layout);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);//向Activity管理器中添加这个activity
        // Clears the shared outstanding-order flag; the handler cases act on replies only while
        // this flag reports true.
        mApplicationUtil.setIsDevSendOrder(false);
        mDevcodeDb = new DevcodeDb(this);
        // Order matters: device data is read first, then views are looked up, then filled;
        // setDataForInitView run before initView would touch null views.
        getInfoFromPreView();
        initView();
        setDataForInitView();
        //设备发送广播的过滤器
        mFilter = new IntentFilter();
        // Built here because registerBroadcastReceiver, called from onResume, hands this filter to
        // registerReceiver, and onCreate always runs first.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");//定时器广播

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration follows the visible lifetime: onStop unregisters and nulls mReceiver, so
        // each return to this screen registers a fresh receiver.
        registerBroadcastReceiver();

    }


    /**
     * Every clickable view routes to this activity's onClick, which tells them apart by view id.
     */
    private void initView() {
        //获取按钮实体
        return_button = (Button)findViewById(R.id.title_back);//返回
        save_button = (Button)findViewById(R.id.title_menu);//自定义更多菜单按钮 也就是保存
        title_textView = (TextView)findViewById(R.id.title_label);//标题
        devState_imgView = (ImageView)findViewById(R.id.devstate_imgView);//任务状态
        one_button = (Button)findViewById(R.id.repeat_one);//周一
        two_button = (Button)findViewById(R.id.repeat_two);//周二
        three_button = (Button)findViewById(R.id.repeat_three);//周三
        four_button = (Button)findViewById(R.id.repeat_four);//周四
        five_button = (Button)findViewById(R.id.repeat_five);//周五
        six_button = (Button)findViewById(R.id.repeat_six);//周六
        seven_button = (Button)findViewById(R.id.repeat_seven);//周日
        //设置点击事件
        return_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        devState_imgView.setOnClickListener(this);
        one_button.setOnClickListener(this);
        two_button.setOnClickListener(this);
        three_button.setOnClickListener(this);
        four_button.setOnClickListener(this);
        five_button.setOnClickListener(this);
        six_button.setOnClickListener(this);
        seven_button.setOnClickListener(this);
        //以下为时间控件的初始化

        hour_pv = (PickerView) this.findViewById(R.id.hour_pv);
        minute_pv = (PickerView) this.findViewById(R.id.minute_pv);
        hour_tv = (TextView)findViewById(R.id.hour_tv);
        minute_tv = (TextView)findViewById(R.id.minute_tv);
        // 日和月的选择控件
        day_pv = (PickerView) this.findViewById(R.id.day_pv);
        day_tv = (TextView)findViewById(R.id.day_tv);
        month_pv = (PickerView) this.findViewById(R.id.month_pv);
        month_tv = (TextView)findViewById(R.id.month_tv);
        // The picker labels are plain text set from string resources; they do not change later.
        day_tv.setText(getString(R.string.time_day_str));
        hour_tv.setText(getString(R.string.time_hour_str));
        minute_tv.setText(getString(R.string.time_minute_str));
        month_tv.setText(getString(R.string.time_month_str));


    }

    /**
     * Reads the device at the list position chosen earlier, its normalised MAC, and its task list
     * text, from which it derives taskNum. For HF-W04 and HF-W09 the task text comes from the
     * shared multi-socket item rather than from the device itself.
     */
    private void getInfoFromPreView(){

        devListPosition = mApplicationUtil.getDevListPosition();
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPosition);
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());//得到当前的设备的MAC值

        //获取定时任务的信息
        String timerTaskInfo = "";
        if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")){
            mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
            mApplicationUtil.showLog(TAG,1,"得到的上下层的信息为----"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",,"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO);
            timerTaskInfo = mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO;

        }else{
            timerTaskInfo = mDevInfo.getDevTimeTask();
        }
        //去掉.  也就是去掉最后的状态  只取任务 进行解析
        String[]taskList = timerTaskInfo.split("\\.")[0].split(",");

        // Only the text before the first '.' is split on commas. Entry 0 is skipped, and the first
        // "000000" entry marks a free slot whose number is its position minus one in uppercase
        // hex. For "X,0A1B2C,000000.1" the loop stops at i=2, giving taskNum "1"; a free entry at
        // i=12 would give "B". If no entry is "000000", taskNum stays null.
        if (taskList != null){
            for (int i = 1;i < taskList.length;i++){
                if (taskList[i].equals("000000")){
                    taskNum =  Integer.toHexString(i - 1).toUpperCase();
                    break;
                }
            }
        }


    }

    /**
     * A new task starts in the off state with all repeat days cleared and the pickers set to the
     * current time.
     */
    private void setDataForInitView(){

        title_textView.setText(getString(R.string.add_task_title));//设定当前的标题

        save_button.setBackgroundResource(R.mipmap.none_bg);
        save_button.setText(getString(R.string.save_str));
        save_button.setTextColor(Color.parseColor("#FFFFFF"));

        actionStateIndx = 0;//任务状态 0：关闭 1：打开
        devState_imgView.setBackgroundResource(R.mipmap.state_off);

        //用当前时间初始化时间控件
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0), which setTaskTime relies on when it indexes
        // the month picker.
        int nowYear = calendar.get(Calendar.YEAR);// 年
        int nowMonth = calendar.get(Calendar.MONTH);// 月
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);// 日
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
        int nowMinute = calendar.get(Calendar.MINUTE);// 分钟
        //设置任务时间
        setTaskTime(nowYear, nowMonth,nowDay,nowHour, nowMinute);

    }

    /**
     * @方法名: 任务设置 时间
     * @函数介绍：设置定时器的时间
     * @返回  无
     * @参数:int year, int month, int day, int hour, int min
     */
    private void setTaskTime(int year, int month, int day,int hour, int min) {

        // Builds four string lists: hours "00".."23", minutes "00".."59", days of the given month,
        // and months "1".."12". It loads them into the pickers, selects the given values, and
        // hooks listeners so later picker moves update hours and mins.
        List<String> data1 = new ArrayList<String>();
        List<String> data2 = new ArrayList<String>();

        List<String> data3 = new ArrayList<String>();
        List<String> data4 = new ArrayList<String>();


        //初始化时间 月 日 小时 分钟
        int len = getMonthOfDay(year, month + 1);
        // The month passed in is zero-based, so getMonthOfDay gets month + 1; for February 2024 it
        // receives 2 and returns 29, giving day entries "1".."29".
        for (int i = 1; i < len + 1; i++) {
            data3.add(Integer.toString(i));//初始化具体几天
        }

        int len2 = 12;
        for (int i = 1; i < len2 + 1; i++) {
            data4.add(Integer.toString(i));//初始化具体几个月
        }

        // Hours and minutes are zero-padded so each list index equals its value; entry 7 is "07",
        // so setSelected(hour) can take the hour directly.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                data1.add("0" + i);//时
            } else {
                data1.add("" + i);//时
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                data2.add("0" + i);//分
            } else {
                data2.add("" + i);//分
            }
        }

        hours = hour;
        mins = min;
        // Picker selections are list indexes: day 15 selects index 14, which holds "15", and
        // zero-based month 0 selects index 0, which holds "1".
        day_pv.setData(data3);
        day_pv.setSelected(day-1);
        month_pv.setData(data4);
        month_pv.setSelected(month);
        hour_pv.setData(data1);
        hour_pv.setSelected(hour);
        minute_pv.setData(data2);
        minute_pv.setSelected(min);
        // Only the hour and minute pickers have listeners; parseInt turns "07" into 7, the form
        // kept in hours and mins for the command.
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hours = Integer.parseInt(text);
            }
        });
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mins = Integer.parseInt(text);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                this.finish();//把当前的acitivty销毁
                break;

            case R.id.title_menu://更多菜单
                // Save does not build the command here; it posts message 25, so the command is
                // built and sent on the handler's thread after this click returns.
                mHandler.sendEmptyMessage(25);
                break;
            //这个是任务的状态   跟原来的状态进行 取反
            case R.id.devstate_imgView:

                if (actionStateIndx == 0){
                    actionStateIndx = 1;
                    devState_imgView.setBackgroundResource(R.mipmap.state_on);
                }else{
                    actionStateIndx = 0;
                    devState_imgView.setBackgroundResource(R.mipmap.state_off);
                }
                // For the values 0 and 1 this keeps the value just set: (1+1)/2 = 1 and (0+1)/2 =
                // 0.
                actionStateIndx = (actionStateIndx + 1)/2;
                break;

            // Each weekday button flips its slot in repeatIndex between 0 and 1 and swaps its
            // background to match; slot 0 is Monday through slot 6, Sunday.
            case R.id.repeat_one:
                if(repeatIndex[0] == 1){
                    repeatIndex[0] = 0;
                    one_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[0] = 1;
                    one_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            case R.id.repeat_two:
                if(repeatIndex[1] == 1){
                    repeatIndex[1] = 0;
                    two_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[1] = 1;
                    two_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            case R.id.repeat_three:
                if(repeatIndex[2] == 1){
                    repeatIndex[2] = 0;
                    three_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[2] = 1;
                    three_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            case R.id.repeat_four:
                if(repeatIndex[3] == 1){
                    repeatIndex[3] = 0;
                    four_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[3] = 1;
                    four_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            case R.id.repeat_five:
                if(repeatIndex[4] == 1){
                    repeatIndex[4] = 0;
                    five_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[4] = 1;
                    five_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            case R.id.repeat_six:
                if(repeatIndex[5] == 1){
                    repeatIndex[5] = 0;
                    six_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[5] = 1;
                    six_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            case R.id.repeat_seven:
                if(repeatIndex[6] == 1){
                    repeatIndex[6] = 0;
                    seven_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                }else{
                    repeatIndex[6] = 1;
                    seven_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;

            default:
                break;
        }

    }

    //准备向模块设备发送信息 1、2、3   进行保存设置的信息
    private void getInfoToSendUpdateOrder(){

        // Builds "AT+<head>TIMETASK=<target>," followed by the slot number, a state digit, two hex
        // digits for the repeat days, and HHMM, then sends it to the device.
        StringBuffer timeTaskOrder = new StringBuffer();
        // HF-W04 and HF-W09 use fixed heads with the multi-socket item id as target; any other
        // type takes its head from getOrderHeadByType and uses target 1.
        if (mDevInfo.DEV_TYPE.equals("HF-W04")){
            //多插类型设备
            timeTaskOrder.append("AT+" + "MSTIMETASK" + "=" +mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
        }else if (mDevInfo.DEV_TYPE.equals("HF-W09")){
            //HF-W09插座
            timeTaskOrder.append("AT+" + "PSTIMETASK" + "=" +mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
        }else{
            timeTaskOrder.append("AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMETASK" + "=" + 1 + ",");
        }

        //第一个为 编号
        timeTaskOrder.append(taskNum);
        //第二个为时间的有效和无效
        if(actionStateIndx == 0){
            // "2" marks the task off and "1" marks it on.
            timeTaskOrder.append("2");
        }else{
            timeTaskOrder.append("1");
        }

        //第三个任务重复周期
        String dataInfos = "";
        //周六到周一依次排列
        for (int i = 5; i >= 0; i--){
            // The day bits are laid out from Saturday down to Monday, then Sunday as the lowest
            // bit.
            dataInfos += repeatIndex[i];
        }

        //周日位于最低位
        dataInfos += repeatIndex[6];
        // A leading 1 makes an 8-bit binary string. With Monday and Sunday selected, repeatIndex
        // is [1,0,0,0,0,0,1], the loop gives "000001", Sunday adds "1", and dataString is
        // "10000011". With no days selected it is "10000000".
        String dataString = "1" + dataInfos;

        // The binary string is read in base 2 and written as uppercase hex: "10000011" is 131,
        // giving "83", and "10000000" is 128, giving "80".
        String infoStr = Integer.toHexString(Integer.parseInt(dataString,2)).toUpperCase();
        if (infoStr.length() == 1){
            timeTaskOrder.append("0" + infoStr);
        }else{
            timeTaskOrder.append(infoStr);
        }

        //最后第四个为小时 和 分钟
        String hourString = hours + "";
        // Hours 7 and minutes 5 become "07" and "05", so the time part is always four digits,
        // "0705".
        String minString = mins + "";

        if (hourString.length() == 1){
            hourString = "0" + hourString;
        }
        if (minString.length() == 1){
            minString = "0" + minString;
        }

        timeTaskOrder.append(hourString);
        timeTaskOrder.append(minString);

        // For an HF-W04 item with id 2, slot "1", task on, Monday and Sunday, and time 07:05, the
        // text is "AT+MSTIMETASK=2,11830705".
        String timerTask = timeTaskOrder.toString();

        mApplicationUtil.showLog(TAG,2,"dnshi " + "准备发送的命令为=====" + timerTask);

        //发送定时任务时的 命令
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,timerTask);

    }

    /**
     * Shows a password dialog for the device with the given MAC. On confirm it sends a CMPPWD
     * command with the typed password and stores that password both in the in-memory device entry
     * and in the database; the device's answer comes back as message 13.
     */
    private void devPwdErrDialog(String macStr,String message,String title){
        mApplicationUtil.setIsDevSendOrder(false);

        new EditTextPwdDialog.Builder(this,title,message,
                "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String input) {

                // "exit" is the dialog's cancel result; only other non-null input is treated as a
                // confirmed password.
                if (input != null && !input.equals("exit")){
                    //如果有数据 才进行这个操作   也就是确认按钮
                    int i = 0;
                    //按MAC查找设备在列表中的位置 找不到为-1
                    for(i = 0;i < mApplicationUtil.getDevInfoList().size();i++){
                        // Linear search of the device list by normalised MAC; if the loop runs to
                        // the end, i equals the list size and is turned into -1 below, so nothing
                        // is sent.
                        if (macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))){
                            break;
                        }
                    }
                    if (i >= mApplicationUtil.getDevInfoList().size()){
                        i = -1;
                    }
                    // The command head is taken from the current screen's device type, while the
                    // target entry is the one found by MAC.
                    if(i != -1){
                        //发送API命令
                        mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(i),
                                "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + input);
                        //设置发送密码到 APPlocation
                        mApplicationUtil.getDevInfoList().get(i).setDevPasswd(input);
                        //更新到数据库
                        mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(i).getDevMAC(),input);
                    }
                }
            }
        }).create().show();

    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // The null check stops a second registration if onResume runs again without an onStop in
        // between.
        if (mReceiver == null){
            mReceiver = new RecvDataBroadCast(this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG,0,"动态注册了接受广播");
        }
    }


    //____________________________________________自定义的广播接收器_____________________________________________
    /**                                           RecvDataBroadCast
     * 自定义 BroadcastReceiver 接收网络发送过来的数据
     */
    public class RecvDataBroadCast extends BroadcastReceiver {

        Context mContext;

        public RecvDataBroadCast(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the timer action from the filter is handled; a null or empty "ServiceRecvData"
            // extra is dropped.
            if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
                mApplicationUtil.showLog(TAG,1,"广播里面收到了数据");
                String serviceRecvData = intent.getStringExtra("ServiceRecvData");
                if (serviceRecvData != null && !serviceRecvData.equals("")) {
                    handlerRecvData(serviceRecvData);
                }
            }
        }
    }

    /**
     * Expects getInfosFromRecvData to yield three parts: the marker "S", the sender's MAC, and the
     * message. Anything else clears the outstanding-order flag and is dropped.
     */
    private void handlerRecvData(String data){
        //获取当前数据 判断是否为S开头的
        String[]infos = mApplicationUtil.getInfosFromRecvData(data);
        if (infos.length == 3){//得到的数组长度为三   //三个值 取接受数据中的 第一个值 进行判断
            if (infos[0].equals("S")){//接受数据中的信息 为S 也就是说接收到的信息是模块发送的数据
                mApplicationUtil.showLog(TAG,1,"接收到模块的信息recvData=" + data);
                mRecvMessageHash.put("hash_dev_mac",infos[1]);
                mRecvMessageHash.put("hash_dev_message",infos[2]);
                // The message is split on ':' and its first part names the reply:
                // "+<head>TIMETASK" posts 10, "+<head>PWD" posts 12, and "+<head>CMPPWD" posts 13.
                // Any other name posts nothing and leaves the flag as it was.
                String[] stateStr = infos[2].split(":");

                //根据返回的特征值分发处理
                if(stateStr[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMETASK")){
                    mHandler.sendEmptyMessage(10);
                    //密码错误
                }else if(stateStr[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "PWD")){
                    mHandler.sendEmptyMessage(12);
                    //密码比较的返回
                }else if(stateStr[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD")){
                    mHandler.sendEmptyMessage(13);
                }
            }else{
                mApplicationUtil.setIsDevSendOrder(false);//表示当前设备没有接到接受数据命令
                mApplicationUtil.showLog(TAG,2,"接收到的模块信息不是S开头的");
            }
        }else{
            mApplicationUtil.setIsDevSendOrder(false);//表示当前设备没有接到接受数据命令
            mApplicationUtil.showLog(TAG,2,"接收到的模块信息不是三段空格分割");
        }

    }

    /* 处理与界面有关的事情 */
    Handler mHandler = new Handler(){

        // Created in a field initialiser with no looper argument, so it is bound to the thread
        // that builds the activity, and all view updates and finish calls run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    mRecvMessageHash.get("hash_dev_mac").toString();
                    mRecvMessageHash.get("hash_dev_message").toString();
                    break;

                case 10://发送获取定时任务的信息----接收到的信息
                    // A TIMETASK reply carries the device's full task list text, which replaces
                    // the stored copy.
                    String strDevMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String taskTimer = mRecvMessageHash.get("hash_dev_message").toString();
                    // Replies from any device other than this one are ignored.
                    if (!strDevMac.equals(mDevMac)){
                        break;
                    }
                    //如果MAc值为S后面得到的字符为当前的MAC值---也就是当前的设备所对应的MAC值  那么就进行处理  操作相关的信息   上一个Activity中一样

                    if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")){
                        //如果是多插类型的话 那么这个地方需要进行判断
                        if (mApplicationUtil.getMoreSocketItemId(taskTimer) == mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID && mApplicationUtil.isDevSendOrder()){
                            //如果得到的是当前的子设备 那么进行更新定时任务信息 以及按钮的信息

                            mApplicationUtil.setIsDevSendOrder(false);

                            //获取到更新的定时任务信息 把信息刷新到下层那里去
                            mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO = taskTimer;

                            mApplicationUtil.showLog(TAG,1,"得到的设备的定时任务的信息为===" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",," + mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO);


                            // For multi-socket types the reply is accepted only for the same item
                            // id while an order is outstanding; the new text is stored in the
                            // shared application object before the screen closes.
                            mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);//设置给全局的 下层中

                            AddCycleTaskActivity.this.finish();//销毁当前的Activity

                        }
                    }else{
                        //普通设备  则不需要进行判断
                        mDevInfo.setDevTimeTask(taskTimer);
                        // For plain devices every matching TIMETASK reply updates the shared
                        // DevInfo, but the screen closes only if an order is outstanding.
                        if (mApplicationUtil.isDevSendOrder()){
                            //当前发送命令
                            mApplicationUtil.setIsDevSendOrder(false);
                            AddCycleTaskActivity.this.finish();//销毁当前的Activity
                        }
                    }
                    break;
                case 12://接受到的信息是密码错误
                    String strDevMac2 = mRecvMessageHash.get("hash_dev_mac").toString();
                    mRecvMessageHash.get("hash_dev_message").toString();
                    // Acts only while an order is outstanding and only for this device; the flag
                    // is cleared before the dialog opens, so a repeated error reply does not open
                    // a second dialog.
                    if(mApplicationUtil.isDevSendOrder() && (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(strDevMac2))){//判断是否是本机想设备发送的命令
                        mApplicationUtil.setIsDevSendOrder(false);
                        devPwdErrDialog(strDevMac2,getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                    }
                    break;

                case 13://密码比较的返回
                    String strDevMac3 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String strDevMessage3 = mRecvMessageHash.get("hash_dev_message").toString();
                    if(strDevMac3.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())) && mApplicationUtil.isDevSendOrder()){//判断是否是本机想设备发送的命令
                        mApplicationUtil.showLog(TAG,2,"密码比较---if中的返回信息----" + strDevMessage3 + "  pwd--- " + strDevMac3 + " 原始pwd--- " + mDevInfo.getDevPasswd());
                        mApplicationUtil.setIsDevSendOrder(false);
                        String[]stateInfo = strDevMessage3.split(":");
                        // For a message such as "+<head>CMPPWD:1" the part after ':' is "1".
                        String pwdState = stateInfo[1];
                        // Any value other than "1" or "2" reopens the password dialog, so the user
                        // can retry until the device accepts.
                        if (pwdState.equals("1") || pwdState.equals("2")){//1、2 均视为密码正确
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        }else{
                            devPwdErrDialog(strDevMac3,getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }

                    }
                    break;

                case 25://保存按钮

                    // Runs on the handler's thread after the save click; the device's answer later
                    // arrives as message 10.
                    getInfoToSendUpdateOrder();//更新用户修改设置信息 向模块发送信息  然后模块返回设置信息
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Exceptions from unregisterReceiver are swallowed; mReceiver is reset only on success,
        // and that reset is what lets onResume register again.
        if (mReceiver != null){
            try{
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }catch(Exception e){

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the add in onCreate, so the shared activity list drops this screen once it is
        // destroyed.
        mApplicationUtil.getActivityList().remove(this);//把当前Activity 从Activity管理队列中删除
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    /**
     * 这是一个判断 有多少天
     *
     * @param year
     * @param month
     * @return
     */
    public static int getMonthOfDay(int year, int month) {
        // Returns the number of days in a month, taking a one-based month (1 to 12).
        int day = 0;
        // Gregorian rule: 2024 is a leap year, 1900 is not because it is divisible by 100 and not
        // by 400, and 2000 is.
        boolean leayyear = ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? true : false;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            case 2:
                day = leayyear ? 29 : 28;
                break;
            // A month outside 1 to 12 returns 0, which leaves setTaskTime's day list empty.
            default:
                day = 0;
                break;
        }
        return day;
    }
}
