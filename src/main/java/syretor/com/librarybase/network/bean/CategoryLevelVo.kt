/*
 * Groups a parent category's id, name and image with its nested CategoryVo list; Gson fills each
 * field from the same-named key, leaving null when it is absent.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable works only if the CategoryVo list elements are Serializable too, which they are.
 */
data class CategoryLevelVo(
    @SerializedName("parentCategoryId")
    val parentCategoryId: String?,
    @SerializedName("parentCategoryName")
    val parentCategoryName: String?,
    @SerializedName("parentCategoryImg")
    val parentCategoryImg: String?,
    @SerializedName("categoryVoList")
    val categoryVoList: List<CategoryVo>?
): Serializable {
}
