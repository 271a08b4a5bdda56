// Stand-in for the awcn network library inside the Alibaba push SDK (not served by Maven Central): its debug log.
package anet.channel.util;

import android.util.Log;

public class a {

    /** Logs msg with the session key and the key/value pairs in kv. */
    public static void d(String tag, String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder(msg).append(" [").append(seq).append(']');
        for (Object o : kv) {
            sb.append(' ').append(o);
        }
        Log.d(tag, sb.toString());
    }
}
