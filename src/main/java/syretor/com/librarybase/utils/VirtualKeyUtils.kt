/*
 * Adds bottom padding equal to the navigation bar height to a root ViewGroup while the bar is
 * visible, and removes it when the bar is hidden. assistLayout creates an instance. If the device
 * reports a navigation bar, the init block registers the instance as a global layout listener on
 * the group. onGlobalLayout uses mLayoutComplete as a one-shot skip flag. It checks bar visibility
 * only when the flag is true, and each padding change clears the flag again so that the relayout
 * it requests is ignored instead of re-handled.
 */
package syretor.com.librarybase.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

class VirtualKeyUtils
/**
 * @param activity
 * @param webGroup 根布局
 */
private constructor(activity: Activity, webGroup: ViewGroup) : ViewTreeObserver.OnGlobalLayoutListener {
    private var viewGroup: ViewGroup? = null
    private var mActivity: Activity? = null
    /**
     * 界面加载完成
     */
    private var mLayoutComplete: Boolean = false
    // On a device without a navigation bar nothing is stored or registered, so the instance does
    // nothing.
    init {
        if (checkDeviceHasNavigationBar(activity)) {
            this.viewGroup = webGroup
            mActivity = activity
            // The flag becomes true either through this posted runnable or through the first
            // onGlobalLayout, so the initial layout of the screen never changes the padding.
            viewGroup?.post { mLayoutComplete = true }
            viewGroup?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        }
    }

    companion object {

        /**
         *
         * @param activity
         * @param frameLayout 根布局
         */
        fun assistLayout(activity: Activity, frameLayout: ViewGroup) {
            // The instance is not returned. After registration it stays reachable only as a
            // listener held by the group's view tree observer.
            VirtualKeyUtils(activity, frameLayout)

        }
    }


    // A false flag is only re-armed and the call returns, so the layout pass triggered by
    // requestLayout after a padding change does not run the visibility check again.
    override fun onGlobalLayout() {
        if (!mLayoutComplete) {
            mLayoutComplete = true
            return
        } else {
            onNavigationBarStatusChanged()
        }
    }


    private fun onNavigationBarStatusChanged() {
        if (checkDeviceHasNavigationBar(mActivity!!)) {
            if (navigationBarIsShow(mActivity!!.windowManager)) {
                LogUtils.d("onNavigationBarStatusChanged", "底部虚拟键打开" + getNavigationBarHeight(mActivity!!))
                if (viewGroup != null) {
                    // All four padding sides are replaced: left, top and right become 0 and only
                    // the bottom takes the bar height.
                    viewGroup!!.setPadding(0, 0, 0, getNavigationBarHeight(mActivity!!))
                }
                mLayoutComplete = false
                viewGroup?.requestLayout()
            } else {
                val layoutParams = viewGroup?.layoutParams as ViewGroup.MarginLayoutParams
                viewGroup?.setPadding(0, 0, 0, 0)
                mLayoutComplete = false
                viewGroup?.requestLayout()
                LogUtils.d("onNavigationBarStatusChanged", "底部虚拟键关闭" + getNavigationBarHeight(mActivity!!))
            }
        }
    }

    /**
     * @param context
     * @return true 表示有虚拟键 /false表示没有
     */
    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        var hasNavigationBar = false

        val res = context.resources
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            hasNavigationBar = res.getBoolean(id)
        }
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            hasNavigationBar = when (navBarOverride) {
                "1" -> false
                "0" -> true
                else -> hasNavigationBar
            }
        } catch (e: Exception) {

        }
        return hasNavigationBar
    }

    // Returns the framework navigation_bar_height dimension in pixels. It returns 0 when no bar is
    // reported or the dimension is not found.
    private fun getNavigationBarHeight(context: Context): Int {
        if (checkDeviceHasNavigationBar(context)) {
            val resources = context.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                //获取NavigationBar的高度
                return resources.getDimensionPixelSize(resourceId)
            }

        }
        return 0
    }

    /**
     * @param windowManager WindowManager
     * @return true 表示有打开状态
     */
    private fun navigationBarIsShow(windowManager: WindowManager): Boolean {
        val realDisplayMetrics = DisplayMetrics()
        val displayMetrics = DisplayMetrics()
        val display = windowManager.defaultDisplay
        display.getMetrics(displayMetrics)
        val displayWidth = displayMetrics.widthPixels
        val displayHeight = displayMetrics.heightPixels

        // From API 17 onwards getRealMetrics is called directly, and older versions try it through
        // reflection. If reflection fails, setToDefaults leaves heightPixels at 0, so the
        // difference is negative and the result is false.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(realDisplayMetrics)

        } else {
            try {
                val c = Class.forName("android.view.Display")
                val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
                method.invoke(display, realDisplayMetrics)
            } catch (e: Exception) {
                realDisplayMetrics.setToDefaults()
                e.printStackTrace()
            }
        }
        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels
        return realHeight - displayHeight > 0
    }

}
