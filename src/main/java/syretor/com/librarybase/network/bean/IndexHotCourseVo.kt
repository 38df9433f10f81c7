/*
 * Describes one hot course entry that Gson maps from JSON into nullable fields, joining the course
 * with its class, address, reward, price and tags.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * status is a bare Int with no meaning defined in this class, and showPrice stays a String, so no
 * arithmetic or formatting happens here; tagNameList may be null as well as empty.
 */
data class IndexHotCourseVo(
    @SerializedName("classAddress")
    val classAddress: String?, // 上课地址
    @SerializedName("classId")
    val classId: String?, // 班级ID
    @SerializedName("courseId")
    val courseId: String?, // 课程ID
    @SerializedName("courseImg")
    val courseImg: String?, // 课程图片
    @SerializedName("courseName")
    val courseName: String?, // 课程名称
    @SerializedName("courseReward")
    val courseReward: String?, // 课程奖励
    @SerializedName("status")
    val status: Int?, // 课程状态
    @SerializedName("showPrice")
    val showPrice: String?, // 课程显示金额
    @SerializedName("tagNameList")
    val tagNameList: List<String>?
)
