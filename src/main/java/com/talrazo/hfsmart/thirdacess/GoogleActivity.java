/*
 * Shows a fixed instruction page. onCreate inflates its layout, then initview puts resource
 * strings into a heading and three step title/text pairs, and initTitle labels the shared title
 * bar and hooks up its back button. Every lookup runs against the inflated layout, so
 * setContentView has to come first. Tapping back finishes the activity, and nothing else reacts to
 * input.
 */
package com.talrazo.hfsmart.thirdacess;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

public class GoogleActivity extends AppCompatActivity implements View.OnClickListener{
    private Button title_back;

    private TextView title_label;

    private TextView title_menu;

    private ImageView google_icon;

    private TextView google_title;

    private TextView google_one_title;
    private TextView google_one_text;

    private TextView google_two_title;
    private TextView google_two_text;

    private TextView google_three_title;
    private TextView google_three_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both init helpers call findViewById on this layout; calling them before this line would
        // give null views and a NullPointerException on setText.
        setContentView(R.layout.google_layout);
        initview();
        initTitle();

    }

    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (TextView) findViewById(R.id.title_menu);
        title_label.setText("");
        // The title text is a localized string resource, and it overwrites the empty string from
        // the line before.
        title_label.setText(getString(R.string.google_text));
        title_back.setOnClickListener(this);
    }


    private void initview(){
        google_icon = (ImageView) findViewById(R.id.google_icon);
        google_title = (TextView) findViewById(R.id.google_title);
        // Each step is a title view plus a body view whose ids share the step_one, step_two or
        // step_three part.
        google_one_title = (TextView) findViewById(R.id.google_step_one_title);
        google_one_text = (TextView) findViewById(R.id.google_step_one_text);
        google_two_title = (TextView) findViewById(R.id.google_step_two_title);
        google_two_text = (TextView) findViewById(R.id.google_step_two_text);
        google_three_title = (TextView) findViewById(R.id.google_step_three_title);
        google_three_text = (TextView) findViewById(R.id.google_step_three_text);

        google_title.setText(getResources().getString(R.string.how_to_use_google_home));
        google_one_title.setText(getResources().getString(R.string.rename_device));
        google_one_text.setText(getResources().getString(R.string.rename_google_device_content));
        google_two_title.setText(getResources().getString(R.string.config_google_device));
        google_two_text.setText(getResources().getString(R.string.config_google_device_content));
        google_three_title.setText(getResources().getString(R.string.bind_google_skill));
        google_three_text.setText(getResources().getString(R.string.bind_google_skill_content));

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                // Only the back button reaches this case; clicks from any other view with this
                // listener are ignored.
                finish();
                break;
        }
    }
}
