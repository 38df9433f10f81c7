/*
 * Carries a list of MyTaskVo parsed by Gson, together with the lastCreateTime string and the
 * ifNext integer, all nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MyTaskListBean(
    @SerializedName("myTaskVoList")
    val myTaskVoList: List<MyTaskVo>?,
    @SerializedName("lastCreateTime")
    val lastCreateTime: String?,
    @SerializedName("ifNext")
    val ifNext: Int?
)
