/*
 * Wraps the reply to a student-info update as a code, a message and the student record, each
 * nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class UpdateStudentInfoBean(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("studentRealVo")
    val studentRealVo: StudentRealVo?
)
