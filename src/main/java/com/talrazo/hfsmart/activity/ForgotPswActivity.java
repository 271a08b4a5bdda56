/*
 * Collects a phone number and country code, asks the server to send a verification code, and on a
 * success reply moves on to WriteCodeActivity. onClick checks mainland numbers and calls sendCode,
 * which posts a signed multipart form with OkHttp's enqueue, so the reply arrives on a background
 * thread. onResponse passes the raw body, number and country code to mHandler, which parses it on
 * the thread that built the activity. The country picker is started with request code 111, and its
 * result updates the code and name shown. The field status chooses the code type and is handed on
 * to the next screen.
 */
package com.talrazo.hfsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.countrychoose.Country;
import com.talrazo.hfsmart.countrychoose.PickActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*输入账号获取验证码：status "2" 忘记密码，"1" 注册（从输入验证码界面返回时）*/
public class ForgotPswActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "zf---ForgotPsw";
    /**
     * What value every HTTP response is posted with, whatever it contains; handleMessage reads the
     * reply itself to tell success from failure.
     */
    private static final int SEND_CODE_SUCCESS = 1;
    private TextView country_name, country_code;
    private EditText count_text;
    /**
     * Read once in onCreate and possibly null; only the value "1" selects the register code type,
     * and it is forwarded unchanged to WriteCodeActivity.
     */
    private String status;
    private OkHttpClient okHttpClient;
    private ApplicationUtil mApplicationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_psw_layout);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        // Adds this activity to the list of activities the application object keeps.
        mApplicationUtil.getActivityList().add(this);
        // Each instance builds its own client with its own CookiesManager jar, so cookies are kept
        // only for the requests this screen sends.
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        status = getIntent().getStringExtra("status");
        country_name = (TextView) findViewById(R.id.forgot_country_name);
        country_code = (TextView) findViewById(R.id.forgot_country_code);
        count_text = (EditText) findViewById(R.id.forgot_account_text);
        Button get_code = (Button) findViewById(R.id.forgot_get_code_button);
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        get_code.setOnClickListener(this);
        country_name.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_get_code_button:
                String countryCode = country_code.getText().toString();
                String phone = count_text.getText().toString().trim();
                // Only numbers with the "+86" code are checked for format; any other country code
                // sends whatever was typed, even an empty string after trim.
                if (countryCode.equals("+86") && !ApplicationUtil.isPhoneNumber(phone)) {
                    mApplicationUtil.showToast("手机号输入错误");
                } else {
                    sendCode(phone, countryCode);
                }
                break;
            case R.id.forgot_country_name:
                // The request code 111 must match the check in onActivityResult, or the picked
                // country is ignored.
                startActivityForResult(new Intent(getApplicationContext(), PickActivity.class), 111);
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            Country country = Country.fromJson(data.getStringExtra("country"));
            // The picked code is stored without a plus sign, so one is added here; for example a
            // code of 852 shows as "+852", which is what sendCode compares against "+86".
            country_code.setText("+" + country.code);
            country_name.setText(country.name);
        }
    }

    /**
     * 发送验证码：大陆手机号只传手机号，其他国家/地区另传带“+”的区号
     */
    private void sendCode(final String phone, final String countryCode) {
        // Comparing from the literal keeps a null status from throwing; null or "2" both give
        // "forgetpass".
        String type = "1".equals(status) ? "register" : "forgetpass";
        // The map holds the values the signature is computed from: the same fields as the form,
        // plus the service name, which is sent in the URL rather than in the form. A field added
        // to one and not the other changes the signature but not the body.
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "Publicity.Captcha.Send");
        map.put("language", "zh_cn");
        map.put("telephone", phone);
        map.put("type", type);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("language", "zh_cn")
                .addFormDataPart("telephone", phone)
                .addFormDataPart("type", type);
        // The country code is sent and signed only for numbers outside "+86"; for "+86" both the
        // map and the form leave it out.
        if (!countryCode.equals("+86")) {
            map.put("countrycode", countryCode);
            builder.addFormDataPart("countrycode", countryCode);
        }
        // The signature is computed after every other field is in the map, and it is the last form
        // part added.
        builder.addFormDataPart("sign", SignUtil.Sign(map));
        Request request = new Request.Builder()
                .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send").post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's background thread, so the error is reported through the
                // application's handler instead of touching views here.
                mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败" + e.getMessage());
                mApplicationUtil.mHandler.sendEmptyMessage(ApplicationUtil.SHOW_NET_ERR_MESSAGE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because reading it does I/O; any
                // HTTP status, including errors, reaches this path and is sent as
                // SEND_CODE_SUCCESS.
                Message message = mHandler.obtainMessage(SEND_CODE_SUCCESS, response.body().string());
                // getData creates the message's Bundle if it has none, so the number and code
                // travel alongside the body in msg.obj.
                message.getData().putString("phone", phone);
                message.getData().putString("countryCode", countryCode);
                mHandler.sendMessage(message);
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != SEND_CODE_SUCCESS) return;
            try {
                // The reply must look like {"data":{"msg":...}}; a missing key or a body that is
                // not JSON throws JSONException, which is only printed.
                JSONObject data_object = new JSONObject((String) msg.obj).getJSONObject("data");
                String str = data_object.getString("msg");
                // Only the texts "成功" and "失败" are acted on; any other msg leaves the screen as it
                // is with no feedback.
                if (str.equals("成功")) {
                    Intent intent = new Intent(ForgotPswActivity.this, WriteCodeActivity.class);
                    // The number is handed on under the key "phoneNumber2", without the country
                    // code.
                    intent.putExtra("phoneNumber2", msg.getData().getString("phone"));
                    intent.putExtra("countryCode", msg.getData().getString("countryCode"));
                    intent.putExtra("status", status);
                    startActivity(intent);
                    // This screen is closed once the code screen is started.
                    finish();
                } else if (str.equals("失败")) {
                    // Only the message under the first key of the error object is shown, with
                    // everything outside the CJK range stripped, so "验证码错误!" becomes "验证码错误".
                    JSONObject error = data_object.getJSONObject("error");
                    Iterator<String> keys = error.keys();
                    mApplicationUtil.showToast(error.getString(keys.next()).replaceAll("[^\u4e00-\u9fa5]", ""));//去掉中文以外的文字
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
