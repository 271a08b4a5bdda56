/*
 * Drives the screen where a user types a four-digit verification code after asking for one by
 * phone or email. onCreate reads the intent extras, builds the views, starts a 60-second lock on
 * the re-send button and labels where the code went. When the code view reports four digits,
 * checkCode posts them to the verify service. The button tapped after the countdown calls SendCode
 * to ask for a new code. Every OkHttp callback hands the raw reply body to mHandler, which parses
 * it on the main thread and then opens the next screen, shows a toast or restarts the countdown.
 */
package com.talrazo.hfsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.codeview.VerificationCodeView;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//输入验证码页面
public class WriteCodeActivity extends AppCompatActivity implements VerificationCodeView.InputCompleteListener, View.OnClickListener {

    private View back;
    private TextView send_phone_num;
    /**
     * Shows the seconds left on the countdown; TimeCount fills it on each tick and clears it when
     * the countdown finishes.
     */
    private TextView re_Send_time;
    /**
     * Re-send button; its clickability is driven only by TimeCount, which disables it on every
     * tick and enables it in onFinish.
     */
    private TextView re_send;
    /**
     * Replaced by a fresh TimeCount each time a send reply comes back with success, so every
     * successful send starts a new 60-second lock.
     */
    private TimeCount time;// CountDownTimer类
    /**
     * One client for every request on this screen, built in onCreate with CookiesManager as its
     * cookie jar, so all calls share that jar.
     */
    private OkHttpClient okHttpClient;//OkHttpClient实例
    private VerificationCodeView code_view;

    /**
     * Number from the previous screen; checkCode sends it bare for "+86" and prefixed with
     * countryCode for any other country.
     */
    private String phoneNumber2;
    /**
     * Set by inputComplete only once four characters are entered; on a successful check it is
     * forwarded to the next screen with the phone number and country code.
     */
    private String code;
    /**
     * Compared against "+86" to choose between the two request forms in checkCode and SendCode; it
     * keeps its leading "+", which only SendCode strips.
     */
    private String countryCode;
    /**
     * Optional extra; it is used for the label and the send request only when countryCode is not
     * "+86".
     */
    private String email2;
    private String status;//判断注册/忘记密码状态
    /**
     * Server-side "type" field: "register" for status "1", "forgetpass" for status "2", set once
     * in getdata.
     */
    private String type;

    public static final String TAG = "zf---WriteCode";
    /**
     * Values of msg.what that tell mHandler which request a reply belongs to; OkHttp calls
     * onResponse for any HTTP reply it receives, so the body posted under these ids is not yet
     * known to mean success.
     */
    private static final int CHECK_CODE_SUCCESS = 1;
    private static final int SEND_CODE_SUCCESS = 2;
    private static final int RESEND_CODE_SUCCESS = 3;

    private ApplicationUtil mApplicationUtil;


