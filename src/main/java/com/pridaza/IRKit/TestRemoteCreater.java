/*
 * Background task that fetches nothing and delivers a TestRemote bound to the sender; the
 * one-argument constructor leaves _irsender null, and null is then passed on.
 */
package com.pridaza.IRKit;

class TestRemoteCreater extends FileDownLoadTask  implements ConstValue, ConstValueInt {

    public TestRemoteCreater(IRemoteCreateCallBack callBack, BIRIrHW irsender )
    {
    	super(callBack);
    	_irsender = irsender;
    }
    
    public TestRemoteCreater(IRemoteCreateCallBack callBack )
    {
    	super(callBack);
    }
    
    private BIRIrHW	_irsender;
	
	@Override
	protected CreateResult doInBackground(String... params) {
		return  new CreateResult(new TestRemote(_irsender));
	}

}
