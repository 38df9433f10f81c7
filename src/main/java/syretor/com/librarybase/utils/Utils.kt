/*
 * Holds the process-wide Application in a static field. The field is set by init, or, when init
 * was never called, found by reflection through ActivityThread and then cached for later calls.
 */
package syretor.com.librarybase.utils

import android.annotation.SuppressLint
import android.app.Application

import java.lang.reflect.InvocationTargetException

class Utils private constructor() {

    init {
        // Throwing here blocks instantiation even through reflection, so only the companion
        // members are usable.
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {

        /**
         * The Application lives as long as the process, which is why the static-field warning is
         * suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        private var sApplication: Application? = null

        //初始化
        fun init(app: Application) {
            sApplication = app
        }

        /**
         * Every path either returns a non-null Application or throws.
         */
        fun getApp(): Application? {
            if (sApplication != null) {
                return sApplication
            }
            try {
                val atClass = Class.forName("android.app.ActivityThread")
                val methodReturn = atClass.getMethod("currentActivityThread").invoke(null)
                // A null getApplication() result throws a NullPointerException, which the catch
                // clauses below do not catch, so it reaches the caller.
                val application =
                    atClass.getMethod("getApplication").invoke(methodReturn) ?: throw NullPointerException("u should init first")
                init(application as Application)
                return sApplication
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            throw NullPointerException("u should init first")
        }
    }
}
