/*
 * Base task that forwards its lifecycle to an IRemoteCreateCallBack. The start calls onPreCreate,
 * progress is relayed, and the final CreateResult is unpacked into onCreateResult. Subclasses must
 * return a non-null result, since onPostExecute dereferences it.
 */
package com.pridaza.IRKit;

import android.os.AsyncTask;

abstract class FileDownLoadTask extends AsyncTask<String, Integer, CreateResult> {

    private IRemoteCreateCallBack _userIf;

    public FileDownLoadTask(IRemoteCreateCallBack userIf) {
        _userIf = userIf;
    }

    @Override
    protected void onPreExecute() {
        _userIf.onPreCreate();
    }

    @Override
    protected void onPostExecute(CreateResult result) {
        // all download task finish
        _userIf.onCreateResult(result.remote, result.error);
    }

    @Override
    protected void onCancelled() {
        // a cancelled task reports 102 instead of its result
        _userIf.onCreateResult(null, 102);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        _userIf.onProgressUpdate(progress);
    }
}
