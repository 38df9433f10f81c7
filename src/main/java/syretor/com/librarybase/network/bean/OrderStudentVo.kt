/*
 * Describes one student entry that Gson fills from JSON, with each property read from the key
 * named in its SerializedName annotation.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable except studentRealInfoCardVo, which is typed as a non-null
 * StudentRealInfoCardVo.
 */
data class OrderStudentVo(
    @SerializedName("ageInfo")
    val ageInfo: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("ifHasRealInfo")
    val ifHasRealInfo: Int?,
    @SerializedName("infoCardTitle")
    val infoCardTitle: String?,
    @SerializedName("studentId")
    val studentId: String?,
    @SerializedName("studentNickName")
    val studentNickName: String?,
    @SerializedName("studentRealInfoCardVo")
    val studentRealInfoCardVo: StudentRealInfoCardVo,
    @SerializedName("studentTitle")
    val studentTitle: String?
)
