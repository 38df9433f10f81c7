package com.brasavex.youngstarschool.utils.imageChooser;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A cover laid over the picture being cropped (as the background of a view of the same place and
 * size as the picture's ImageView). It leaves a crop window clear; {@link CropHelper} crops what
 * shows through it.
 */
public abstract class ACropCoverDrawable extends Drawable {

    /** The crop window, in the coordinates of a cover of the given size (origin top left). */
    public abstract RectF getCropRect(int coverWidth, int coverHeight);
}
