package syretor.com.librarybase.utils

import android.app.Activity

/**
 * The open activities, oldest first; BaseActivity adds each one on create and removes it on
 * destroy.
 */
object ActivityCollector {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Throws NoSuchElementException when no activity is open.
     */
    fun topActivity(): Activity = activities.last()

    fun size(): Int = activities.size

    /**
     * Matches the exact class only, not subclasses.
     */
    fun hasActivityByClass(clazz: Class<*>): Boolean = activities.any { it.javaClass == clazz }

    fun finishOtherActivity(activity: Activity) {
        activities.filter { it != activity }.forEach { it.finish() }
    }

    fun finishAllActivity() {
        // Iterates a copy, so removals during the loop cannot break it.
        activities.toList().forEach { it.finish() }
    }
}
