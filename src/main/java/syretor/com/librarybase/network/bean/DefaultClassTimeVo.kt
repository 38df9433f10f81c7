package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/*
*DefaultClassTimeVo
 */
data class DefaultClassTimeVo(

    @SerializedName("classId")
    val classId	: String?,
    @SerializedName("className")
    val className	: String?,
    @SerializedName("classTimeInfo")
    val classTimeInfo	: String?,
    @SerializedName("ifCanChoice")
    val ifCanChoice	: Int?, //0:不可选 1：可选
    @SerializedName("ifDefault")
    val ifDefault	: Int?, //0:不是默认 1：是默认
    @SerializedName("lessonTimeVoList")
    val lessonTimeVoList:List<LessonTimeVo>?
)
