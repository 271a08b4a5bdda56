/*
 * Registration screen where the user picks a dialing prefix and enters a phone number to get a
 * verification code by SMS. A click on the button runs getCode, which checks mainland numbers
 * locally and then has SendCode post a signed form to the server on an OkHttp worker thread. Each
 * reply is handed as a Message to mHandler on the main thread. If the send worked, mHandler opens
 * WriteCodeActivity and closes this screen. Otherwise it shows the server's error text in a toast
 * and a BackDialog, whose "success" answer posts Back_Login so that this screen closes.
 */
package com.talrazo.hfsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.cookie.CookiesManager;
import com.talrazo.hfsmart.countrychoose.Country;
import com.talrazo.hfsmart.countrychoose.PickActivity;
import com.talrazo.hfsmart.dialog.BackDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SignUtil;

import java.io.IOException;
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

/*注册界面*/
    //输入手机号进行获取验证码
public class RegistActivity  extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private Button get_code;
    private String code;
    private EditText count_text;
    private TextView country_name,country_code;
    public static final String TAG = "zf---Regist";
    /**
     * What value for a server reply. SendCode posts it for every HTTP response, whatever the body
     * says, and handleMessage decides from the JSON whether the code was sent.
     */
    private static final int SEND_CODE_SUCCESS = 1;
    /**
     * What value posted from the error dialog's listener; handleMessage answers it by finishing
     * this activity.
     */
    private static final int Back_Login = 2;
    /**
     * One client per activity, so both branches of SendCode share the cookie jar set in onCreate.
     */
    private OkHttpClient okHttpClient;
    private ApplicationUtil mApplicationUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_layout);
        // Registers this activity in the application object's activity list and sets it as that
        // object's context; toasts, logs and network-error messages all go through this same
        // object.
        mApplicationUtil = (ApplicationUtil)getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        // Cookies from the server go to CookiesManager, and later calls from this client go
        // through it as well.
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
        initView();
    }

    private void initView(){
        // country_name is bound to the clickable view that opens the picker, and country_code to
        // the view whose text getCode reads as the prefix, such as "+86".
        country_name = (TextView)findViewById(R.id.regist_country_code_text);
        country_code = (TextView)findViewById(R.id.regist_country_name);
        count_text = (EditText)findViewById(R.id.user_conut_text);
        get_code = (Button)findViewById(R.id.get_code_button);
        back = (ImageView)findViewById(R.id.toolbar_back);
        get_code.setOnClickListener(this);
        country_name.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code_button:
                getCode();
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.regist_country_code_text:
                pickCountryCode();
                break;

        }
    }

    /**
     * 选择国家
     */
    private void pickCountryCode() {
        // Request code 111 must match the check in onActivityResult, or the chosen country is
        // ignored.
        startActivityForResult(new Intent(getApplicationContext(), PickActivity.class), 111);
    }
    /**
     * Reads the prefix and number from the views. Only a "+86" number is validated on the device;
     * an invalid one shows a toast and sends nothing.
     */
    private void getCode() {
        String countryCode = country_code.getText().toString();
        String phone = count_text.getText().toString();
        if(countryCode.equals("+86")){
            boolean phoneNumber = ApplicationUtil.isPhoneNumber(phone);
            if(phoneNumber){
                Log.i("aaa", "getCode: 是大陆手机号"+countryCode);
                SendCode(phone,countryCode);
            }
            if(!phoneNumber){
                Log.i("aaa", "getCode: 不是大陆手机号");
                mApplicationUtil.showToast("手机号输入错误");
            }
        }else {
            // Any other prefix, such as "+44", goes to the server unchecked, even if the number is
            // empty.
            SendCode(phone,countryCode);
        }
    }
    //需要传递country_code
    private void SendCode(final String phone, final String country_code) {
//判断大陆手机号还是国际手机号
        if (country_code.equals("+86")){
            // The sign is computed over these entries, which include the service name. The service
            // name travels in the URL, not as a form part, so any form field added or changed must
            // also change here.
            HashMap<String,String>map=new HashMap<>();
            map.put("service","Publicity.Captcha.Send");
            map.put("language","zh_cn");
            map.put("telephone",phone);
            map.put("type","register");
            String sign = SignUtil.Sign(map);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language","zh_cn")
                    .addFormDataPart("telephone",phone)
                    .addFormDataPart("type","register")
                    .addFormDataPart("sign",sign)
                    .build();
            Request request=new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send").post(requestBody).build();

            // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so they
            // must not touch views directly.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG,1,"onFailure"+e.getMessage());
                    mApplicationUtil.showLog(TAG,1,"onFailure  服务器连接失败");
                    // Reports the error through the application's handler, because this code runs
                    // off the main thread.
                    mApplicationUtil.mHandler.sendEmptyMessage(ApplicationUtil.SHOW_NET_ERR_MESSAGE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once; the HTTP status is not checked, so an error
                    // page is passed on like any other reply.
                    String result=response.body().string();
                    mApplicationUtil.showLog(TAG,1,"onResponse："+result);
                    mApplicationUtil.showLog(TAG,1,"onResponse  收到服务器返回信息");
                    Message message=new Message();
                    message.what=SEND_CODE_SUCCESS;
                    message.obj=result;
                    Bundle bundle=new Bundle();
                    // The prefix rides in the message data, so handleMessage can pass it on to
                    // WriteCodeActivity.
                    bundle.putString("countryCode", (String) country_code);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            });
        }
        //判断国际手机号
        if (! country_code.equals("+86")){
            // Same request as the mainland branch, plus countrycode in both the signed map and the
            // form, e.g. "+44".
            HashMap<String,String>map=new HashMap<>();
            map.put("service","Publicity.Captcha.Send");
            map.put("language","zh_cn");
            map.put("telephone",phone);
            map.put("type","register");
            map.put("countrycode",country_code);
            String sign = SignUtil.Sign(map);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("language","zh_cn")
                    .addFormDataPart("telephone",phone)
                    .addFormDataPart("type","register")
                    .addFormDataPart("countrycode",country_code)
                    .addFormDataPart("sign",sign)
                    .build();
            Request request=new Request.Builder()
                    .url(mApplicationUtil.mBaseUrl + "service=Publicity.Captcha.Send").post(requestBody).build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mApplicationUtil.showLog(TAG,1,"onFailure"+e.getMessage());
                    mApplicationUtil.showLog(TAG,1,"onFailure  服务器连接失败");
                    mApplicationUtil.mHandler.sendEmptyMessage(ApplicationUtil.SHOW_NET_ERR_MESSAGE);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result=response.body().string();
                    mApplicationUtil.showLog(TAG,1,"onResponse："+result);
                    mApplicationUtil.showLog(TAG,1,"onResponse  收到服务器返回信息");
                    Message message=new Message();
                    message.what=SEND_CODE_SUCCESS;
                    message.obj=result;
                    Bundle bundle=new Bundle();
                    bundle.putString("countryCode", (String) country_code);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other request code, or a cancelled pick, leaves both views unchanged.
        if (requestCode== 111) {
            if (resultCode == Activity.RESULT_OK) {
                Country country = Country.fromJson(data.getStringExtra("country"));
                Log.i("aaa", "收到了？onActivityResult: "+country.code);
                // The picker's code has no plus sign; adding it, as in 86 giving "+86", keeps the
                // comparisons in getCode and SendCode working.
                country_code.setText("+"+country.code);
                country_name.setText(country.name);
            }
        }
    }
    /**
     * Created while the activity is constructed, so it runs on the main thread's Looper, where
     * starting activities and showing dialogs is allowed.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SEND_CODE_SUCCESS:
                    String result=(String)msg.obj;
                    String countryCode=msg.getData().getString("countryCode");
                    Log.i(TAG, "handleMessage: "+result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String ret= jsonObject.getString("ret");//判断服务器返回的状态值
                        JSONObject data_object= jsonObject.getJSONObject("data");
                        String str=data_object.getString("msg");//判断服务器返回的信息是“成功”还是“失败”
                        // A ret of "200" whose msg is neither "成功" nor "失败" does nothing, and the
                        // user gets no feedback.
                        if (ret.equals("200")){
                            //返回的状态是“200”
                            if (str.equals("成功")){
                                JSONObject lists= data_object.getJSONObject("lists");
                                String phoneNum = lists.getString("telephone");
                                Log.i(TAG, "handleMessage:   成功了");
                                // Passes the number from the server's reply, not the typed text,
                                // together with the prefix and status "1".
                                Intent intent = new Intent(RegistActivity.this, WriteCodeActivity.class);
                                intent.putExtra("phoneNumber2",phoneNum);
                                Log.i(TAG, "handleMessage: "+countryCode);
                                intent.putExtra("countryCode",countryCode);
                                intent.putExtra("status","1");
                                startActivity(intent);
                                // Finishing removes this screen, so Back from WriteCodeActivity
                                // does not return here.
                                finish();
                            }
                            if(str.equals("失败")){
                                Log.i(TAG, "handleMessage: "+data_object);
                                JSONObject error = data_object.getJSONObject("error");
                                // Only the first key found is used. error needs at least one key,
                                // since get(0) on an empty list throws an
                                // IndexOutOfBoundsException, which the JSONException catch does
                                // not handle.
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
                                reset(s1);

                            }
                        }
                        // A "400" reply is only logged, and the screen stays as it was.
                        if (ret.equals("400")){
                            mApplicationUtil.showLog(TAG,1,"参数传递错误");
                        }

                    } catch (JSONException e) {
                        // A non-JSON body or a missing "ret", "data" or "msg" key ends here, and
                        // the user sees nothing.
                        e.printStackTrace();
                    }
                    break;
                case Back_Login:
                    finish();
                    break;
            }

        }
    };

    /**
     * Shows the error text in a BackDialog titled with remind_str. The listener turns the user's
     * answer into a Back_Login message for mHandler rather than finishing directly.
     */
    private void reset(String msg){
        BackDialog.Builder builder=new BackDialog.Builder(this,getString(R.string.remind_str),msg,2, new BackDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String name) {
                // Only the answer "success" closes the registration screen; null or any other
                // answer leaves it open.
                if(name!=null){
                    if(name.equals("success"))
                        mHandler.sendEmptyMessage(Back_Login);
                }

            }
        } );
        builder.create().show();
    }

}
