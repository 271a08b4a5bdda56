/*
 * Static entry point of the SDK: setup stores the API key and context, creates the cache directory
 * and the Wi-Fi IR device, and later calls rely on that shared static state. Remote creation
 * methods route by type id to a creator task that starts at once and receives the current IR
 * sender, while the Wi-Fi methods always talk to the Wi-Fi device directly. Web list queries are
 * forwarded to BomWebAPI, and argument failures are recorded through setError instead of thrown.
 */
package com.pridaza.IRKit;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.wifi2ir.ISmartLinkCallback;

import java.util.Arrays;
import java.util.HashSet;

public class IRKit implements ConstValue,ConstValueInt  {

    /**
     * Latest error code and message; setError overwrites both, so only the most recent failure is
     * kept.
     */
    static String _lastErrorMsg;
    static int _lastError;
    /**
     * IRXMLManage reads this to locate the cache directory, so it must be set before any download
     * or cache path call.
     */
    static Context _context;
    /**
     * _wifiToIr is always the Wi-Fi device; _irHw is the sender handed to new creator tasks and is
     * either that same object or a wrapped external blaster.
     */
    static BIRWifiToIR _wifiToIr;
    static BIRIrHW _irHw;
    static HashSet<String> IRFormatRequestRepeat = null;

    static int _webAPIstatusCode;

    static {
        // Runs once when IRKit is first loaded; the created IRRemoteAPI is not kept, so only its
        // constructor's side effects matter.
        new IRRemoteAPI();
    }

    /**
     * Order matters: setContext must run before createCacheDir, which builds its path from the
     * context. Calling setup again creates a new Wi-Fi device and resets _irHw to it, dropping any
     * blaster installed through setIRHW.
     */
    public static void setup(String apikey,Context con) {
        IRKit.setAPIKey(apikey);
        IRKit.setContext(con);
        IRKit.setUseChineseServer(false);
        IRXMLManage.createCacheDir();
        _wifiToIr = new BIRWifiToIR();
        _irHw = _wifiToIr;
        if(IRFormatRequestRepeat == null)
            IRFormatRequestRepeat = new HashSet<String>(Arrays.asList(new String[] {"UPD6124-D7C13_F_40K", "UPD6124-D7C5_F_40K", "UPD6124-D7C8_F_40K", "RCA-01_S_56K"
                    , "RCA_F_38K", "RCA_F_56K", "M50462_1_F_38K", "M50462_F_36K", "M50462_F_38K", "M50560-001P-003P_F_40K", "M50560_F_38K", "MIT-C8D8_F_36K", "MIT-C8D8_F_38K" }));
    }

    public static void setAPIKey(String apikey) {
        WebAPIUrl._apiKey = apikey;
    }

    public static String getAPIKey() {
        return WebAPIUrl._apiKey;
    }

    public static void setUseChineseServer(boolean use) {
        WebAPIUrl.setUseChineseServer(use);
    }

    public static void setContext(Context con) {
        _context = con;
    }

    //设置红外发射设备，传入null时还原为wifi红外设备
    public static void setIRHW(BIRIRBlaster hwWarp) {
        if (hwWarp == null) {
            _irHw = _wifiToIr;
        } else {
            // Tasks created earlier keep the sender they were constructed with; only later
            // creations use the new one.
            _irHw = new BIR_IRBlaster_warp(hwWarp);
        }
    }

    /**
     * Type "2" is sent to createRemote with no remote id, giving an AC combine; any other type
     * starts a TVCombineCreater with "YES", which requests the big combine. Returns null with
     * error 15 when userIf is null.
     */
    public static AsyncTask<?, ?, ?> createBigCombineRemote(String type_id, String brand_id, IRemoteCreateCallBack userIf) {
        if (userIf == null) {
            setError(15, "userIf can't be null");
            return null;
        }
        AsyncTask<?, ?, ?> createTask = null;
        if (util.strCmp(type_id, "2")) {
            createTask = IRKit.createRemote(type_id, brand_id, null, userIf);
        } else {
            createTask = new TVCombineCreater(userIf, _irHw).execute(type_id, brand_id, "YES");
        }
        return createTask;
    }

