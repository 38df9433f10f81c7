// Stand-in for SmartRefreshLayout 1.x (not served by the registry): only what this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Footer with a small progress circle and a status text. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final CircularProgressDrawable progress;
    private final ImageView progressView;
    private final TextView title;
    private int finishDuration = 500;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (50 * density));
        progress = new CircularProgressDrawable(context);
        progress.setStrokeWidth(2 * density);
        progressView = new ImageView(context);
        progressView.setImageDrawable(progress);
        progressView.setVisibility(GONE);
        addView(progressView);
        title = new TextView(context);
        title.setText("上拉加载更多");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (10 * density);
        addView(title, lp);
        setDrawableSize(20);
    }

    /** Size of the progress circle, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        progressView.setLayoutParams(new LayoutParams(size, size));
        progress.setCenterRadius(size / 2f - progress.getStrokeWidth());
        return this;
    }

    /** How long, in ms, the footer stays after loading ends. */
    public ClassicsFooter setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout) {
        title.setText("正在加载...");
        progressView.setVisibility(VISIBLE);
        progress.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        progress.stop();
        progressView.setVisibility(GONE);
        title.setText(success ? "加载完成" : "加载失败");
        // Unlike the library's footer, which puts its pull-up text back when the layout's state
        // changes, this stub does it on a timer: finishDuration plus 300 ms after onFinish, so 800
        // ms with the default 500.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                title.setText("上拉加载更多");
            }
        }, finishDuration + 300);
        return finishDuration;
    }
}
