/*
 * Pairs a task view and a lesson view that are decoded from one JSON object.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Either part is null when its key is missing.
 */
data class MyLessonListBean(
    @SerializedName("myTaskViewVo")
    val myTaskViewVo: MyTaskViewVo?,
    @SerializedName("myLessonViewVo")
    val myLessonViewVo: MyLessonViewVo?
)
