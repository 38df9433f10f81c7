package syretor.com.librarybase.utils

import android.app.Application
import com.umeng.socialize.UMShareAPI

/**
 * Share and third-party sign-in go through Umeng's UMShareAPI; it is set up once here.
 */
object ShareUtils {
    fun init(app: Application) {
        // This is called only for its side effect; the returned instance is not kept.
        UMShareAPI.get(app)
    }
}
