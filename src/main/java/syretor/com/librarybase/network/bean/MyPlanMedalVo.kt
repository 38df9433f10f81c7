/*
 * Holds a medal summary parsed by Gson: a title, plus an image list and a text for earned medals
 * and for not-earned ones.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field and every list element may be null, so readers must check each one.
 */
data class MyPlanMedalVo(
    @SerializedName("getMedalImgList")
    val getMedalImgList: List<String?>?,
    @SerializedName("getMedalStr")
    val getMedalStr: String?,
    @SerializedName("notGetMealStr")
    val notGetMealStr: String?,
    @SerializedName("notGetMedalImgList")
    val notGetMedalImgList: List<String?>?,
    @SerializedName("title")
    val title: String?
)
