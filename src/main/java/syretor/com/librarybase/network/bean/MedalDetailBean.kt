/*
 * Groups the four nested objects of a medal detail response, each decoded by Gson from its own key
 * and left null when that key is absent.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MedalDetailBean(
    @SerializedName("getMedalConditionVo") val getMedalConditionVo: GetMedalConditionVo?,
    @SerializedName("medalIntroduceVo") val medalIntroduceVo: MedalIntroduceVo?,
    @SerializedName("studentMedalRecordVo") val studentMedalRecordVo: studentMedalRecordVo?,
    @SerializedName("obtainMedalVo") val obtainMedalVo: ObtainMedalVo?
)
