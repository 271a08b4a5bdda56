/*
 * Callbacks for web API calls: start, progress, result object with code.
 */
package com.pridaza.IRKit;

public interface IWebAPICallBack {
    void onPreExecute();
    void onProgressUpdate(Integer... progress);
    void onPostExecute(Object userobj, int resultCode);
}
