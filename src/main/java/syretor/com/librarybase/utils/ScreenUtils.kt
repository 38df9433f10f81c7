package syretor.com.librarybase.utils

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View

object ScreenUtils {
    /**
     * This reads the application's metrics. The Activity overloads below ask the activity's
     * display instead.
     */
    fun getScreenWidth(): Int = Utils.getApp()!!.resources.displayMetrics.widthPixels

    fun getScreenWidth(activity: Activity): Int = metrics(activity).widthPixels

    fun getScreenHeight(activity: Activity): Int = metrics(activity).heightPixels

    fun getStatusBarHeight(): Int {
        val res = Utils.getApp()!!.resources
        // The height is looked up by name among the platform's resources. When it is missing, the
        // id is 0 and nothing is added.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * Screens draw under the translucent status bar (see the app theme), so a view at the top
     * gets the bar's height added to its top padding.
     */
    fun setStatusPadding(view: View) {
        // This adds to the existing top padding, so calling it twice on one view doubles the
        // offset.
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(), view.paddingRight, view.paddingBottom)
    }

    private fun metrics(activity: Activity): DisplayMetrics =
            DisplayMetrics().also { activity.windowManager.defaultDisplay.getMetrics(it) }
}
