/*
 * Holds one class time entry that Gson fills from JSON; every property is nullable, so a key
 * missing from the reply stays null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * The dates, times and people number stay as strings, while ifCanChoice and ifDefault are integer
 * flags.
 */
data class ActivityClassTimeVo(
    @SerializedName("classDateInfo") val classDateInfo: String?,
    @SerializedName("classId") val classId: String?,
    @SerializedName("classPeopleNumber") val classPeopleNumber: String?,
    @SerializedName("classTimeInfo") val classTimeInfo: String?,
    @SerializedName("ifCanChoice") val ifCanChoice: Int?,
    @SerializedName("ifDefault") val ifDefault: Int?
)
