/*
 * Installs one activity lifecycle callback, and only its onActivityCreated does any work: it
 * rewrites the new activity's display metrics so the app's screen width in pixels spans exactly
 * 375dp. Each call to setup registers a further callback.
 */
package syretor.com.librarybase.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Layouts are drawn for a screen 375dp wide: each activity's density is set so that 375dp fill
 * the screen's width.
 */
object ScreenAdapter {
    private const val DESIGN_WIDTH_DP = 375f

    fun setup(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val metrics = activity.resources.displayMetrics
                val appMetrics = app.resources.displayMetrics
                // The width is read from the application's metrics. For example, a screen 1080px
                // wide gives 1080 / 375 = 2.88 px per dp.
                val density = appMetrics.widthPixels / DESIGN_WIDTH_DP
                metrics.density = density
                // This keeps the user's font scale. If the system metrics are 3.3 over 3.0 (a
                // ratio of 1.1), text gets 2.88 × 1.1 ≈ 3.17.
                metrics.scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density)
                // 160 dpi corresponds to density 1.0, so a density of 2.88 becomes 460 after
                // truncation.
                metrics.densityDpi = (160 * density).toInt()
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
