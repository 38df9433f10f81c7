/*
 * Wraps the home banner list that Gson reads from "bannerVos"; it may be null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class HomeBannerBean(
    @SerializedName("bannerVos")
    val bannerVos: List<BannerVo>?
)
