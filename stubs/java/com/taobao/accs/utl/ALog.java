// Stand-in for the ACCS library inside the Alibaba push SDK (not served by Maven Central): its debug log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {

    /** Logs msg followed by the key/value pairs in kv. */
    public static void d(String tag, String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(msg);
        for (Object o : kv) {
            sb.append(' ').append(o);
        }
        Log.d(tag, sb.toString());
    }
}
