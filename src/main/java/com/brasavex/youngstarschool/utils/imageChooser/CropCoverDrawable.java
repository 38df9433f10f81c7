/*
 * draw and CropHelper both use getCropRect, so the clear window seen on screen is exactly the area
 * that gets cropped. The window is recomputed from the current bounds on every draw and clamped to
 * them. The shape changes only how the hole and outline are drawn, not the crop rectangle.
 */
package com.brasavex.youngstarschool.utils.imageChooser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Dims everything but a crop window of the given size (in px, at most the cover's size) centred
 * in its bounds, and outlines the window. The window is a rectangle or, with
 * {@link #SHAPE_CIRCLE}, the circle (oval) inside that rectangle.
 */
public class CropCoverDrawable extends ACropCoverDrawable {
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private final int width;
    private final int height;
    private int shape = SHAPE_RECT;

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * width and height are the wanted window size in px.
     */
    public CropCoverDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        // Alpha 0x99 is 153/255, about 60% black over the picture.
        coverPaint.setColor(0x99000000);
        coverPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
    }

    /** {@link #SHAPE_RECT} or {@link #SHAPE_CIRCLE}; returns this drawable. */
    public Drawable setShape(int shape) {
        // Repaints so the new shape shows at once; the crop rectangle stays the same.
        this.shape = shape;
        invalidateSelf();
        return this;
    }

    @Override
    public RectF getCropRect(int coverWidth, int coverHeight) {
        // Example: a 600x600 window on a 1080x800 cover gives left 240 and top 100. On a 500 px
        // wide cover the width clamps to 500 and left becomes 0.
        float w = Math.min(width, coverWidth);
        float h = Math.min(height, coverHeight);
        float left = (coverWidth - w) / 2f;
        float top = (coverHeight - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF window = getCropRect(bounds.width(), bounds.height());
        // getCropRect works in cover-relative coordinates, and the bounds need not start at 0,0.
        window.offset(bounds.left, bounds.top);

        path.reset();
        // With EVEN_ODD, the area inside both the outer rectangle and the window is covered twice
        // and left unfilled, which makes the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(new RectF(bounds), Path.Direction.CW);
        if (shape == SHAPE_CIRCLE) {
            path.addOval(window, Path.Direction.CW);
        } else {
            path.addRect(window, Path.Direction.CW);
        }
        canvas.drawPath(path, coverPaint);

        if (shape == SHAPE_CIRCLE) {
            canvas.drawOval(window, linePaint);
        } else {
            canvas.drawRect(window, linePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales the cover's own 0x99 by the given alpha: 255 keeps 0x99, and 128 gives
        // 128*153/255 = 76.
        coverPaint.setAlpha(alpha * 0x99 / 0xFF);
        linePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        coverPaint.setColorFilter(colorFilter);
        linePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The dimmed area and the hole are see-through, so the drawable is translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
