/*
 * Carries a student's profile parsed by Gson: ids, nickname, age text, default address and head
 * image, each nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class IndexStudentVo(
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("studentId")
    val studentId: String?,
    @SerializedName("studentNickName")
    val studentNickName: String?,
    @SerializedName("ageInfo")
    val ageInfo: String?,
    @SerializedName("defaultAddress")
    val defaultAddress: String?,
    @SerializedName("studentHeadImg")
    val studentHeadImg: String?
)
