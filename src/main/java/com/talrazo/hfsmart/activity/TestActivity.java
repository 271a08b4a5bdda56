/*
 * When the screen opens, computes a SignUtil signature for a fixed two-entry map and writes it
 * only to the log; nothing is shown or sent.
 */
package com.talrazo.hfsmart.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.SignUtil;

import java.util.HashMap;

public class TestActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_layout);
    test();
  }

  private void test() {
    HashMap<String, String> para = new HashMap<String, String>();
    para.put("service", "Dot.Bind.Friendlyname");
    para.put("language", "哈哈");
    Log.i("test", "=============" + SignUtil.Sign(para));
  }
}
