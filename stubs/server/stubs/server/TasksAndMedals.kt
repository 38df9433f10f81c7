// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: punch tasks (add, clock, lists) and medals (detail, collect, progress, book).
package stubs.server

import syretor.com.librarybase.network.bean.ConditionItemVo
import syretor.com.librarybase.network.bean.GetMedalConditionVo
import syretor.com.librarybase.network.bean.MedalBookInfoVo
import syretor.com.librarybase.network.bean.MedalBookVo
import syretor.com.librarybase.network.bean.MedalDetailBean
import syretor.com.librarybase.network.bean.MedalIntroduceVo
import syretor.com.librarybase.network.bean.MedalVolumeBean
import syretor.com.librarybase.network.bean.MoreMedalItemVo
import syretor.com.librarybase.network.bean.MoreMedalsBean
import syretor.com.librarybase.network.bean.MyTaskListBean
import syretor.com.librarybase.network.bean.MyTaskViewVo
import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.network.bean.ObtainMedalBean
import syretor.com.librarybase.network.bean.ObtainMedalVo
import syretor.com.librarybase.network.bean.PunchCardBean
import syretor.com.librarybase.network.bean.StudentTaskInfoVo
import syretor.com.librarybase.network.bean.StudentTaskItemVo
import syretor.com.librarybase.network.bean.StudentTaskRecordVo
import syretor.com.librarybase.network.bean.StudentTaskScheduleVo
import syretor.com.librarybase.network.bean.TaskDetailBean
import syretor.com.librarybase.network.bean.TaskDetailVo
import syretor.com.librarybase.network.bean.studentMedalRecordVo
import java.time.LocalDate

internal val taskRoutes: Map<String, (Call) -> Any> = mapOf(
    "study/myTaskList" to Call::myTaskList,
    "task/getTaskInfo" to Call::getTaskInfo,
    "task/addTask" to Call::addTask,
    "task/clock" to Call::clock,
    "medal/detail" to Call::medalDetail,
    "medal/obtain" to Call::obtainMedal,
    "medal/moreMedals" to Call::moreMedals,
    "medal/delete" to Call::deleteMedal,
    "medal/book" to Call::medalBook,
)

/** "完成「少儿创意绘画」课程，获得「阅读之星」勋章" – how a medal is earned. */
internal fun Call.conditionText(m: CMedal) = m.conditions.joinToString("，") {
    when (it.type) {
        "course" -> "报名「${cat.course(it.id)?.courseName}」课程"
        "task" -> "完成「${cat.task(it.id)?.taskName}」任务"
        else -> "获得「${cat.medal(it.id)?.medalName}」勋章"
    }
}

// ---- tasks ----

private fun Call.findTask(): CTask = cat.task(s("taskId")) ?: cat.taskOfMedal(s("medalId")) ?: fail(Codes.NOT_FOUND, "任务不存在")

private fun Call.taskSchedule(t: StudentTask): StudentTaskScheduleVo {
    val count = cat.task(t.taskId)!!.taskCount
    val broken = st.taskState(t) == TaskState.INTERRUPTED
    return StudentTaskScheduleVo("打卡进度", "${t.clocks.size}/$count", (1..count).map { day ->
        val status = if (day <= t.clocks.size) 1 else if (broken && day == t.clocks.size + 1) 2 else 0
        StudentTaskItemVo(status, "第${day}天", img(cat.picture(listOf("dayTodo", "dayDone", "dayMissed")[status])))
    })
}

/** myTaskStatus for the lists: 0 not added, 1 can punch, 2 punched today, 3 interrupted, 4 completed. */
private fun Call.taskVo(task: CTask, kid: Student?, t: StudentTask?, status: Int = listStatus(t)): MyTaskVo {
    val m = cat.medal(task.medalId)!!
    val msg = when {
        t == null -> "坚持${task.taskCount}天，获得「${m.medalName}」勋章"
        status == 4 && kid != null && st.obtained(kid.studentId, m.medalId) -> "已完成，获得了「${m.medalName}」勋章"
        status == 4 -> "已完成，「${m.medalName}」勋章可以领取啦"
        status == 3 -> "打卡中断了，重新开始吧"
        else -> "已坚持${t.clocks.size}天，共${task.taskCount}天"
    }
    return MyTaskVo(
        studentMedalId = kid?.let { st.studentMedal(it.studentId, m.medalId).id }, taskId = task.taskId, taskName = task.taskName,
        medalId = m.medalId, medalName = m.medalName, medalImg = img(m.img), taskMsg = msg, taskParamStatus = 0,
        myTaskStatus = status, taskCount = task.taskCount, clockCount = t?.clocks?.size ?: 0
    )
}

