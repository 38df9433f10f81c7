/*
 * Gson-parsed holder pairing two class-time lists with address text, a title and an integer course
 * type.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so absent JSON keys leave null.
 */
data class ChoiceClassTimeVo(
    @SerializedName("activityClassTimeVoList")
    val activityClassTimeVoList: List<ActivityClassTimeVo>?,
    @SerializedName("addressName")
    val addressName: String?,
    @SerializedName("addressTitle")
    val addressTitle: String?,
    @SerializedName("classTimeTitle")
    val classTimeTitle: String?,
    @SerializedName("courseType")
    val courseType: Int?,
    @SerializedName("defaultClassTimeVoList")
    val defaultClassTimeVoList: List<DefaultClassTimeVo>?
)
