/*
 * Receives the tapped NavigationBar tab after the bar has selected it.
 */
package com.brasavex.youngstarschool.customViews.navigation

interface NavigationOnClickCallBack {
    fun clickTab(position: Int, navigationBean: NavigationBean)
}