private fun Call.listStatus(t: StudentTask?) = when (t?.let { st.taskState(it) }) {
    null -> 0
    TaskState.CAN_CLOCK -> 1
    TaskState.CLOCKED_TODAY -> 2
    TaskState.INTERRUPTED -> 3
    TaskState.COMPLETED -> 4
}

/**
 * The punch tasks of one calendar day (myTaskStatus -1 missed, 1 to punch, 2 punched, 3
 * interrupted, 4 completed that day, 5 not started yet). Section status 2 = no task added yet.
 */
internal fun Call.dayTasks(kid: Student?, date: LocalDate): MyTaskViewVo {
    val tasks = kid?.let { k -> cat.tasks.mapNotNull { task -> st.latestTask(k.studentId, task.taskId)?.let { task to it } } }.orEmpty()
    if (tasks.isEmpty()) return MyTaskViewVo("我的任务", 2, emptyList())
    val today = LocalDate.now()
    val rows = tasks.mapNotNull { (task, t) ->
        val state = st.taskState(t)
        val doneOn = if (state == TaskState.COMPLETED) t.clocks.last().date else null
        val status = when {
            date < t.startDate || (doneOn != null && date > doneOn) -> null
            date == doneOn -> 4
            t.clocks.any { it.date == date } -> 2
            date == today -> if (state == TaskState.INTERRUPTED) 3 else 1
            date < today -> -1
            state == TaskState.INTERRUPTED -> null
            else -> 5
        }
        status?.let { taskVo(task, kid, t, it) }
    }
    return MyTaskViewVo("我的任务", if (rows.isEmpty()) 0 else 1, rows)
}

/** taskStatus "0" not added (cursor: taskId of the last row), "1" added, "2" completed (cursor: time added, ms). */
internal fun Call.myTaskList(): Any {
    val kid = studentOrNull(userOrNull())
    val cursor = s("lastCreateTime")
    val rows: List<Pair<CTask, StudentTask?>>
    val key: (Pair<CTask, StudentTask?>) -> String
    if (s("taskStatus") == "0") {
        val start = if (cursor.isEmpty()) 0 else cat.tasks.indexOfFirst { it.taskId == cursor } + 1
        rows = cat.tasks.drop(start).filter { task -> kid == null || st.latestTask(kid.studentId, task.taskId) == null }.map { it to null }
        key = { it.first.taskId }
    } else {
        val completed = s("taskStatus") == "2"
        val since = cursor.toLongOrNull()
        rows = (kid?.let { k -> cat.tasks.mapNotNull { task -> st.latestTask(k.studentId, task.taskId)?.let { task to it } } }.orEmpty())
            .filter { (_, t) -> (st.taskState(t) == TaskState.COMPLETED) == completed && (since == null || t.addTime < since) }
            .sortedByDescending { it.second.addTime }
        key = { it.second!!.addTime.toString() }
    }
    val page = rows.take(PAGE_SIZE)
    return MyTaskListBean(page.map { (task, t) -> taskVo(task, kid, t) }, page.lastOrNull()?.let(key) ?: "", if (rows.size > PAGE_SIZE) 1 else 0)
}

