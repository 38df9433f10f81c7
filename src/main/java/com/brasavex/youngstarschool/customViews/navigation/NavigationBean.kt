package com.brasavex.youngstarschool.customViews.navigation

import android.graphics.Bitmap

/**
 * One tab of the bottom NavigationBar: its title, colours and icons for both states, and the tag
 * that names the page it shows.
 */
class NavigationBean(
        val title: String,
        val normalColor: Int,
        val selectColor: Int,
        val normalBitmap: Bitmap,
        val selectBitmap: Bitmap,
        var isSelected: Boolean,
        val tabTag: String
)
