/*
 * Lets the user rename the selected device and choose its list icon, then saves both locally and,
 * for some device types, on a remote service. onCreate loads the logged-in user by the account
 * stored in shared preferences, takes the selected device from the application's device list,
 * builds the icon list with the current icon first and lays it out as one grid row. Tapping an
 * icon rebuilds the adapter with that icon marked. The save button writes the name and icon to
 * DevcodeDb and to the shared DevInfo, and finishes. For matching types it also posts the name
 * asynchronously, and mHandler parses the reply on the main thread.
 */
package com.talrazo.hfsmart.slid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.gen.User;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.db.DBService;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;
import com.talrazo.hfsmart.util.SignUtil;
import com.talrazo.hfsmart.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDevNameAndIcon extends Activity{
	
	private String TAG="ZCM--"+UpdateDevNameAndIcon.class.getSimpleName();
	private ApplicationUtil mApplicationUtil;
	/**
	 * Message code that the network callback sends to mHandler; it is the only code the handler
	 * acts on.
	 */
	private final static int SEND_DEV_NAME_SUCCESS=0;
	/**
	 * Index into the application's device list, copied in initInfo.
	 */
	private int position=0;//点击listview的位置
	private Button titleBack;
	private Button titleMenu;
	private TextView titleText;
	private EditText nameEditText;
	private DevInfo mDevInfo;
	private DevcodeDb mDevcodeDb;
	private int scrolledX;
	private int scrolledY;
	/**
	 * Icon resource IDs in grid order: the device's current icon at index 0, then the fixed set
	 * without that icon.
	 */
	List<Integer> iconList;
	RelativeLayout itmel;
	private GridView iconGridView;

	/**
	 * Icon resource ID to save; starts as the device's icon and is replaced on each grid tap.
	 */
	private int saveIcon;
	private String saveName;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private OkHttpClient okHttpClient;
	private DBService dbService;
	private User user;



    /**
     * Receives the server reply that the OkHttp callback thread posts, so parsing and logging
     * happen on this handler's thread.
     */
    Handler mHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_DEV_NAME_SUCCESS:
				mApplicationUtil.showLog(TAG, 1, "设置头像成功");
				String strRes = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					// Expects a top-level "ret" and a nested "data.msg"; invalid JSON or a missing
					// key throws JSONException, which is only printed.
					jsonObject = new JSONObject(strRes);
					String strRet = jsonObject.getString("ret");
					JSONObject jsonDataObject = jsonObject.getJSONObject("data");
					String strDataMsg = jsonDataObject.getString("msg");

					// Success only produces a log line; neither branch changes the UI.
					if (strRet.equals("200") && strDataMsg.equals("成功")) {
						mApplicationUtil.showLog(TAG, 1,"设置昵称");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dev_name_and_icon_dialog);
		mApplicationUtil = (ApplicationUtil) getApplication();

		okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager())
				.build();

		dbService = DBService.getInstance(this);

		sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
		sharedPreferencesUtil.init(UpdateDevNameAndIcon.this);
		// The account comes from the "count" preference; the user found for it is dereferenced at
		// once, so onCreate needs a matching user row.
		String maccount = sharedPreferencesUtil.getString("count", "默认");
		mApplicationUtil.showLog(TAG, 1, "onCreate: ======" + maccount);
		user = dbService.getUserByPhoneNumber(maccount);

		mApplicationUtil.showLog(TAG, 1, "onCreate: ======" + "onCreate: ======" + user.toString());
		mDevcodeDb = new DevcodeDb(this);
		// Order matters: initInfo sets mDevInfo, which initView and setData read, and setData
		// fills iconList before setGridView sizes the grid from it.
		initInfo();
		initView();
		setData();
		setGridView();
		initTitle();
	}
	
	/**
	 * 初始化设备信息
	 */
	private void initInfo() {
		// The position stored in the application selects the device; an out-of-range value makes
		// get throw.
		position=mApplicationUtil.getDevListPosition();
		mDevInfo=mApplicationUtil.getDevInfoList().get(position);
		saveName=mDevInfo.DEV_NAME;
		saveIcon=mDevInfo.DEV_ICON;
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		iconGridView=(GridView) findViewById(R.id.dev_icon_grid);
		nameEditText=(EditText)findViewById(R.id.update_name_editText);
		// The hint shows the current name; saveInfo keeps that name if the field is left empty.
		nameEditText.setHint(mDevInfo.DEV_NAME);

		// Limits the name to 16 through StringUtils.lengthFilter, passing the max-length message
		// resource.
		StringUtils.lengthFilter(UpdateDevNameAndIcon.this, nameEditText, 16, getString(R.string.fortify_content_txt_max));

		iconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// The grid position indexes iconList directly, because the adapter shows iconList
				// in the same order.
				saveIcon=iconList.get(i);
				mApplicationUtil.showLog(TAG, 1, "点击的图标为==="+saveIcon);
				// A new adapter is built because the marked icon is fixed in the adapter's
				// constructor.
				GridViewAdapter adapter= new GridViewAdapter(getApplicationContext(), iconList,iconList.get(i));  
		        iconGridView.setAdapter(adapter); 
				
			}
		});
		
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleMenu=(Button) findViewById(R.id.title_menu);
		titleText=(TextView) findViewById(R.id.title_label);
		titleBack=(Button) findViewById(R.id.title_back);
		
		// Turns the right title button into a text "save" button.
		titleMenu.setBackgroundResource(R.mipmap.none_bg);
		titleMenu.setText(R.string.save_str);
		// Both buttons share one listener type that dispatches on the view id.
		titleBack.setOnClickListener(new OnClick());
		titleMenu.setOnClickListener(new OnClick());
		
		titleText.setText(R.string.update_name_icon_title);
	}
	
	
	/**
	 * 保存修改信息
	 */
	private void saveInfo(){
		String maName=nameEditText.getText().toString();
		// Empty input falls back to the current name, so a save never stores a blank name.
		if (maName!=null&&!maName.equals("")) {
			saveName=maName;
		}else {
			saveName=mDevInfo.DEV_NAME;
		}

		//外网给服务器发送设备昵称命令
		if(mDevInfo.DEV_TYPE.equals("HF-W13") || mDevInfo.DEV_TYPE.equals("HF-W15") || mDevInfo.DEV_TYPE.equals("HF-W16")){
			sendNameToServer(saveName);
		}


		// The row is matched by MAC, and it stores the key that getImageKeyById returns rather
		// than the raw resource ID.
		mDevcodeDb.updateNameAndIconByMac(mDevInfo.DEV_MAC, mApplicationUtil.getImageKeyById(saveIcon), saveName);
		mApplicationUtil.showLog(TAG,1," "+saveIcon);
		// Updates the shared list entry in place so other screens using the list see the new icon
		// and name.
		mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_ICON =saveIcon;
		mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_NAME =saveName;

		finish();
	}

	private void sendNameToServer(String maName) {
		// Removes hyphens, e.g. "AA-BB-CC-DD-EE-FF" becomes "AABBCCDDEEFF".
		String mac = mDevInfo.getDevMAC().replace("-", "");
		//生成一个HashMap，并在其中放入动态参数
		HashMap<String, String> params = new HashMap<String, String>();
		// The map only feeds SignUtil.Sign; the form repeats its fields, except "service", which
		// goes in the URL.
		params.put("service","Dot.Bind.Friendlyname");//1服务名称
		params.put("language","zh_cn");            //2(语言)语言
		params.put("safe_authorization_code", "YOUR_SAFE_AUTHORIZATION_CODE");           //3 (授权码)接口验证动态码(可变化)

		params.put("mac",mac);
		params.put("customer_id",user.getCustomer_id());//用户关联的机器id, 从httpserver获取登录过程的customer_id
		params.put("friendlyname",maName);

		//生成签名
		String sign = SignUtil.Sign(params);

		Log.i(TAG, "sendNameToServer: ==");

		// The form carries the signed fields plus the computed signature.
		MultipartBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("language","zh_cn")
				.addFormDataPart("safe_authorization_code","YOUR_SAFE_AUTHORIZATION_CODE")
				.addFormDataPart("customer_id",user.getCustomer_id())//用户关联的机器id, 从httpserver获取登录过程的customer_id
				.addFormDataPart("mac",mac)
				.addFormDataPart("friendlyname",maName)
				.addFormDataPart("sign",sign)
				.build();

		Request request = new Request.Builder()
				.url(ApplicationUtil.mBaseUrl + "service=Dot.Bind.Friendlyname")
				.post(body)
				.build();

		Call call = okHttpClient.newCall(request);

		// enqueue returns at once; both callbacks run on an OkHttp worker thread, after the
		// activity may have finished.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failure is only logged; the local save has already happened.
				e.printStackTrace();
				mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
				mApplicationUtil.showLog(TAG, 1, "onFailure" + "  服务器连接失败");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The HTTP status is not checked, so any body, including an error page, goes to
				// the handler.
				String strres = response.body().string();

				mApplicationUtil.showLog(TAG,1,"onResponse："+strres);
				mApplicationUtil.showLog(TAG,1,"onResponse"+"  收到服务器返回信息");
				//子线程中不能执行更新UI操作，使用handler
				Message msg_data = new Message();
				msg_data.what = SEND_DEV_NAME_SUCCESS;
				msg_data.obj = strres;
				mHandler.sendMessage(msg_data);
			}
		});
	}

	
	/**
	 * 设置图标数据
	 */
	private void setData() {
		 /* 定义一个列表用于存放图片的資源ID */   
		ArrayList<Integer> mImgs=new ArrayList<Integer>();
		
        // The fixed icon set, in the order it appears after the current icon.
        mImgs.add(R.mipmap.wifi_list_bathroom_3);
        mImgs.add(R.mipmap.wifi_list_bedroom_4);
        mImgs.add(R.mipmap.wifi_list_kitchen_5);
        mImgs.add(R.mipmap.wifi_list_living_room_6);
        mImgs.add(R.mipmap.wifi_list_study_room_7);
        mImgs.add(R.mipmap.wifi_socket_list_icon_10);
        mImgs.add(R.mipmap.wifi_ps_list_icon_9);
        mImgs.add(R.mipmap.wifi_color_light_list_icon_1);
        mImgs.add(R.mipmap.wifi_ps_list_icon_pro_8);
        mImgs.add(R.mipmap.wifi_light_list_icon_2);
        mImgs.add(R.mipmap.wifi_socket_list_icon_pro_12);
        mImgs.add(R.mipmap.wifi_desktop_list_icon_pro_13);
        mImgs.add(R.mipmap.wifi_s_light_list_icon_14);
        mImgs.add(R.mipmap.wifi_color_light_pro_list_15);
        mImgs.add(R.mipmap.home_gas_detector);    //  燃气检测仪
        
        iconList=new ArrayList<Integer>();
        // Putting the current icon first makes it the leftmost and initially marked item.
        iconList.add(mDevInfo.DEV_ICON);
       for (int i = 0; i < mImgs.size(); i++) {
    	   // Skips the current icon so it appears once, giving 15 entries when it is in the set
    	   // and 16 when it is not.
    	   if(mDevInfo.DEV_ICON!=mImgs.get(i)){
    		   iconList.add(mImgs.get(i));
    	   }
    	   
       }
		
	}
	
	
	private void setGridView(){
		int size = iconList.size(); 
        // Each cell is 80 dp plus a 4 dp allowance; with 15 icons at density 2, the grid is
        // 15*84*2 = 2520 px wide and each column 160 px.
        int length = 80; 
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        float density = dm.density; 
        int gridviewWidth = (int) (size * (length + 4) * density); 
        int itemWidth = (int) (length * density); 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT); 
        iconGridView.setLayoutParams(params); 
        iconGridView.setColumnWidth(itemWidth); 
        iconGridView.setHorizontalSpacing(5);  
        // As many columns as icons, so the grid is a single row.
        iconGridView.setNumColumns(size); 
        GridViewAdapter adapter= new GridViewAdapter(getApplicationContext(), iconList, mDevInfo.DEV_ICON);  
        iconGridView.setAdapter(adapter); 
	}
	
	
	/**
	 * Shows each icon and makes the selection mark visible only on the entry equal to icon.
	 */
	public class GridViewAdapter extends BaseAdapter{

		List<Integer> list;
		Context context;
		private int icon=0;
		
		public GridViewAdapter(Context context,List<Integer> list,int icon) {
			this.list=list;
			this.context=context;
			this.icon=icon;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView.
			View v=LayoutInflater.from(context).inflate(R.layout.dev_update_name_andicon_lv, null);
			ImageView iconImageView=(ImageView) v.findViewById(R.id.dev_icon);
			ImageView isChoose=(ImageView) v.findViewById(R.id.dev_icon_is_choose);
			
			// Reads the activity's iconList rather than the list field; both adapters are built
			// from iconList, so they match.
			iconImageView.setBackgroundResource(iconList.get(position));
			if (iconList.get(position)==icon) {
				mApplicationUtil.showLog(TAG, 1, "iconList.get(i)==="+iconList.get(position)+"icon==="+icon);
				isChoose.setVisibility(View.VISIBLE);
			}else {
				isChoose.setVisibility(View.INVISIBLE);
			}
			
			return v;
		}
		
	}
	
	/**
	 * Back closes without saving; the title menu button saves and then closes.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back://返回
				finish();
				break;
			case R.id.title_menu://保存
				saveInfo();
                break;
            default:
            	break;
			}
			
		}
    	
    }

}
