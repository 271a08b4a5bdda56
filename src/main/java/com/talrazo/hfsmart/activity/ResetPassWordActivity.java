/*
 * Final step of a password reset. The phone number, verification code and prefix arrive as intent
 * extras, and the user types the new password twice. onClick checks the two entries, and resetPsw
 * hashes the password with getMD5Str and posts a signed multipart request on an OkHttp worker
 * thread. mHandler parses the reply on the main thread, opening LoginActivity on success or
 * toasting the server's error. The back arrow rebuilds the intent for WriteCodeActivity with the
 * same extras rather than relying on the back stack.
 */
package com.talrazo.hfsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private TextView suggest;
    private EditText second_text,new_text;
    private Button success;
    public static final String TAG="zf---ResetPassWord";
    private OkHttpClient okHttpClient;
    private ApplicationUtil mApplicationUtil;
    /**
     * Copied from the launching intent in initUtil and sent unchanged with the reset request or
     * back to WriteCodeActivity; getStringExtra leaves them null when an extra is absent.
     */
    private String phoneNum,code,countryCode;
    /**
     * The only message code; every server reply, success or failure, is posted with it.
     */
    private static final int Send_success=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_psw_layout);
        // initUtil fills the client and the extras before initView installs the click listeners
        // that use them.
        initUtil();
        initView();
    }
    private void initView() {
        back=(ImageView)findViewById(R.id.toolbar_back);
        suggest=(TextView)findViewById(R.id.reset_psw_suggest_text);
        second_text=(EditText)findViewById(R.id.reset_psw_second_psw_text);
        new_text=(EditText)findViewById(R.id.reset_psw_new_psw_text);
        success=(Button)findViewById(R.id.reset_psw_success_button);
        back.setOnClickListener(this);
        success.setOnClickListener(this);
    }

    private void initUtil(){
        mApplicationUtil = (ApplicationUtil)getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        // Each activity builds its own client with a CookiesManager cookie jar.
        okHttpClient=new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNumber2");
        code = intent.getStringExtra("code");
        countryCode = intent.getStringExtra("countryCode");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from other views are ignored.
        switch (v.getId()){
            case R.id.reset_psw_success_button:
                // Only the Chinese-character case gives feedback. A mismatch, or a length outside
                // 6 to 20 such as 5 or 21 characters, returns silently without a request.
                String psw = new_text.getText().toString();
                String psw2 = second_text.getText().toString();
                //判断两次输入的密码是否一致，且为6-20位不含中文的字符
                if (psw.equals(psw2)){
                    try {
                        // isChinese declares UnsupportedEncodingException, which is why this call
                        // sits in a try block.
                        boolean chinese = isChinese(psw);
                        if (chinese){
                            mApplicationUtil.showToast(getResources().getString(R.string.psw_has_word));
                        }else {
                            if (psw.length()>5&&psw.length()<21){
                                mApplicationUtil.showLog(TAG,1,"密码输入正确");
                                resetPsw(psw);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                break;
            case R.id.toolbar_back:
                // Goes back by starting WriteCodeActivity afresh with the received number, code
                // and prefix plus status "2", then finishing, so the code screen is rebuilt with
                // the same values.
                Intent intent = new Intent(this, WriteCodeActivity.class);
                intent.putExtra("phoneNumber2",phoneNum);
                intent.putExtra("code",code);
                intent.putExtra("countryCode",countryCode).putExtra("status","2");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Created on the main thread with the activity, so the reply is parsed and acted on where
     * toasts and activity starts are allowed.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Send_success){
                Log.i(TAG, "handleMessage: 发送成功");
                String str=(String) msg.obj;
                try {
                    // Same reply shape as the registration screen: ret, data.msg and data.error. A
                    // missing key throws JSONException, which is only printed.
                    JSONObject jsonObject=new JSONObject(str);
                    String ret= jsonObject.getString("ret");//判断服务器返回的状态值
                    JSONObject data_object= jsonObject.getJSONObject("data");
                    String str2=data_object.getString("msg");
                    // Any ret other than 200 is ignored without feedback.
                    if (ret.equals("200")){
                        Log.i(TAG, "handleMessage:  200");
                        if (str2.equals("成功")) {
                            // Success shows a toast, opens LoginActivity with no extras and closes
                            // this screen.
                            Intent intent = new Intent(ResetPassWordActivity.this, LoginActivity.class);
                            mApplicationUtil.showToast(getResources().getString(R.string.change_passWord_success));
                            startActivity(intent);
                            finish();
                        }
                        if(str2.equals("失败")){
                            Log.i(TAG, "handleMessage: "+data_object);
                            JSONObject error = data_object.getJSONObject("error");
                            // Shows the value of the first error key in iteration order, reduced
                            // to its Chinese characters. No dialog follows, so the user stays here
                            // and can edit the passwords and retry.
                            Iterator<String> keys = error.keys();
                            ArrayList<Object> objects = new ArrayList<>();
                            while (keys.hasNext()){
                                String next = keys.next();
                                objects.add(next.toString());
                            }
                            String errorMessage = error.getString(objects.get(0).toString());
                            String s1 = errorMessage.replaceAll("[^\u4e00-\u9fa5]","");//去掉中文以外的文字
                            Log.i(TAG, "handleMessage: "+s1);
                            mApplicationUtil.showToast(s1);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void resetPsw(String psw){
        // The server receives getMD5Str's Base64 text; trim removes the trailing line break that
        // Base64.DEFAULT appends, leaving 24 characters.
        String psw2=getMD5Str(psw).trim();
        // The two branches differ only in telephone. +86 sends the bare number; any other prefix
        // is joined in front, so "+44" and "7700900123" become "+447700900123". The same value
        // goes into both the signed map and the form.
        if (countryCode.equals("+86")){
            HashMap<String,String>map=new HashMap<>();
            map.put("service","Customer.Forgetpass.Reset");
            map.put("language","zh_cn");
            map.put("telephone",phoneNum);
            map.put("captcha",code);
            map.put("password",psw2);
            Log.i(TAG, "checkCode: "+phoneNum+"    "+code);
            // The sign covers service, sent only in the URL, and the same four fields put in the
            // form; captcha is the code received from the previous screen.
            String sign = SignUtil.Sign(map);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language","zh_cn")
                    .addFormDataPart("telephone",phoneNum)
                    .addFormDataPart("password",psw2)
                    .addFormDataPart("sign",sign)
                    .addFormDataPart("captcha",code)
                    .build();
            Request request=new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Customer.Forgetpass.Reset").post(requestBody).build();
            // Callbacks run on an OkHttp worker thread, so the body is only handed to mHandler. A
            // network failure is only logged, and the screen stays as it is.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG,1,"onFailure"+e.getMessage());
                    mApplicationUtil.showLog(TAG,1,"onFailure  服务器连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result=response.body().string();
                    mApplicationUtil.showLog(TAG,1,"onResponse："+result);
                    mApplicationUtil.showLog(TAG,1,"onResponse  收到服务器返回信息");
                    Message message=new Message();
                    message.what=Send_success;
                    message.obj=result;
                    mHandler.sendMessage(message);
                }
            });

        }
        // This test is the exact negation of the +86 test, so exactly one request is sent per
        // call.
        if (! countryCode.equals("+86")){
            HashMap<String,String>map=new HashMap<>();
            map.put("service","Customer.Forgetpass.Reset");
            map.put("language","zh_cn");
            map.put("telephone",countryCode+phoneNum);
            map.put("captcha",code);
            map.put("password",psw2);
            Log.i(TAG, "checkCode: "+phoneNum+"    "+code+"=========+"+countryCode+phoneNum);
            String sign = SignUtil.Sign(map);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language","zh_cn")
                    .addFormDataPart("telephone",countryCode+phoneNum)
                    .addFormDataPart("password",psw2)
                    .addFormDataPart("sign",sign)
                    .addFormDataPart("captcha",code)
                    .build();
            Request request=new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Customer.Forgetpass.Reset").post(requestBody).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG,1,"onFailure"+e.getMessage());
                    mApplicationUtil.showLog(TAG,1,"onFailure  服务器连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result=response.body().string();
                    mApplicationUtil.showLog(TAG,1,"onResponse："+result);
                    mApplicationUtil.showLog(TAG,1,"onResponse  收到服务器返回信息");
                    Message message=new Message();
                    message.what=Send_success;
                    message.obj=result;
                    mHandler.sendMessage(message);
                }

            });
        }
    }
    /**
     * 逐个字符判断是否落在中文汉字的编码范围内, 以此区分中文与非中文.
     * @param text
     * @return 文本中是否包含中文
     */
    public static boolean isChinese(String text) throws UnsupportedEncodingException {
        // Scans the UTF-16 chars and stops at the first one inside the range. An empty string, or
        // one made only of Latin letters, digits and symbols, returns false.
        int len=text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5'){
                return true;
            }
        }
        return false;
    }
    /**
     * Hashes the UTF-8 bytes with MD5 and writes the 16 digest bytes as 32 lowercase hex digits.
     * It then keeps the middle 16 digits and Base64-encodes those ASCII characters.
     */
    private String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // A missing MD5 provider ends the whole process with status -1.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Pads single-digit values: byte 0x0A gives "a" from toHexString, so a "0" is
            // prepended to make "0a". The 0xFF mask keeps a negative byte such as -1 from turning
            // into "ffffffff".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));

        }
        // substring(8, 24) keeps hex digits 8 through 23 of the 32, dropping the first 8 and the
        // last 8.
        str = md5StrBuff.substring(8, 24).toString();
        String s = "";
        try {
            // The 16 input bytes encode to 24 Base64 characters ending in "==", because the last
            // group holds a single byte. Base64.DEFAULT also adds a trailing newline, which
            // resetPsw trims.
            s = new String(android.util.Base64.encode(str.getBytes(),android.util.Base64.DEFAULT),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }
}
