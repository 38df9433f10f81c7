// Stand-in for SmartRefreshLayout 1.x (not served by the registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown below the content while pulling up and loading more. */
public interface RefreshFooter {
    View getView();

    /** Loading has started. */
    void onStartAnimator(RefreshLayout layout);

    /** Loading has ended; returns how many ms the footer stays before it hides. */
    int onFinish(RefreshLayout layout, boolean success);
}
