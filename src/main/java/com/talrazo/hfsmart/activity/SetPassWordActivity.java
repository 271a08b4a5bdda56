/*
 * Collects the new password in a phone registration flow. onCreate reads the phone number, captcha
 * and country code from the launching Intent. regist checks the two entries, and registCount posts
 * a signed multipart form to the register service through an OkHttp client that keeps cookies. The
 * response arrives on an OkHttp worker thread and is passed as a message to mHandler, which parses
 * it on the main thread and either opens LoginActivity or toasts the server's error. Going back
 * sends the same extras to WriteCodeActivity.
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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassWordActivity extends AppCompatActivity implements View.OnClickListener {

  private EditText first_psw;
  private EditText second_psw;
  private Button success;
  private ImageView back;
  private TextView suggest;
  private String phoneNum;
  /**
   * Captcha entered on the previous screen; it is sent both in the signed map and as the captcha
   * form field.
   */
  private String code;
  private ApplicationUtil mApplicationUtil;
  private OkHttpClient okHttpClient;
  /**
   * Must be present in the Intent, because registCount calls equals on it.
   */
  private String countryCode;
  public static final String TAG = "zf---setPassWord";
  /**
   * Message.what value that mHandler checks; it ignores any other code.
   */
  private static final int Send_success = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.set_psw_layout);
    mApplicationUtil = (ApplicationUtil) getApplication();
    mApplicationUtil.setContext(this);
    // Adds this activity to the application-wide list held by ApplicationUtil.
    mApplicationUtil.getActivityList().add(this);
    // The cookie jar lets cookies set by earlier responses on this client go out with the register
    // request.
    okHttpClient = new OkHttpClient.Builder()
        .cookieJar(new CookiesManager())
        .build();
    // Extras are read before the views are wired, so the fields are set before any click can reach
    // onClick.
    getdata();
    initView();
  }

  /**
   * 获取数据
   */
  private void getdata() {
    Intent intent = getIntent();
    //通过key获取intent中的值
    phoneNum = intent.getStringExtra("phoneNumber2");
    code = intent.getStringExtra("code");
    countryCode = intent.getStringExtra("countryCode");
    Log.i(TAG, "getdata: " + countryCode);
  }

  /**
   * 初始化控件，设置监听
   */
  private void initView() {
    first_psw = (EditText) findViewById(R.id.first_psw_text);
    second_psw = (EditText) findViewById(R.id.second_psw_conut_text);
    success = (Button) findViewById(R.id.success_button);
    back = (ImageView) findViewById(R.id.toolbar_back);
    suggest = (TextView) findViewById(R.id.suggest_txt);
    success.setOnClickListener(this);
    back.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.success_button:
        // Only isChinese declares this checked exception; it is caught here and printed, and the
        // user gets no message.
        try {
          regist();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        break;
      case R.id.toolbar_back:
        Intent intent = new Intent(this, WriteCodeActivity.class);
        intent.putExtra("phoneNumber2", phoneNum);
        intent.putExtra("code", code);
        // Sends back the same phone number, captcha and country code, plus status "1", so
        // WriteCodeActivity gets its inputs again.
        intent.putExtra("countryCode", countryCode).putExtra("status", "1");
        startActivity(intent);
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * 密码验证是否符合
   */
  private void regist() throws UnsupportedEncodingException {
    String oneCount = first_psw.getText().toString();
    String twoCount = second_psw.getText().toString();
    // The checks run in order: match, then CJK characters, then length. The first one that fails
    // picks the toast and stops the rest.
    if (oneCount.equals(twoCount)) {
      if (isChinese(oneCount)) {
        mApplicationUtil.showToast(getResources().getString(R.string.psw_has_word));
      } else {
        // Accepts 6 to 20 characters: "abc12" (5 characters) and any 21-character string are
        // rejected, while "abc123" passes.
        if (oneCount.length() > 5 && oneCount.length() < 21) {
          Log.i(TAG, "regist: 密码输入正确");
          registCount(oneCount);
        } else {
          mApplicationUtil.showToast(getResources().getString(R.string.psw_length_wrong));
        }
      }
    } else {
      mApplicationUtil.showToast(getResources().getString(R.string.diffrent_psw));
    }
  }

  /**
   * 注册操作
   *
   * @param psw 密码
   */
  private void registCount(String psw) {
    // Exactly one of this block and the next runs, since their tests are complementary and
    // countryCode is not reassigned.
    if (countryCode.equals("+86")) {
      // trim removes the trailing line feed that Base64.DEFAULT leaves on the encoded hash.
      String md5Str = getMD5Str(psw).trim();
      HashMap<String, String> para = new HashMap<String, String>();
      para.put("service", "Customer.Register.Add");
      para.put("language", "zh_cn");
      para.put("telephone", countryCode + "-" + phoneNum);
      para.put("captcha", code);
      para.put("password", md5Str);
      Log.i(TAG, "checkCode: " + phoneNum);
      // The signature covers service, language, telephone, captcha and password. Service travels
      // in the URL query, while the other four are form fields.
      String sign = SignUtil.Sign(para);
      MultipartBody requestBody = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("language", "zh_cn")
          .addFormDataPart("telephone", countryCode + "-" + phoneNum)
          .addFormDataPart("password", md5Str)
          .addFormDataPart("sign", sign)
          .addFormDataPart("captcha", code)
          .build();
      Request request = new Request.Builder()
          .url(mApplicationUtil.mBaseUrl + "service=" + "Customer.Register." +
              "Add")
          .post(requestBody)
          .build();
      Log.i(TAG, "registCount: " + mApplicationUtil.mBaseUrl + "service=" + "Customer.Register." +
          "Add");
      Log.i(TAG, "registCount: " + new String(request.body().toString()));

      // enqueue returns at once and the callbacks run on an OkHttp background thread, so UI work
      // is handed to mHandler.
      okHttpClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          e.printStackTrace();
          mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
          mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // string() reads the whole body, and it can be consumed only once.
          String result = response.body().string();
          mApplicationUtil.showLog(TAG, 1, "onResponse：" + result);
          mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");
          // Carries the raw JSON text to the main thread as obj, under the Send_success code.
          Message handlerMsg = new Message();
          handlerMsg.what = Send_success;
          handlerMsg.obj = result;
          mHandler.sendMessage(handlerMsg);
        }
      });
    }
    if (!countryCode.equals("+86")) {
      String md5Str = getMD5Str(psw).trim();
      HashMap<String, String> para = new HashMap<String, String>();
      para.put("service", "Customer.Register.Add");
      para.put("language", "zh_cn");
      para.put("telephone", countryCode + "-" + phoneNum);
      para.put("captcha", code);
      para.put("password", md5Str);
      Log.i(TAG, "checkCode: " + phoneNum);
      String sign = SignUtil.Sign(para);
      MultipartBody requestBody = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("language", "zh_cn")
          .addFormDataPart("telephone", countryCode + "-" + phoneNum)
          .addFormDataPart("password", md5Str)
          .addFormDataPart("sign", sign)
          .addFormDataPart("captcha", code)
          .build();
      Request request = new Request.Builder()
          .url(mApplicationUtil.mBaseUrl + "service=" + "Customer.Register." +
              "Add")
          .post(requestBody)
          .build();
      Log.i(TAG, "registCount: " + mApplicationUtil.mBaseUrl + "service=" + "Customer.Register." +
          "Add");
      Log.i(TAG, "registCount: " + new String(request.body().toString()));

      okHttpClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          e.printStackTrace();
          mApplicationUtil.showLog(TAG, 1, "onFailure" + e.getMessage());
          mApplicationUtil.showLog(TAG, 1, "onFailure  服务器连接失败");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          String result = response.body().string();
          mApplicationUtil.showLog(TAG, 1, "onResponse：" + result);
          mApplicationUtil.showLog(TAG, 1, "onResponse  收到服务器返回信息");
          Message handlerMsg = new Message();
          handlerMsg.what = Send_success;
          handlerMsg.obj = result;
          mHandler.sendMessage(handlerMsg);
        }
      });
    }
  }

  /**
   * 密码验证是否包含中文
   */
  public static boolean isChinese(String str) throws UnsupportedEncodingException {
    // Returns true at the first character in the U+4E00..U+9FA5 ideograph range. For example,
    // "ab中1" stops at index 2. An empty string returns false.
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (c >= '\u4e00' && c <= '\u9fa5') {
        return true;
      }
    }
    return false;
  }

  /**
   * md5加密
   */
  private String getMD5Str(String s) {
    // Builds the password form value: an MD5 hash of the UTF-8 bytes, then cut and re-encoded as
    // below.
    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.reset();
      messageDigest.update(s.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      System.out.println("NoSuchAlgorithmException caught!");
      // The whole process exits here, so messageDigest is non-null when digest runs below.
      System.exit(-1);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    byte[] byteArray = messageDigest.digest();
    StringBuffer md5StrBuff = new StringBuffer();
    for (int i = 0; i < byteArray.length; i++) {
      // Bytes below 0x10 give a single hex digit and get a leading zero. This keeps every byte at
      // two characters and the total at 32.
      if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
        md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
      else md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
    }
    // Keeps hex characters 8 through 23, the middle 16 of the 32, which are digest bytes 4 to 11.
    String encodeStr = md5StrBuff.substring(8, 24).toString();
    String encodeStr2 = "";
    try {
      // The 16 ASCII bytes Base64-encode to 24 characters ending in "==". The DEFAULT flags append
      // a line feed, which the caller trims.
      encodeStr2 = new String(Base64.encode(encodeStr.getBytes(), Base64.DEFAULT), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return encodeStr2;
  }

  /**
   * Created on the main thread while the activity is constructed, so its messages are handled on
   * the main looper, where UI calls are allowed.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == Send_success) {
        Log.i(TAG, "handleMessage: 发送成功");
        String jsonStr = (String) msg.obj;
        try {
          JSONObject jsonObject = new JSONObject(jsonStr);
          // Both ret and data.msg are required. A missing key throws JSONException, which is
          // printed, and the message is dropped.
          String ret = jsonObject.getString("ret");//返回的状态码
          JSONObject data = jsonObject.getJSONObject("data");
          String data1 = data.getString("msg");
          // Only a ret of "200" is handled; any other code leads to nothing visible.
          if (ret.equals("200")) {
            Log.i(TAG, "handleMessage:  200");
            // The success string opens LoginActivity with the phone number and closes this screen.
            if (data1.equals("成功")) {
              Intent intent = new Intent(SetPassWordActivity.this, LoginActivity.class);
              intent.putExtra("phoneNum", phoneNum);
              startActivity(intent);
              finish();
            }
            if (data1.equals("失败")) {
              Log.i(TAG, "handleMessage: " + data);
              JSONObject error = data.getJSONObject("error");
              // Gathers the error object's keys so the first one can be read. An error object with
              // no keys makes get(0) throw IndexOutOfBoundsException.
              Iterator<String> it = error.keys();
              ArrayList str = new ArrayList();
              while (it.hasNext()) {
                String key = it.next().toString();
                str.add(key);
              }
              // Removes every character outside U+4E00..U+9FA5, so "abc错误1" becomes "错误" and
              // punctuation, digits and Latin letters are dropped.
              String errorReason = error.getString((String) str.get(0)).replaceAll("[^\u4e00-\u9fa5]", "");
              Log.i(TAG, "handleMessage: " + errorReason);
              mApplicationUtil.showToast(errorReason);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };
}
