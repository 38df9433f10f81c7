/*
 * Clips an image view's drawing to its full bounds with 8dp rounded corners, wrapping the normal
 * ImageView draw in a clip path on every frame.
 */
package syretor.com.librarybase.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import syretor.com.librarybase.utils.DensityUtils

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageView(context, attrs, defStyleAttr) {

    private val radius = DensityUtils.dp2px(8f)
    private val clipPath = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on each draw so it follows size changes, and the reused fields avoid
        // allocating per frame.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Restoring to the saved count ends the clip once the image has been drawn.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
