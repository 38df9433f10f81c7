/*
 * Thin wrapper over Android Log; exceptions log at error level with stack trace.
 */
package syretor.com.librarybase.utils

import android.util.Log

object LogUtils {
    private const val TAG = "LogUtils"

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun ex(e: Throwable) {
        Log.e(TAG, e.message ?: e.toString(), e)
    }
}
