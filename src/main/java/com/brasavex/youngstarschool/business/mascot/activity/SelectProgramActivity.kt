/*
 * Lets the user choose one plan from a list the presenter loads, then submit that choice.
 * sendFirstApi shows the loading view and asks the presenter for the list. The presenter answers
 * through setNewData, setNoDataShow or setNetErrorShow. A row click only stores the chosen planId
 * in the adapter; the confirm button sends it, and addPlanSuccess posts a ChangeProgramEvent on
 * RxBus and closes the screen.
 */
package com.brasavex.youngstarschool.business.mascot.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mascot.adapter.SelectProgramRvAdapter
import com.brasavex.youngstarschool.business.mascot.contract.SelectProgramActContract
import com.braverex.rxBus.ChangeProgramEvent
import com.braverex.rxBus.RxBus
import kotlinx.android.synthetic.main.activity_select_program.*
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.PlanVo
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ToastUtils

class SelectProgramActivity : MvpBaseActivity<SelectProgramActContract.PresenterImpl>(), SelectProgramActContract.ViewImpl {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, SelectProgramActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * The adapter is built on this same list object, so setNewData clears and refills it in place
     * and then notifies the adapter.
     */
    val planVoList: MutableList<PlanVo> = mutableListOf()

    /**
     * Besides binding rows, the adapter holds the selected planId (choicePlanId), which the
     * confirm button reads.
     */
    val adapter: SelectProgramRvAdapter = SelectProgramRvAdapter(planVoList)

    override fun initPresenter(): SelectProgramActContract.PresenterImpl = SelectProgramActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        rvSelectProgram.adapter = adapter
        rvSelectProgram.layoutManager = LinearLayoutManager(this@SelectProgramActivity, LinearLayoutManager.VERTICAL, false)
        // The header is inflated against the RecyclerView with attachToRoot false, so it gets that
        // parent's layout params but is attached only through addHeaderView.
        val headerView = LayoutInflater.from(this@SelectProgramActivity).inflate(R.layout.header_select_program, rvSelectProgram, false)
        adapter.addHeaderView(headerView)
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        // Confirm stays disabled while this first load runs. The reload button also comes through
        // here, but pull-to-refresh calls the presenter directly and skips this step.
        setLoadingShow(true)
        mPresenter.sendApiForPlanList()
    }

    override fun initListener() {
        super.initListener()
        // No loading view is shown here, so the pull indicator is the only progress the user sees.
        refreshLayoutSelectProgram.setOnRefreshListener { mPresenter.sendApiForPlanList() }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.choicePlanId = planVoList[position].planId?:""
            adapter.notifyDataSetChanged()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvPlanDetailForChoice) {
                // Only the tvPlanDetailForChoice child reacts. A missing id or name is passed as
                // an empty string.
                ProgramDetailActivity.start(this@SelectProgramActivity, planVoList[position].planId?:"", planVoList[position].planName?:"")
            }
        }
        tvConfirm.setOnClickListener {
            // TextUtils.isEmpty covers both null and "". If no row has been picked yet, only a
            // toast appears and no request is sent.
            if (!TextUtils.isEmpty(adapter.choicePlanId)) {
                setLoadingShow(true)
                mPresenter.sendApiForAddPlan(adapter.choicePlanId)
            } else {
                ToastUtils.showString(this@SelectProgramActivity, getString(R.string.please_select_a_plan))
            }
        }
        // Reload goes through sendFirstApi, so the loading view appears and confirm is disabled
        // again.
        xLoadingLayout.setOnReloadClickListener { sendFirstApi() }
    }

    override fun setNewData(data: ChoicePlanListBean) {
        ImageUtils.disPlay(data.planImg, ivMascotSelectProgram)
        tvMascotName.text = data.planName
        tvSelectProgramTips.text = data.tips
        tvChoiceMsg.text = data.choiceMsg
        planVoList.clear()
        // The list is replaced as a whole. A null planVoList leaves it empty instead of keeping
        // the previous rows.
        planVoList.addAll(data.planVoList?:mutableListOf())
        adapter.notifyDataSetChanged()
        xLoadingLayout.loadSuccess()
    }

    override fun addPlanSuccess(state: StatusBean) {
        setLoadingShow(false)
        ToastUtils.showString(this@SelectProgramActivity, state.msg)
        // Confirm is re-enabled before finish. Subscribers to ChangeProgramEvent elsewhere receive
        // "success".
        RxBus.instance.post(ChangeProgramEvent("success"))
        finish()
    }

    /**
     * Confirm is disabled whenever the loading view is up and enabled again when it hides; hiding
     * also ends a pull-to-refresh, so a refresh finishes through this call too.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            tvConfirm.isEnabled = false
            xLoadingLayout.showLoading()
        } else {
            tvConfirm.isEnabled = true
            xLoadingLayout.hide()
            refreshLayoutSelectProgram.finishRefresh()
        }
    }

    /**
     * Unlike setLoadingShow(false), hiding here neither re-enables confirm nor ends a refresh.
     */
    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showNoData()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * The exception goes to the loading layout, whose reload click restarts sendFirstApi.
     */
    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun getLayoutId(): Int = R.layout.activity_select_program
}
