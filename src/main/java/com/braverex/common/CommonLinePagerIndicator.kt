/*
 * Configures the pager underline once, at construction, with a density-scaled two-dp line height
 * and a single color resource, so tabs share one look.
 */
package com.braverex.common

import android.content.Context
import android.support.v4.content.ContextCompat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import syretor.com.librarybase.R
import syretor.com.librarybase.utils.DensityUtils

class CommonLinePagerIndicator(context: Context) : LinePagerIndicator(context) {
    init {
        lineHeight = DensityUtils.dp2px(2f)
        setColors(ContextCompat.getColor(context, R.color.color85CCA8))
    }
}
