// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: courses (categories, search, detail, places, times, the study calendar) and
// orders with payment (billing itself is a test hook: StandInServer.markPaid).
package stubs.server

import com.google.gson.GsonBuilder
import syretor.com.librarybase.base.ChoiceClassPlaceBean
import syretor.com.librarybase.base.CourseAddressVo
import syretor.com.librarybase.network.bean.ActivityClassTimeVo
import syretor.com.librarybase.network.bean.AgeLevel
import syretor.com.librarybase.network.bean.CancelOrderBean
import syretor.com.librarybase.network.bean.CategoryLevelVo
import syretor.com.librarybase.network.bean.CategoryVo
import syretor.com.librarybase.network.bean.CheckHasOrder
import syretor.com.librarybase.network.bean.CheckOrderBean
import syretor.com.librarybase.network.bean.ChoiceClassTimeBean
import syretor.com.librarybase.network.bean.ChoiceClassTimeVo
import syretor.com.librarybase.network.bean.ConfirmOrderBean
import syretor.com.librarybase.network.bean.ConfirmOrderVo
import syretor.com.librarybase.network.bean.CourseDetailBean
import syretor.com.librarybase.network.bean.CourseDetailVo
import syretor.com.librarybase.network.bean.CourseIntroduceVo
import syretor.com.librarybase.network.bean.CourseMedalItemVo
import syretor.com.librarybase.network.bean.CourseOrderDetailBean
import syretor.com.librarybase.network.bean.CourseOutlineVo
import syretor.com.librarybase.network.bean.CoursePhaseVo
import syretor.com.librarybase.network.bean.CourseRemindVo
import syretor.com.librarybase.network.bean.CourseScreenBean
import syretor.com.librarybase.network.bean.CourseTypeBean
import syretor.com.librarybase.network.bean.CreateOrderBean
import syretor.com.librarybase.network.bean.DefaultClassTimeVo
import syretor.com.librarybase.network.bean.GetPaymentWaysBean
import syretor.com.librarybase.network.bean.IndexHotCourseVo
import syretor.com.librarybase.network.bean.LessonTimeVo
import syretor.com.librarybase.network.bean.MyLessonListBean
import syretor.com.librarybase.network.bean.MyLessonViewVo
import syretor.com.librarybase.network.bean.MyLessonVo
import syretor.com.librarybase.network.bean.OrderClassVo
import syretor.com.librarybase.network.bean.OrderDetailVo
import syretor.com.librarybase.network.bean.OrderListBean
import syretor.com.librarybase.network.bean.OrderStudentVo
import syretor.com.librarybase.network.bean.PayWaysVo
import syretor.com.librarybase.network.bean.PaymentBean
import syretor.com.librarybase.network.bean.StudentLessonItemVo
import syretor.com.librarybase.network.bean.StudentLessonScheduleVo
import syretor.com.librarybase.network.bean.StudentRealInfoCardVo
import syretor.com.librarybase.network.bean.UserOrderVo
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter

private val plainGson = GsonBuilder().disableHtmlEscaping().create()

internal val courseRoutes: Map<String, (Call) -> Any> = mapOf(
    "study/courseTypeList" to Call::courseTypeList,
    "study/searchCourse" to Call::searchCourse,
    "study/myLessonList" to Call::myLessonList,
    "goods/course/detail" to Call::courseDetail,
    "goods/course/address" to Call::courseAddress,
    "goods/course/time" to Call::courseTime,
    "order/ifHasOrder" to Call::ifHasOrder,
    "order/confirm/order" to Call::confirmOrder,
    "order/create/order" to Call::createOrder,
    "order/cancelOrder" to Call::cancelOrder,
    "order/list" to Call::orderList,
    "order/orderDetail" to Call::orderDetail,
    "pay/getPaymentWays" to Call::getPaymentWays,
    "pay/payment" to Call::payment,
    "order/checkOrder" to Call::checkOrder,
)

private fun Call.clazz(): Pair<CCourse, CClass> {
    val id = need("classId")
    return (cat.courseOf(id) ?: fail(Codes.NOT_FOUND, "班级不存在")) to cat.clazz(id)!!
}

private fun Call.medalNames(c: CCourse) = c.medalIds.mapNotNull { cat.medal(it)?.medalName }.joinToString("、") { "「$it」" }

/** Card used by the hot list and the search: one row per class. */
internal fun Call.courseCard(c: CCourse, cl: CClass) = IndexHotCourseVo(
    classAddress = cl.addressName, classId = cl.classId, courseId = c.courseId, courseImg = img(c.img), courseName = c.courseName,
    courseReward = "完成可获得${medalNames(c)}勋章", status = if (st.isFull(cl) || st.isEnded(cl)) -1 else 0,
    showPrice = "¥${c.price}", tagNameList = listOf(cat.ageText(c.ageLevelIds)) + c.tags
)

