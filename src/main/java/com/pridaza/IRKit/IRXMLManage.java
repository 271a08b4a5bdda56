/*
 * Downloads remote, combine and IR format data from the web API into a BXML folder under the app
 * cache and reports the local file path, or a nonzero error code, in a FileFatchResult. Cache file
 * names are Base64 forms of the ids, and an existing file is reused without a request unless
 * reload is true. fatchDataFromServer_VS picks, by API version, between streaming the response
 * straight to disk and unwrapping a JSON envelope whose Base64 payload becomes the file. Every
 * path depends on IRKit._context, so IRKit.setup must have run first.
 */
package com.pridaza.IRKit;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class IRXMLManage implements ConstValue, ConstValueInt {

    private static final String tag = "IRXMLmanage";
    /**
     * Fixed when the class loads: an API version of 3 selects the JSON-wrapped download path, any
     * other value the raw one.
     */
    private static int WEBAPI = WebAPIUrl.RemoteAPIVersion() == 3 ? 3 : 2;

    /**
     * File(parent, child) joins this as a child of the app cache dir, giving <cacheDir>/BXML.
     */
    private static final String xmlCachePath = "/BXML";

    /**
     * Returns true if the directory was created or already exists as a directory, false if mkdirs
     * fails or a plain file sits at that path.
     */
    static boolean createCacheDir() {
        File rootPath = rootCachePath();
        Log.i("IRXMLmanage", rootPath.getPath());
        if (!rootPath.exists()) {
            return rootPath.mkdirs();
        }
        return rootPath.isDirectory();
    }

    private static File rootCachePath() {
        // Throws NullPointerException if IRKit._context has not been set, which is why IRKit.setup
        // sets the context first.
        File cacheDir = IRKit._context.getCacheDir();
        File rootPath = new File(cacheDir, xmlCachePath);
        return rootPath;
    }

    //取得本地全路径
    private static String LocalFullPath(String fileName) {
        File rootPath = rootCachePath();
        File xmlCache = new File(rootPath, fileName);
        String localPath = xmlCache.getAbsolutePath();
        return localPath;
    }

    //取得遥控在本地的唯一标识
    private static String makeRemoteLocalFileName(String typeId, String brandId, String modelId) {
        // For example typeId "1", brandId "5", modelId "A" gives "1_5_A", which is then Base64
        // encoded with the URL-safe alphabet and no line wrap, so the file name contains no '/' or
        // newline.
        String rootId = String.format("%s_%s_%s", typeId, brandId, modelId);
        byte[] tempbyte = rootId.getBytes();
        String encoded = Base64.encodeToString(tempbyte, Base64.URL_SAFE | Base64.NO_WRAP);
        return encoded;
    }

    //生成遥控api的参数
    private static String makeRemoteURLCommand(String typeId, String brandId, String modelId) {
        // Brand and model are URI-encoded, but typeId is inserted as is.
        return String.format("type=%s&brand=%s&remote_model=%s", typeId, Uri.encode(brandId), Uri.encode(modelId));
    }

    private static String makeCombineLocalFileName(String typeId, String brandId, boolean big) {
        if (big) {
            // The brand id comes first in the key here, so typeId "1", brandId "5" yields
            // "5_1_combine_b" before encoding; the b and s suffixes keep big and small combines in
            // separate files.
            return makeRemoteLocalFileName(brandId, typeId, "combine_b");
        } else {
            return makeRemoteLocalFileName(brandId, typeId, "combine_s");
        }
    }

    public static FileFatchResult fatchDataFromServer(URL remoteURLAbsolute, String localFullPath, boolean reload) {
        return fatchDataFromServer(remoteURLAbsolute, localFullPath, reload, null);
    }

    public static FileFatchResult fatchJsonDataFromServer(URL remoteURLAbsolute, String localFullPath, boolean reload, AsyncTask<?, ?, ?> task) {
        FileFatchResult result = new FileFatchResult();
        // The raw response goes to a temporary ".j" file beside the target, e.g. abc.xml.j for
        // abc.xml; only the decoded payload is written to the target path, which is also what the
        // cache check looks at.
        String jsonLocalPath = localFullPath + ".j";
        File jsonCatch = new File(jsonLocalPath);
        File xmlCache = new File(localFullPath);
        if (reload || !xmlCache.exists()) {
            // reload is forced to true so the temporary file is always fetched fresh.
            result = fatchDataFromServer(remoteURLAbsolute, jsonLocalPath, true, task);
            if (result.error == 0) {
                String jsonString = "";
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(jsonCatch);
                    jsonString = Utils.inputStreamToString(fis);
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                    return new FileFatchResult(12);
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                            // The temporary file is removed once read, so only the decoded file
                            // stays in the cache.
                            jsonCatch.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return new FileFatchResult(500);
                    }
                }
                if (jsonString != null) {
                    JSONObject data;
                    try {
                        data = new JSONObject(jsonString);
                        // The envelope must carry a "status" of true; false yields error 9, while
                        // a missing field or unparsable text yields error 8.
                        if (!data.getBoolean("status")) {
                            return new FileFatchResult(9);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new FileFatchResult(8);
                    }
                    byte[] funcXMLBuffer = new byte[0];
                    try {
                        // The "data" field holds the Base64 payload; bad Base64 or a missing field
                        // both give error 8.
                        funcXMLBuffer = Base64.decode(data.getString("data"), Base64.DEFAULT);
                    } catch (IllegalArgumentException il) {
                        il.printStackTrace();
                        return new FileFatchResult(8);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new FileFatchResult(8);
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(xmlCache);
                        fos.write(funcXMLBuffer, 0, funcXMLBuffer.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new FileFatchResult(13);
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return new FileFatchResult(13);
                        }
                    }
                } else {
                    return new FileFatchResult(8);
                }
            } else {
                // On download failure any temporary file is removed and the inner error code is
                // passed back unchanged.
                jsonCatch.delete();
                return result;
            }
        }
        // Reached both after a fresh download and when the target file already existed and reload
        // was false, in which case no request is made.
        result.path = localFullPath;
        result.error = 0;
        return result;
    }

    public static FileFatchResult fatchDataFromServer(URL remoteURLAbsolute, String localFullPath, boolean reload, AsyncTask<?, ?, ?> task) {
        FileFatchResult result = new FileFatchResult();
        File xmlCache = new File(localFullPath);
        // An existing file counts as a valid cache entry unless reload is true; only otherwise is
        // the server contacted.
        if (reload || !xmlCache.exists()) {
            OutputStream fileStream = null;
            boolean finished = false;
            try {
                HttpURLConnection huc = (HttpURLConnection) remoteURLAbsolute.openConnection();
                huc.connect();
                // Any status other than 200 gives error 6 before any file is created.
                if (huc.getResponseCode() != 200) {
                    result.error = 6;
                    return result;
                }
                InputStream is = huc.getInputStream();
                fileStream = new FileOutputStream(localFullPath);
                byte[] buffer = new byte[4096];
                int len;
                // Copies in 4096-byte chunks and checks cancellation after every read, so a
                // cancelled task stops within one chunk with error 102.
                while ((len = is.read(buffer)) != -1) {
                    if (task != null) {
                        if (task.isCancelled()) {
                            is.close();
                            result.error = 102;
                            return result;
                        }
                    }
                    fileStream.write(buffer, 0, len);
                }
                finished = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Connection, read and file errors all collapse into error 12.
                result.error = 12;
                return result;
            } finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                        // 未下载完整的文件不保留
                        if (!finished) {
                            xmlCache.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result.error = 12;
                }
            }
        }
        result.path = localFullPath;
        result.error = 0;
        return result;
    }

    protected static FileFatchResult fatchDataFromServer_VS(URL remoteURLAbsolute, String localFullPath, boolean reload, AsyncTask<?, ?, ?> task) {
        if (WEBAPI == 3)
            return fatchJsonDataFromServer(remoteURLAbsolute, localFullPath, reload, task);
        else
            return fatchDataFromServer(remoteURLAbsolute, localFullPath, reload, task);
    }

    public static FileFatchResult fatchIRFormatFromServer(String formatXML, boolean reload, AsyncTask<?, ?, ?> task) throws MalformedURLException {
        // The format id is used unencoded as the local file name with ".xml" appended, while the
        // request carries it URI-encoded.
        String funcLocalPath = LocalFullPath(formatXML + ".xml");
        String funcRemotePath = String.format("%s&irformat=%s", WebAPIUrl.getURL(WebAPIUrl.URL_FORMAT_XML_API, true), Uri.encode(formatXML));
        return fatchDataFromServer_VS(new URL(funcRemotePath), funcLocalPath, reload, task);
    }

    public static FileFatchResult fatchACXMLDataFromServer(String brandId, String modelId, boolean reload, AsyncTask<?, ?, ?> task) throws MalformedURLException {
        // AC data is the remote fetch with the type id fixed to "2", the same id IRKit routes to
        // AC creators.
        return fatchRemoteDataFromServer("2", brandId, modelId, reload, task);
    }

    public static FileFatchResult fatchRemoteDataFromServer(String typeId, String brandId, String modelId, boolean reload, AsyncTask<?, ?, ?> task) throws MalformedURLException {
        String remoteLocalPath = LocalFullPath(makeRemoteLocalFileName(typeId, brandId, modelId));
        String commandString = makeRemoteURLCommand(typeId, brandId, modelId);
        String remoteRemotePath = String.format("%s&%s",
                WebAPIUrl.getURL(WebAPIUrl.URL_REMOTE_XML_API, true), commandString);
        return fatchDataFromServer_VS(new URL(remoteRemotePath), remoteLocalPath, reload, task);
    }

    public static FileFatchResult fatchRCombineFromServer(String typeId, String brandId, boolean big, boolean reload, AsyncTask<?, ?, ?> task) throws MalformedURLException {
        String remoteLocalPath = LocalFullPath(makeCombineLocalFileName(typeId, brandId, big));
        String commandString = String.format("type=%s&brand=%s", typeId, Uri.encode(brandId));
        String remoteRemotePath = String.format("%s&%s", big ? WebAPIUrl.getURL(WebAPIUrl.URL_COMBINE_XML_B_API, true) : WebAPIUrl.getURL(WebAPIUrl.URL_COMBINE_XML_S_API, true), commandString);
        return fatchDataFromServer_VS(new URL(remoteRemotePath), remoteLocalPath, reload, task);
    }

    public static String TypeItemLocalPath(String rootId) {
        // Same encoding as the remote file names plus a ".json" suffix; the three path helpers
        // differ only in their parameter names.
        String fn = String.format("%s.json", Base64.encodeToString(rootId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        return LocalFullPath(fn);
    }

    public static String BrandItemLocalPath(String typeId) {
        String fn = String.format("%s.json", Base64.encodeToString(typeId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        return LocalFullPath(fn);
    }

    public static String RemotItemLocalPath(String brandId) {
        String fn = String.format("%s.json", Base64.encodeToString(brandId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        String path = LocalFullPath(fn);
        return path;
    }
}
