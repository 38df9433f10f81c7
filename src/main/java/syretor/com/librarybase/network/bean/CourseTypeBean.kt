/*
 * Bundles age, category-level and city option lists; each is null when its JSON key is absent.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseTypeBean(
    @SerializedName("ageLevelList")
    val ageLevelList: List<AgeLevel>?,
    @SerializedName("categoryLevelVoList")
    val categoryLevelVoList: List<CategoryLevelVo>?,
    @SerializedName("cityVoList")
    val cityVoList: List<CityVo>?
)