/** Lesson progress of an enrolled class: lessons whose day has passed count as done. */
internal fun Call.lessonSchedule(cl: CClass): StudentLessonScheduleVo {
    val done = cl.lessons.count { st.lessonStatus(it) == 2 }
    return StudentLessonScheduleVo(
        title = "学习进度", scheduleTitle = "已上${done}/${cl.lessons.size}节", completionDegree = "$done/${cl.lessons.size}",
        studentLessonItemVoList = cl.lessons.mapIndexed { i, l ->
            val over = st.lessonStatus(l) == 2
            StudentLessonItemVo(if (over) 1 else 0, "${i + 1}", img(cat.picture(if (over) "lessonDone" else "lessonTodo")))
        }
    )
}

private fun unpadded(d: LocalDate) = "${d.year}-${d.monthValue}-${d.dayOfMonth}"

// ---- catalogue browsing ----

internal fun Call.courseTypeList(): Any {
    val u = userOrNull()
    val age = studentOrNull(u)?.let { ageYears(it.birthday) }
    val fitting = cat.ageLevels.firstOrNull { !it.isAll && age != null && age in it.minAge..it.maxAge } ?: cat.ageLevels.firstOrNull()
    return CourseTypeBean(
        ageLevelList = cat.ageLevels.map { AgeLevel(it.ageLevelId, it.ageLevelMsg, if (it === fitting) 1 else 0) },
        categoryLevelVoList = cat.categories.map { p ->
            CategoryLevelVo(p.parentCategoryId, p.parentCategoryName, img(p.parentCategoryImg),
                p.children.map { CategoryVo(it.categoryId, it.categoryName, img(it.categoryImg)) })
        },
        cityVoList = cityVos(city(u).cityCode)
    )
}

/** Filters (empty = any; ageLevel "0" = all ages); cursor = classId of the last row sent. */
internal fun Call.searchCourse(): Any {
    val category = s("categoryId")
    val age = s("ageLevel")
    val city = s("cityCode")
    val rows = cat.courses.flatMap { c -> c.classes.map { c to it } }.filter { (c, cl) ->
        val parent = cat.categories.firstOrNull { p -> p.children.any { it.categoryId == c.categoryId } }?.parentCategoryId
        (category.isEmpty() || category == c.categoryId || category == parent) &&
                (age.isEmpty() || age == "0" || age in c.ageLevelIds) && (city.isEmpty() || city == cl.cityCode)
    }
    val cursor = s("classId")
    val start = if (cursor.isEmpty()) 0 else rows.indexOfFirst { it.second.classId == cursor }.let { if (it < 0) rows.size else it + 1 }
    val page = rows.drop(start).take(PAGE_SIZE)
    return CourseScreenBean(page.map { (c, cl) -> courseCard(c, cl) }, if (start + PAGE_SIZE < rows.size) 1 else 0)
}

internal fun Call.courseDetail(): Any {
    val kid = studentOrNull(userOrNull())
    val (c, cl) = clazz()
    val paid = kid?.let { st.paidOrder(it.studentId, cl.classId) }
    val open = kid?.let { k -> st.orders.firstOrNull { it.studentId == k.studentId && it.classId == cl.classId && it.status == 0 } }
    val medals = c.medalIds.mapNotNull { cat.medal(it) }
    val vo = CourseDetailVo(
        addressInfo = "${cl.addressName}（${cl.addressDetail}）", ageLevel = cat.ageText(c.ageLevelIds), classId = cl.classId,
        courseId = c.courseId,
        courseIntroduceVo = CourseIntroduceVo(
            courseAwardTitle = "课程奖励", courseIntroduceText = c.introduceText, courseIntroduceTitle = "课程介绍",
            courseMedalItemVoList = medals.map { CourseMedalItemVo(it.medalId, img(it.img), it.medalName) },
            courseRemindTitle = "报名须知", courseRemindVoList = c.reminds.map { CourseRemindVo(it.remindInfo, it.remindTitle) },
            courseTargetText = c.targetText, courseTargetTitle = "课程目标", courseVideoImgUrl = img(c.videoImg), courseVideoUrl = img(c.videoUrl)
        ),
        courseName = c.courseName,
        courseOutlineVo = CourseOutlineVo(c.outline.map { CoursePhaseVo(it.phaseInfo, it.phaseName, it.phaseTitle) }),
        courseShowImgUrlList = c.images.map { img(it) }, lessons = "共${cl.lessons.size}课时", medalList = medals.map { img(it.img) },
        price = c.price, status = if (paid != null) 1 else if (st.isFull(cl) || st.isEnded(cl)) -1 else 0,
        studentStudyScheduleVo = paid?.let { lessonSchedule(cl) }, tagList = c.tags, timeInfo = st.timeInfo(cl)
    )
    return CourseDetailBean(vo, (paid ?: open)?.orderId)
}

