/*
 * Carries one student medal record, which Gson fills from the title, studentMedalId and recordInfo
 * keys. All three properties are nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class studentMedalRecordVo(
    @SerializedName("title") val title: String?,
    @SerializedName("studentMedalId") val studentMedalId: String?,
    @SerializedName("recordInfo") val recordInfo: String?
)
