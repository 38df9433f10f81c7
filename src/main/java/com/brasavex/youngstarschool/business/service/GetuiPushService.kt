package com.brasavex.youngstarschool.business.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The app's own push service, handed to Getui's PushManager.initialize so that the push SDK runs
 * in the app's process; Getui drives it, so it does nothing of its own.
 */
class GetuiPushService : Service() {
    /**
     * Returns null, so the service cannot be bound to.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
