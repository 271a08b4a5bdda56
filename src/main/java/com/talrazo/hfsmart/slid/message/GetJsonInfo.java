/*
 * Fetches a JSON document over HTTP and turns its "message" array into a list of MessageInfoUtil
 * entries. getJSONData sends a GET request and reads the body as UTF-8 text through
 * convertStreamToString. It then hands the text to getMessageInfo, which also stores the first
 * "version" date on the application object. All three methods share the static application
 * reference, which only getJSONData assigns, so the other two rely on it having run first.
 */
package com.talrazo.hfsmart.slid.message;

import android.content.Context;

import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.MessageInfoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonInfo {
	/**
	 * Static state is overwritten by every getJSONData call and read by every method of this
	 * class.
	 */
	private static Context context;
	private static ApplicationUtil mApplicationUtil;
	private static String TAG = "ZCM==" + GetJsonInfo.class.getSimpleName();

	/**
	 * 请求url并解析返回的消息列表
	 * 
	 * @param url
	 *            请求地址
	 * @param mycontext
	 *            上下文
	 * @return 消息列表
	 * @throws IOException
	 */

	public static ArrayList<MessageInfoUtil> getJSONData(String url ,Context mycontext) throws ClientProtocolException, IOException {
		context = mycontext;
		// The application context is cast to ApplicationUtil, which supplies logging and the
		// stored message version date.
		mApplicationUtil = (ApplicationUtil) context.getApplicationContext();
		HttpGet request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		// 存放解析结果，ArrayList（列表）中元素类型为MessageInfoUtil
		ArrayList<MessageInfoUtil> messageInfoList = new ArrayList<MessageInfoUtil>();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The entity body is read fully into memory before any parsing starts.
				String strResult = convertStreamToString(entity.getContent());
				// 解析strResult,并将解析结果存放到messageInfoList列表中
				messageInfoList = getMessageInfo(strResult);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch ( IOException e) {
			
			throw e;
		} finally {
			// 当HttpClient实例不再需要时,shut down the connection manager to ensure immediate deallocation of 
			//all system resources
			client.getConnectionManager().shutdown();
		}

		return messageInfoList;
	}

	/**
	 * 解析服务器返回的json数据，并存放到
	 * ArrayList<MessageInfoUtil>中
	 * 
	 * @param jsondata
	 * @return
	 */
	public static ArrayList<MessageInfoUtil> getMessageInfo(String jsondata) {
		// A JSONException at any point stops parsing and returns the entries built so far. For
		// example, if the third message lacks "url", two entries come back and the version date is
		// not updated.
		ArrayList<MessageInfoUtil> messageInfoList = new ArrayList<MessageInfoUtil>();
		try {
			JSONObject jsonobject = new JSONObject(jsondata);
			String messageAttr = jsonobject.getString("message");
			// The "message" value is read as text and parsed again as an array.
			JSONArray messageJSONArray = new JSONArray(messageAttr);
			for (int i = 0; i < messageJSONArray.length(); i++) {
				//实例化MessageInfoUtil对象用来保存解析出的消息信息
				MessageInfoUtil messageInfoUtil = new MessageInfoUtil();
				JSONObject acstionobj = messageJSONArray.getJSONObject(i);
				String messageDate = acstionobj.getString("date");
				String messageTitle = acstionobj.getString("title");
				String messageType = acstionobj.getString("type");
				String messageDetail = acstionobj.getString("detail");
				String messageUrl = acstionobj.getString("url");
				messageInfoUtil.MESSAGE_DATE = messageDate;
				messageInfoUtil.MESSAGE_TITLE = messageTitle;
				messageInfoUtil.MESSAGE_TYPE = messageType;
				messageInfoUtil.MESSAGE_DETAIL = messageDetail;
				messageInfoUtil.MESSAGE_URL = messageUrl;
				mApplicationUtil.showLog(TAG, 1, i + "--" + messageDate + "," + messageTitle + "," + messageType + ","
						+ messageDetail + "," + messageUrl);
				messageInfoList.add(messageInfoUtil);
			}
			// "version" is parsed only after every message succeeded.
			String messageVersionAttr = jsonobject.getString("version");
			JSONArray messageVersionJSONArray = new JSONArray(messageVersionAttr);
			ArrayList<String> versionDateList = new ArrayList<String>();
			for (int i = 0; i < messageVersionJSONArray.length(); i++) {
				JSONObject acstionobj = messageVersionJSONArray.getJSONObject(i);
				String versionDate = acstionobj.getString("date");
				versionDateList.add(versionDate);
				mApplicationUtil.showLog(TAG, 1, "version===" + i + "==" + versionDate);
			}
			// Only the first version entry's date is kept, and only when the array is not empty.
			if (versionDateList.size()!=0) {
				mApplicationUtil.setMessageVersionDate(versionDateList.get(0));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageInfoList;
	}

	/**
	 * convert the InputStream into String
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = null;
		try {
			// The stream is decoded as UTF-8 regardless of any charset the response declares.
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so the lines are joined with no separators.
				sb.append(line);
			}
		} catch (IOException e) {
			mApplicationUtil.showLog(TAG, 1, e.getLocalizedMessage());
		} finally {
			try {
				// The caller's stream is always closed here, even after a read error.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
