/*
 * Background task that builds a TVRemote from server data. It downloads the remote XML for a
 * module, brand and language, and parses it into an IRRemote. It then downloads and parses each IR
 * format that remote requires, and wraps everything in an IRTVRemote and a TVRemote bound to the
 * given sender. Failures return a code: 500 for a malformed URL, the fetch's own error code, 7 for
 * a parse failure, and 102 when cancelled.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

class TVRemoteCreater extends FileDownLoadTask implements ConstValue, ConstValueInt {

    public TVRemoteCreater(IRemoteCreateCallBack callBack, BIRIrHW irsender )
    {
    	super(callBack);
    	_irsender = irsender;
    }
    
    private BIRIrHW	_irsender;
	
	@Override
	protected CreateResult doInBackground(String... params) {

		// params must hold at least three entries in this order: module, brand, language.
		String moduleId = params[0];
		String brandId = params[1];
		String language = params[2];
		
		FileFatchResult ret;

		try {
			ret = IRXMLManage.fatchRemoteDataFromServer(moduleId,
			        brandId,
			        language,
			        false,
			        this);
		} catch (MalformedURLException e) {
			return new CreateResult(500);
		}
		
		if( ret.error != 0 ) {
			return new CreateResult(ret.error);
		}
		
		IRRemote remote = null;
		
		try {
			remote = new IRRemote();
			// The second argument is true only when RemoteAPIVersion() is 3.
			remote.loadFile(ret.path, WebAPIUrl.RemoteAPIVersion() == 3 );
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new CreateResult(7);
		}
		
		ArrayList<String> reqformats = remote.getRequiredIRFormatIds();
		
		ArrayList<IRFormat> formats = new ArrayList<IRFormat>();

		for( String formatID : reqformats )
		{
			try {
				ret = IRXMLManage.fatchIRFormatFromServer(formatID,false,this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return new CreateResult(500);
			}
			
			if(ret.error != 0){
				return new CreateResult(ret.error);
			}
			
			IRFormat format;
			try {
				format = new IRFormat();
				format.loadFile(ret.path, WebAPIUrl.RemoteAPIVersion() == 3 );
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return new CreateResult(7);
			}
			
			// Cancellation is checked only after each format loads, so a remote that requires no
			// formats is never checked.
			if (isCancelled()) {
	        	return new CreateResult(102);
	        }
			
			formats.add(format);
		}
		
		IRTVRemote tvRemote = new IRTVRemote(remote,formats);
		
		// The parsed remote's ID and maker become the module and brand names.
		return new CreateResult(new TVRemote(remote.getID(), remote.getMaker(),  _irsender, tvRemote));
	}

}
