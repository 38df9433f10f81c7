/*
 * Defines the main screen's view/presenter pair. The presenter builds three navigation entries
 * (home, study, mine) and hands them to the view through setMenuData. Each entry carries a label,
 * normal and selected colours, normal and selected bitmaps, a selected flag and a NavigationBar
 * tag. Only home starts selected.
 */
package com.brasavex.youngstarschool.business.home.contract

import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.brasavex.youngstarschool.customViews.navigation.NavigationBean
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.StringUtils

interface MainActivityContract {

    interface MainActViewImpl : IContract.IView {
        /**
         * Receives the ordered entry list that the presenter builds.
         */
        fun setMenuData(data: List<NavigationBean>)
    }

    class MainActPresenter(view: MainActViewImpl) : IContract.AbsPresenter<MainActViewImpl>(view) {

        fun loadMenuData() {
            // The view is read through viewRef.get() with a safe call, so when it yields null no
            // list is built or delivered.
            viewRef.get()?.setMenuData(defaultMenuData())
        }

        /**
         * 默认的数据
         */
        private fun defaultMenuData(): MutableList<NavigationBean> {
            // Colours and bitmaps are resolved against whichever activity
            // ActivityCollector.topActivity() returns when this runs. Each call decodes six new
            // bitmaps, two per entry.
            val list = mutableListOf<NavigationBean>()
            // Home is the only entry passed true for the selected flag. All three entries use
            // colorA5A5A5 for the normal colour and color00CFA7 for the selected colour.
            list.add(NavigationBean(
                    StringUtils.getString(R.string.home_page),
                    ContextCompat.getColor(ActivityCollector.topActivity(), R.color.colorA5A5A5),
                    ContextCompat.getColor(ActivityCollector.topActivity(), R.color.color00CFA7),
                    BitmapFactory.decodeResource(ActivityCollector.topActivity().resources, R.drawable.icon_home_normal),
                    BitmapFactory.decodeResource(ActivityCollector.topActivity().resources, R.drawable.icon_home_select),
                    true,
                    NavigationBar.TAG_HOME))
            // Study and mine follow the same pattern as home with their own icons and tags, and
            // both are passed false.
            list.add(NavigationBean(
                    StringUtils.getString(R.string.study),
                    ContextCompat.getColor(ActivityCollector.topActivity(), R.color.colorA5A5A5),
                    ContextCompat.getColor(ActivityCollector.topActivity(), R.color.color00CFA7),
                    BitmapFactory.decodeResource(ActivityCollector.topActivity().resources, R.drawable.icon_star_study_normal),
                    BitmapFactory.decodeResource(ActivityCollector.topActivity().resources, R.drawable.icon_star_study_select),
                    false,
                    NavigationBar.TAG_STUDY))
            list.add(NavigationBean(
                    StringUtils.getString(R.string.mine),
                    ContextCompat.getColor(ActivityCollector.topActivity(), R.color.colorA5A5A5),
                    ContextCompat.getColor(ActivityCollector.topActivity(), R.color.color00CFA7),
                    BitmapFactory.decodeResource(ActivityCollector.topActivity().resources, R.drawable.icon_mine_normal),
                    BitmapFactory.decodeResource(ActivityCollector.topActivity().resources, R.drawable.icon_mine_select),
                    false,
                    NavigationBar.TAG_MINE))
            // The list is returned in the order home, study, mine.
            return list
        }
    }

}
