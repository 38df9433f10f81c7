/*
 * True only when the active network exists and is connected; no active network gives false.
 */
package syretor.com.librarybase.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    fun isNetworkAvailable(): Boolean {
        val cm = Utils.getApp()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