/** The places of the class's course in the same city; picking one picks its class. */
internal fun Call.courseAddress(): Any {
    studentOrNull(userOrNull())
    val (c, cl) = clazz()
    return ChoiceClassPlaceBean(c.classes.filter { it.cityCode == cl.cityCode }.map {
        CourseAddressVo(it.addressName, it.addressDetail, it.classId, st.timeInfo(it), if (it.classId == cl.classId) 1 else 0)
    })
}

/** The classes held at the same place as the class, with their lesson days. */
internal fun Call.courseTime(): Any {
    val (c, cl) = clazz()
    val same = c.classes.filter { it.addressName == cl.addressName && it.cityCode == cl.cityCode }
    fun canChoose(x: CClass) = if (st.isFull(x) || st.isEnded(x)) 0 else 1
    fun isDefault(x: CClass) = if (x.classId == cl.classId) 1 else 0
    val md = DateTimeFormatter.ofPattern("M月d日")
    val vo = ChoiceClassTimeVo(
        activityClassTimeVoList = if (c.courseType != 2) null else same.map { x ->
            val days = x.lessons.map { st.lessonDate(it) }
            ActivityClassTimeVo("${days.first().format(md)}-${days.last().format(md)}", x.classId,
                "已报名${st.taken(x)}/${x.capacity}人", st.timeInfo(x), canChoose(x), isDefault(x))
        },
        addressName = cl.addressName, addressTitle = "上课地点", classTimeTitle = "上课时间", courseType = c.courseType,
        defaultClassTimeVoList = if (c.courseType == 2) null else same.map { x ->
            DefaultClassTimeVo(x.classId, x.className, st.timeInfo(x), canChoose(x), isDefault(x),
                x.lessons.map { LessonTimeVo(unpadded(st.lessonDate(it)), it.time) })
        }
    )
    return ChoiceClassTimeBean(vo)
}

/** The study calendar of one day: lessons of the classes the child is enrolled in, and punch tasks. */
internal fun Call.myLessonList(): Any {
    val kid = studentOrNull(user())
    val date = runCatching { LocalDate.parse(s("queryTime")) }.getOrNull() ?: fail(Codes.PARAM, "日期格式不正确")
    if (kid == null) return MyLessonListBean(dayTasks(null, date), MyLessonViewVo("我的课程", 2, emptyList()))
    val enrolled = st.enrolledClasses(kid.studentId)
    val lessons = enrolled.flatMap { o ->
        val c = cat.courseOf(o.classId)!!
        val cl = cat.clazz(o.classId)!!
        cl.lessons.mapIndexedNotNull { i, l ->
            if (st.lessonDate(l) != date) null
            else MyLessonVo("${o.orderId}-${i + 1}", img(c.img), c.courseName, l.time,
                "第${i + 1}课时 · ${cl.addressName}", cl.classId, st.lessonStatus(l))
        }
    }.sortedBy { it.lessonTime }
    val status = if (enrolled.isEmpty()) 2 else if (lessons.isEmpty()) 0 else 1
    return MyLessonListBean(dayTasks(kid, date), MyLessonViewVo("我的课程", status, lessons))
}

// ---- orders ----

private fun Call.ownOrder(u: User) = st.orders.firstOrNull { it.orderId == s("orderId") && it.userId == u.userId }
    ?: fail(Codes.NOT_FOUND, "订单不存在")

private fun statusText(o: Order) = when (o.status) { 0 -> "待支付"; 1 -> "已取消"; else -> "已支付" }
private fun deadline(o: Order) = hourMinute(o.createTime + State.ORDER_MINUTES * 60_000)

private fun Call.orderClassVo(c: CCourse, cl: CClass) = OrderClassVo(
    addressInfo = "${cl.addressName}（${cl.addressDetail}）", classId = cl.classId, courseDesc = c.courseDesc, courseImg = img(c.img),
    courseName = c.courseName, orderClassTitle = "课程信息", price = c.price, timeInfo = "${cl.className} ${st.timeInfo(cl)}"
)

