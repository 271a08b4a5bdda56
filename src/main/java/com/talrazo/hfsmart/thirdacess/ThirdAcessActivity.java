/*
 * Builds the list of voice-assistant entries. onCreate sets up shared helpers, then the title bar,
 * then the list. initView collects the names of devices whose type is HF-W13 or HF-W15 from the
 * application's device list and gives that name list to three fixed entries, which a
 * ThirdListAdapter shows in a ListView. Tapping row 0, 1 or 2 opens AmazonActivity, TmallActivity
 * or GoogleActivity, and the back button finishes the screen.
 */
package com.talrazo.hfsmart.thirdacess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.ThirdListAdapter;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.db.DBService;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;
import com.talrazo.hfsmart.util.ThirdAcsess;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/*
* 第三方语音接入界面
* */

public class ThirdAcessActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    //返回按钮
    private Button title_back;
    //标题标签
    private TextView title_label;
    //标题栏菜单
    private TextView title_menu;
    //第三方接入语音列表
    private ListView list;
    //Application
    private ApplicationUtil mApplicationUtil;
    //okHttpClient
    private OkHttpClient okHttpClient;
    //数据库
    private DBService dbService;
    //SharedPreferences
    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_acess_layout);
        // initUtil has to run before initView, because initView reads the device list through
        // mApplicationUtil, which stays null until initUtil assigns it.
        initUtil();
        initTilte();
        initView();
    }

    //标题栏
    private void initTilte() {
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (TextView) findViewById(R.id.title_menu);
        title_label.setText(getString(R.string.third_in));
        title_back.setOnClickListener(this);
    }

    //初始化工具类
    private void initUtil(){
        // The cast works only when the app's Application class is ApplicationUtil and throws
        // ClassCastException otherwise; the next two lines record this activity as the current
        // context and add it to the shared activity list.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        dbService = DBService.getInstance(this);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        sharedPreferencesUtil.init(this);
    }

    //第三方语音接入列表
    private void initView(){
        list = (ListView) findViewById(R.id.third_list);
        //设备信息列表
        ArrayList<DevInfo> devInfoList = mApplicationUtil.getDevInfoList();
        //第三方语音接入列表信息
        ArrayList<ThirdAcsess> thirdAcsesseList = new ArrayList<>();
        //支持语音的设备名
        ArrayList<String> voiceName = new ArrayList<>();
        //查找设备类型为HF-W13或HF-W15的设备
        for(int i=0;i<devInfoList.size();i++){
            // Names are kept in device-list order; for types HF-W13, HF-W10 and HF-W15, two names
            // result. A device with a null type throws NullPointerException here. An empty device
            // list gives an empty name list, and the three entries below are still shown.
            if(devInfoList.get(i).getDevType().equals("HF-W13")||devInfoList.get(i).getDevType().equals("HF-W15")){
                voiceName.add(devInfoList.get(i).getDevName());
            }
        }
        // The same voiceName list object is passed to all three entries.
        ThirdAcsess thirdAcsessA = new ThirdAcsess(R.mipmap.amazon, voiceName);
        ThirdAcsess thirdAcsessB = new ThirdAcsess(R.mipmap.tmall, voiceName);
        ThirdAcsess thirdAcsessC = new ThirdAcsess(R.mipmap.google, voiceName);

        // The order of these adds sets the row positions that onItemClick switches on, 0, 1 and 2;
        // reordering them without changing that switch would open the wrong guide.
        thirdAcsesseList.add(thirdAcsessA);
        thirdAcsesseList.add(thirdAcsessB);
        thirdAcsesseList.add(thirdAcsessC);

        ThirdListAdapter adapter = new ThirdListAdapter(this);
        adapter.addItem(thirdAcsesseList);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    //ListView 点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 2 reach the default branch and do nothing.
        switch (position){
            case 0:
                startActivity(new Intent(ThirdAcessActivity.this,AmazonActivity.class));
                break;
            case 1:
                startActivity(new Intent(ThirdAcessActivity.this,TmallActivity.class));
                break;
            case 2:
                startActivity(new Intent(ThirdAcessActivity.this,GoogleActivity.class));
                break;
            default:
                break;
        }
    }
}
