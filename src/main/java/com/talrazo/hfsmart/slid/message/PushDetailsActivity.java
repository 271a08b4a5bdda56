/*
 * Shows the details of one push message taken from the launching intent's extras. Extras come in
 * two shapes. When "messageType" is "MessageReceiver", they carry "title" and "summary", and the
 * current time stands in as the date. Otherwise they carry the four push fields. onCreate fills
 * the string fields and then calls initTitle and initView, which read them, so that order must
 * hold.
 */
package com.talrazo.hfsmart.slid.message;

import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.Date;

public class PushDetailsActivity extends AppCompatActivity {
    ApplicationUtil mApplicationUtil;
    private TextView title_label, tv_pushTitle, tv_pushContent, tv_pushDate, tv_pushMessageType;
    private Button title_back, title_menu;
    private String pushTitle, pushContent, pushDate, pushMessageType,title,summary,messageType,nowdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushdetails);
        // 获取发送过来的intent
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, every field stays null and initView takes its second branch.
        if (null != bundle) {
            messageType=bundle.getString("messageType");
            // The null check comes first so that equals is never called on a missing extra.
            if (null != messageType && messageType.equals("MessageReceiver")) {
                title=bundle.getString("title");
                summary=bundle.getString("summary");
                SimpleDateFormat formatter = null;
                // android.icu's SimpleDateFormat exists only from API level 24, so below that
                // nowdate stays null and no date is shown.
                if (Build.VERSION.SDK_INT >= 24) {
                    // The pattern yields text like "2020-01-05   14:03:09", with three spaces
                    // between date and time.
                    formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
                }
                //获取当前时间
                Date curDate = new Date(System.currentTimeMillis());
                // The same guard is needed here because formatter is null below API level 24.
                if (Build.VERSION.SDK_INT >= 24) {
                    nowdate = formatter.format(curDate);
                }
            } else {
                // This branch also runs when messageType is null or any other value.
                pushTitle = bundle.getString("pushTitle");
                pushContent = bundle.getString("pushContent");
                pushDate = bundle.getString("pushDate");
                pushMessageType = bundle.getString("pushMessageType");
            }
        }
        initTitle();
        initView();
    }

    private void initTitle() {
        title_back = (Button) this.findViewById(R.id.title_back);
        title_menu = (Button) this.findViewById(R.id.title_menu);
        title_label = (TextView) this.findViewById(R.id.title_label);
        // The shared title bar's menu button is hidden on this screen.
        title_menu.setVisibility(View.GONE);
        //后退功能键
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes only this activity and returns to whatever launched it.
                PushDetailsActivity.this.finish();
            }
        });
        title_label.setText(this.getResources().getString(R.string.push_details));
    }

    private void initView() {
        tv_pushTitle = (TextView) this.findViewById(R.id.tv_pushTitle);
        tv_pushContent = (TextView) this.findViewById(R.id.tv_pushContent);
        tv_pushDate = (TextView) this.findViewById(R.id.tv_pushDate);
        tv_pushMessageType = (TextView) this.findViewById(R.id.tv_pushMessageType);
        // The constant goes first, which keeps the check safe when messageType is null.
        if ("MessageReceiver".equals(messageType)) {
            if (messageType.equals("MessageReceiver")) {
                if (null!=title) {
                    tv_pushTitle.setText(title);
                }
                if (null!=summary) {
                    tv_pushContent.setText(summary);
                }
                if (null!=nowdate) {
                    tv_pushDate.setText(nowdate);
                }
                // Within this branch messageType is non-null, so the label reads the messagetype
                // string followed by MESSAGE.
                if (messageType != null) {
                    tv_pushMessageType.setText(this.getResources().getString(R.string.messagetype)+"MESSAGE");
                } else {
                    tv_pushMessageType.setText(this.getResources().getString(R.string.messagetype)+"无");
                }
            }
        }else{

            // A missing extra leaves the view with the text from its layout.
            if (pushTitle != null) {
                tv_pushTitle.setText(pushTitle);
            }
            if (pushContent != null) {
                tv_pushContent.setText(pushContent);
            }
            if (pushDate != null) {
                tv_pushDate.setText(pushDate);
            }
            if (pushMessageType != null) {
                // The type line is the messagetype resource string with the pushed type appended,
                // or "无" when no type was sent.
                tv_pushMessageType.setText(this.getResources().getString(R.string.messagetype)+pushMessageType);
            } else {
                tv_pushMessageType.setText(this.getResources().getString(R.string.messagetype)+"无");
            }
        }




    }

    @Override
    protected void onDestroy() {
        // The activity holds no resources of its own, so only the superclass teardown runs.
        super.onDestroy();
    }
}
