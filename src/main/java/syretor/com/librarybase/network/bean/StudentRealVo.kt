/*
 * Holds a student's real-name profile as read by Gson from JSON: birthday, gender, guardian
 * details, avatar URL, IDs and names.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String, so a missing or null JSON key leaves it null; birthday and
 * gender stay raw text.
 */
data class StudentRealVo(
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("guardianIdNumber")
    val guardianIdNumber: String?,
    @SerializedName("guardianName")
    val guardianName: String?,
    @SerializedName("headImgUrl")
    val headImgUrl: String?,
    @SerializedName("relationship")
    val relationship: String?,
    @SerializedName("studentId")
    val studentId: String?,
    @SerializedName("studentIdNumber")
    val studentIdNumber: String?,
    @SerializedName("studentName")
    val studentName: String?,
    @SerializedName("studentNickName")
    val studentNickName: String?,
)
