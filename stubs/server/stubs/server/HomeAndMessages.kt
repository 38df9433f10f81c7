// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: the index/* calls (home page, cities, banners, hot lists, messages).
package stubs.server

import syretor.com.librarybase.network.bean.BannerVo
import syretor.com.librarybase.network.bean.ButtonVo
import syretor.com.librarybase.network.bean.CityListBean
import syretor.com.librarybase.network.bean.CityVo
import syretor.com.librarybase.network.bean.HomeBannerBean
import syretor.com.librarybase.network.bean.HomeHotData
import syretor.com.librarybase.network.bean.HomeTopAndUserInfoBean
import syretor.com.librarybase.network.bean.IndexDialogBoxVo
import syretor.com.librarybase.network.bean.IndexFloatBoxVo
import syretor.com.librarybase.network.bean.IndexHotMedalVo
import syretor.com.librarybase.network.bean.IndexMedalVo
import syretor.com.librarybase.network.bean.IndexStudentVo
import syretor.com.librarybase.network.bean.MessageContentVo
import syretor.com.librarybase.network.bean.MessageListBean
import syretor.com.librarybase.network.bean.MessageVo

internal val homeRoutes: Map<String, (Call) -> Any> = mapOf(
    "index/getCityVos" to Call::getCityVos,
    "index/switchCity" to Call::switchCity,
    "index/getBanners" to Call::getBanners,
    "index/userStudentInfo" to Call::userStudentInfo,
    "index/getHot" to Call::getHot,
    "index/messageList" to Call::messageList,
    "index/readMessage" to Call::readMessage,
)

internal const val PAGE_SIZE = 2

/** The sent cityCode, else the user's city, else the catalogue's default city. */
internal fun Call.city(u: User?): CCity = cat.city(s("cityCode")) ?: cat.city(u?.cityCode) ?: cat.defaultCity

internal fun Call.cityVos(selected: String) = cat.cities.map { CityVo(it.cityCode, it.cityName, if (it.cityCode == selected) 1 else 0) }

internal fun Call.getCityVos(): Any = CityListBean(cityVos(city(userOrNull()).cityCode))

internal fun Call.switchCity(): Any {
    val c = cat.city(need("cityCode")) ?: fail(Codes.NOT_FOUND, "暂未开通该城市")
    userOrNull()?.cityCode = c.cityCode
    return ok("已切换到${c.cityName}")
}

internal fun Call.getBanners(): Any =
    HomeBannerBean(cat.banners.mapIndexed { i, b -> BannerVo(b.title, img(b.imgUrl), b.detailUrl, 1, cat.banners.size - i, b.title, 0) })

private fun Call.medalVo(m: CMedal, kid: Student?): IndexMedalVo {
    val state = kid?.let { st.receiveState(it.studentId, m) } ?: 2
    return IndexMedalVo(
        medalId = m.medalId, studentMedalId = kid?.let { st.studentMedal(it.studentId, m.medalId).id } ?: "",
        medalBackgroundImg = img(m.medalBackgroundImg.ifEmpty { cat.picture("medalBackground") }), medalBottomImg = "",
        lockImg = img(cat.picture("lock")), medalName = m.medalName, medalNameColor = m.medalNameColor, medalImg = img(m.img),
        progressBar = kid?.let { st.progress(it.studentId, m) } ?: 0.0, progressColor = m.progressColor,
        type = 0, medalWeight = 0, ifCanReceive = state
    )
}

/**
 * Up to three medals (ones to collect first, then the ones being worked on; with none, the hot
 * medals, locked) and a "more medals" entry (type 1).
 */
