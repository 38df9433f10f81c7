/*
 * Application class that sets app-wide defaults. At construction it registers the default header
 * and footer factories for SmartRefreshLayout, so every refresh layout created later uses them.
 * onCreate stores the companion instance and installs LeakCanary. It then starts the shared
 * utility libraries and creates a notification channel. In LeakCanary's analyzer process, onCreate
 * stops right after storing the instance.
 */
package com.brasavex.youngstarschool

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.multidex.MultiDexApplication
import android.support.v4.content.ContextCompat

import com.brasavex.youngstarschool.utils.QiYuUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.squareup.leakcanary.LeakCanary

import syretor.com.librarybase.utils.AnalyticsUtils
import syretor.com.librarybase.utils.ScreenAdapter
import syretor.com.librarybase.utils.ShareUtils
import syretor.com.librarybase.utils.Utils

class MyApplication : MultiDexApplication() {
    companion object {
        /**
         * Null until onCreate runs.
         */
        var instance: MyApplication? = null
    }

    init {
        // Header with a Material spinner in the app colour and no bezier wave.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            val materialHeader = MaterialHeader(context)
            materialHeader.setShowBezierWave(false)
            materialHeader.setColorSchemeColors(ContextCompat.getColor(context, R.color.color50BB79))
            materialHeader
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            val classicsFooter = ClassicsFooter(context).setDrawableSize(20F)
            // The footer finishes with no delay.
            classicsFooter.setFinishDuration(0)
            classicsFooter
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // In the analyzer process the libraries and the channel are not set up.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)

        Utils.init(this)
        ScreenAdapter.setup(this)
        ShareUtils.init(this)
        AnalyticsUtils.init(this)
        QiYuUtils.init(this)
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26) on, so older devices skip
        // this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id: String = "notification_message"
            val name: String = getString(R.string.notification_channel_msg)
            createNotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
        }
    }

    /**
     * Called only behind the SDK check in the method above.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String, importance: Int) {
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.setLightColor(Color.RED)
        channel.enableLights(true)
        channel.setShowBadge(true)
        val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Runs on every start; Android keeps a channel that already has this id and does not reset
        // the user's settings for it.
        notificationManager.createNotificationChannel(channel)
    }
}
