// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): the view shown above the content while pulling and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * SmartRefreshLayout's interface declares more callbacks, such as onReleased and getSpinnerStyle.
 */
public interface RefreshHeader {

    View getView();

    /** The header is pulled out by offset pixels; percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The refresh has started. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh has ended; returns the milliseconds the header wants to stay open. */
    int onFinish(RefreshLayout layout, boolean success);
}
