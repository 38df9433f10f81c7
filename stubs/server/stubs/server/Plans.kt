// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: the plan/* calls (growth plans a child chooses, changes and deletes).
package stubs.server

import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.MascotPlanBean
import syretor.com.librarybase.network.bean.MyPlanMedalVo
import syretor.com.librarybase.network.bean.PhaseMedalVo
import syretor.com.librarybase.network.bean.PlanDetailBean
import syretor.com.librarybase.network.bean.PlanDetailVo
import syretor.com.librarybase.network.bean.PlanIntroduceVo
import syretor.com.librarybase.network.bean.PlanPhaseVo
import syretor.com.librarybase.network.bean.PlanVo
import syretor.com.librarybase.network.bean.SuccessPlanMedal

internal val planRoutes: Map<String, (Call) -> Any> = mapOf(
    "plan/choicePlanList" to Call::choicePlanList,
    "plan/changePlanList" to Call::changePlanList,
    "plan/addPlan" to Call::addPlan,
    "plan/changePlan" to Call::changePlan,
    "plan/deletePlan" to Call::deletePlan,
    "plan/studentPlanList" to Call::studentPlanList,
    "plan/planDetail" to Call::planDetail,
)

private fun Call.plan(key: String) = cat.plan(s(key)) ?: fail(Codes.NOT_FOUND, "成长计划不存在")

private fun Call.planVo(p: CPlan) = PlanVo(
    planDesc = p.planDesc, planId = p.planId, planImg = img(p.img), planName = p.planName, studentPlanId = null,
    successImg = img(p.successPicture), planMedalCount = "共${p.medalIds.size}枚勋章", planMedalTime = "约${p.weeks}周"
)

/** Plans the child can pick, those fitting the child's age first; [except] is left out. */
private fun Call.choosable(kid: Student?, except: String?): List<CPlan> {
    val age = kid?.let { ageYears(it.birthday) }
    fun fits(p: CPlan) = age != null && p.ageLevelIds.any { id -> cat.age(id)?.let { age in it.minAge..it.maxAge } == true }
    return cat.plans.filter { p -> p.planId != except && (kid == null || !allObtained(kid, p)) }
        .sortedByDescending { fits(it) }
}

/** A plan whose medals the child has all obtained has nothing left to do. */
private fun Call.allObtained(kid: Student, p: CPlan) = p.medalIds.all { st.obtained(kid.studentId, it) }

private fun Call.myPlanMedals(kid: Student, p: CPlan): MyPlanMedalVo {
    val (got, notGot) = p.medalIds.mapNotNull { cat.medal(it) }.partition { st.obtained(kid.studentId, it.medalId) }
    return MyPlanMedalVo(got.map { img(it.img) }, "已获得${got.size}枚", "未获得${notGot.size}枚", notGot.map { img(it.img) }, "我的计划勋章")
}

private fun Call.planDetailVo(p: CPlan) =
    PlanDetailVo("适合${cat.ageText(p.ageLevelIds)}", p.planName, p.planId, p.planDesc, p.tags, "计划介绍")

internal fun Call.choicePlanList(): Any {
    val kid = studentOrNull(userOrNull())
    val current = kid?.let { st.currentPlan(it.studentId) }?.let { cat.plan(it.planId) }
    val name = kid?.nickName ?: "宝贝"
    return ChoicePlanListBean(
        choiceMsg = "选择一个计划，和${name}一起成长", planId = current?.planId,
        planImg = img(current?.img ?: cat.picture("mascot")), planName = current?.planName ?: "成长计划",
        planVoList = choosable(kid, current?.planId).map { planVo(it) }, tips = "已按${name}的年龄推荐合适的计划"
    )
}

internal fun Call.changePlanList(): Any {
    val kid = student(user())
    val from = plan("planId")
    return ChoicePlanListBean(
        choiceMsg = "选择新的成长计划", planId = from.planId, planImg = img(from.img), planName = from.planName,
        planVoList = choosable(kid, from.planId).map { planVo(it) }, tips = "更换后，原计划的进度将不再保留"
    )
}