internal fun Call.ifHasOrder(): Any {
    val u = user()
    val o = st.openOrder(u.userId, need("classId"))
    return CheckHasOrder(
        ifHasOrder = if (o != null) 1 else 0, leftButtonJumpUrl = "", leftButtonMsg = "取消订单",
        rightButtonJumpUrl = o?.let { "yss://pay?orderId=${it.orderId}" }, orderId = o?.orderId,
        rightButtonMsg = "去支付", title = o?.let { "您有一笔该班级的待支付订单，请在${deadline(it)}前完成支付" }
    )
}

internal fun Call.confirmOrder(): Any {
    val kid = studentOrNull(user())
    val (c, cl) = clazz()
    val studentVo = kid?.let {
        OrderStudentVo(
            ageInfo = ageInfo(it.birthday), gender = it.gender, ifHasRealInfo = if (it.hasRealInfo) 1 else 0, infoCardTitle = "学员信息",
            studentId = it.studentId, studentNickName = it.nickName, studentTitle = "上课学员",
            studentRealInfoCardVo = StudentRealInfoCardVo(
                genderInfo = genderText(it.gender), genderKey = "性别", guardianIdNumber = it.guardianIdNumber, guardianIdNumberKey = "监护人身份证",
                guardianName = it.guardianName, guardianNameKey = "监护人", idNumber = it.studentIdNumber, idNumberKey = "身份证号",
                relationshipInfo = relationText(it.relationship), relationshipKey = "与孩子关系", studentName = it.studentName, studentNameKey = "姓名"
            )
        )
    }
    return ConfirmOrderBean(ConfirmOrderVo(orderClassVo(c, cl), studentVo, c.price))
}

internal fun Call.createOrder(): Any {
    val u = user()
    val kid = student(u)
    val (c, cl) = clazz()
    if (st.paidOrder(kid.studentId, cl.classId) != null) fail(Codes.STATE, "${kid.nickName}已报名该班级")
    if (st.openOrder(u.userId, cl.classId) != null) fail(Codes.STATE, "您有该班级的待支付订单，请先支付或取消")
    if (st.isEnded(cl)) fail(Codes.STATE, "该班级已结课")
    if (st.isFull(cl)) fail(Codes.STATE, "该班级已满员，请选择其他班级")
    val amount = s("trueAmount").toBigDecimalOrNull()
    if (amount == null || amount.compareTo(BigDecimal(c.price)) != 0) fail(Codes.PARAM, "订单金额有误，请刷新后重试")
    val o = Order(st.id("YS" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)), u.userId, kid.studentId, cl.classId, c.price, st.now())
    st.orders += o
    return CreateOrderBean(o.orderId)
}

internal fun Call.cancelOrder(): Any {
    val o = ownOrder(user())
    if (o.status != 0) fail(Codes.STATE, "该订单${statusText(o)}，无法取消")
    o.status = 1
    return CancelOrderBean(o.classId, cat.courseOf(o.classId)!!.courseId, "订单已取消")
}

/** orderStatus "-1" all, else 0 unpaid / 1 cancelled / 2 paid; cursor lastOrderTime = createTime (ms) of the last row. */
internal fun Call.orderList(): Any {
    val u = user()
    val status = s("orderStatus").toIntOrNull() ?: -1
    val cursor = s("lastOrderTime").toLongOrNull()
    val all = st.orders.filter { it.userId == u.userId && (status == -1 || it.status == status) && (cursor == null || it.createTime < cursor) }
        .sortedByDescending { it.createTime }
    val page = all.take(PAGE_SIZE)
    return OrderListBean(if (all.size > PAGE_SIZE) 1 else 0, page.lastOrNull()?.createTime?.toString() ?: "", page.map { o ->
        val c = cat.courseOf(o.classId)!!
        val cl = cat.clazz(o.classId)!!
        UserOrderVo(
            classAddressInfo = cl.addressName, classId = cl.classId, classTimeInfo = "${cl.className} ${st.timeInfo(cl)}",
            clientOrderStatus = o.status, clientOrderStatusCn = statusText(o), courseDesc = c.courseDesc, courseId = c.courseId,
            courseName = c.courseName, courseImg = img(c.img), createTime = o.createTime, orderId = o.orderId,
            orderIdInfo = "订单编号：${o.orderId}", price = o.price, trueAmount = o.price
        )
    })
}

