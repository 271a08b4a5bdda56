/*
 * Shows configuration help as a list of lines. initInfo picks a raw text resource based on the
 * application's language setting. getString reads that resource as UTF-8 into one string of
 * newline-terminated lines, and the split lines become the items of a ConfigGuideAdapter on the
 * list view. The title back button closes the screen, and the menu button is given an empty
 * background.
 */
package com.talrazo.hfsmart.zconfig;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.ConfigGuideAdapter;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 帮助界面
 * 按当前语言读取对应的配置说明文本，每行显示为一项
 */
public class SmartConfigGuideActivity extends Activity {
    private Button titleBack, titleMenu;
    private TextView titleLabel;

    private ListView mListView;
    private ApplicationUtil mApplicationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_config_guide);
        mApplicationUtil = (ApplicationUtil) getApplication();
        initTitle();
        initView();
        // initView must run first, because the adapter is set on the list view it looks up.
        ArrayList<String> list = initInfo();
        ConfigGuideAdapter mConfigGuideAdapter = new ConfigGuideAdapter(SmartConfigGuideActivity.this, list);
        mListView.setAdapter(mConfigGuideAdapter);
    }

    private void initTitle() {
        titleBack = findViewById(R.id.title_back);
        titleMenu = findViewById(R.id.title_menu);
        titleLabel = findViewById(R.id.title_label);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartConfigGuideActivity.this.finish();
            }
        });
        titleLabel.setText(R.string.smart_config_guide);
        titleMenu.setBackgroundResource(R.mipmap.none_bg);
    }

    private void initView() {
        mListView = findViewById(R.id.smart_guide_lv);
    }

    private ArrayList<String> initInfo() {
        String mlanguage = mApplicationUtil.getLanguage();
        InputStream input;
        // Only the exact codes zh, tw and hk have their own text; any other value falls back to
        // the English file.
        if (mlanguage.equals("zh")) {
            input = getResources().openRawResource(R.raw.config_guide_zh);
        } else if (mlanguage.equals("tw")) {
            input = getResources().openRawResource(R.raw.config_guide_tw);
        } else if (mlanguage.equals("hk")) {
            input = getResources().openRawResource(R.raw.config_guide_hk);
        } else {
            input = getResources().openRawResource(R.raw.config_guide_en);
        }
        String sResult = getString(input);
        // Each line carries a trailing newline, so splitting gives one item per source line. split
        // drops trailing empty strings, so "a\nb\n" gives two items, while a blank line in the
        // middle stays as an empty item.
        String[] sList = sResult.split("\n");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < sList.length; i++) {
            list.add(sList[i]);
        }
        return list;
    }

    /**
     * readLine strips each line terminator, whether \n or \r\n, and a newline is appended back
     * after every line, so any non-empty result ends with a newline. If reading fails, the stack
     * trace is printed and the lines read so far are returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
