/*
 * Gson maps the JSON keys classId, courseId and msg onto three nullable strings; any missing key
 * leaves null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CancelOrderBean
    (
    @SerializedName("classId") val classId: String?,
    @SerializedName("courseId") val courseId: String?,
    @SerializedName("msg") val msg: String?
) {

}
