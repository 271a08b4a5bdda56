/*
 * Lets a signed-in user change their password, checking the old one against the copy stored in the
 * local database before sending the new one to the server. The user row is found by the phone
 * number passed in the "phone" intent extra. A button tap runs changePsw, which validates the
 * three fields and calls sendCode. sendCode hashes the new password with getMD5Str and posts it
 * asynchronously with the user's token. The reply is passed to mHandler on the main thread, and
 * only a success reply writes the new hash back to the user row and closes the screen.
 */
package com.talrazo.hfsmart.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.greendao.gen.User;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.db.DBService;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends AppCompatActivity implements View.OnClickListener{

    private OkHttpClient okHttpClient;
    /**
     * Phone number from the launching intent; it is the key for every user lookup in this screen.
     */
    private String phone1;
    private DBService dbService;
    private String TAG = "zf=222=" + PerSennalActivity.class.getSimpleName();
    private ApplicationUtil mApplicationUtil;
    private Button title_back;
    private TextView title_label;
    private TextView title_menu;
    private TextView suggerst_txt;
    private EditText second_edit;
    private EditText new_psw_text;
    private EditText old_psw_edit;
    /**
     * Plain-text new password kept from changePsw until the server reply, so the handler can hash
     * it again and store it.
     */
    private String newPsw;
    private Button change_success;
    private static final int SEND_PASSWORD_SUCCESS = 1;
    /**
     * User row loaded once in initUtil; its token signs the request and it is the object updated
     * after success.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        initUtil();
        initView();

    }

    private void initView() {
        title_back = (Button) findViewById(R.id.title_back);
        title_label = (TextView) findViewById(R.id.title_label);
        title_menu = (TextView) findViewById(R.id.title_menu);
        title_label.setText(getResources().getString(R.string.change_passWord));

        title_back.setOnClickListener(this);

        suggerst_txt = (TextView) findViewById(R.id.suggest_text);
        second_edit = (EditText) findViewById(R.id.change_second_psw_text);
        new_psw_text = (EditText) findViewById(R.id.change_new_psw_text);
        old_psw_edit = (EditText) findViewById(R.id.change_old_psw_text);
        change_success = (Button) findViewById(R.id.change_psw_success_button);

        change_success.setOnClickListener(this);
    }

    private void initUtil() {
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        // Each screen builds its own client, with a CookiesManager jar so cookies are kept across
        // its requests.
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        dbService = DBService.getInstance(this);
        phone1 = getIntent().getStringExtra("phone");
        user = dbService.getUserByPhoneNumber(phone1);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.change_psw_success_button:
                changePsw();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: old password present,
     * its hash matching the stored hash, both new fields non-empty, and the two new entries equal.
     */
    private void changePsw() {
        /**
         * 1、旧密码 -- null
         *2、用户输入的旧密码 --- 看一下是否和原来的相同
         *3、新密码非空判断
         *4、重复密码非空判断
         *
         */
        String oldPsw = old_psw_edit.getText().toString();
        newPsw = new_psw_text.getText().toString();
        String confirmPsw = second_edit.getText().toString();
        // The stored hash is read from the database on every tap rather than taken from the cached
        // user, so it reflects any earlier update.
        String oldPswDb = dbService.getUserByPhoneNumber(phone1).getPassword();
        // The typed old password goes through the same getMD5Str transform used when saving, so
        // equal passwords give equal strings.
        String oldPswNew = getMD5Str(oldPsw).trim();
        mApplicationUtil.showLog(TAG, 1,"旧密码");
        if (!TextUtils.isEmpty(oldPsw)){
            if (oldPswDb.equals(oldPswNew)){
                if (!TextUtils.isEmpty(""+newPsw) && !TextUtils.isEmpty("" + confirmPsw)){
                    if (newPsw.equals(confirmPsw)){
                        sendCode(newPsw);
                    }else {
                       mApplicationUtil.showToast(getString(R.string.diffrent_psw));
                    }
                }else {
                    mApplicationUtil.showToast(getString(R.string.new_psw_null));
                }

            }else {
                mApplicationUtil.showToast(getString(R.string.old_psw_wrong));
            }
        }else {
            mApplicationUtil.showToast(getString(R.string.old_psw_null));
        }
    }

    /**
     * Builds a form POST of language, token, hashed password and signature; the service name
     * travels in the URL query instead of the form.
     */
    private void sendCode(String newPsw) {
        String psw = getMD5Str(newPsw).trim();
        HashMap<String, String> postParamsMap = new HashMap<>();
        postParamsMap.put("service", "Customer.Update.Modify");
        postParamsMap.put("language", "zh_cn");
        postParamsMap.put("token", user.getToken());
        postParamsMap.put("password", psw);

        // The signed map holds the service key as well as the three form fields, so the server
        // must check the signature over all four.
        String signStr = SignUtil.Sign(postParamsMap);

        // 创建MultipartBody.Builder，用于添加请求的数据
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("language", "zh_cn")
                .addFormDataPart("token", user.getToken())
                .addFormDataPart("password", psw)
                .addFormDataPart("sign", signStr)
                .build();

        // 创建Request
        Request request = new Request.Builder().url(ApplicationUtil.mBaseUrl + "service=Customer.Update.Modify")
                .post(multipartBody)
                .build();
        // 发送异步请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            // A network failure is only logged; the user sees no toast and the screen stays open.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mApplicationUtil.showLog(TAG, 1,"onFailure"+e.getMessage());
                mApplicationUtil.showLog(TAG, 1,"onFailure" +"  "+ "服务器连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so the body is read here and handed to
                // mHandler, because toasts, the database update and finish happen on the main
                // thread.
                final String recvStr = response.body().string();
                mApplicationUtil.showLog(TAG, 1,"onResponse："+ recvStr);
                mApplicationUtil.showLog(TAG, 1,"onResponse" +"  "+ "收到服务器返回信息");
                Message message = new Message();
                message.what = SEND_PASSWORD_SUCCESS;
                message.obj = recvStr;
                mHandler.sendMessage(message);
            }
        });
    }
    /*
     *
     * Handler消息分发处理
     */
    Handler mHandler = new Handler() {
        // Field initialisers run while the activity is built on the main thread, so this
        // no-argument Handler is bound to the main looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_PASSWORD_SUCCESS:
                    String str = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                        String ret = jsonObject.getString("ret");
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String msgData = jsonData.getString("msg");

                        // Both the ret code and the data message must match; any other reply, such
                        // as a wrong token, is silently ignored and the screen stays open.
                        if (ret.equals("200") && msgData.equals("成功")) {
                            mApplicationUtil.showLog(TAG, 1, "设置密码成功");
                            mApplicationUtil.showToast(getResources().getString(R.string.set_psw_success));
                            // Hashes newPsw again exactly as sendCode did, so the local copy
                            // equals what was sent and will match the next old-password check.
                            String psw = getMD5Str(newPsw).trim();
                            user.setPassword(psw);
                            dbService.getUserDao().update(user);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return;
            }
        }
    };

    /**
     * Takes the 32-character lowercase hex MD5 of the UTF-8 text, keeps only hex characters 8 to
     * 23, and Base64-encodes those 16 ASCII characters.
     */
    private String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        byte[] byteArray = null;
        try {

            messageDigest = MessageDigest.getInstance("MD5");

            // 重置摘要
            messageDigest.reset();

            // 计算摘要
            messageDigest.update(str.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



        // If getInstance failed the process has already exited, so messageDigest is non-null by
        // this point.
        byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 give a single hex digit, so a leading zero is added; for example
            // byte 0x0A becomes "0a", which keeps the string at 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        // The middle 16 characters, positions 8 to 23, are the same as a 16-character MD5 taken
        // from the middle of the full hash.
        String md5 = md5StrBuff.substring(8, 24).toString();
        String filename = "";
        // Base64.DEFAULT ends its output with a newline, so 16 input bytes give 24 characters plus
        // "\n"; callers trim() to remove it before comparing or sending.
        try {
            //转base64
            filename = new String(Base64.encode(md5.getBytes(), Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return filename;

    }
}
