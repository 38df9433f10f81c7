/*
 * Holds one age level that Gson reads from JSON, and can be written out by Java serialization.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only ifDefault is a var, so it can be changed after parsing.
 */
data class AgeLevel(
    @SerializedName("ageLevelId") val ageLevelId: String,
    @SerializedName("ageLevelMsg") val ageLevelMsg: String?,
    @SerializedName("ifDefault") var ifDefault: Int?
) : Serializable
