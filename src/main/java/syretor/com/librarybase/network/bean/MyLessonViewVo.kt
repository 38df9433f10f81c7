/*
 * Carries a title, an integer status and a list of MyLessonVo entries decoded by Gson.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * myLessonVoList may be null rather than empty.
 */
data class MyLessonViewVo(
    @SerializedName("title")
    val title: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("myLessonVoList")
    val myLessonVoList: List<MyLessonVo>?
)
