/*
 * Shows the app's usage notes and terms screen in full screen with a custom font, and routes
 * clicks from its four clickable views. Agreeing stores an "isAgreement" flag through
 * SharedPreferencesUtil and moves on to LoginActivity. Exiting finishes each activity held in
 * ApplicationUtil's activity list and then ends the process. The two links open the user agreement
 * page and the privacy policy page. onCreate must set up the preferences and load the typeface
 * before initView, because initView applies mTypeface to the titles and buttons.
 */
package com.talrazo.hfsmart.activity.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.activity.LoginActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;

/**
 * APP使用说明及其条款
 */

public class ExplainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * All click cases share this one Intent; each case calls setClass first, so the previous
     * target is replaced before every start.
     */
    Intent intent1 = new Intent();

    private TextView title_name1,title_name2,title_name3,title_name4,title_name5,title_name6,user_xx,user_zc;
    private Button btn_tongyi;
    private TextView btn_tuichu;

    private Typeface mTypeface;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private ApplicationUtil mApplicationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView. setFlags takes the value and
        // then the mask, so passing FLAG_FULLSCREEN for both changes only that flag.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_explain);
        mApplicationUtil = (ApplicationUtil) getApplication();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // The singleton needs a context before onClick writes the agreement flag through it.
        sharedPreferencesUtil.init(this);
        // The font is loaded once and shared by the six titles and both buttons. createFromAsset
        // throws if the asset path is not present.
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/microsoftjasblack.ttf");
        initView();
    }

    private void initView() {
        title_name1 = (TextView) findViewById(R.id.title_name1);
        title_name1.setTypeface(mTypeface);
        title_name2 = (TextView) findViewById(R.id.title_name2);
        title_name2.setTypeface(mTypeface);
        title_name3 = (TextView) findViewById(R.id.title_name3);
        title_name3.setTypeface(mTypeface);
        title_name4 = (TextView) findViewById(R.id.title_name4);
        title_name4.setTypeface(mTypeface);
        title_name5 = (TextView) findViewById(R.id.title_name5);
        title_name5.setTypeface(mTypeface);
        title_name6 = (TextView) findViewById(R.id.title_name6);
        title_name6.setTypeface(mTypeface);
        user_xx = (TextView) findViewById(R.id.user_xx);
        // user_xx and user_zc keep the layout's font and act only as links.
        user_zc = (TextView) findViewById(R.id.user_zc);
        btn_tongyi = (Button) findViewById(R.id.btn_tongyi);
        btn_tongyi.setTypeface(mTypeface);
        // The exit control is a TextView rather than a Button, but it uses the same click
        // listener.
        btn_tuichu = (TextView) findViewById(R.id.btn_tuichu);
        btn_tuichu.setTypeface(mTypeface);
        user_xx.setOnClickListener(this);
        user_zc.setOnClickListener(this);
        btn_tongyi.setOnClickListener(this);
        btn_tuichu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_tongyi:
                // The flag is stored as the string "true", so anything that reads it must compare
                // strings rather than read a boolean.
                sharedPreferencesUtil.setString("isAgreement","true");
                intent1.setClass(ExplainActivity.this, LoginActivity.class);
                startActivity(intent1);
                // Finishing removes this screen from the back stack, so Back from the login screen
                // does not return to the terms.
                finish();
                break;
            case R.id.btn_tuichu:
                // Closes this screen first, then every activity registered in the application's
                // list. The policy and agreement pages register themselves there. System.exit(0)
                // then ends the process.
                this.finish();
                for (int i = 0; i < mApplicationUtil.getActivityList().size(); i++) {
                    ((Activity) mApplicationUtil.getActivityList().get(i)).finish();
                }
                System.exit(0);
                break;
            case R.id.user_xx:
                intent1.setClass(ExplainActivity.this, UserAgreementActivity.class);
                startActivity(intent1);
                // The two link cases do not finish this activity, so Back from those pages returns
                // here.
                break;
            case R.id.user_zc:
                intent1.setClass(ExplainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
