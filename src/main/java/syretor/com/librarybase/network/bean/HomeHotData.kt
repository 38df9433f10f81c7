package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/*
*HomeHotData
 */
data class HomeHotData(
    @SerializedName("indexHotCourseVoList")
    val indexHotCourseVoList	:List<IndexHotCourseVo>?,
    @SerializedName("indexHotMedalVoList")
    val indexHotMedalVoList	:List<IndexHotMedalVo>?
)
