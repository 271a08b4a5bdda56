/*
 * Entry screen that first checks the agreement flag, then logs in with phone and password. The
 * password is MD5-hashed, and the request is signed over a parameter map that mirrors the form
 * fields. The OkHttp callback posts the reply, or a null on connection failure, to mHandler on the
 * main thread. On success the handler saves a User through DBService, stores account, token and
 * phone in shared preferences, and opens MainSlidding. Failure replies show the server's error
 * text.
 */
package com.talrazo.hfsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.greendao.gen.User;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.activity.privacy.ExplainActivity;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.db.DBService;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;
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
import okhttp3.RequestBody;
import okhttp3.Response;

/*登录界面*/
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "zf---Login";
    /**
     * Used for both outcomes: obj holds the reply text, or null when the connection failed.
     */
    private static final int LOGIN_RESULT = 1;
    private EditText account_text, password_text;
    private Button login_button;
    private TextView regist_text, forget_text;
    private OkHttpClient okHttpClient;
    private ApplicationUtil mApplicationUtil;
    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationUtil = (ApplicationUtil) getApplication();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // init runs before the agreement check below reads from the preferences.
        sharedPreferencesUtil.init(this);
        if (!"true".equals(sharedPreferencesUtil.getString("isAgreement", ""))) {//未同意协议先显示协议
            startActivity(new Intent(this, ExplainActivity.class));
            finish();
            // Returning before setContentView means no views are bound on this path, so code after
            // this point may assume the layout exists.
            return;
        }
        setContentView(R.layout.login_layout);
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        account_text = (EditText) findViewById(R.id.login_account_text);
        password_text = (EditText) findViewById(R.id.login_password_text);
        login_button = (Button) findViewById(R.id.login_button);
        regist_text = (TextView) findViewById(R.id.login_regist_text);
        forget_text = (TextView) findViewById(R.id.login_forget_text);
        login_button.setOnClickListener(this);
        regist_text.setOnClickListener(this);
        forget_text.setOnClickListener(this);
        String phoneNum = getIntent().getStringExtra("phoneNum");//注册成功后带回的账号
        // An account passed in the intent wins over the "count" saved by the last successful
        // login.
        account_text.setText(phoneNum != null ? phoneNum : sharedPreferencesUtil.getString("count", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.login_regist_text:
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.activity.RegistActivity"));
                break;
            case R.id.login_forget_text:
                // Any status other than "1" makes ForgotPswActivity send a password-reset request.
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.activity.ForgotPswActivity").putExtra("status", "2"));
                break;
        }
    }

    private void login() {
        final String count = account_text.getText().toString().trim();
        // The account is trimmed but the password is not, so spaces in the password count.
        String password = password_text.getText().toString();
        if (TextUtils.isEmpty(count) || TextUtils.isEmpty(password)) {
            mApplicationUtil.showToast(getString(R.string.login_input_empty));
            return;
        }
        // The hash is what gets signed, sent, and later stored in User.
        final String pwd = mApplicationUtil.getMD5Str(password).trim();
        // The signed map includes the service name, which is sent only in the URL query. Any new
        // form field must be added here as well, before Sign is called.
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "Customer.Login.Check");
        map.put("language", "zh_cn");
        map.put("telephone", count);
        map.put("password", pwd);
        String sign = SignUtil.Sign(map);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("language", "zh_cn")
                .addFormDataPart("telephone", count)
                .addFormDataPart("password", pwd)
                .addFormDataPart("sign", sign)
                .build();
        Request request = new Request.Builder()
                .url(mApplicationUtil.mBaseUrl + "service=Customer.Login.Check").post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败" + e.getMessage());
                // A null payload tells the handler to show the network-error toast.
                mHandler.obtainMessage(LOGIN_RESULT, null).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                mApplicationUtil.showLog(TAG, 1, "onResponse：" + result);
                Message message = mHandler.obtainMessage(LOGIN_RESULT, result);
                // The values that were sent ride along, so the handler stores exactly those even
                // if the fields change meanwhile.
                Bundle bundle = new Bundle();
                bundle.putString("count", count);
                bundle.putString("password", pwd);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built during activity construction on the main thread, so its callbacks may touch views and
     * start activities.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != LOGIN_RESULT) return;
            if (msg.obj == null) {
                mApplicationUtil.showToast(getString(R.string.network_is_error_8));
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                String ret = jsonObject.getString("ret");
                JSONObject data_object = jsonObject.getJSONObject("data");
                String str = data_object.getString("msg");
                // Both checks must pass. getString turns a numeric 200 into "200". A reply with
                // ret other than 200 and msg "成功" does nothing.
                if (ret.equals("200") && str.equals("成功")) {
                    JSONObject lists = data_object.getJSONObject("lists");
                    String count = msg.getData().getString("count");
                    User user = DBService.getInstance(LoginActivity.this).getUserByPhoneNumber(count);//已登录过的账号按其主键更新
                    if (user == null) {
                        user = new User();
                    }
                    user.setTelephone(count);
                    user.setPassword(msg.getData().getString("password"));
                    // optString gives "" when a key is missing, so these columns hold empty
                    // strings, not null.
                    user.setToken(lists.optString("token"));
                    user.setCustomer_id(lists.optString("customer_id"));
                    user.setNickname(lists.optString("nickname"));
                    user.setImage(lists.optString("image"));
                    DBService.getInstance(LoginActivity.this).insertUser(user);
                    // This saved "count" is what onCreate puts in the account field next time.
                    sharedPreferencesUtil.setString("count", count);
                    sharedPreferencesUtil.setString("token", lists.optString("token"));
                    // Falls back to the typed account when the reply has no telephone.
                    sharedPreferencesUtil.setString("PersonalCenterPhone", lists.optString("telephone", count));
                    startActivity(new Intent(LoginActivity.this, MainSlidding.class));
                    // Finishing removes the login screen, so back from the main screen does not
                    // return here.
                    finish();
                } else if (str.equals("失败")) {
                    JSONObject error = data_object.getJSONObject("error");
                    Iterator<String> keys = error.keys();
                    String errorMessage = error.getString(keys.next());
                    // For example, "密码错误(code 3)" becomes "密码错误".
                    mApplicationUtil.showToast(errorMessage.replaceAll("[^\u4e00-\u9fa5]", ""));//去掉中文以外的文字
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
