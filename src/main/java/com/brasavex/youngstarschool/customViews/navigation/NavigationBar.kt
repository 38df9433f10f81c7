/*
 * Builds one tab view per NavigationBean and keeps the beans in items, in the same order as the
 * child views, so refresh can pair them by index. Selection is stored in each bean's isSelected
 * flag. selectTabByTag rewrites those flags and refresh repaints each icon and title colour.
 * Nothing can be selected until initNavigation has run.
 */
package com.brasavex.youngstarschool.customViews.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import syretor.com.librarybase.utils.DensityUtils

/**
 * The bottom tab bar: one icon-over-title tab per NavigationBean, the selected one in its selected
 * icon and colour. A tap selects the tab and reports it to the callback.
 */
class NavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The tags that NavigationBean.tabTag and selectTabByTag are matched against.
     */
    companion object {
        const val TAG_HOME = "home"
        const val TAG_STUDY = "study"
        const val TAG_MINE = "mine"
    }

    private val items = mutableListOf<NavigationBean>()

    init {
        orientation = HORIZONTAL
    }

    fun initNavigation(list: List<NavigationBean>, callback: NavigationOnClickCallBack) {
        // Calling this again replaces the earlier tabs and callback. Clearing both the views and
        // items keeps them in step.
        removeAllViews()
        items.clear()
        items.addAll(list)
        list.forEachIndexed { position, bean ->
            val tab = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                setPadding(0, DensityUtils.dp2px(5f).toInt(), 0, DensityUtils.dp2px(5f).toInt())
                addView(ImageView(context), LayoutParams(DensityUtils.dp2px(24f).toInt(), DensityUtils.dp2px(24f).toInt()))
                addView(TextView(context).apply { text = bean.title; textSize = 11f })
                // The tab is selected before the callback runs, so the callback already sees the
                // new selection.
                setOnClickListener {
                    selectTabByTag(bean.tabTag)
                    callback.clickTab(position, bean)
                }
            }
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        refresh()
    }

    /**
     * Shows the tab with this tag as selected; an unknown or null tag changes nothing.
     */
    fun selectTabByTag(tag: String?) {
        // Without this guard, an unknown tag would deselect every tab.
        if (items.none { it.tabTag == tag }) return
        items.forEach { it.isSelected = it.tabTag == tag }
        refresh()
    }

    private fun refresh() {
        // Child i must be the tab built for items[i], with the icon first and the title second.
        items.forEachIndexed { i, bean ->
            val tab = getChildAt(i) as LinearLayout
            (tab.getChildAt(0) as ImageView).setImageBitmap(if (bean.isSelected) bean.selectBitmap else bean.normalBitmap)
            (tab.getChildAt(1) as TextView).setTextColor(if (bean.isSelected) bean.selectColor else bean.normalColor)
        }
    }
}