/** status: 5 not added (button adds), 0 punch today, 3 interrupted (restart), 4 punched today / completed. */
internal fun Call.getTaskInfo(): Any {
    val kid = studentOrNull(userOrNull())
    val task = findTask()
    val m = cat.medal(task.medalId)!!
    val t = kid?.let { st.latestTask(it.studentId, task.taskId) }
    val state = t?.let { st.taskState(it) }
    val (status, button) = when (state) {
        null -> 5 to "加入任务"
        TaskState.CAN_CLOCK -> 0 to "去打卡"
        TaskState.CLOCKED_TODAY -> 4 to "今日已打卡"
        TaskState.INTERRUPTED -> 3 to "重新开始"
        TaskState.COMPLETED -> 4 to "任务已完成"
    }
    val joined = st.studentTasks.filter { it.taskId == task.taskId }.map { it.studentId }.distinct()
        .mapNotNull { id -> st.students.firstOrNull { it.studentId == id } }
    // type 1: a punch (progress then, message, pictures); type 0: where the punching broke off
    val records = if (t == null) emptyList() else {
        val punches = t.clocks.mapIndexed { i, c ->
            StudentTaskRecordVo("${i + 1}/${task.taskCount}", 1, headImg(kid!!), kid.nickName, "${dateTime(c.time).dropLast(3)} 第${i + 1}天", c.message, c.images, null)
        }
        val broken = if (state != TaskState.INTERRUPTED) emptyList() else listOf(StudentTaskRecordVo(
            null, 0, headImg(kid!!), kid.nickName, null, null, null, "打卡在第${t.clocks.size + 1}天中断"))
        (punches + broken).reversed()
    }
    return TaskDetailBean(
        taskDetailVo = TaskDetailVo(task.taskDesc, task.tags, img(m.img), m.medalName),
        studentTaskScheduleVo = t?.let { taskSchedule(it) },
        studentTaskInfoVo = StudentTaskInfoVo(
            taskName = task.taskName, clockCountInfo = t?.let { "已打卡${it.clocks.size}天 / 共${task.taskCount}天" } ?: "共${task.taskCount}天",
            taskTips = "每天打卡一次，中断后需要重新开始", joinTaskStudentHeadImg = joined.take(5).map { headImg(it) },
            joinTaskStudentNumMsg = "已有${joined.size}位小朋友参加", studentTaskId = t?.id ?: ""
        ),
        studentTaskRecordVoList = records,
        failSuf = if (state == TaskState.INTERRUPTED) "重新开始，坚持${task.taskCount}天就能获得「${m.medalName}」勋章" else null,
        failPre = if (state == TaskState.INTERRUPTED) "很遗憾，打卡在第${t!!.clocks.size + 1}天中断了" else null,
        status = status, buttonMsg = button
    )
}

/** Adds the task, or restarts it after an interruption. */
internal fun Call.addTask(): Any {
    val kid = student(user())
    val task = findTask()
    val old = st.latestTask(kid.studentId, task.taskId)
    when (old?.let { st.taskState(it) }) {
        TaskState.CAN_CLOCK, TaskState.CLOCKED_TODAY -> fail(Codes.STATE, "任务正在进行中")
        TaskState.COMPLETED -> fail(Codes.STATE, "任务已完成")
        else -> {}
    }
    st.studentTasks += StudentTask(st.id("ST"), kid.studentId, task.taskId, LocalDate.now(), st.now())
    st.studentMedal(kid.studentId, task.medalId).dismissed = false
    return ok(if (old == null) "已加入任务，每天记得打卡哦" else "任务已重新开始")
}

internal fun Call.clock(): Any {
    val kid = student(user())
    val t = st.studentTasks.firstOrNull { it.id == s("studentTaskId") && it.studentId == kid.studentId } ?: fail(Codes.NOT_FOUND, "任务不存在")
    when (st.taskState(t)) {
        TaskState.CLOCKED_TODAY -> fail(Codes.STATE, "今天已经打过卡了，明天再来吧")
        TaskState.INTERRUPTED -> fail(Codes.STATE, "打卡已中断，请重新开始任务")
        TaskState.COMPLETED -> fail(Codes.STATE, "任务已完成")
        TaskState.CAN_CLOCK -> {}
    }
    val message = need("clockMessage")
    val images = s("clockImages").split(',').map { it.trim() }.filter { it.isNotEmpty() }
    if (images.isEmpty()) fail(Codes.PARAM, "请上传打卡图片")
    t.clocks += Clock(LocalDate.now(), st.now(), message, images)
    val task = cat.task(t.taskId)!!
    val m = cat.medal(task.medalId)!!
    val left = task.taskCount - t.clocks.size
    val msg = if (left == 0) "恭喜完成「${task.taskName}」，快去领取「${m.medalName}」勋章吧！" else "打卡成功，已坚持${t.clocks.size}天，还差${left}天"
    return PunchCardBean(msg, m.medalId, task.taskId)
}