    /**
     * Created during field initialisation on the main thread, so it runs there; the OkHttp
     * callbacks run on background threads and pass the body here before any view is touched or any
     * activity is started.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //返回检验验证码结果
                //如果验证成功，带着phoneNumber2，countryCode，code跳转
                //如果验证失败，显示失败原因
                case CHECK_CODE_SUCCESS:
                    String response1 = (String) msg.obj;
                    Log.i(TAG, "handleMessage: " + response1);
                    try {
                        // All three cases read the same envelope: a top-level "ret" and a "data"
                        // object holding "msg"; a body that is not JSON or lacks a key throws
                        // JSONException, which is caught below and leaves the screen unchanged.
                        JSONObject jsonObject = new JSONObject(response1);
                        String ret = jsonObject.getString("ret");//200
                        JSONObject data = jsonObject.getJSONObject("data");
                        String msg1 = data.getString("msg");//成功


                        Log.i(TAG, "handleMessage: " + ret + "  " + msg1);
                        // Only ret "200" is handled; with any other ret, or a msg that is neither
                        // "成功" nor "失败", nothing happens and the entered code stays in the view.
                        if (ret.equals("200")) {
                            Log.i(TAG, "handleMessage:  200");
                            if (msg1.equals("成功")) {
                                // The next screen depends on status; both branches pass phone
                                // number, code and country code, and finish() removes this screen
                                // from the back stack; a status other than "1" or "2" opens
                                // nothing.
                                if (status.equals("1")) {//注册
                                    Log.i(TAG, "handleMessage: 注册验证成功");
                                    Intent intent = new Intent(WriteCodeActivity.this, SetPassWordActivity.class);
                                    intent.putExtra("phoneNumber2", phoneNumber2);
                                    intent.putExtra("code", code);
                                    intent.putExtra("countryCode",countryCode);
                                    Log.i(TAG, "handleMessage: " + countryCode);
                                    startActivity(intent);

                                    finish();

                                }
                                if (status.equals("2")) {//忘记密码
                                    Log.i(TAG, "handleMessage: 忘记密码验证成功");
                                    Intent intent = new Intent(WriteCodeActivity.this, ResetPassWordActivity.class);
                                    intent.putExtra("phoneNumber2", phoneNumber2);
                                    intent.putExtra("code", code);
                                    intent.putExtra("countryCode", countryCode);
                                    startActivity(intent);

                                    finish();

                                }
                            } else if (msg1.equals("失败")) {
                                //直接显示错误原因

                                //获取错误原因对象
                                Log.i(TAG, "handleMessage: " + data);
                                // On failure the reason is in data.error, an object keyed by error
                                // name; only the first key its iterator yields is read.
                                JSONObject error = data.getJSONObject("error");//错误

                                //获取错误原因枚举的key值
                                Iterator<String> sIterator = error.keys();
                                ArrayList<String> keyList = new ArrayList<String>();
                                while (sIterator.hasNext()) {
                                    keyList.add(sIterator.next().toString());
                                }
                                String error_key = keyList.get(0);

                                //通过枚举的key查找当前错误的类型，只保留其中的中文
                                String erroelist = error.getString(error_key);
                                // Deletes every character outside the range U+4E00 to U+9FA5, so a
                                // value such as "abc验证码xyz" becomes "验证码" before it is toasted.
                                String ss = erroelist.replaceAll("[^\u4e00-\u9fa5]", "");
                                Log.i(TAG, "handleMessage: " + ss);
                                mApplicationUtil.showToast(ss);
                            }


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SEND_CODE_SUCCESS:
                    String response2 = (String) msg.obj;
                    Log.i(TAG, "handleMessage: " + response2);
                    try {
                        JSONObject jsonObject = new JSONObject(response2);
                        String ret = jsonObject.getString("ret");
                        JSONObject data = jsonObject.getJSONObject("data");
                        String msg1 = data.getString("msg");

                        if (ret.equals("200")) {
                            if (msg1.equals("成功")) {
                                Log.i(TAG, "handleMessage: " + "重新发送成功,重新倒计时");
                                // Reply to a "+86" send: starts a new 60-second countdown and
                                // resets the label to the bare string resource, without the
                                // number; the button text turns black until onFinish restores the
                                // list_item colour.
                                time = new TimeCount(60000, 1000);
                                send_phone_num.setText(R.string.verificationcode);
                                time.start();
                                re_send.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;

                case RESEND_CODE_SUCCESS:
                    String response3 = (String) msg.obj;
                    Log.i(TAG, "handleMessage: " + response3);
                    try {
                        JSONObject jsonObject = new JSONObject(response3);
                        String ret = jsonObject.getString("ret");
                        JSONObject data = jsonObject.getJSONObject("data");
                        String msg1 = data.getString("msg");

                        if (ret.equals("200")) {
                            if (msg1.equals("成功")) {
                                Log.i(TAG, "handleMessage: " + "重新发送成功,重新倒计时");
                                // Used for countries other than +86. The label is rebuilt from the
                                // countryCode field, not from the message bundle, so it shows the
                                // phone number for "+86" and the email otherwise, if one was given.
                                time = new TimeCount(60000, 1000);
                                send_phone_num.setText(R.string.verificationcode);
                                String string = getString(R.string.verificationcode);
                                if(countryCode.equals("+86")) {
                                    send_phone_num.setText(string+phoneNumber2);
                                }else {
                                    send_phone_num.setText(string+(email2 != null ? email2 : phoneNumber2));
                                }

                                time.start();
                                re_send.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getdata must fill countryCode, status and type before initView starts the
        // timer and setData builds the label, because setData reads countryCode and later requests
        // read type.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_code_layout);

        // Points the shared ApplicationUtil at this activity and adds it to its activity list; the
        // request callbacks later log and toast through this same object.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);

        //创建OkHttpClient实例。
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookiesManager())
                .build();
        getdata();
        initView();
        setData();


    }

    /**
     * "+86" means the code went to the phone number; any other country code means the email is
     * shown as the target, or the number where no email was given.
     */
    private void setData() {
        // Resource text plus the target: for example countryCode "+86" shows the phone number,
        // while "+44" with email2 null falls back to the phone number.
        String string = getString(R.string.verificationcode);
        if(countryCode.equals("+86")) {
            send_phone_num.setText(string+phoneNumber2);
        }else {
            send_phone_num.setText(string+(email2 != null ? email2 : phoneNumber2));
        }
    }

