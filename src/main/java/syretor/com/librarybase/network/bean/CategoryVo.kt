/*
 * Holds one category's id, name and image as nullable strings; being Serializable lets it nest
 * inside CategoryLevelVo.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CategoryVo(
    @SerializedName("categoryId")
    val categoryId: String?,
    @SerializedName("categoryName")
    val categoryName: String?,
    @SerializedName("categoryImg")
    val categoryImg: String?
):Serializable {
}
