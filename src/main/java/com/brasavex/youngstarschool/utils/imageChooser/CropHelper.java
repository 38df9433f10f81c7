package com.brasavex.youngstarschool.utils.imageChooser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets the user move (one or more fingers) and zoom (pinch) the picture of an ImageView under the
 * crop window of an {@link ACropCoverDrawable}, and saves what lies in the window as a JPEG.
 * The picture always covers the whole window; it starts fitted into the view (at least covering
 * the window) and centred on the window, and is fitted again whenever the ImageView gets another
 * picture or size. The cover's view must lie over the ImageView (e.g. both fill one FrameLayout).
 */
public class CropHelper {
    /**
     * The zoom limit is 8 times the smallest covering scale, not 8 times the picture's own size.
     */
    private static final float MAX_ZOOM = 8f;
    private static final int JPEG_QUALITY = 90;

    private ImageView image;
    private ACropCoverDrawable cover;
    private final Matrix matrix = new Matrix();

    private Drawable fitted;
    private int fittedWidth;
    private int fittedHeight;
    private int fittedViewWidth;
    private int fittedViewHeight;

    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    /** Takes over the ImageView's scale type (matrix) and touches; returns this helper. */
    public CropHelper attractTo(ImageView imageView) {
        image = imageView;
        image.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(image.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // No gesture does anything until a picture is laid out.
                        if (!fitIfNeeded()) {
                            return false;
                        }
                        float f = detector.getScaleFactor();
                        // The matrix maps into the content area, so the focus point drops the
                        // padding.
                        matrix.postScale(f, f, detector.getFocusX() - image.getPaddingLeft(),
                                detector.getFocusY() - image.getPaddingTop());
                        constrainAndShow();
                        return true;
                    }
                });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                // Every touch is taken, so the ImageView's own click handling never sees one.
                return true;
            }
        });
        // The picture is usually loaded after attaching (and the view laid out later), so the
        // first fit happens just before it is drawn.
        image.getViewTreeObserver().addOnPreDrawListener(() -> {
            fitIfNeeded();
            // Returning true lets the drawing go on.
            return true;
        });
        return this;
    }

    /** The cover whose crop window is cropped to. */
    public void setCropPath(ACropCoverDrawable cover) {
        this.cover = cover;
        // Clearing fitted makes the next fitIfNeeded fit the picture again under the new window.
        fitted = null;
        if (image != null) {
            fitIfNeeded();
        }
    }

    /**
     * Writes the part of the picture inside the crop window, at the size the window has on
     * screen, to path as a JPEG (parent directories are made; an existing file is replaced).
     *
     * @throws IllegalStateException if there is no picture or the views are not laid out yet
     */
    public void cropAndSave(String path) throws IOException {
        if (image == null || !fitIfNeeded()) {
            throw new IllegalStateException("no picture to crop");
        }
        // The output has the window's size on screen, whatever the picture's resolution. Example:
        // a 600x600 window gives a 600x600 JPEG.
        RectF crop = cropRect();
        int w = Math.round(crop.width());
        int h = Math.round(crop.height());
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("the crop window is empty");
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(out);
            // JPEG has no alpha, so transparent parts of the picture come out white.
            canvas.drawColor(Color.WHITE);
            // Moving the window's corner to the origin, then applying the view's matrix, draws
            // exactly what lies in the window.
            canvas.translate(-crop.left, -crop.top);
            canvas.concat(matrix);
            image.getDrawable().draw(canvas);

            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream os = new FileOutputStream(file)) {
                if (!out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                    throw new IOException("could not write " + path);
                }
            }
        } finally {
            // The bitmap is recycled even when writing fails.
            out.recycle();
        }
    }

    private void onTouchEvent(MotionEvent event) {
        if (!fitIfNeeded()) {
            return;
        }
        scaleDetector.onTouchEvent(event);

        // Drags follow the mean position of the fingers that stay down.
        int action = event.getActionMasked();
        // A finger lifting is left out of the mean, so the picture does not jump to where it was.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        x /= count;
        y /= count;

        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            constrainAndShow();
        }
        // The mean is stored on every event, so adding or lifting a finger moves nothing; only
        // ACTION_MOVE drags.
        lastX = x;
        lastY = y;
    }

    /**
     * Fits the picture when it, or the view's size, changed since the last fit.
     *
     * @return whether there is a laid-out picture to work on
     */
    private boolean fitIfNeeded() {
        Drawable d = image.getDrawable();
        int viewWidth = contentWidth();
        int viewHeight = contentHeight();
        // With padding larger than the view, the content size goes below 1 and this returns false.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (d == fitted && dw == fittedWidth && dh == fittedHeight
                && viewWidth == fittedViewWidth && viewHeight == fittedViewHeight) {
            return true;
        }
        RectF crop = cropRect();
        // The picture fits into the view but never below covering the window. Example: 1000x500,
        // view 500x500, window 400x400: max(0.8, 0.5) gives 0.8, so 800x400.
        float scale = Math.max(minScale(dw, dh, crop), Math.min((float) viewWidth / dw, (float) viewHeight / dh));
        matrix.setScale(scale, scale);
        // The picture is centred on the window, not on the view.
        matrix.postTranslate(crop.centerX() - dw * scale / 2f, crop.centerY() - dh * scale / 2f);
        fitted = d;
        fittedWidth = dw;
        fittedHeight = dh;
        fittedViewWidth = viewWidth;
        fittedViewHeight = viewHeight;
        constrainAndShow();
        return true;
    }

    /** Keeps the zoom within bounds and the crop window covered, then shows the matrix. */
    private void constrainAndShow() {
        Drawable d = image.getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        RectF crop = cropRect();
        float min = minScale(dw, dh, crop);

        RectF pic = new RectF(0, 0, dw, dh);
        matrix.mapRect(pic);
        // The matrix only scales uniformly and translates, so one axis gives the scale.
        float scale = pic.width() / dw;
        if (scale < min || scale > min * MAX_ZOOM) {
            float target = scale < min ? min : min * MAX_ZOOM;
            // Scaling about the window's centre keeps the window over the same part of the
            // picture.
            matrix.postScale(target / scale, target / scale, crop.centerX(), crop.centerY());
            pic.set(0, 0, dw, dh);
            matrix.mapRect(pic);
        }

        float dx = 0;
        float dy = 0;
        // At scale min or above the picture is at least as large as the window, so only one side
        // per axis can leave a gap.
        if (pic.left > crop.left) {
            dx = crop.left - pic.left;
        } else if (pic.right < crop.right) {
            dx = crop.right - pic.right;
        }
        if (pic.top > crop.top) {
            dy = crop.top - pic.top;
        } else if (pic.bottom < crop.bottom) {
            dy = crop.bottom - pic.bottom;
        }
        matrix.postTranslate(dx, dy);
        image.setImageMatrix(matrix);
    }

    /**
     * The smallest scale at which the picture covers the window. Example: 1000x500 under 400x400
     * gives max(0.4, 0.8) = 0.8.
     */
    private static float minScale(int dw, int dh, RectF crop) {
        return Math.max(crop.width() / dw, crop.height() / dh);
    }

    /**
     * The crop window in the ImageView's content coordinates (those the matrix maps to). Without
     * a cover, or before the cover's view is laid out, the window is placed as if the cover had
     * the ImageView's place and size.
     */
    private RectF cropRect() {
        int width = contentWidth();
        int height = contentHeight();
        if (cover == null) {
            return new RectF(0, 0, width, height);
        }
        Drawable.Callback callback = cover.getCallback();
        // A cover set as a view's background has that view as its callback; width 0 means it is
        // not laid out yet.
        if (callback instanceof View && ((View) callback).getWidth() > 0) {
            View coverView = (View) callback;
            RectF r = cover.getCropRect(coverView.getWidth(), coverView.getHeight());
            int[] coverAt = new int[2];
            int[] imageAt = new int[2];
            coverView.getLocationInWindow(coverAt);
            image.getLocationInWindow(imageAt);
            // The window is moved from the cover view's place to the ImageView's content area
            // through their window positions.
            r.offset(coverAt[0] - imageAt[0] - image.getPaddingLeft(),
                    coverAt[1] - imageAt[1] - image.getPaddingTop());
            return r;
        }
        RectF r = cover.getCropRect(image.getWidth(), image.getHeight());
        r.offset(-image.getPaddingLeft(), -image.getPaddingTop());
        return r;
    }

    private int contentWidth() {
        return image.getWidth() - image.getPaddingLeft() - image.getPaddingRight();
    }

    private int contentHeight() {
        return image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();
    }
}
