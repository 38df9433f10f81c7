/*
 * Lets the user pick a replacement plan for a student plan and submit the change. The caller
 * starts it for a result with the current plan ids. On first load it asks the presenter for the
 * plan list tied to the old plan id and fills planVoList, the list the adapter renders. The
 * current selection lives in adapter.choicePlanId. Submitting sends oldStudentPlanId with that
 * selection, and on success the chosen planId goes back with RESULT_OK.
 */
package com.brasavex.youngstarschool.business.mascot.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mascot.adapter.SelectProgramRvAdapter
import com.brasavex.youngstarschool.business.mascot.contract.ChangeProgramActContract
import kotlinx.android.synthetic.main.activity_change_program.*
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.PlanVo
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.ToastUtils

class ChangeProgramActivity : MvpBaseActivity<ChangeProgramActContract.PresenterImpl>(),
    ChangeProgramActContract.ViewImpl {

    companion object {
        /**
         * The extra keys "planId" and "studentPlanId" must match the ones read in initIntent, and
         * the caller gets the answer under GlobalCons.REQUEST_CODE_CHANGE_PLAN.
         */
        fun start(context: Activity, planId: String, studentPlanId: String) {
            val intent = Intent(context, ChangeProgramActivity::class.java)
            intent.putExtra("planId", planId)
            intent.putExtra("studentPlanId", studentPlanId)
            context.startActivityForResult(intent, GlobalCons.REQUEST_CODE_CHANGE_PLAN)
        }
    }

    val planVoList = mutableListOf<PlanVo>()
    /**
     * The adapter shares this exact list instance, so setNewData changes it in place instead of
     * replacing it.
     */
    val adapter = SelectProgramRvAdapter(planVoList)
    /**
     * Nullable because getStringExtra yields null when the extra is absent; sendFirstApi skips the
     * request for null or empty.
     */
    var oldPlanId: String? = ""
    var oldStudentPlanId: String = ""

    override fun initPresenter(): ChangeProgramActContract.PresenterImpl {
        return ChangeProgramActContract.PresenterImpl(this)
    }

    override fun initIntent() {
        super.initIntent()
        oldPlanId = intent.getStringExtra("planId")
        oldStudentPlanId = intent.getStringExtra("studentPlanId")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_program
    }

    override fun initView() {
        super.initView()
        rvChangeProgram.adapter = adapter
        rvChangeProgram.setLinearLayoutManager()
    }

    override fun initListener() {
        super.initListener()
        //点击选择项目
        adapter.setOnItemClickListener { _, _, position ->
            adapter.choicePlanId = planVoList[position].planId ?: ""
            adapter.notifyDataSetChanged()
        }

        //点击查看项目详情按钮
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvPlanDetailForChoice) {
                ProgramDetailActivity.start(
                    this@ChangeProgramActivity,
                    planVoList[position].planId ?: "",
                    planVoList[position].planName ?: ""
                )
            }
        }

        changeProgramTitle.setRightTextClickListener {
            // Submitting is refused with a toast until a non-empty planId has been chosen.
            if (!TextUtils.isEmpty(adapter.choicePlanId)) {
                mPresenter.sendApiForChangePlan(
                    oldStudentPlanId, adapter.choicePlanId
                )
            } else {
                ToastUtils.showString(
                    this@ChangeProgramActivity,
                    getString(R.string.please_select_a_plan)
                )
            }
        }

        // Reload repeats the same first request, so it also does nothing without an old plan id.
        xLoadingLayout.setOnReloadClickListener {
            sendFirstApi()
        }
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        if (!TextUtils.isEmpty(oldPlanId)) {
            mPresenter.sendApiForPlanList(oldPlanId!!)
        }
    }

    override fun setNewData(data: ChoicePlanListBean) {
        // Clears before refilling; a null planVoList in the response leaves the list empty.
        planVoList.clear()
        data.planVoList?.let { planVoList.addAll(it) }
        adapter.notifyDataSetChanged()
        xLoadingLayout.loadSuccess()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) xLoadingLayout.showLoading() else xLoadingLayout.hide()
    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) xLoadingLayout.showNoData() else xLoadingLayout.hide()
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun changePlanSuccess(state: StatusBean) {
        ToastUtils.showString(this, state.msg)
        val intent = Intent()
        // The new plan id is returned under the same "planId" key used to launch this screen.
        intent.putExtra("planId", adapter.choicePlanId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
