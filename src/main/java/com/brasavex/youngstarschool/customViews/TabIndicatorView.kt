/*
 * Draws one filled bar under the tab at position. The bar is a third of a tab's width and centred
 * in that tab. setCurrentPosition stores the index and invalidates, so onDraw repaints the bar in
 * its new place.
 */
package com.brasavex.youngstarschool.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.brasavex.youngstarschool.R

/**
 * The line under a row of equal-width tabs (two by default): setCurrentPosition moves it under
 * that tab.
 */
class TabIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val tabCount = 2
    private var position = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.color50BB79) }

    fun setCurrentPosition(position: Int) {
        this.position = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val tabWidth = width / tabCount.toFloat()
        val lineWidth = tabWidth / 3
        val left = tabWidth * position + (tabWidth - lineWidth) / 2
        canvas.drawRect(left, 0f, left + lineWidth, height.toFloat(), paint)
    }
}
