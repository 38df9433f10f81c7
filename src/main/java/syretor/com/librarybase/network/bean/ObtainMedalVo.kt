/*
 * Holds one medal record that Gson reads from JSON, with each SerializedName key matching its
 * property name, so a property can be renamed without changing the JSON keys.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable so a whole record can pass through Java object serialization; the issue
 * time is a String, not a parsed date.
 */
data class ObtainMedalVo(
    @SerializedName("medalId")
    val medalId: String,
    @SerializedName("medalImg")
    val medalImg: String,
    @SerializedName("medalIssueInfo")
    val medalIssueInfo: String,
    @SerializedName("medalIssueTime")
    val medalIssueTime: String,
    @SerializedName("medalName")
    val medalName: String,
    @SerializedName("medalNoInfo")
    val medalNoInfo: String,
    @SerializedName("studentMedalId")
    val studentMedalId: String
) : Serializable
