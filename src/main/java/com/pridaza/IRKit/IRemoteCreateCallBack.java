/*
 * Callbacks a remote creation task reports its start, progress and result to.
 */
package com.pridaza.IRKit;

public interface IRemoteCreateCallBack {
    void onPreCreate();
    void onProgressUpdate(Integer... progressRate);
    void onCreateResult(BIRRemote resultRemote, int resultCode);
}
