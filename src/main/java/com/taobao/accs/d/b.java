/*
 * Background thread that builds a.a_2 from the paths it was given, calls back into the owning
 * loader, and then records update_done = true in the ACCS_SDK shared preferences.
 */
package com.taobao.accs.d;

import android.content.SharedPreferences;

import com.taobao.accs.utl.ALog;

final class b extends Thread {
    final a c;
    final String a_3;
    final String b;

    b(a loader, String dexPath, String optDir) {
        super();
        this.c = loader;
        this.a_3 = dexPath;
        this.b = optDir;
    }

    @Override
    public final void run() {
        // 子线程执行dexopt
        new a.a_2(a_3, b, null, a.class.getClassLoader());
        ALog.d("ACCSClassLoader", "dexOpt done");
        a.access$5300(c);
        // 记录状态
        SharedPreferences.Editor e = c.d.getSharedPreferences("ACCS_SDK", 0).edit();
        e.putBoolean("update_done", true);
        e.apply();
    }
}
