// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: what the calls create (users, children, orders, plans, tasks, medals, messages)
// and the rules computed from it.
package stubs.server

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Period
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal class User(val userId: String, var mobile: String) {
    var password: String? = null
    var nickName = "用户" + mobile.takeLast(4)
    var icon = ""
    var cityCode = ""
    var remindMobile = ""
    var wxOpenId: String? = null
    var wxNickName = ""
    var currentStudentId: String? = null
}

internal class Student(val studentId: String, val userId: String, var nickName: String, var birthday: String, var gender: String) {
    var headImgUrl = ""
    var studentName = ""
    var studentIdNumber = ""
    var guardianName = ""
    var guardianIdNumber = ""
    var relationship = ""
    val hasRealInfo get() = listOf(studentName, studentIdNumber, guardianName, guardianIdNumber, relationship).all { it.isNotEmpty() }
}

internal class Order(val orderId: String, val userId: String, val studentId: String, val classId: String, val price: String, val createTime: Long) {
    var status = 0 // 0 unpaid, 1 cancelled, 2 paid
    var payTime = 0L
    var channel = ""
}

internal class StudentPlan(val id: String, val studentId: String, val planId: String, val addTime: Long) {
    var active = true // false once changed or deleted
}

internal class Clock(val date: LocalDate, val time: Long, val message: String, val images: List<String>)

internal class StudentTask(val id: String, val studentId: String, val taskId: String, val startDate: LocalDate, val addTime: Long) {
    val clocks = mutableListOf<Clock>()
}

internal class StudentMedal(val id: String, val studentId: String, val medalId: String) {
    var obtainedAt = 0L
    var number = 0
    var dismissed = false
}

internal class Message(
    val id: String, val userId: String, val type: String, val title: String, val content: String,
    val img: String, val jumpUrl: String, val time: Long
) {
    var read = false
}

internal enum class TaskState { CAN_CLOCK, CLOCKED_TODAY, INTERRUPTED, COMPLETED }

internal class VerifyCode(val code: String, val issued: Long)

internal class State(val cat: Catalogue) {
    /** Day 0 of the catalogue's lesson days. */
    val day0: LocalDate = LocalDate.now()
    val users = mutableListOf<User>()
    val students = mutableListOf<Student>()
    val orders = mutableListOf<Order>()
    val studentPlans = mutableListOf<StudentPlan>()
    val studentTasks = mutableListOf<StudentTask>()
    val studentMedals = mutableListOf<StudentMedal>()
    val messages = mutableListOf<Message>()
    val tokens = mutableMapOf<String, String>() // token -> userId
    val codes = mutableMapOf<String, VerifyCode>() // mobile -> last code sent
    val uploadTokens = mutableMapOf<String, Long>() // upload token -> issue time
    val files = mutableMapOf<String, ByteArray>() // uploaded key -> bytes

    private var seq = 1000
    private var lastTime = 0L
    fun id(prefix: String) = prefix + (++seq)

    /** Strictly increasing milliseconds, so times can serve as unique paging cursors. */
    fun now(): Long {
        lastTime = maxOf(System.currentTimeMillis(), lastTime + 1)
        return lastTime
    }

    // ---- people ----
    fun userByToken(token: String) = tokens[token]?.let { id -> users.firstOrNull { it.userId == id } }
    fun userByMobile(mobile: String) = users.firstOrNull { it.mobile == mobile }
    fun userByWx(openId: String) = users.firstOrNull { it.wxOpenId == openId }
    fun studentsOf(u: User) = students.filter { it.userId == u.userId }
    fun currentStudent(u: User) = students.firstOrNull { it.studentId == u.currentStudentId && it.userId == u.userId }
        ?: studentsOf(u).lastOrNull()

