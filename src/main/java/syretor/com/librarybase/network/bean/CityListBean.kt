/*
 * Gson wrapper around a nullable list of CityVo entries.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CityListBean(
    @SerializedName("cityVoList")
    val cityVoList: List<CityVo>?
)