    /**
     * Needs the "status" and "countryCode" extras: calling equals on a missing status throws here,
     * and a missing countryCode throws later in setData; any status other than "1" or "2" leaves
     * type null.
     */
    private void getdata() {
        Intent intent = getIntent();
        phoneNumber2 = intent.getStringExtra("phoneNumber2");
        countryCode = intent.getStringExtra("countryCode");
        email2 = intent.getStringExtra("email2");
        status = intent.getStringExtra("status");
        if (status.equals("1")) {
            type = "register";
        }
        if (status.equals("2")) {
            type = "forgetpass";
        }
        Log.i(TAG, "getdata: " + status);
    }

    /**
     * Wires the views and starts the countdown as soon as the screen is built, so re-send stays
     * locked for the first 60 seconds.
     */
    private void initView() {
        send_phone_num = (TextView) findViewById(R.id.send_phonenum);
        re_Send_time = (TextView) findViewById(R.id.re_send_time);
        re_send = (TextView) findViewById(R.id.re_send);
        code_view = (VerificationCodeView) findViewById(R.id.write_code_icv);
        back = findViewById(R.id.toolbar_back);

        // This activity receives inputComplete and deleteContent from the code view, so checking
        // starts with no separate submit button.
        code_view.setInputCompleteListener(this);
        time = new TimeCount(60000, 1000);
        back.setOnClickListener(this);
        time.start();
        re_send.setOnClickListener(this);


    }

    /**
     * Deleting a digit does nothing; the code field keeps the last complete value until four
     * digits are entered again.
     */
    @Override
    public void deleteContent() {

    }

    @Override
    public void inputComplete() {
        Log.i("ic_input", code_view.getInputContent() + "   length:" + code_view.getInputContent().length());
        // Only exactly four characters trigger a check; a shorter or longer input is ignored, so
        // no request is sent for partial codes.
        if (code_view.getInputContent().length() == 4) {
            Log.i("aaa", "inputComplete: 输入完成");

            // Stored in the field before the request so that mHandler can forward the same code
            // once the server accepts it.
            code = code_view.getInputContent();

            //调用post请求验证验证码，结果在mHandler中处理
            checkCode(code, phoneNumber2);
        }

    }

