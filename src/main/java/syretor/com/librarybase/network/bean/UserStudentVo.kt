/*
 * Holds one student record linked to a user account, as Gson reads it from JSON. Each property is
 * bound by its @SerializedName key, so a Kotlin property can be renamed freely, but changing a key
 * string breaks the mapping.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is missing or null in the JSON leaves that property
 * null. Callers must null-check each field, including the Int? flags ifDefault and ifHasRealInfo.
 */
data class UserStudentVo(
    @SerializedName("guardianIdNumber") val guardianIdNumber: String?,
    @SerializedName("guardianName") val guardianName: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("studentGender") val studentGender: String?,
    @SerializedName("studentId") val studentId: String?, // 学员id
    @SerializedName("studentIdNumber") val studentIdNumber: String?,
    @SerializedName("studentName") val studentName: String?, // 学员姓名
    @SerializedName("studentNickName") val studentNickName: String?, // 学员昵称
    @SerializedName("headImgUrl") val headImgUrl: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("userNickName") val userNickName: String?,
    @SerializedName("weChatNickName") val weChatNickName: String?,
    @SerializedName("birthday") val birthday: String?,
    @SerializedName("birthdayValue") val birthdayValue: String?,
    @SerializedName("genderValue") val genderValue: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("ifDefault") val ifDefault: Int?, // 是否默认学员
    @SerializedName("relationshipValue") val relationshipValue: String?, // 与学员关系（字符串）
    @SerializedName("relationship") val relationship: String?,
    @SerializedName("ifHasRealInfo") val ifHasRealInfo: Int?
)
