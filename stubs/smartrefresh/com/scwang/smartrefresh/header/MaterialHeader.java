// Stand-in for SmartRefreshLayout 1.x (not served by the registry): only what this app calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Header with a spinning material progress circle. No bezier wave is drawn in this stand-in, so
 * {@link #setShowBezierWave} only records the flag.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final CircularProgressDrawable progress;
    private boolean showBezierWave;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        ImageView circle = new ImageView(context);
        circle.setImageDrawable(progress);
        addView(circle, new LayoutParams((int) (40 * density), (int) (40 * density), Gravity.CENTER));
        setMinimumHeight((int) (60 * density));
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        return this;
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        progress.setColorSchemeColors(colors);
        return this;
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout) {
        progress.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        progress.stop();
        return 0;
    }
}