    /**
     * The two if blocks are mutually exclusive because the second tests the negation, so exactly
     * one request is sent; they differ only in the telephone value. Both post their reply as
     * CHECK_CODE_SUCCESS.
     */
    private void checkCode(final String code, final String phoneNumber) {

        if (countryCode.equals("+86")) {
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("service", "Publicity.Captcha.Verifiy");
            hashMap.put("language", "zh_cn");
            hashMap.put("telephone", phoneNumber);
            hashMap.put("type", type);
            hashMap.put("captcha", code);
            // The signed map has the same values as the form plus "service", which travels in the
            // URL query instead of the form, so a field changed in one place must also be changed
            // in the other.
            String sign = SignUtil.Sign(hashMap);


            Log.i(TAG, "telephone: " + phoneNumber +
                    " type:::" + type +
                    ":::captcha:::" + code +
                    ":::sign:::" + sign
            );


            /**
             * 提交客户端输入的验证码给服务器端
             */
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language", "zh_cn")
                    .addFormDataPart("telephone", phoneNumber)
                    .addFormDataPart("type", type)
                    .addFormDataPart("sign", sign)
                    .addFormDataPart("captcha", code)
                    .build();
            //创建一个Request
            final Request request = new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Verifiy")
                    .post(requestBody)
                    .build();


            // Asynchronous call; on failure it only logs, so the user sees no message and the code
            // view keeps its input for another try.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
                    mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read here on the callback thread; the handler gets only
                    // the resulting string.
                    String responseText = response.body().string();
                    mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");


                    Message message = new Message();
                    message.what = CHECK_CODE_SUCCESS;
                    message.obj = responseText;
                    mHandler.sendMessage(message);


                }
            });
        }
        // Outside "+86" the telephone is the country code joined to the number, keeping the plus:
        // "+1" and "5550100" become "+15550100", both in the signed map and in the form.
        if (!countryCode.equals("+86")) {
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("service", "Publicity.Captcha.Verifiy");
            hashMap.put("language", "zh_cn");
            // Uses the field type, so a forgot-password check abroad is still sent as
            // "forgetpass".
            hashMap.put("telephone", countryCode+phoneNumber);
            hashMap.put("type", type);
            hashMap.put("captcha", code);
            String sign = SignUtil.Sign(hashMap);


            Log.i(TAG, "telephone: " + phoneNumber +
                    " type:::" + type +
                    ":::captcha:::" + code +
                    ":::sign:::" + sign
            );
            /**
             * 提交客户端输入的验证码给服务器端
             */
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language", "zh_cn")
                    .addFormDataPart("telephone", countryCode+phoneNumber)
                    .addFormDataPart("type", type)
                    .addFormDataPart("sign", sign)
                    .addFormDataPart("captcha", code)
                    .build();
            //创建一个Request
            final Request request = new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Verifiy")
                    .post(requestBody)
                    .build();


            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
                    mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");


                    Message message = new Message();
                    message.what = CHECK_CODE_SUCCESS;
                    message.obj = responseText;
                    mHandler.sendMessage(message);


                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the re-send button and the toolbar back view are
        // registered with this listener.
        switch (v.getId()) {
            case R.id.re_send:
                Log.i(TAG, "onClick: 重新发送");
                // Reachable only after a countdown finishes, because TimeCount disables the button
                // on every tick; it sends with the same number, country code and email the screen
                // was opened with.
                SendCode(phoneNumber2, countryCode,email2);
                break;
            case R.id.toolbar_back:
                //返回之前的页面
                Intent intent = new Intent(WriteCodeActivity.this, ForgotPswActivity.class);
                intent.putExtra("status", status);
                startActivity(intent);
                finish();

        }
    }

    /**
     * 重新发送验证码
     */

    private void resend(final String phoneNumber, final String countryCode_code) {


        if (countryCode_code.equals("+86")) {
            /**
             * 没有填写验证码的点击重发接口
             */
            //初始化提交
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("service", "Publicity.Captcha.Send");
            hashMap.put("language", "zh_cn");
            hashMap.put("telephone", phoneNumber);
            hashMap.put("type", type);
            String sign_re_send = SignUtil.Sign(hashMap);

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language", "zh_cn")
                    .addFormDataPart("telephone", phoneNumber)
                    .addFormDataPart("type", type)
                    .addFormDataPart("sign", sign_re_send)
                    .build();
            final Request request = new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send")
                    .post(requestBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
                    mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String responseText = response.body().string();
                    mApplicationUtil.showLog(TAG, 1, "onResponse：" + responseText);
                    mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");

                    Message message = new Message();
                    message.what = SEND_CODE_SUCCESS;
                    message.obj = responseText;
                    mHandler.sendMessage(message);
                }
            });
        }
        if (!countryCode_code.equals("+86")) {
            /**
             * 没有填写验证码的点击重发接口
             */
            //初始化提交
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("service", "Publicity.Captcha.Send");
            hashMap.put("language", "zh_cn");
            hashMap.put("telephone", phoneNumber);
            hashMap.put("countrycode", countryCode_code);
            hashMap.put("type", "register");
            String sign_re_send = SignUtil.Sign(hashMap);

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language", "zh_cn")
                    .addFormDataPart("telephone", phoneNumber)
                    .addFormDataPart("type", "register")
                    .addFormDataPart("countrycode", countryCode_code)
                    .addFormDataPart("sign", sign_re_send)
                    .build();
            final Request request = new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send")
                    .post(requestBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
                    mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String responseText = response.body().string();
                    mApplicationUtil.showLog(TAG, 1, "onResponse：" + responseText);
                    mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");

                    Message message = new Message();
                    message.what = SEND_CODE_SUCCESS;
                    message.obj = responseText;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    //国内还是国外发送验证码
    //如果是中国，进行原先处理
    //如果是国外，传递国外参数给服务器
    //国家码包括“+”号，在此处进行去除

    private void SendCode(final String phoneNumber, final String countryCode_code,final String email) {
        // Like checkCode, the "+86" block and the block for other countries are exclusive; "+86"
        // replies come back as SEND_CODE_SUCCESS, and replies for other countries come back as
        // RESEND_CODE_SUCCESS so the handler rebuilds the label.
        if (countryCode_code.equals("+86")) {
            //初始化数据
            HashMap map1 = new HashMap();
            map1.put("service",   "Publicity.Captcha.Send");
            map1.put("language",  "zh_cn");
            map1.put("telephone", phoneNumber);
            map1.put("type",      type);
            // The signature covers "service" plus the same four values as the form, so the form
            // must carry exactly these telephone and type values.
            String sign_register1 = SignUtil.Sign(map1);


            //构建请求体
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language", "zh_cn")
                    .addFormDataPart("telephone", phoneNumber)
                    .addFormDataPart("type", type)
                    .addFormDataPart("sign", sign_register1)
                    .build();
            //创建请求
            final Request request1 = new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send")
                    .post(requestBody)
                    .build();
            /**
             * 异步发送请求，结果在回调中返回，不在主线程中
             */
            okHttpClient.newCall(request1).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
                    mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
                    // Unlike checkCode, a send failure posts SHOW_NET_ERR_MESSAGE to the
                    // application-level handler so the user hears about the network error.
                    mApplicationUtil.mHandler.sendEmptyMessage(ApplicationUtil.SHOW_NET_ERR_MESSAGE);
                }

                @Override

                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();

                    mApplicationUtil.showLog(TAG, 1, "onResponse：" + responseText);
                    mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");


                    Message message = new Message();
                    //message 携带数据
                    message.what = SEND_CODE_SUCCESS;

                    message.obj = responseText;

                    //初始化bundle
                    Bundle bundle = new Bundle();
                    //以键值对形式保存值
                    bundle.putString("countryCode", countryCode_code);
                    bundle.putString("phoneNumber", phoneNumber);
                    //把存进去的值赋值给message
                    message.setData(bundle);

                    mHandler.sendMessage(message);


                }
            });

        }

        if (!countryCode_code.equals("+86")) {
            /**
             * 国外国家或地区向用户发送验证码
             */

            //国家码包括“+”号，在此处进行去除

            Log.i(TAG, "SendCode: 进入非中国发送");
            // The send service takes the country code without its plus, for example "+44" becomes
            // "44"; checkCode keeps the plus when it builds the telephone value.
            String replace = countryCode_code.replace("+", "");
            Log.i(TAG, "SendCode: " + replace);


            //初始化验证码post接口数据
            HashMap<String,String> hashMap = new HashMap<String, String>();
            Log.i("==参数：：：：", "telephone: " + phoneNumber + "countrycode:" + replace + "email:" + email +"type:"+type);
            hashMap.put("service", "Publicity.Captcha.Send");
            hashMap.put("language", "zh_cn");
            hashMap.put("telephone", phoneNumber);
            hashMap.put("countrycode", replace);
            // The email is added only when present, and the same null check guards the form part
            // below, so the signed values and the posted values stay matched whether or not an
            // email was given.
            if (email != null) hashMap.put("email", email);
            hashMap.put("type", type);

            // The sign map holds the same values as the form plus "service", so fields here
            // and in the form must stay the same.
            String sign_country = SignUtil.Sign(hashMap);

            Log.i("==参数：：sign：：", "sign: " + sign_country);

            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            // Adding the optional email part before setType is fine, because the builder keeps its
            // parts and only fixes the form type at build().
            if (email != null) bodyBuilder.addFormDataPart("email", email);
            RequestBody requestBody1 = bodyBuilder

                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language", "zh_cn")
                    .addFormDataPart("telephone", phoneNumber)
                    .addFormDataPart("type", type)
                    .addFormDataPart("countrycode", replace)
                    .addFormDataPart("sign", sign_country)
                    .build();
            Log.i(TAG, "SendCode: " + bodyBuilder.toString());
            final Request request2 = new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send")
                    .post(requestBody1)
                    .build();

            okHttpClient.newCall(request2).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
                    mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
                    mApplicationUtil.mHandler.sendEmptyMessage(ApplicationUtil.SHOW_NET_ERR_MESSAGE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String responseText = response.body().string();
                    mApplicationUtil.showLog(TAG, 1, "onResponse：" + responseText);
                    mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");


                    Message message = new Message();
                    // This id makes the handler rebuild the label from countryCode, showing the
                    // email when one exists, instead of resetting it to the bare resource.
                    message.what = RESEND_CODE_SUCCESS;
                    message.obj = responseText;
                    Bundle bundle = new Bundle();
                    bundle.putString("countryCode", replace);
                    bundle.putString("phoneNumber", phoneNumber);
                    bundle.putString("email",email);
                    message.setData(bundle);

                    mHandler.sendMessage(message);

                }
            });
        }
    }


    /**
     * An inner class, so it can reach the views of the activity directly; every instance is
     * created with 60000 ms in total and a tick every 1000 ms.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left: 59999 ms gives "59s", and the last tick
            // with, say, 999 ms left shows "0s".
            re_Send_time.setText(millisUntilFinished / 1000 + "s");
            // Disabling on every tick keeps re-send locked for the whole countdown, including a
            // countdown restarted by the handler.
            re_send.setClickable(false);


        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clears the seconds label, unlocks re-send and switches its colour to list_item; the
            // handler turns it black again when a new countdown starts.
            re_Send_time.setText("");
            re_send.setClickable(true);
            re_send.setTextColor(getResources().getColor(R.color.list_item));
        }
    }


}
