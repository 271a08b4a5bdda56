/*
 * Builds a single-model AC remote. It needs a brand id in params[0] and a model id in params[1],
 * downloads that model's AC XML without saving binary files, and parses it into an ACRemoteData.
 * That data is wrapped in an ACEng and then in an ACRemote. A malformed URL gives 500, a fetch
 * error passes its own code through, and an XML parse failure gives 7.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.engine.ACEng;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;

import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParserException;

class ACRemoteCreater extends FileDownLoadTask implements ConstValue, ConstValueInt {

	private BIRIrHW _irsender;
	public ACRemoteCreater(IRemoteCreateCallBack callback, BIRIrHW irsender) {
		super(callback);
		_irsender = irsender;
	}

	@Override
	protected CreateResult doInBackground(String... params) {
		String brand_id = params[0];
		String model_id = params[1];
		FileFatchResult result = null;
		try {
			result = IRXMLManage.fatchACXMLDataFromServer(brand_id, model_id, false, ACRemoteCreater.this);
			
		} catch (MalformedURLException e) {
			return new  CreateResult(500);
		}
		if(result.error != 0)return new CreateResult(result.error);
		try
		{
			ACRemoteData com = new ACRemoteData();
			// The version-3 flag must match the one ACCombinCreater uses, so that both builders
			// parse files the same way.
			com.loadFile(result.path, WebAPIUrl.RemoteAPIVersion() == 3 ? true : false);
			ACEng ac = new ACEng(com);
			ACRemote aremote = new ACRemote(ac, _irsender);
			return new CreateResult(aremote);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new CreateResult(7);
		}
	}

}
