package syretor.com.librarybase.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One place of a class: picking it picks its classId, with that class's default time.
 */
data class CourseAddressVo(
        @SerializedName("addressName")
        val addressName: String?,
        @SerializedName("addressDetail")
        val addressDetail: String?,
        @SerializedName("classId")
        val classId: String,
        @SerializedName("defaultTimeInfo")
        val defaultTimeInfo: String?,
        @SerializedName("ifDefault")
        val ifDefault: Int? //0:不是默认 1：是默认
) : Serializable