private fun Call.homeMedals(kid: Student?): List<IndexMedalVo> {
    val working = kid?.let { k -> st.progressMedals(k.studentId).map { it.first } }.orEmpty()
    val shown = working.ifEmpty { cat.medals.filter { m -> m.hot == 1 && kid?.let { st.obtained(it.studentId, m.medalId) } != true } }
        .sortedByDescending { m -> kid?.let { st.receiveState(it.studentId, m) == 1 } == true }
        .take(3)
    val more = IndexMedalVo(
        medalId = "", studentMedalId = "", medalBackgroundImg = img(cat.picture("medalBackground")), medalBottomImg = "",
        lockImg = "", medalName = "更多勋章", medalNameColor = "#333333", medalImg = img(cat.picture("moreMedals")),
        progressBar = 0.0, progressColor = "#50BB79", type = 1, medalWeight = 0, ifCanReceive = 0
    )
    return shown.map { medalVo(it, kid) } + more
}

internal fun Call.userStudentInfo(): Any {
    val u = userOrNull()
    val kid = u?.let { st.currentStudent(it) }
    val name = kid?.nickName ?: "小朋友"
    val dialogs = cat.dialogBoxes.map { d ->
        IndexDialogBoxVo(
            msg = d.msg.replace("{nickName}", name), position = d.position, residenceTime = d.residenceTime,
            buttonVo = if (d.buttonMsg.isEmpty()) null else ButtonVo(d.buttonMsg, "", d.buttonMsgColor, "", d.buttonUrl),
            intervalTime = d.intervalTime
        )
    }
    fun floats(side: String) = cat.floatBoxes.filter { it.side == side }.map {
        IndexFloatBoxVo(it.floatBoxMsg, img(it.floatBoxImg), it.floatBoxMsgColor, it.floatBoxMsgBgColor, "", it.jumpUrl, it.popupMsg)
    }
    val student = IndexStudentVo(
        userId = u?.userId ?: "", studentId = kid?.studentId ?: "", studentNickName = kid?.nickName ?: "",
        ageInfo = kid?.let { ageInfo(it.birthday) } ?: "", defaultAddress = city(u).cityName,
        studentHeadImg = kid?.let { headImg(it) } ?: img(cat.picture("defaultHead"))
    )
    return HomeTopAndUserInfoBean(dialogs, floats("left"), floats("right"), homeMedals(kid), student)
}

internal fun Call.getHot(): Any {
    val code = city(userOrNull()).cityCode
    val courses = cat.courses.mapNotNull { c ->
        val inCity = c.classes.filter { it.cityCode == code }
        (inCity.firstOrNull { it.ifDefault == 1 } ?: inCity.firstOrNull())?.let { courseCard(c, it) }
    }
    val medals = cat.medals.filter { it.hot == 1 }.map { m ->
        val count = st.studentMedals.count { it.medalId == m.medalId && it.obtainedAt > 0 }
        IndexHotMedalVo(if (count > 0) "已有${count}位小朋友获得" else "快来成为第一个获得者", m.medalId, img(m.img), m.medalName)
    }
    return HomeHotData(courses, medals)
}

// ---- messages ----

internal fun Call.messageList(): Any {
    val u = user()
    val type = s("messageType")
    val all = st.messages.filter { it.userId == u.userId && it.type == type }.sortedByDescending { it.time }
    val page = s("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
    val rows = all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
    val hasNext = all.size > page * PAGE_SIZE
    val unread = all.count { !it.read }
    return MessageListBean(
        ifHasUnRead = if (unread > 0) 1 else 0, ifNext = if (hasNext) 1 else 0,
        messageVoList = rows.map {
            MessageVo(MessageContentVo(it.content, img(it.img), it.title), it.id, it.jumpUrl, dateTime(it.time).dropLast(3), if (it.read) 1 else 0)
        },
        page = (page + 1).toString(), unReadNumber = unread
    )
}

internal fun Call.readMessage(): Any {
    val u = user()
    val m = st.messages.firstOrNull { it.id == s("messageId") && it.userId == u.userId } ?: fail(Codes.NOT_FOUND, "消息不存在")
    m.read = true
    return ok("已读", ifSuccess = 1)
}
