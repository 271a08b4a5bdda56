// Stand-in for the MediaTek IoT SmartConnection library (not served by Maven Central): keeps the state of a SmartConnection run (0 = done, -1 = refused); nothing is sent yet.
package mediatek.android.IoTManager;

public class IoTManagerNative {

    private String mSsid, mPassword;
    private byte mAuthMode;
    private boolean mRunning;

    public int StartSmartConnection(String ssid, String password, byte authMode) {
        if (ssid == null || mRunning) {
            return -1;
        }
        mSsid = ssid;
        mPassword = password;
        mAuthMode = authMode;
        mRunning = true;
        return 0;
    }

    public int StopSmartConnection() {
        if (!mRunning) {
            return -1;
        }
        mRunning = false;
        return 0;
    }
}
