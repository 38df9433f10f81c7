// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: the fixed catalogue it starts from, read from stubs/server/catalogue.json.
package stubs.server

import com.google.gson.Gson
import java.io.File

// Every field has a default so Gson (which uses the no-argument constructor) keeps them when the
// file leaves one out.

internal class CCity(val cityCode: String = "", val cityName: String = "", val ifDefault: Int = 0)

internal class CAge(val ageLevelId: String = "", val ageLevelMsg: String = "", val minAge: Int = 0, val maxAge: Int = 99) {
    /** "0" is the "all ages" entry: it filters nothing. */
    val isAll get() = ageLevelId == "0"
}

internal class CChild(val categoryId: String = "", val categoryName: String = "", val categoryImg: String = "")

internal class CCategory(
    val parentCategoryId: String = "", val parentCategoryName: String = "", val parentCategoryImg: String = "",
    val children: List<CChild> = emptyList()
)

internal class CMedalCategory(val categoryId: String = "", val categoryName: String = "")

internal class CLesson(val day: Int = 0, val time: String = "")

internal class CClass(
    val classId: String = "", val className: String = "", val cityCode: String = "",
    val addressName: String = "", val addressDetail: String = "", val timeInfo: String = "",
    val capacity: Int = 20, val takenElsewhere: Int = 0, val ifDefault: Int = 0,
    val lessons: List<CLesson> = emptyList()
)

internal class CPhase(val phaseName: String = "", val phaseTitle: String = "", val phaseInfo: String = "")

internal class CRemind(val remindTitle: String = "", val remindInfo: String = "")

internal class CCourse(
    val courseId: String = "", val courseName: String = "", val courseDesc: String = "", val categoryId: String = "",
    val ageLevelIds: List<String> = emptyList(), val courseType: Int = 1, val price: String = "0.00",
    val images: List<String> = emptyList(), val videoUrl: String = "", val videoImg: String = "",
    val introduceText: String = "", val targetText: String = "", val tags: List<String> = emptyList(),
    val medalIds: List<String> = emptyList(), val outline: List<CPhase> = emptyList(),
    val reminds: List<CRemind> = emptyList(), val classes: List<CClass> = emptyList()
) {
    val img get() = images.firstOrNull().orEmpty()
    val defaultClass get() = classes.firstOrNull { it.ifDefault == 1 } ?: classes.first()
}

internal class CTask(
    val taskId: String = "", val medalId: String = "", val taskName: String = "", val taskDesc: String = "",
    val tags: List<String> = emptyList(), val taskCount: Int = 1
)

internal class CCond(val type: String = "", val id: String = "")

internal class CMedal(
    val medalId: String = "", val medalName: String = "", val categoryId: String = "", val hot: Int = 0,
    val medalDetail: String = "", val tags: List<String> = emptyList(), val conditions: List<CCond> = emptyList(),
    val medalImg: String = "", val medalBackgroundImg: String = "", val medalNameColor: String = "#333333",
    val progressColor: String = "#50BB79"
) {
    val img get() = medalImg.ifEmpty { "files/catalogue/medal_${medalId.lowercase()}.png" }
}

internal class CPlanPhase(val phaseName: String = "", val title: String = "", val phaseDesc: String = "", val medalIds: List<String> = emptyList())

internal class CPlan(
    val planId: String = "", val planName: String = "", val planDesc: String = "", val ageLevelIds: List<String> = emptyList(),
    val tags: List<String> = emptyList(), val weeks: Int = 4, val phases: List<CPlanPhase> = emptyList(),
    val planImg: String = "", val successImg: String = ""
) {
    val img get() = planImg.ifEmpty { "files/catalogue/plan_${planId.lowercase()}.png" }
    val successPicture get() = successImg.ifEmpty { "files/catalogue/plan_${planId.lowercase()}_success.png" }
    val medalIds get() = phases.flatMap { it.medalIds }
}

internal class CBanner(val title: String = "", val imgUrl: String = "", val detailUrl: String = "")

internal class CDialog(
    val msg: String = "", val position: Int = 0, val intervalTime: Long = 8, val residenceTime: Long = 4,
    val buttonMsg: String = "", val buttonMsgColor: String = "", val buttonUrl: String = ""
)

internal class CFloat(
    val side: String = "left", val floatBoxMsg: String = "", val floatBoxImg: String = "", val floatBoxMsgColor: String = "",
    val floatBoxMsgBgColor: String = "", val popupMsg: String = "", val jumpUrl: String = ""
)

internal class CMessage(
    val messageType: String = "1", val messageTitle: String = "", val messageContent: String = "",
    val messageImg: String = "", val messageJumpUrl: String = ""
)

internal class CChannel(
    val channelId: String = "", val channelName: String = "", val channelIcon: String = "",
    val payType: String = "", val ifSelect: Boolean = false, val webPayUrl: String = ""
)

internal class Catalogue(
    val cities: List<CCity> = emptyList(),
    val ageLevels: List<CAge> = emptyList(),
    val categories: List<CCategory> = emptyList(),
    val medalCategories: List<CMedalCategory> = emptyList(),
    val courses: List<CCourse> = emptyList(),
    val tasks: List<CTask> = emptyList(),
    val medals: List<CMedal> = emptyList(),
    val plans: List<CPlan> = emptyList(),
    val banners: List<CBanner> = emptyList(),
    val dialogBoxes: List<CDialog> = emptyList(),
    val floatBoxes: List<CFloat> = emptyList(),
    val messages: List<CMessage> = emptyList(),
    val payChannels: List<CChannel> = emptyList(),
    val pictures: Map<String, String> = emptyMap()
) {
    fun city(code: String?) = cities.firstOrNull { it.cityCode == code }
    val defaultCity get() = cities.firstOrNull { it.ifDefault == 1 } ?: cities.first()
    fun course(id: String?) = courses.firstOrNull { it.courseId == id }
    fun courseOf(classId: String?) = courses.firstOrNull { c -> c.classes.any { it.classId == classId } }
    fun clazz(classId: String?) = courses.flatMap { it.classes }.firstOrNull { it.classId == classId }
    fun task(id: String?) = tasks.firstOrNull { it.taskId == id }
    fun taskOfMedal(medalId: String?) = tasks.firstOrNull { it.medalId == medalId }
    fun medal(id: String?) = medals.firstOrNull { it.medalId == id }
    fun plan(id: String?) = plans.firstOrNull { it.planId == id }
    fun age(id: String?) = ageLevels.firstOrNull { it.ageLevelId == id }
    fun ageText(ids: List<String>) = ids.mapNotNull { age(it)?.ageLevelMsg }.joinToString("、")
    fun picture(name: String) = pictures[name] ?: "files/catalogue/$name.png"

    companion object {
        fun load(file: File): Catalogue = Gson().fromJson(file.readText(Charsets.UTF_8), Catalogue::class.java)
    }
}
