/*
 * Gson-parsed city entry, Serializable, whose ifDefault is a var that callers may change after
 * parsing.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CityVo(
    @SerializedName("cityCode")
    val cityCode: String?,
    @SerializedName("cityName")
    val cityName: String?,
    @SerializedName("ifDefault")
    var ifDefault: Int?
):Serializable
