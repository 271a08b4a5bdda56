/*
 * Shows the privacy policy as a web page under a title bar whose only action is back. onCreate
 * builds the title, loads the policy URL into the web view, and then registers the activity in the
 * application's activity list. That registration is what lets the exit action on the terms screen
 * finish this page as well.
 */
package com.talrazo.hfsmart.activity.privacy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.WebViewUtils;

/**
 * APP隐私政策-h5
 */

public class PrivacyPolicyActivity extends AppCompatActivity {
    private Button title_back, title_menu;
    private TextView title_label;

    private WebView webView;
    private ApplicationUtil mApplicationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        initTitle();
        initViews();
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        // Without this entry, the terms screen's exit loop would not close this page.
        mApplicationUtil.getActivityList().add(this);
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        title_label = (TextView) findViewById(R.id.title_label);
        title_label.setText(getResources().getString(R.string.yinsizc));
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        // INVISIBLE rather than GONE keeps the menu button's space, so the title lays out as if a
        // menu were there.
        title_menu.setVisibility(View.INVISIBLE);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this page; the entry stays in the application's activity
                // list.
                PrivacyPolicyActivity.this.finish();
            }
        });
    }

    /**
     * 初始化views
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.wb_privacy);
        // The URL is a static field read without an instance, so this works even though it runs
        // before mApplicationUtil is assigned.
        WebViewUtils.getHtml(ApplicationUtil.mPrivacyPolicyUrl,webView);
    }
}