    /**
     * "TEST" starts a test creator, "2" an AC creator, anything else a TV creator, and a null
     * remote_id picks the combine variant. For example createRemote("1", "5", null, cb) starts
     * TVCombineCreater with "1", "5", "NO", the small combine. The returned task is already
     * executing.
     */
    public static AsyncTask<?, ?, ?> createRemote(String type_id, String brand_id, String remote_id, IRemoteCreateCallBack userIf) {
        if (userIf == null) {
            setError(15, "userIf can't be null");
            return null;
        }
        AsyncTask<?, ?, ?> createTask = null;
        if (util.strCmp(type_id, "TEST")) {
            createTask = new TestRemoteCreater(userIf, _irHw).execute("0");
        } else if (util.strCmp(type_id, "2")) {
            if (remote_id == null) {
                createTask = new ACCombinCreater(userIf, _irHw).execute(brand_id);
            } else {
                createTask = new ACRemoteCreater(userIf, _irHw).execute(brand_id, remote_id);
            }
        } else {
            if (remote_id == null) {
                createTask = new TVCombineCreater(userIf, _irHw).execute(type_id, brand_id, "NO");
            } else {
                createTask = new TVRemoteCreater(userIf, _irHw).execute(type_id, brand_id, remote_id);
            }
        }
        return createTask;
    }

    public static AsyncTask<?, ?, ?> wifi2IrIsConnect(ISmartLinkCallback callBack, int timeinterval) {
        if (callBack == null) {
            setError(15, "callback can't be null");
            return null;
        }
        // The callback is registered before the query and stays registered even when the query
        // below returns null.
        _wifiToIr.registerConnectionCallback(callBack);
        AsyncTask<?, ?, ?> doTask = _wifiToIr.queryDeviceConnection(timeinterval);
        if (doTask == null) {
            setError(10, "query wifiToIR backgroud process create fail");
        }
        return doTask;
    }

    /**
     * This and the methods below go to _wifiToIr rather than _irHw, so they keep addressing the
     * Wi-Fi device after setIRHW installs another sender.
     */
    public static void startWifiToIRConnectToAP(final String ssid, final String password, byte connectType) {
        _wifiToIr.startSmartConnection(ssid, password, connectType);
    }

    public static void stopWifiToIRConnect() {
        _wifiToIr.stopSmartConnection();
    }

    public static int wifiIRLed_OnOff(boolean onoff) {
        return _wifiToIr.wifiIRLed_OnOff(onoff);
    }

    public static int wifiIRLed_Color(float r, float g, float b) {
        return _wifiToIr.wifiIRLed_Color(r, g, b);
    }

    public static int wifiIR_SetNowTime(int hour, int minute, int second) {
        return _wifiToIr.wifiIR_SetNowTime(hour, minute, second);
    }

    public static int wifiIRLed_SetOnTimer(boolean enabled, int hour, int minute, int second) {
        return _wifiToIr.wifiIRLed_SetOnTimer(enabled, hour, minute, second);
    }

    public static int wifiIRLed_SetOffTimer(boolean enabled, int hour, int minute, int second) {
        return _wifiToIr.wifiIRLed_SetOffTimer(enabled, hour, minute, second);
    }

    public static int wifiIR_TuneOffWifi() {
        return _wifiToIr.wifiIR_TuneOffWifi();
    }

    public static int wifiIR_SetOnTimer(boolean enabled, int hour, int minute, int second) {
        return _wifiToIr.wifiIR_SetOnTimer(enabled, hour, minute, second);
    }

    public static int wifiIR_SetOffTimer(boolean enabled, int hour, int minute, int second) {
        return _wifiToIr.wifiIR_SetOffTimer(enabled, hour, minute, second);
    }

    static void setError(int errInt, String errString) {
        _lastError = errInt;
        _lastErrorMsg = errString;
    }

    public static AsyncTask<?, ?, ?> webGetTypeList(String locale, IWebAPICallBack userIf) {
        return BomWebAPI.getTypeList(locale, userIf);
    }

    public static AsyncTask<?, ?, ?> webGetBrandList(String type_id, int page, int num_per_page, String keyword, String locale, IWebAPICallBack userIf) {
        // BomWebAPI.getBrandList takes locale before keyword, the reverse of this method's
        // parameter order.
        return BomWebAPI.getBrandList(type_id, page, num_per_page, locale, keyword, userIf);
    }

    public static AsyncTask<?, ?, ?> webGetTopBrandList(String type_id, int page, int num_per_page, String locale, boolean special, IWebAPICallBack userIf) {
        return BomWebAPI.getTopBrandList(type_id, page, num_per_page, locale, special, userIf);
    }

    public static AsyncTask<?, ?, ?> webGetRemoteModelList(String type_id, String brand_id, IWebAPICallBack userIf) {
        return BomWebAPI.getRemoteModelList(type_id, brand_id, userIf);
    }

    public static AsyncTask<?, ?, ?> webVSearch(String keyword, String locale, IWebAPICallBack userIf) {
        return BomWebAPI.voiceSearch(keyword, locale, userIf);
    }
}
