package syretor.com.librarybase.utils

import android.os.SystemClock

/**
 * Guards against a second tap arriving within half a second of the last one.
 */
object DoubleUtils {
    private const val MIN_INTERVAL = 500L
    private var lastClickTime = 0L

    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // The first tap is never fast. Every call records its time, so a run of quick taps keeps
        // being rejected.
        val fast = lastClickTime != 0L && now - lastClickTime in 0 until MIN_INTERVAL
        lastClickTime = now
        return fast
    }
}
