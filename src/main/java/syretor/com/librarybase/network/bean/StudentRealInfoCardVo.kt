/*
 * Carries a student's identity details as read by Gson, such as student and guardian names, ID
 * numbers, gender and relationship, each as a nullable string.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Each value field has a separate partner whose JSON name ends in Key; Gson fills each one on its
 * own, so either may be null while the other is set.
 */
data class StudentRealInfoCardVo(
    @SerializedName("genderInfo")
    val genderInfo: String?,
    @SerializedName("genderKey")
    val genderKey: String?,
    @SerializedName("guardianIdNumber")
    val guardianIdNumber: String?,
    @SerializedName("guardianIdNumberKey")
    val guardianIdNumberKey: String?,
    @SerializedName("guardianName")
    val guardianName: String?,
    @SerializedName("guardianNameKey")
    val guardianNameKey: String?,
    @SerializedName("idNumber")
    val idNumber: String?,
    @SerializedName("idNumberKey")
    val idNumberKey: String?,
    @SerializedName("relationshipInfo")
    val relationshipInfo: String?,
    @SerializedName("relationshipKey")
    val relationshipKey: String?,
    @SerializedName("studentName")
    val studentName: String?,
    @SerializedName("studentNameKey")
    val studentNameKey: String?,
)