// ---- medals ----

private fun Call.findMedal(): CMedal = cat.medal(s("medalId")) ?: fail(Codes.NOT_FOUND, "勋章不存在")

private fun Call.obtainVo(sm: StudentMedal, m: CMedal) = ObtainMedalVo(
    medalId = m.medalId, medalImg = img(m.img), medalIssueInfo = "小星星学堂颁发", medalIssueTime = dotted(dayOf(sm.obtainedAt)),
    medalName = m.medalName, medalNoInfo = "NO.%06d".format(sm.number), studentMedalId = sm.id
)

/** Condition rows: type 1 course (0 to sign up, 2 signed up), 2 task (0 to do, 2 going on, 3 done), 3 medal (0 got, 1 not yet). */
private fun Call.conditionItem(kid: Student?, c: CCond): ConditionItemVo? {
    val sid = kid?.studentId
    return when (c.type) {
        "course" -> cat.course(c.id)?.let { course ->
            val paid = sid?.let { id -> st.enrolledClasses(id).firstOrNull { cat.courseOf(it.classId) === course } }
            val cl = paid?.let { cat.clazz(it.classId) } ?: course.defaultClass
            ConditionItemVo(1, null, null, null, if (paid != null) 2 else 0, if (paid != null) "已报名" else "去报名", null, null, null, null,
                null, null, null, img(course.img), course.courseName, course.courseId, cl.classId, paid?.let { lessonSchedule(cl) }, course.courseDesc)
        }
        "task" -> cat.task(c.id)?.let { task ->
            val t = sid?.let { st.latestTask(it, task.taskId) }
            val state = t?.let { st.taskState(it) }
            val status = when (state) { null, TaskState.INTERRUPTED -> 0; TaskState.COMPLETED -> 3; else -> 2 }
            ConditionItemVo(2, null, null, null, status, listOf("去完成", "", "进行中", "已完成")[status], null, null, task.taskId, task.taskName,
                img(cat.medal(task.medalId)?.img), task.taskDesc, t?.let { taskSchedule(it) }, null, null, null, null, null, null)
        }
        "medal" -> cat.medal(c.id)?.let { m ->
            val got = sid != null && st.obtained(sid, m.medalId)
            ConditionItemVo(3, m.medalName, img(m.img), m.medalDetail, if (got) 0 else 1, if (got) "已获得" else "未获得", null, m.medalId,
                null, null, null, null, null, null, null, null, null, null, null)
        }
        else -> null
    }
}

internal fun Call.medalDetail(): Any {
    val kid = studentOrNull(userOrNull())
    val m = findMedal()
    val sm = kid?.let { k -> st.studentMedals.firstOrNull { it.studentId == k.studentId && it.medalId == m.medalId && it.obtainedAt > 0 } }
    val met = kid?.let { k -> m.conditions.count { st.condMet(k.studentId, it) } } ?: 0
    return MedalDetailBean(
        getMedalConditionVo = GetMedalConditionVo("获得条件", "已完成$met/${m.conditions.size}项：${conditionText(m)}",
            if (met == m.conditions.size) 1 else 2, m.conditions.mapNotNull { conditionItem(kid, it) }),
        medalIntroduceVo = MedalIntroduceVo(m.medalName, img(m.img), "勋章介绍", m.medalDetail, m.tags),
        studentMedalRecordVo = sm?.let { studentMedalRecordVo("获得记录", it.id, "${dayOf(it.obtainedAt)}获得，是第${it.number}位获得者") },
        obtainMedalVo = sm?.let { obtainVo(it, m) }
    )
}

internal fun Call.obtainMedal(): Any {
    val u = user()
    val sm = st.studentMedals.firstOrNull { sm -> sm.id == s("studentMedalId") && st.studentsOf(u).any { it.studentId == sm.studentId } }
        ?: fail(Codes.NOT_FOUND, "勋章不存在")
    val m = cat.medal(sm.medalId)!!
    if (sm.obtainedAt > 0) fail(Codes.STATE, "该勋章已经领取过了")
    if (st.receiveState(sm.studentId, m) != 1) fail(Codes.STATE, "还未达成获得条件：${conditionText(m)}")
    sm.obtainedAt = st.now()
    sm.number = st.studentMedals.count { it.medalId == m.medalId && it.obtainedAt > 0 }
    val kid = st.students.first { it.studentId == sm.studentId }
    st.addMessage(u, "1", "获得新勋章", "${kid.nickName}获得了「${m.medalName}」勋章，快去勋章册看看吧", m.img, "yss://medal?medalId=${m.medalId}")
    return ObtainMedalBean(obtainVo(sm, m))
}

