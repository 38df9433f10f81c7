/*
 * Draws task-day items five to a row in a snaking order, with a thick line joining them behind.
 * setData fills the item list and asks for layout and redraw, onMeasure sets the height from the
 * row count, and onDraw rebuilds the centre points and the path from the measured width before
 * painting. Each item gets an icon and a label background chosen by its taskDayStatus, plus its
 * taskDay text. The bitmaps are decoded and scaled once in the constructor, and one Paint is
 * shared and reset for each step.
 */
package syretor.com.librarybase.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import syretor.com.librarybase.R
import syretor.com.librarybase.network.bean.StudentTaskItemVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.view.entity.Point

class TaskProgressView : View {
    /**
     * Items per row; the row and column maths in onMeasure and initAllCircleCenter both rely on
     * it.
     */
    private val gridCount = 5
    /**
     * Half of the 35dp icon size, so an icon drawn at centre minus this radius sits centred on its
     * point.
     */
    private val circleRadius = DensityUtils.dp2px(17.5f)
    private val itemTopPadding = DensityUtils.dp2px(10.0f)
    private val viewLeftRightPadding = DensityUtils.dp2px(24.0f)
    private val bottomTextSize = DensityUtils.sp2px(12.0f)
    private val itemHeight = DensityUtils.dp2px(80.0f)
    /**
     * Row count, recomputed in onMeasure as the item count divided by gridCount, rounded up.
     */
    var lines = 0
    /**
     * As an ARGB int, -0x1 has every bit set, which is opaque white.
     */
    private val bottomTextColor = -0x1
    /**
     * Holds one centre per item, in item order, and is rebuilt on every onDraw.
     */
    private val circleCenterPoints: MutableList<Point>
    private val mPaint: Paint
    private val itemVoList: MutableList<StudentTaskItemVo>
    private val itemTextImgPadding: Float
    private val textRect: Rect = Rect()
    var mWidth: Int = 0
    var mHeight: Int = 0
    /**
     * Path for the background line, reset and rebuilt together with the centre points.
     */
    val bgLine: Path = Path()
    lateinit var bitmapY: Bitmap
    lateinit var bitmapW: Bitmap
    lateinit var bitmapYBottomTv: Bitmap
    lateinit var bitmapWBottomTv: Bitmap


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        circleCenterPoints = ArrayList()
        itemTextImgPadding = DensityUtils.dp2px(6.0f)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        itemVoList = ArrayList()
        // The context-only constructor comes here too, so every view has its bitmaps for onDraw.
        bitmapY = BitmapFactory.decodeResource(context.resources, R.drawable.icon_yidaka)
        bitmapY = ImageUtils.resizeBitmap(bitmapY, DensityUtils.dp2px(35.0f), DensityUtils.dp2px(35.0f))
        bitmapW = BitmapFactory.decodeResource(context.resources, R.drawable.icon_weidaka)
        bitmapW = ImageUtils.resizeBitmap(bitmapW, DensityUtils.dp2px(35.0f), DensityUtils.dp2px(35.0f))
        bitmapYBottomTv = BitmapFactory.decodeResource(context.resources, R.drawable.bg_task_detail_item_tv_yidaka)
        bitmapYBottomTv = ImageUtils.resizeBitmap(bitmapYBottomTv, DensityUtils.dp2px(45.0f), DensityUtils.dp2px(16.0f))
        bitmapWBottomTv = BitmapFactory.decodeResource(context.resources, R.drawable.bg_task_detail_item_tv_weidaka)
        bitmapWBottomTv = ImageUtils.resizeBitmap(bitmapWBottomTv, DensityUtils.dp2px(45.0f), DensityUtils.dp2px(18.0f))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (!itemVoList.isEmpty()) {
            // Worked example: 7 items give 7 / 5 + 1 = 2 lines, so the height is twice itemHeight.
            // The width is taken from the spec whatever its mode.
            lines = if (itemVoList.size % gridCount == 0) {
                itemVoList.size / gridCount
            } else {
                itemVoList.size / gridCount + 1
            }
            mHeight = itemHeight.toInt() * lines
            setMeasuredDimension(mWidth, mHeight)
        } else {
            // With no items, the parent's specs decide the size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!itemVoList.isEmpty()) {
            initAllCircleCenter()
            if (!itemVoList.isEmpty()) {
                // The last item's status alone picks the colour of the whole connecting line:
                // status 1 gives one colour, while any other value, including null, gives the
                // other.
                val taskDayStatus = itemVoList[itemVoList.lastIndex].taskDayStatus
                if (taskDayStatus != null && taskDayStatus == 1) {
                    mPaint.color = ContextCompat.getColor(context, R.color.color81CFA7)
                } else {
                    mPaint.color = ContextCompat.getColor(context, R.color.colorFED68F)
                }
            } else {
                mPaint.color = ContextCompat.getColor(context, R.color.colorFED68F)
            }
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = DensityUtils.dp2px(10.0f)
            // The line is drawn first so the icons painted after it cover it at each point.
            canvas!!.drawPath(bgLine, mPaint)
            for (i in 0 until itemVoList.size) {
                val point = circleCenterPoints[i]
                val taskDayStatus = itemVoList[i].taskDayStatus
                // Only a status of exactly 1 selects the bitmapY pair; null or any other value
                // selects the bitmapW pair.
                if (taskDayStatus != null && taskDayStatus == 1) {
                    canvas.drawBitmap(
                        bitmapY,
                        point.x - circleRadius,
                        point.y - circleRadius,
                        mPaint
                    )
                    // The label background is 45dp wide, so its left edge sits at the centre minus
                    // 22.5dp, just below the circle plus the padding.
                    canvas.drawBitmap(
                        bitmapYBottomTv,
                        point.x - DensityUtils.dp2px(45.0f) / 2,
                        point.y + circleRadius + itemTextImgPadding,
                        mPaint
                    )
                } else {
                    canvas.drawBitmap(
                        bitmapW,
                        point.x - circleRadius,
                        point.y - circleRadius,
                        mPaint
                    )
                    canvas.drawBitmap(
                        bitmapWBottomTv,
                        point.x - DensityUtils.dp2px(45.0f) / 2,
                        point.y + circleRadius + itemTextImgPadding,
                        mPaint
                    )
                }
                // A null taskDay throws here.
                val taskDay = itemVoList[i].taskDay!!
                mPaint.color = bottomTextColor
                mPaint.textSize = bottomTextSize
                // The paint is shared, so stroke settings are reset before text is drawn and the
                // text is filled. Colour and stroke are set again at the top of every draw.
                mPaint.strokeWidth = 0.0f
                mPaint.style = Paint.Style.FILL
                mPaint.getTextBounds(taskDay, 0, taskDay.length, textRect)
                val width = textRect.width()
                val height = textRect.height()
                // The text is centred on x, and its baseline is one text height plus 2px below the
                // top of the label background.
                canvas.drawText(
                    taskDay,
                    point.x - width / 2,
                    point.y + circleRadius + itemTextImgPadding + height + 2,
                    mPaint
                )
            }
        }
    }


    private fun initAllCircleCenter() {
        circleCenterPoints.clear()
        bgLine.reset()
        // The width left after both side paddings and five diameters is split into four gaps. With
        // a width of 1080px, padding of 72px and a radius of 52.5px, this gives (1080 - 144 - 525)
        // / 4 = 102.75px.
        val interval = (mWidth - 2 * viewLeftRightPadding - 10 * circleRadius) / 4
        for (i in 1..itemVoList.size) {
            // The 1-based item number is mapped to a row and a column. For i = 7, the row is 7 / 5
            // + 1 = 2 and the column index is 7 - 5 = 2.
            val line = if (i % gridCount == 0) i / gridCount else i / gridCount + 1
            val index = i - (line - 1) * gridCount
            val pointX: Float
            // Odd rows run left to right, even rows right to left
            if (line % 2 != 0) {
                pointX = viewLeftRightPadding + circleRadius * (2 * index - 1) + (index - 1) * interval
            } else {
                // Mirrored column: for index 2 in an even row, the slot is 5 - 2 = 3 gaps and 7
                // radii from the padding, which is the fourth slot from the left.
                pointX = viewLeftRightPadding + circleRadius * (2 * (gridCount - index) + 1) + (gridCount - index) * interval
            }
            // Each row starts itemHeight below the previous one, and its centre sits a top padding
            // plus one radius down.
            val pointY = (line - 1) * itemHeight + itemTopPadding + circleRadius
            circleCenterPoints.add(Point(pointX, pointY))
            // Only the first and last point of each row, plus the final item, become path
            // vertices, so the path runs straight along a row and drops to the next one, snaking
            // with the serpentine order.
            if (i % gridCount == 0 || i % gridCount == 1 || i == itemVoList.size) {
                // For 7 items, the vertices are items 1, 5, 6 and 7, giving a run across row one,
                // a vertical drop and a run left along row two.
                if (i == 1) {
                    bgLine.moveTo(pointX, pointY)
                } else {
                    bgLine.lineTo(pointX, pointY)
                }
            }
        }
    }

    fun setData(studentTaskItemVoList: List<StudentTaskItemVo>) {
        itemVoList.clear()
        // The items are held in the view's own list, so the draw uses whatever the list held at
        // the last setData call.
        itemVoList.addAll(studentTaskItemVoList)
        // The height from onMeasure follows the row count, so a new layout pass is asked for too.
        requestLayout()
        // postInvalidate queues the redraw, so it may also be called from a non-UI thread.
        postInvalidate()
    }
}
