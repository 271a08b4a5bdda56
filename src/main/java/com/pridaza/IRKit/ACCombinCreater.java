/*
 * Builds a combined AC remote for one brand. It downloads the brand's model list as JSON, then
 * downloads each listed model's AC XML, and hands all those files to ACCombinRemote.create. Every
 * failure returns a numeric CreateResult code instead of throwing.
 */
package com.pridaza.IRKit;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ACCombinCreater extends FileDownLoadTask {

	private BIRIrHW _irsender;
	public ACCombinCreater(IRemoteCreateCallBack callback, BIRIrHW irHw) {
		super(callback);
		_irsender = irHw;
	}
	@Override
	protected CreateResult doInBackground(String... params) {
		String brand_id = params[0];
		// Only a second argument equal to "YES", ignoring case, turns on saving the binary files;
		// with a single argument it stays off.
		boolean bSaveACFBin = false;
		if(params.length >= 2)
		{
			if(params[1].equalsIgnoreCase("YES"))
				bSaveACFBin = true;
		}

		String apiPath = String.format("%s?type=%s&brand=%s&ac_combine=1", WebAPIUrl.URL_MODEL_API, "2", brand_id);
		String localPath = IRXMLManage.RemotItemLocalPath(apiPath);
		String URLString = WebAPIUrl.getURL(apiPath, true);
		try {
			// The list is fetched into localPath, the same path that is read back next; any
			// nonzero error code is returned unchanged.
			FileFatchResult result = IRXMLManage.fatchDataFromServer(new URL(URLString), localPath, bSaveACFBin, ACCombinCreater.this);
			if(result.error != 0)return new CreateResult(result.error);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return new CreateResult(500); 
		}
		
		String jsonString;
		try {
			FileInputStream savefile = null;
			try {
				savefile = new FileInputStream(new File(localPath));
				jsonString = Utils.inputStreamToString(savefile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing file after a successful fetch is reported as code 12.
				return new CreateResult(12);
			}
			finally
			{
				if(savefile!=null)
					savefile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new CreateResult(500);
		}

		JSONObject jobj;
		boolean status = false;
		try {
			// An empty read and malformed JSON both map to code 8; a parsed reply whose status is
			// false maps to 9.
			if(jsonString==null)return new CreateResult(8);
			jobj = new JSONObject(jsonString);
			status = jobj.getBoolean("status");
			if(!status)
				return new CreateResult(9);
		} catch (JSONException e) {
			e.printStackTrace();
			return new CreateResult(8);
		}
		finally
		{
			// the downloaded model list is only kept when its status is true
			if(!status)
				new File(localPath).delete();
		}

		ModelItem[] modelItems = null;
		try {
			// Each entry must carry all four keys; one missing key aborts the whole build with
			// code 8.
			JSONArray modelJSONArray = jobj.getJSONArray("data");
			modelItems = new ModelItem[modelJSONArray.length()];
			
			for(int i=0; i<modelJSONArray.length(); i++)
			{
				JSONObject modelJO = modelJSONArray.getJSONObject(i);
				ModelItem item = new ModelItem(modelJO.getString("MODEL"), modelJO.getString("MACHINE_MODEL"), modelJO.getString("CONUTRY"), modelJO.getString("RELEASE_TIME"));
				modelItems[i] = item;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return new CreateResult(8);
		}
		
		String[] acModelFiles = new String[modelItems.length];
		int acModelFileIndex = 0;
		// Models are fetched in list order, and the first failing download stops the loop with its
		// own error code. Files already fetched are not removed on that path.
		for(ModelItem item : modelItems)
		{
			try {
				FileFatchResult ff = IRXMLManage.fatchACXMLDataFromServer(brand_id, item.model, bSaveACFBin, this);
				
				if(ff.error != 0)
				{
					return new CreateResult(ff.error);
				}
				acModelFiles[acModelFileIndex++] = ff.path;
				
			} catch (MalformedURLException e) {
				return new CreateResult(500);
			}
		}
		
		ACCombinRemote combinedRemote = new ACCombinRemote(_irsender);
		// With API version 3 the engine gets true, otherwise false; if create fails, every model
		// file and the list file are deleted and 7 is returned.
		if(!combinedRemote.create(acModelFiles, WebAPIUrl.RemoteAPIVersion() == 3 ? true : false))
		{
			for(String afm_path : acModelFiles)
			{
				new File(afm_path).delete();
			}
			new File(localPath).delete();
			return new CreateResult(7);
		}
		return new CreateResult(combinedRemote);
	}

}
