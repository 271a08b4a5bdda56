/*
 * Builds one TypeItem per element of the "data" array from its "md_type_id", "md_name" and
 * "md_name_en" strings; any JSONException, such as a missing key, fails the whole list with error
 * 8, the base task's bad-JSON code.
 */
package com.pridaza.IRKit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebTypeItemGet extends WebDownLoadTask {

	WebTypeItemGet(IWebAPICallBack iaPICallBack) {
		super(iaPICallBack);
	}

	@Override
	CreateResultWeb afterDownLoad(JSONObject jobject) {
		try
		{
			JSONArray jarray = jobject.getJSONArray("data");
			TypeItem[] TypeItems = new TypeItem[jarray.length()];
			for(int i = 0 ; i < jarray.length() ; i++)
			{
				jobject = jarray.getJSONObject(i);
				TypeItems[i] = new TypeItem(jobject.getString("md_type_id"), jobject.getString("md_name"), jobject.getString("md_name_en"));	
			}
			return new CreateResultWeb(TypeItems);			
		} catch (JSONException e) {
			e.printStackTrace();
			return new CreateResultWeb(8); 
		}
	}
}
