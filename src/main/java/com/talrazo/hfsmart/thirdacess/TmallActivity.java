/*
 * Presents a static three-step guide. onCreate inflates its layout, then initview fills a heading
 * and three step title/text pairs with string resources, and initTitle sets the common title bar
 * text and attaches the back-button listener. Because both helpers resolve views from the inflated
 * layout, setContentView must run before them. The back button finishes the screen, and no other
 * input is handled.
 */
package com.talrazo.hfsmart.thirdacess;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

public class TmallActivity extends AppCompatActivity implements View.OnClickListener{
    private Button title_back;

    private TextView title_label;

    private TextView title_menu;

    private ImageView tmall_icon;

    private TextView tmall_title;

    private TextView tmall_one_title;
    private TextView tmall_one_text;

    private TextView tmall_two_title;
    private TextView tmall_two_text;

    private TextView tmall_three_title;
    private TextView tmall_three_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, since findViewById only finds views in this inflated
        // layout; without it every lookup below returns null and setText throws.
        setContentView(R.layout.tmall_layout);
        initview();
        initTitle();
    }

    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (TextView) findViewById(R.id.title_menu);
        title_label.setText("");
        // This resource string replaces the empty text set on the previous line and follows the
        // current locale.
        title_label.setText(getString(R.string.tmall_text));
        // This listener is set only on the back button, so onClick only ever sees that id from
        // this screen.
        title_back.setOnClickListener(this);
    }

    private void initview(){
        tmall_icon = (ImageView) findViewById(R.id.tmall_icon);
        tmall_title = (TextView) findViewById(R.id.tmall_title);
        tmall_one_title = (TextView) findViewById(R.id.tmall_step_one_title);
        tmall_one_text = (TextView) findViewById(R.id.tmall_step_one_text);
        tmall_two_title = (TextView) findViewById(R.id.tmall_step_two_title);
        tmall_two_text = (TextView) findViewById(R.id.tmall_step_two_text);
        tmall_three_title = (TextView) findViewById(R.id.tmall_step_three_title);
        tmall_three_text = (TextView) findViewById(R.id.tmall_step_three_text);

        tmall_title.setText(getResources().getString(R.string.how_to_use_tmall));
        tmall_one_title.setText(getResources().getString(R.string.rename_tmall_device));
        tmall_one_text.setText(getResources().getString(R.string.rename_tmall_device_content));
        tmall_two_title.setText(getResources().getString(R.string.config_tmall_device));
        tmall_two_text.setText(getResources().getString(R.string.config_tmall_device_content));
        tmall_three_title.setText(getResources().getString(R.string.bind_tmall_skill));
        tmall_three_text.setText(getResources().getString(R.string.bind_tmall_skill_content));
    }
    @Override
    public void onClick(View v) {
        // Any id other than title_back matches no case and leaves the activity open.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
}
