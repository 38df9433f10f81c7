// Stand-in for SmartRefreshLayout 1.x (not served by the registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown above the content while pulling down and refreshing. */
public interface RefreshHeader {
    View getView();

    /** The refresh has started. */
    void onStartAnimator(RefreshLayout layout);

    /** The refresh has ended; returns how many ms the header stays before it hides. */
    int onFinish(RefreshLayout layout, boolean success);
}
