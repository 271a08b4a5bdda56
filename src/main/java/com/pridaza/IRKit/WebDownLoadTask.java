/*
 * Downloads a JSON response from a URL into a local file on a background thread, requires its
 * boolean "status" to be true, and passes the parsed object to the subclass's afterDownLoad. The
 * caller's IWebAPICallBack gets the pre-execute, progress and final callbacks, and each failure
 * stage maps to its own numeric error code.
 */
package com.pridaza.IRKit;

import android.os.AsyncTask;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

abstract class WebDownLoadTask extends AsyncTask<String, Integer, CreateResultWeb> {
	private IWebAPICallBack _userIf;
	
	/**
	 * Runs only once "status" is true; subclasses turn the whole object into a value or an error
	 * result.
	 */
	abstract CreateResultWeb afterDownLoad(JSONObject jobject);
	
	public WebDownLoadTask(IWebAPICallBack iaPICallBack) {
		_userIf = iaPICallBack;
	}
	
	@Override
	protected void onPreExecute() {
		_userIf.onPreExecute();
	}

	@Override
	protected CreateResultWeb doInBackground(String... params) {
		//最後一體不是""就是"YES"代表檢查後端檔案是否更新過
		boolean CheckIsChange =  params.length == 3 && params[2].equalsIgnoreCase("YES") == true ? true:false;
		URL url;
		String urlString = params[0];
		String OutFileName = params[1];
		FileFatchResult Ffr = null;
		
		try {
			url = new URL(urlString);
			// params[0] is the URL and params[1] the output file path; a nonzero fetch error is
			// returned unchanged.
			Ffr = IRXMLManage.fatchDataFromServer(url, OutFileName, CheckIsChange , this);			
			if(Ffr.error !=  0)
				return new CreateResultWeb(Ffr.error);			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new CreateResultWeb(500);
		}
		
		FileInputStream fis = null;
		String jsonString;
		try {
			
			fis = new FileInputStream(new File(OutFileName));
			jsonString = Utils.inputStreamToString(fis);
				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new CreateResultWeb(12);		
		}
		finally
		{
			// If close throws, 500 is returned even though the read itself succeeded.
			try {
				if(fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				return new CreateResultWeb(500);	
			}
		}

		// status stays false on a null string, a parse error or a false field, so the finally
		// below deletes the file in all three cases.
		boolean status = false;
		try {
			if(jsonString == null)
			{
				return new CreateResultWeb(8);
			}

			JSONObject jobject = new JSONObject(jsonString);
			status =  jobject.getBoolean("status");
			if(status == false)
				return new CreateResultWeb(9);
			
			return afterDownLoad(jobject);
		} catch (JSONException e) {
			e.printStackTrace();
			return new CreateResultWeb(8);
		}
		finally
		{
			//server回傳失敗時把檔案删掉
			if(status == false)
				new File(OutFileName).delete();
		}

	}
	
	@Override
	protected void onPostExecute(CreateResultWeb result) {
	
		_userIf.onPostExecute(result.obj,  result.error);
	}
	
	@Override
	protected void onCancelled() {
		// a cancelled task reports 102 instead of its result
		_userIf.onPostExecute(null, 102);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		_userIf.onProgressUpdate(values);
	

	}

}
