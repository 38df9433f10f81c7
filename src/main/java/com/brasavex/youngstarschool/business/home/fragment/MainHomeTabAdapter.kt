/*
 * Feeds MagicIndicator's navigator one title view per entry in the fragment's tabs, plus a line
 * indicator. Both are built with the fragment's mContext rather than the context argument. Each
 * title gets its own click listener holding this adapter and the tab index, through which it
 * reaches the helper and the fragment.
 */
package com.brasavex.youngstarschool.business.home.fragment

import android.content.Context

import com.braverex.common.CommonLinePagerIndicator
import com.braverex.common.CommonTabTitleView

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MainHomeTabAdapter(val helper: FragmentContainerHelper, val fragment: MainHomeFragment) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // The count is read from tabs on each call, so it follows the current contents of the
        // list.
        return fragment.tabs.size
    }


    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = CommonLinePagerIndicator(fragment.mContext)
        // MODE_WRAP_CONTENT sizes the underline to the title's content width rather than the whole
        // tab.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        return indicator
    }


    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val pagerTitleView = CommonTabTitleView(fragment.mContext)
        // index runs from 0 to getCount() minus one, so tabs[index] stays in range while tabs
        // doesn't change.
        pagerTitleView.text = fragment.tabs[index]
        pagerTitleView.setOnClickListener(MainHomeTabClickListener(this, index))
        return pagerTitleView
    }

}
