/*
 * Maps a JSON object carrying an upload image domain, a Qiniu token and a key; any of them may be
 * null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class QiNiuTokenBean(
    @SerializedName("clientUploadImgDomain")
    val clientUploadImgDomain: String?,
    @SerializedName("qiNiuToken")
    val qiNiuToken: String?,
    @SerializedName("key")
    val key: String?
)
