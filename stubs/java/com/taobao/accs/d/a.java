// Stand-in for the ACCS library inside the Alibaba push SDK (not served by Maven Central): the class loader helper whose dexopt thread is the first-commit file com.taobao.accs.d.b.
package com.taobao.accs.d;

import android.content.Context;

import dalvik.system.DexClassLoader;

public class a {

    Context d;
    /** Set once the dexopt of the update has run. */
    boolean optimized;

    a(Context context) {
        d = context;
    }

    static void access$5300(a loader) {
        loader.optimized = true;
    }

    /** Loads classes from a dex file; building it runs the dexopt. */
    static final class a_2 extends DexClassLoader {

        a_2(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
        }
    }
}