internal fun Call.addPlan(): Any {
    val kid = student(user())
    val p = plan("planId")
    if (st.currentPlan(kid.studentId) != null) fail(Codes.STATE, "已有进行中的成长计划，可在计划详情中更换")
    if (allObtained(kid, p)) fail(Codes.STATE, "该计划的勋章已全部获得，请选择其他计划")
    st.studentPlans += StudentPlan(st.id("SP"), kid.studentId, p.planId, st.now())
    return ok("已加入「${p.planName}」")
}

private fun Call.ownPlan(kid: Student) = st.studentPlans.firstOrNull { it.id == s("studentPlanId") && it.studentId == kid.studentId && it.active }
    ?: fail(Codes.NOT_FOUND, "当前没有进行中的该计划")

internal fun Call.changePlan(): Any {
    val kid = student(user())
    val sp = ownPlan(kid)
    val p = plan("newPlanId")
    if (p.planId == sp.planId) fail(Codes.STATE, "请选择不同的计划")
    if (allObtained(kid, p)) fail(Codes.STATE, "该计划的勋章已全部获得，请选择其他计划")
    sp.active = false
    st.studentPlans += StudentPlan(st.id("SP"), kid.studentId, p.planId, st.now())
    return ok("已更换为「${p.planName}」")
}

internal fun Call.deletePlan(): Any {
    val kid = student(user())
    val sp = ownPlan(kid)
    if (s("planId").isNotEmpty() && s("planId") != sp.planId) fail(Codes.PARAM, "计划信息不一致")
    sp.active = false
    return ok("计划已删除")
}

internal fun Call.studentPlanList(): Any {
    val kid = student(user())
    val sp = st.currentPlan(kid.studentId)
    val p = sp?.let { cat.plan(it.planId) }
    val done = st.donePlans(kid.studentId).mapNotNull { d -> cat.plan(d.planId)?.let { d to it } }.map { (d, dp) ->
        SuccessPlanMedal(dp.planDesc, dp.planId, img(dp.img), dp.planName, d.id, img(dp.successPicture))
    }
    return MascotPlanBean(
        ifHasPlan = if (p != null) 1 else 0, ifHasPlanList = if (choosable(kid, null).isNotEmpty()) 1 else 0,
        myPlanMedalVo = p?.let { myPlanMedals(kid, it) }, planDetailVo = p?.let { planDetailVo(it) }, planId = p?.planId,
        planImg = img(p?.img ?: cat.picture("mascot")), tips = if (p == null) "${kid.nickName}还没有成长计划，快去选一个吧" else null,
        planName = p?.planName ?: "${kid.nickName}的成长计划", successPlanMedalList = done
    )
}

internal fun Call.planDetail(): Any {
    val kid = studentOrNull(userOrNull())
    val p = plan("planId")
    val sp = kid?.let { st.currentPlan(it.studentId) }?.takeIf { it.planId == p.planId }
    val phases = p.phases.map { ph ->
        PlanPhaseVo(ph.phaseDesc, ph.medalIds.mapNotNull { cat.medal(it) }.map { m ->
            PhaseMedalVo(conditionText(m), m.medalDetail, m.medalId, img(m.img), m.medalName, m.tags)
        }, ph.phaseName, ph.title)
    }
    return PlanDetailBean(
        studentPlanId = sp?.id, changePlanButtonMsg = "更换计划",
        changePlanPopUpMsg = "更换后，当前计划的进度将不再保留，确定更换吗？", deletePlanButtonMsg = "删除计划",
        deletePlanPopUpMsg = "确定删除「${p.planName}」吗？", ifHasDoingPlan = if (sp != null) 1 else 0,
        myPlanMedalVo = if (sp != null && kid != null) myPlanMedals(kid, p) else null, planDetailVo = planDetailVo(p),
        planIntroduceVo = PlanIntroduceVo(phases, "计划阶段")
    )
}
