/*
 * Gson-mapped order confirmation holding class and student details. trueAmount stays a string, so
 * nothing here parses it.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class ConfirmOrderVo(
    @SerializedName("orderClassVo")
    val orderClassVo: OrderClassVo?,
    @SerializedName("orderStudentVo")
    val orderStudentVo: OrderStudentVo?,
    @SerializedName("trueAmount")
    val trueAmount: String?
)
