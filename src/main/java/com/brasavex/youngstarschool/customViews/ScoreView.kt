/*
 * Draws a horizontal bar: a full background rectangle in bgColor, then a fill from the left in
 * progressColor covering progress out of maxValue of the width. Values come from XML attributes or
 * the setters, and each setter calls postInvalidate, so a change made off the UI thread also
 * schedules a redraw.
 */
package com.brasavex.youngstarschool.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.brasavex.youngstarschool.R

/**
 * 显示进度ondraw 的form view
 */
class ScoreView : View {

    /**
     * Reused for both rectangles; only its color changes between them.
     */
    val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    //进度颜色
    @SuppressLint("SupportAnnotationUsage")
    @ColorInt
    var progressColor: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }

    //    进度
    var progress: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }

    //    进度背景
    @SuppressLint("SupportAnnotationUsage")
    @ColorInt
    var bgColor: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }

    //最大值
    var maxValue: Int = 100
        set(value) {
            field = value
            postInvalidate()
        }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet) {
        // Defaults for missing attributes: maxValue 100, progressColor 0 (no fill), bgColor
        // colorDDDDDD, progress 0.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreView)

        maxValue = typeArray.getInt(R.styleable.ScoreView_maxValue, 100)
        progressColor = typeArray.getColor(R.styleable.ScoreView_progressColor, 0)
        bgColor = typeArray.getColor(R.styleable.ScoreView_bgColor, ContextCompat.getColor(context
                , R.color.colorDDDDDD))
        progress = typeArray.getColor(R.styleable.ScoreView_progress, 0)

        // Returns the TypedArray; every value must be read before this.
        typeArray.recycle()


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            //background 背景
            mPaint.color = bgColor
            drawRect(0f, 0f, width.toFloat(), height.toFloat(), mPaint)

            // A zero color, progress of zero or less, or a maxValue of zero or less skips the
            // fill; the last also avoids dividing by zero.
            if (progressColor != 0 && progress > 0 && maxValue > 0) {
                //progress
                mPaint.color = progressColor
                // Integer math multiplies first: width 300, progress 45, maxValue 100 gives 13500
                // / 100 = 135 px.
                drawRect(0f, 0f, (width * progress / maxValue).toFloat(), height.toFloat(), mPaint)
            }


        }
    }
}
