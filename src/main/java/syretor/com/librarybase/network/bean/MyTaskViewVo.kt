/*
 * Groups a nullable list of MyTaskVo under a title and an integer status, as parsed by Gson from
 * JSON.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MyTaskViewVo(
    @SerializedName("title")
    val title: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("myTaskVoList")
    val myTaskVoList: List<MyTaskVo>?
)
