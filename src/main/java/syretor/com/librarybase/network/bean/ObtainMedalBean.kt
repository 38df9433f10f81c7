/*
 * Wraps a single nullable ObtainMedalVo, read from the obtainMedalVo JSON key.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class ObtainMedalBean(
    @SerializedName("obtainMedalVo")
    val obtainMedalVo: ObtainMedalVo?
)
