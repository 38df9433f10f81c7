package syretor.com.librarybase.base

import com.google.gson.annotations.SerializedName

/**
 * The places a class is taught at (goods/course/address).
 */
data class ChoiceClassPlaceBean(
        @SerializedName("courseAddressVoList")
        val courseAddressVoList: List<CourseAddressVo>?
)
