/*
 * Static screen: it sets the guide layout and title, and the back button closes it.
 */
package com.talrazo.hfsmart.onedev.control.fireware;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

/**
 * 固件升级说明界面
 */
public class UpdateFirmWareGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_firmware_guide);
        ((TextView) findViewById(R.id.title_label)).setText(getString(R.string.firmware_guide_title));
        Button title_back = (Button) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
