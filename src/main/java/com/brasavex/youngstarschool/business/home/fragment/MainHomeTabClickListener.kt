/*
 * Switches the home screen to the tapped tab. It updates the container helper with animation,
 * moves the indicator and sets the pager's current page. Both views are found in the fragment's
 * view by id.
 */
package com.brasavex.youngstarschool.business.home.fragment

import android.view.View

import com.brasavex.youngstarschool.R

import net.lucode.hackware.magicindicator.MagicIndicator

import syretor.com.librarybase.view.MyViewPager

class MainHomeTabClickListener(private val adapter: MainHomeTabAdapter,private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.helper.handlePageSelected(index, true)

        // view!! means a tap that arrives when the fragment has no view throws here.
        val magicIndicator = adapter.fragment.view!!.findViewById<MagicIndicator>(R.id.indicator)
        magicIndicator.onPageSelected(index)

        val vpMainHome = adapter.fragment.view!!.findViewById<MyViewPager>(R.id.vpMainHome)
        vpMainHome.currentItem = index
        
    }

}
