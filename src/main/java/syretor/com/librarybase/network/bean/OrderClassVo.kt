/*
 * Holds one class-order record that Gson reads from JSON, with each property bound through
 * SerializedName to the key of the same name.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle absent keys; price arrives as text rather
 * than a number, and unlike ObtainMedalVo this class is not Serializable.
 */
data class OrderClassVo(
    @SerializedName("addressInfo")
    val addressInfo: String?,
    @SerializedName("classId")
    val classId: String?,
    @SerializedName("courseDesc")
    val courseDesc: String?,
    @SerializedName("courseImg")
    val courseImg: String?,
    @SerializedName("courseName")
    val courseName: String?,
    @SerializedName("orderClassTitle")
    val orderClassTitle: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("timeInfo")
    val timeInfo: String?
)