/** Medals being worked on (plan medals first); cursor lastTime = medalId of the last row. */
internal fun Call.moreMedals(): Any {
    val kid = studentOrNull(userOrNull()) ?: return MoreMedalsBean("", emptyList(), 0, null, 0)
    val plan = st.currentPlan(kid.studentId)
    val all = st.progressMedals(kid.studentId)
    val cursor = s("lastTime")
    val start = if (cursor.isEmpty()) 0 else all.indexOfFirst { it.first.medalId == cursor }.let { if (it < 0) all.size else it + 1 }
    val page = all.drop(start).take(PAGE_SIZE)
    return MoreMedalsBean(page.lastOrNull()?.first?.medalId ?: "", page.map { (m, planName) ->
        val task = cat.taskOfMedal(m.medalId)
        val broken = task?.let { st.latestTask(kid.studentId, it.taskId) }?.let { st.taskState(it) == TaskState.INTERRUPTED } == true
        MoreMedalItemVo(
            planName = planName ?: "其他勋章", medalId = m.medalId, medalName = m.medalName, medalImg = img(m.img),
            medalPercentInfo = "已完成${(st.progress(kid.studentId, m) * 100).toInt()}%",
            status = if (broken) 2 else if (st.receiveState(kid.studentId, m) == 1) 1 else 0,
            ifCanDelete = if (planName == null) 1 else 0, ifPlanMedal = if (planName != null) 1 else 0,
            medalDetail = m.medalDetail, getCondition = conditionText(m)
        )
    }, if (start + PAGE_SIZE < all.size) 1 else 0, plan?.planId, if (plan != null) 1 else 0)
}

/** Drops a medal that is not part of the plan from the child's progress list. */
internal fun Call.deleteMedal(): Any {
    val kid = student(user())
    val m = findMedal()
    val plan = st.currentPlan(kid.studentId)?.let { cat.plan(it.planId) }
    if (plan != null && m.medalId in plan.medalIds) fail(Codes.STATE, "成长计划中的勋章不能删除")
    if (st.obtained(kid.studentId, m.medalId)) fail(Codes.STATE, "已获得的勋章不能删除")
    st.studentMedal(kid.studentId, m.medalId).dismissed = true
    return ok("已删除")
}

/** Medals obtained, grouped by medal category; cursor = categoryId + lastTime (ms obtained) of the last row. */
internal fun Call.medalBook(): Any {
    val kid = student(user())
    val rows = cat.medalCategories.flatMap { mc ->
        st.studentMedals.filter { it.studentId == kid.studentId && it.obtainedAt > 0 && cat.medal(it.medalId)?.categoryId == mc.categoryId }
            .sortedByDescending { it.obtainedAt }.map { mc to it }
    }
    val cursor = s("lastTime")
    val start = if (cursor.isEmpty()) 0 else rows.indexOfFirst { (mc, sm) -> mc.categoryId == s("categoryId") && sm.obtainedAt.toString() == cursor }
        .let { if (it < 0) rows.size else it + 1 }
    val page = rows.drop(start).take(PAGE_SIZE)
    return MedalVolumeBean(
        lastTime = page.lastOrNull()?.second?.obtainedAt?.toString() ?: "",
        medalBookVo = MedalBookVo("${kid.nickName}的勋章册", "已获得${rows.size}枚勋章", img(cat.picture("medalBook"))),
        ifHasNext = if (start + PAGE_SIZE < rows.size) 1 else 0, categoryId = page.lastOrNull()?.first?.categoryId ?: "",
        medalBookInfoVoList = page.map { (mc, sm) ->
            val m = cat.medal(sm.medalId)!!
            MedalBookInfoVo(mc.categoryName, sm.id, m.medalId, m.medalName, img(m.img), "${dotted(dayOf(sm.obtainedAt))}获得")
        }
    )
}
