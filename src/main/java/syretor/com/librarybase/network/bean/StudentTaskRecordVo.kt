/*
 * Carries one entry of a student task record list, filled by Gson from JSON, and reports its row
 * kind so a multi-item adapter picks its layout.
 */
package syretor.com.librarybase.network.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Unlike the other fields, type is a non-null Int, because it drives the row kind.
 */
data class StudentTaskRecordVo(
    @SerializedName("completionDegree")
    val completionDegree : String?,  //完成度
    @SerializedName("type")
    val type : Int,  // 列表项类型
    @SerializedName("studentHeadImg")
    val studentHeadImg : String?, //学生头像
    @SerializedName("studentNickName")
    val studentNickName : String?, //学生昵称
    @SerializedName("timeInfo")
    val timeInfo : String?,  //时间信息
    @SerializedName("clockMessage")
    val clockMessage : String?, //打卡留言
    @SerializedName("clockImgList")
    val clockImgList : List<String>?,
    @SerializedName("interruptMsg")
    val interruptMsg : String? //打断信息
) : MultiItemEntity{
    /**
     * Returns type unchanged as the item type that the adapter uses to choose the row layout.
     */
    override fun getItemType(): Int {
        return type
    }
}
