package syretor.com.librarybase.utils

import android.app.Application
import com.umeng.commonsdk.UMConfigure

/**
 * Usage statistics go through Umeng; it is set up once here.
 */
object AnalyticsUtils {
    fun init(app: Application) {
        // Phone device type; the third argument, the push secret, is left out.
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
