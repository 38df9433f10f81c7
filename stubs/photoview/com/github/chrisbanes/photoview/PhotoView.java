// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by the registry): only what this app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView showing its whole image, which a pinch zooms (1x to 3x). */
public class PhotoView extends ImageView {
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // This scales the whole view, where the library's PhotoView scales the image
                // matrix, and it offers no panning or double-tap zoom.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), 3f));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            mScaleDetector.onTouchEvent(event);
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