internal fun Call.orderDetail(): Any {
    val o = ownOrder(user())
    val c = cat.courseOf(o.classId)!!
    val cl = cat.clazz(o.classId)!!
    val started = cl.lessons.any { st.lessonStatus(it) != 0 }
    val classStatus = if (st.isEnded(cl)) 2 else if (started) 1 else 0
    return CourseOrderDetailBean(OrderDetailVo(
        classAddressInfo = "${cl.addressName}（${cl.addressDetail}）", classAddressTitle = "上课地点", classId = cl.classId,
        classStatus = classStatus, classStatusCn = listOf("未开课", "上课中", "已结课")[classStatus],
        classTimeInfo = "${cl.className} ${st.timeInfo(cl)}", classTimeTitle = "上课时间", clientOrderStatus = o.status,
        clientOrderStatusCn = statusText(o), courseDesc = c.courseDesc, courseId = c.courseId, courseName = c.courseName,
        courseImg = img(c.img), coursePrice = c.price, createOrderTimeInfo = "下单时间：${dateTime(o.createTime)}",
        goodsDetailTitle = "课程信息",
        orderCancelTitle = when (o.status) { 0 -> "请在${deadline(o)}前完成支付，超时订单将自动取消"; 1 -> "订单已取消"; else -> "" },
        orderId = o.orderId, orderIdInfo = "订单编号：${o.orderId}",
        payOrderTimeInfo = if (o.status == 2) "支付时间：${dateTime(o.payTime)}" else "",
        payTitle = if (o.status == 2) "实付款" else "应付款", price = o.price, trueAmount = o.price
    ))
}

// ---- payment ----

private fun Call.payableOrder(): Order {
    val o = ownOrder(user())
    if (o.status != 0) fail(Codes.STATE, "该订单${statusText(o)}")
    return o
}

internal fun Call.getPaymentWays(): Any {
    val o = payableOrder()
    val ways = cat.payChannels.map {
        PayWaysVo(
            canNotSelectDesc = "", canSelectFlag = true, channelBalance = 0, channelBalanceStr = "", channelIcon = img(it.channelIcon),
            channelId = it.channelId, channelMemo = null, channelName = it.channelName, channelWebPayUrl = img(it.webPayUrl), defaultOption = 0,
            highestPayAmount = "", ifSelect = it.ifSelect, lowestPayAmount = null, needBankCard = 0, needPayPwd = 0, needUserInfo = 0
        )
    }
    return GetPaymentWaysBean(orderClassVo(cat.courseOf(o.classId)!!, cat.clazz(o.classId)!!), o.orderId,
        "请在${deadline(o)}前完成支付，超时订单将自动取消", ways)
}

/** Hands out what the pay SDK needs; the order stays unpaid until billing (markPaid) says so. */
internal fun Call.payment(): Any {
    val o = payableOrder()
    val ch = cat.payChannels.firstOrNull { it.channelId == s("channelId") } ?: fail(Codes.NOT_FOUND, "请选择支付方式")
    o.channel = ch.payType
    val fen = BigDecimal(o.price).movePointRight(2).toLong()
    val nonce = st.id("N")
    val token = when (ch.payType) {
        "wx" -> mapOf("pay_info" to plainGson.toJson(mapOf(
            "appid" to "wx-standin", "partnerid" to "1900000000", "prepayid" to "prepay_${o.orderId}_$nonce",
            "noncestr" to nonce, "timestamp" to (System.currentTimeMillis() / 1000).toString(), "package" to "Sign=WXPay",
            "sign" to "standin$fen"
        )))
        "web" -> mapOf("orderId" to o.orderId, "total_amount" to o.price, "nonce" to nonce)
        else -> mapOf("url" to "app_id=standin&method=alipay.trade.app.pay&out_trade_no=${o.orderId}&total_amount=${o.price}&nonce=$nonce")
    }
    return PaymentBean(plainGson.toJson(token), ch.payType)
}

/** The web pay page's lines for the order that [payForToken] (as pay/payment gave it) names, or null. */
internal fun State.webPayLines(payForToken: String): String? {
    val orderId = runCatching { plainGson.fromJson(payForToken, Map::class.java)["orderId"] }.getOrNull()
    val o = orders.firstOrNull { it.orderId == orderId } ?: return null
    return "<p>订单编号：${o.orderId}</p><p>${cat.courseOf(o.classId)?.courseName}</p><p>应付款：${o.price}</p><p>${statusText(o)}</p>"
}

internal fun Call.checkOrder(): Any {
    val o = ownOrder(user())
    val course = cat.courseOf(o.classId)!!
    val paid = o.status == 2
    return CheckOrderBean(
        code = "0", orderStatus = if (paid) 1 else 0, classId = o.classId,
        payMsg = if (paid) "已成功报名《${course.courseName}》，可在学习日历中查看课程" else "订单尚未支付成功，可在订单详情中重新支付",
        orderId = o.orderId, payTitle = if (paid) "支付成功" else "支付未完成"
    )
}
