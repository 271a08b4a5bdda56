// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): applies default settings to each new SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer {

    void initialize(Context context, RefreshLayout layout);
}
