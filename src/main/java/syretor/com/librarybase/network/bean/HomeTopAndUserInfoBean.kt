/*
 * Carries the home page's dialog boxes, left and right float boxes and medals, plus one student
 * record, as a single object that Gson fills from JSON.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null rather than
 * an empty list.
 */
data class HomeTopAndUserInfoBean(
    @SerializedName("indexDialogBoxVoList")
    val indexDialogBoxVoList: List<IndexDialogBoxVo>?,
    @SerializedName("leftIndexFloatBoxVoList")
    val leftIndexFloatBoxVoList: List<IndexFloatBoxVo>?,
    @SerializedName("rightIndexFloatBoxVoList")
    val rightIndexFloatBoxVoList: List<IndexFloatBoxVo>?,
    @SerializedName("indexMedalVoList")
    val indexMedalVoList: List<IndexMedalVo>?,
    @SerializedName("indexStudentVo")
    val indexStudentVo: IndexStudentVo?
)
