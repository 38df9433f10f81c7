package syretor.com.librarybase.utils

import android.content.pm.PackageManager

object AppInfoUtils {
    fun getAppVersionName(): String {
        val app = Utils.getApp()!!
        // Becomes "" when the manifest gives no version name.
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }

    /**
     * The distribution channel named by the manifest's UMENG_CHANNEL meta-data, or null.
     */
    fun getChannel(): String? {
        val app = Utils.getApp()!!
        // Null when there is no meta-data, or when the value is not a string, such as a bare
        // number.
        return app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("UMENG_CHANNEL")
    }
}
