package com.brasavex.youngstarschool

import android.app.Application
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric makes a new MyApplication for every test in one process, and LeakCanary may be
 * installed only once a process: under tests it watches nothing.
 */
@Implements(LeakCanary::class)
class ShadowLeakCanary {
    companion object {
        @JvmStatic
        @Implementation
        fun install(application: Application): RefWatcher = RefWatcher.DISABLED
    }
}
