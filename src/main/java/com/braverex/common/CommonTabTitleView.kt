/*
 * Sets fixed normal and selected text colors, fake-bold text and a text size of 17 on each tab
 * title at construction.
 */
package com.braverex.common

import android.content.Context
import android.support.v4.content.ContextCompat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import syretor.com.librarybase.R

class CommonTabTitleView(context: Context) : SimplePagerTitleView(context) {
    init {
        normalColor = ContextCompat.getColor(context, R.color.colorA5A5A5)
        selectedColor = ContextCompat.getColor(context, R.color.color111111)
        paint.isFakeBoldText = true
        textSize = 17f
    }

    /**
     * Only delegates to the parent, so the switch between normal and selected color comes from the
     * library class.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
    }
}
