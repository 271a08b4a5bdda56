/*
 * Starts background downloads from the category, brand, model and voice-search web APIs and
 * returns each started AsyncTask. Every call builds a source URL from its arguments and derives a
 * local path from that URL through IRXMLManage. It hands WebAPIUrl.getURL(srcUrl, true) and the
 * path to execute. A null callback records error 15 and returns null before anything starts, and a
 * null execute result records error 10. Each anonymous WebDownLoadTask overrides afterDownLoad to
 * turn the downloaded JSON into a CreateResultWeb holding parsed items. Any JSON problem yields
 * error 8 instead.
 */
package com.pridaza.IRKit;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BomWebAPI {
    private final static String tag = "BomWebAPI";
    // Type list get
    public static AsyncTask<?, ?, ?> getTypeList(String lang, IWebAPICallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }
        if (lang == null) {
            // it is null then get language by contry
            lang = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }

        String srcURL = String.format("%s?&lang=%s", WebAPIUrl.URL_CATEGORY_API, lang);
        // The local path comes from srcURL rather than the wrapped URL, so the path depends only
        // on the query arguments.
        String dstUrl = WebAPIUrl.getURL(srcURL, true);
        String localPath = IRXMLManage.TypeItemLocalPath(srcURL);
        Log.i(tag, String.format("type list url = %s", dstUrl));
        AsyncTask<?, ?, ?> task = new WebTypeItemGet(userIf).execute(dstUrl, localPath);
        if (task == null) {
            IRKit.setError(10, "");
        }
        return task;
    }

    // Brand list
    public static AsyncTask<?, ?, ?> getTopBrandList(String type_id, int start,
                                                     int num, String lang, boolean isUpdate, IWebAPICallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }
        if (lang == null) {
            // it is null then get language by contry
            lang = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }
        WebDownLoadTask task = new WebDownLoadTask(userIf) {
            @Override
            CreateResultWeb afterDownLoad(JSONObject jObj) {

                JSONArray jArray;
                try {
                    // One missing key in any entry throws and fails the whole list with error 8;
                    // partial lists are never returned.
                    jArray = jObj.getJSONArray("data");
                    BrandItem[] itemArray = new BrandItem[jArray.length()];
                    for (int i = 0; i < jArray.length(); ++i) {

                        JSONObject jItem = jArray.getJSONObject(i);
                        itemArray[i] = new BrandItem(jItem.getString("BRAND_ID"), jItem.getString("BRAND"),
                                jItem.getString("BRAND_EN"));
                    }
                    return new CreateResultWeb(itemArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new CreateResultWeb(8);
                }

            }
        };

        // Unlike getBrandList, this query adds weighting=1 and takes no search key. The argument
        // type_id is inserted without encoding.
        String srcUrl = String.format("%s?type=%s&s=%d&num=%d&lang=%s&weighting=1", WebAPIUrl.URL_BRAND_API, type_id, start, num, lang);
        String localpath = IRXMLManage.BrandItemLocalPath(srcUrl);
        // The third argument is "YES" when isUpdate is true and "NO" otherwise.
        AsyncTask<?, ?, ?> execTask = task.execute(WebAPIUrl.getURL(srcUrl, true), localpath, (isUpdate) ? "YES" : "NO");
        if (execTask == null) {
            IRKit.setError(10, "");
        }
        return execTask;
    }

    public static AsyncTask<?, ?, ?> getBrandList(String type_id, int start, int num, String lang, String key, IWebAPICallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }
        if (lang == null) {
            // it is null then get language by contry
            lang = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }
        WebDownLoadTask task = new WebDownLoadTask(userIf) {
            @Override
            CreateResultWeb afterDownLoad(JSONObject jObj) {

                JSONArray jArray;
                try {
                    jArray = jObj.getJSONArray("data");
                    BrandItem[] itemArray = new BrandItem[jArray.length()];
                    for (int i = 0; i < jArray.length(); ++i) {

                        JSONObject jItem = jArray.getJSONObject(i);
                        itemArray[i] = new BrandItem(jItem.getString("BRAND_ID"), jItem.getString("BRAND"),
                                jItem.getString("BRAND_EN"));
                    }
                    return new CreateResultWeb(itemArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new CreateResultWeb(8);
                }

            }
        };

        String srcUrl;
        // The key is percent-encoded, so with type 4, start 0, num 20, lang "en" and key "a b" the
        // query ends in type=4&s=0&num=20&lang=en&brand=a%20b.
        if (key != null) {
            srcUrl = String.format("%s?type=%s&s=%d&num=%d&lang=%s&brand=%s", WebAPIUrl.URL_BRAND_API, type_id, start, num, lang, Uri.encode(key));
        } else {
            srcUrl = String.format("%s?type=%s&s=%d&num=%d&lang=%s", WebAPIUrl.URL_BRAND_API, type_id, start, num, lang);
        }
        String localpath = IRXMLManage.BrandItemLocalPath(srcUrl);
        String dstUrl = WebAPIUrl.getURL(srcUrl, true);
        Log.i(tag, String.format("brand url = %s", dstUrl));
        AsyncTask<?, ?, ?> execTask = task.execute(dstUrl, localpath);
        if (execTask == null) {
            IRKit.setError(10, "");
        }
        return execTask;
    }

    /**
     * Takes no language, so there is no locale fallback here, and type_id and brandKey go into the
     * URL as given.
     */
    public static AsyncTask<?, ?, ?> getRemoteModelList(String type_id, String brandKey, IWebAPICallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }
        WebDownLoadTask task = new WebDownLoadTask(userIf) {
            @Override
            CreateResultWeb afterDownLoad(JSONObject jObj) {

                JSONArray jArray;
                try {
                    jArray = jObj.getJSONArray("data");
                    ModelItem[] itemArray = new ModelItem[jArray.length()];
                    for (int i = 0; i < jArray.length(); ++i) {

                        JSONObject jItem = jArray.getJSONObject(i);
                        // Each model entry needs MODEL, MACHINE_MODEL, CONUTRY and RELEASE_TIME;
                        // any absent key fails the whole list.
                        itemArray[i] = new ModelItem(jItem.getString("MODEL"), jItem.getString("MACHINE_MODEL"),
                                jItem.getString("CONUTRY"), jItem.getString("RELEASE_TIME"));
                    }
                    return new CreateResultWeb(itemArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new CreateResultWeb(8);
                }

            }
        };
        String srcURl = String.format("%s?type=%s&brand=%s", WebAPIUrl.URL_MODEL_API, type_id, brandKey);
        String localPath = IRXMLManage.RemotItemLocalPath(srcURl);
        AsyncTask<?, ?, ?> execTask = task.execute(WebAPIUrl.getURL(srcURl, true), localPath);
        if (execTask == null) {
            IRKit.setError(10, "");
        }
        return execTask;
    }


    public static AsyncTask<?, ?, ?> voiceSearch(String key, String lang, IWebAPICallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }
        if (lang == null) {
            // it is null then get language by contry
            lang = util.VerifyCountry(Locale.getDefault().getCountry().toLowerCase(Locale.US));
        }
        WebDownLoadTask task = new WebDownLoadTask(userIf) {
            @Override
            CreateResultWeb afterDownLoad(JSONObject jObj) {
                try {
                    jObj = jObj.getJSONObject("data");
                    TypeItem type = null;
                    BrandItemEx brand = null;
                    KeyItem button = null;
                    // a boolean value means the field was not found
                    try {
                        // If getBoolean succeeds, type stays null. If it throws, the field is
                        // parsed as an object. A field missing entirely also throws here, then
                        // fails getJSONObject, so the whole search ends as error 8.
                        jObj.getBoolean("type");
                    } catch (JSONException ej) {
                        JSONObject jItem = jObj.getJSONObject("type");
                        type = new TypeItem(jItem.getString("md_type_id"), jItem.getString("md_name"), jItem.getString("md_name_en"));
                    }
                    try {
                        jObj.getBoolean("brand");
                    } catch (JSONException eb) {
                        JSONObject jItem = jObj.getJSONObject("brand");
                        brand = new BrandItemEx(jItem.getString("make_id"), jItem.getString("make_name"), jItem.getString("make_name_en"), jItem.getString("make_type_id"));
                    }
                    try {
                        jObj.getBoolean("button");
                    } catch (JSONException ek) {
                        JSONObject jItem = jObj.getJSONObject("button");
                        button = new KeyItem(jItem.getString("button_key"), jItem.getString("button_name"), jItem.getString("button_name_en"));
                    }
                    // Any of type, brand or button may be null when the server marked that field
                    // with a boolean.
                    return new CreateResultWeb(new VoiceSearchResultItem(type, brand, button));

                } catch (JSONException e) {
                    e.printStackTrace();
                    return new CreateResultWeb(8);
                }

            }
        };

        String srcURl = String.format("%s?skey=%s&lang=%s", WebAPIUrl.URL_V_SEARCH_API, Uri.encode(key), lang);
        // Reuses the brand path helper and always passes "YES", the same third argument
        // getTopBrandList sends when isUpdate is true.
        String localPath = IRXMLManage.BrandItemLocalPath(srcURl);

        AsyncTask<?, ?, ?> execTask = task.execute(WebAPIUrl.getURL(srcURl, true), localPath, "YES");
        if (execTask == null) {
            IRKit.setError(10, "");
        }
        return execTask;
    }
}
