/*
 * Shows a fixed help page. onCreate inflates one layout, initview fills a heading and three
 * numbered step title/text pairs from string resources, and initTitle sets the shared title bar
 * and wires its back button. Both helpers look up views in the inflated layout, so they depend on
 * setContentView running first. The back button, which closes the screen, is the only interaction.
 */
package com.talrazo.hfsmart.thirdacess;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

public class AmazonActivity extends AppCompatActivity implements View.OnClickListener {
    private Button title_back;

    private TextView title_label;

    private TextView title_menu;

    private ImageView amazon_icon;

    private TextView amazon_title;

    private TextView amazon_one_title;
    private TextView amazon_one_text;

    private TextView amazon_two_title;
    private TextView amazon_two_text;

    private TextView amazon_three_title;
    private TextView amazon_three_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initview and initTitle, because findViewById searches this content
        // view and returns null before it exists, which would make the later setText calls throw.
        setContentView(R.layout.amazon_layout);
        initview();
        initTitle();
    }

    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (TextView) findViewById(R.id.title_menu);
        title_label.setText("");
        // The label comes from a string resource, so it follows the device locale; the empty text
        // set just before is replaced at once.
        title_label.setText(getString(R.string.use_amazon));
        // Registering this activity sends back-button taps to onClick; no other view gets a
        // listener here.
        title_back.setOnClickListener(this);
    }


    private void initview(){
        amazon_icon = (ImageView) findViewById(R.id.amazon_icon);
        amazon_title = (TextView) findViewById(R.id.amazon_title);
        amazon_one_title = (TextView) findViewById(R.id.amazon_step_one_title);
        amazon_one_text = (TextView) findViewById(R.id.amazon_step_one_text);
        amazon_two_title = (TextView) findViewById(R.id.amazon_step_two_title);
        amazon_two_text = (TextView) findViewById(R.id.amazon_step_two_text);
        amazon_three_title = (TextView) findViewById(R.id.amazon_step_three_title);
        amazon_three_text = (TextView) findViewById(R.id.amazon_step_three_text);
        amazon_title.setText(getResources().getString(R.string.how_to_use_amazon));
        amazon_one_title.setText(getResources().getString(R.string.rename_device));
        amazon_one_text.setText(getResources().getString(R.string.rename_device_content));
        amazon_two_title.setText(getResources().getString(R.string.config_device));
        amazon_two_text.setText(getResources().getString(R.string.config_device_content));
        amazon_three_title.setText(getResources().getString(R.string.bind_skill));
        amazon_three_text.setText(getResources().getString(R.string.bind_skill_content));
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is matched; any other id falls through the switch and nothing
        // happens.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
}