    fun newToken(u: User) = java.util.UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u.userId }

    fun newUser(mobile: String): User {
        val u = User(id("U"), mobile).apply { cityCode = cat.defaultCity.cityCode }
        users += u
        for (m in cat.messages) addMessage(u, m.messageType, m.messageTitle, m.messageContent, m.messageImg, m.messageJumpUrl)
        return u
    }

    fun addMessage(u: User, type: String, title: String, content: String, img: String = "", jumpUrl: String = "") {
        messages += Message(id("MSG"), u.userId, type, title, content, img, jumpUrl, now())
    }

    fun userOfStudent(studentId: String) = students.firstOrNull { it.studentId == studentId }
        ?.let { s -> users.firstOrNull { it.userId == s.userId } }

    /** Takes a sent code for the mobile if it matches (a code lives 10 minutes and is used once). */
    fun takeCode(mobile: String, code: String): Boolean {
        val c = codes[mobile] ?: return false
        if (c.code != code || System.currentTimeMillis() - c.issued > 10 * 60_000) return false
        codes.remove(mobile)
        return true
    }

    // ---- orders and enrolment ----
    /** Unpaid orders are cancelled 30 minutes after they were made. */
    fun sweep() {
        val limit = System.currentTimeMillis() - ORDER_MINUTES * 60_000
        orders.filter { it.status == 0 && it.createTime < limit }.forEach { it.status = 1 }
    }

    fun paidOrder(studentId: String, classId: String) = orders.firstOrNull { it.studentId == studentId && it.classId == classId && it.status == 2 }
    fun openOrder(userId: String, classId: String) = orders.firstOrNull { it.userId == userId && it.classId == classId && it.status == 0 }
    fun enrolledClasses(studentId: String) = orders.filter { it.studentId == studentId && it.status == 2 }
    fun enrolledCourse(studentId: String, courseId: String) =
        enrolledClasses(studentId).any { cat.courseOf(it.classId)?.courseId == courseId }

    fun taken(c: CClass) = c.takenElsewhere + orders.count { it.classId == c.classId && it.status == 2 }
    fun isFull(c: CClass) = taken(c) >= c.capacity
    fun lessonDate(l: CLesson): LocalDate = day0.plusDays(l.day.toLong())

    /** The catalogue's "{weekday}" becomes the weekday of the class's first lesson (lesson days move with day 0). */
    fun timeInfo(c: CClass): String = c.timeInfo.replace("{weekday}",
        c.lessons.firstOrNull()?.let { "周" + "一二三四五六日"[lessonDate(it).dayOfWeek.value - 1] } ?: "")

    fun isEnded(c: CClass) = c.lessons.isNotEmpty() && c.lessons.all { lessonDate(it) < LocalDate.now() }

    /** Lesson status: 0 not started, 1 going on, 2 over. */
    fun lessonStatus(l: CLesson): Int {
        val date = lessonDate(l)
        val today = LocalDate.now()
        if (date != today) return if (date < today) 2 else 0
        val times = l.time.split("-").map { runCatching { LocalTime.parse(it.trim()) }.getOrNull() }
        val from = times.getOrNull(0) ?: LocalTime.MIDNIGHT
        val to = times.getOrNull(1) ?: LocalTime.MAX
        val t = LocalTime.now()
        return if (t < from) 0 else if (t <= to) 1 else 2
    }

    /** Called by the billing stand-in (tests): the order is paid and its student enrolled. */
    fun markPaid(orderId: String): Boolean {
        val o = orders.firstOrNull { it.orderId == orderId } ?: return false
        if (o.status == 2) return true
        if (o.status != 0) return false
        o.status = 2
        o.payTime = now()
        if (o.channel.isEmpty()) o.channel = cat.payChannels.firstOrNull()?.payType.orEmpty()
        val course = cat.courseOf(o.classId)!!
        val c = cat.clazz(o.classId)!!
        val student = students.first { it.studentId == o.studentId }
        val first = c.lessons.map { lessonDate(it) }.firstOrNull { it >= LocalDate.now() }
        users.firstOrNull { it.userId == o.userId }?.let {
            addMessage(it, "0", "报名成功", "${student.nickName}已成功报名《${course.courseName}》${c.className}" +
                    (first?.let { d -> "，下次上课：$d ${timeInfo(c)}" } ?: ""), course.img, "yss://course?classId=${c.classId}")
        }
        return true
    }

    // ---- tasks ----
    fun latestTask(studentId: String, taskId: String) = studentTasks.lastOrNull { it.studentId == studentId && it.taskId == taskId }

    fun taskState(t: StudentTask): TaskState {
        if (t.clocks.size >= cat.task(t.taskId)!!.taskCount) return TaskState.COMPLETED
        val today = LocalDate.now()
        if (t.clocks.any { it.date == today }) return TaskState.CLOCKED_TODAY
        val last = t.clocks.lastOrNull()?.date ?: t.startDate.minusDays(1)
        return if (last < today.minusDays(1)) TaskState.INTERRUPTED else TaskState.CAN_CLOCK
    }

    fun taskCompleted(studentId: String, taskId: String) =
        studentTasks.any { it.studentId == studentId && it.taskId == taskId && taskState(it) == TaskState.COMPLETED }

    // ---- medals ----
    fun studentMedal(studentId: String, medalId: String) =
        studentMedals.firstOrNull { it.studentId == studentId && it.medalId == medalId }
            ?: StudentMedal(id("SM"), studentId, medalId).also { studentMedals += it }

    fun obtained(studentId: String, medalId: String) =
        studentMedals.any { it.studentId == studentId && it.medalId == medalId && it.obtainedAt > 0 }

    fun condMet(studentId: String, c: CCond) = when (c.type) {
        "course" -> enrolledCourse(studentId, c.id)
        "task" -> taskCompleted(studentId, c.id)
        "medal" -> obtained(studentId, c.id)
        else -> false
    }

    fun progress(studentId: String, m: CMedal): Double =
        if (m.conditions.isEmpty()) 1.0 else m.conditions.count { condMet(studentId, it) }.toDouble() / m.conditions.size

    /** ifCanReceive: 1 all conditions met (not yet obtained), 0 some met, 2 none met (locked). */
    fun receiveState(studentId: String, m: CMedal): Int {
        val p = progress(studentId, m)
        return if (p >= 1.0) 1 else if (p > 0) 0 else 2
    }

    /**
     * Medals the student is working on, not yet obtained: those of the current plan, of the tasks
     * added, of the courses enrolled in, and any whose conditions are all met. Value: the plan name
     * for plan medals, else null.
     */
    fun progressMedals(studentId: String): List<Pair<CMedal, String?>> {
        val out = LinkedHashMap<String, String?>()
        currentPlan(studentId)?.let { sp -> val plan = cat.plan(sp.planId)!!; plan.medalIds.forEach { out[it] = plan.planName } }
        val extra = studentTasks.filter { it.studentId == studentId }.sortedByDescending { it.addTime }.map { cat.task(it.taskId)!!.medalId } +
                enrolledClasses(studentId).sortedByDescending { it.payTime }.flatMap { cat.courseOf(it.classId)!!.medalIds } +
                cat.medals.filter { receiveState(studentId, it) == 1 }.map { it.medalId }
        extra.forEach { if (it !in out) out[it] = null }
        return out.filter { (id, plan) ->
            !obtained(studentId, id) && (plan != null || studentMedals.none { it.studentId == studentId && it.medalId == id && it.dismissed })
        }.map { (id, plan) -> cat.medal(id)!! to plan }
    }

    // ---- plans ----
    fun planDone(sp: StudentPlan) = cat.plan(sp.planId)!!.medalIds.all { obtained(sp.studentId, it) }
    fun currentPlan(studentId: String) = studentPlans.lastOrNull { it.studentId == studentId && it.active && !planDone(it) }
    fun donePlans(studentId: String) = studentPlans.filter { it.studentId == studentId && it.active && planDone(it) }

    companion object {
        const val ORDER_MINUTES = 30L
    }
}

// ---- small formatting helpers ----
private val zone: ZoneId get() = ZoneId.systemDefault()
internal fun dateTime(ms: Long): String = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
internal fun hourMinute(ms: Long): String = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone).format(DateTimeFormatter.ofPattern("HH:mm"))
internal fun dayOf(ms: Long): LocalDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone).toLocalDate()
internal fun dotted(d: LocalDate): String = d.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))

/** The client's birthday text is unpadded "y-M-d". */
internal fun parseBirthday(text: String): LocalDate? =
    runCatching { LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("y-M-d")) }.getOrNull()

internal fun ageYears(birthday: String): Int? = parseBirthday(birthday)?.let { Period.between(it, LocalDate.now()).years }

internal fun ageInfo(birthday: String): String {
    val b = parseBirthday(birthday) ?: return ""
    val p = Period.between(b, LocalDate.now())
    return if (p.years > 0) "${p.years}岁${if (p.months > 0) "${p.months}个月" else ""}" else "${p.months}个月"
}

internal fun genderText(g: String) = when (g) { "1" -> "男"; "0" -> "女"; else -> "" }
internal fun relationText(r: String) = when (r) { "0" -> "父亲"; "1" -> "母亲"; else -> "" }
