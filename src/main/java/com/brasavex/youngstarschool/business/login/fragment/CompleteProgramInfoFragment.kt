/*
 * Lets the user pick one plan from a list and confirm it, with a presenter making the network
 * calls and reporting back through the view callbacks. lazyLoad asks the presenter for the plan
 * list, and setNewData refills planVoList, which the adapter shares, then preselects a plan by
 * writing its id into adapter.choicePlanId. Tapping a row changes that id, and confirming either
 * sends it to the presenter or, when only the placeholder row exists, finishes straight away. Both
 * finishing paths post the same CompleteInfoEvent on RxBus.
 */
package com.brasavex.youngstarschool.business.login.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.contract.SelectProgramFragContract
import com.brasavex.youngstarschool.business.mascot.activity.ProgramDetailActivity
import com.brasavex.youngstarschool.business.mascot.adapter.SelectProgramRvAdapter
import com.braverex.rxBus.CompleteInfoEvent
import com.braverex.rxBus.RxBus
import kotlinx.android.synthetic.main.fragment_complete_program_info.*
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.PlanVo
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.ToastUtils

class CompleteProgramInfoFragment : MvpBaseFragment<SelectProgramFragContract.PresenterImpl>(), SelectProgramFragContract.ViewImpl {
    override fun getLayoutId(): Int = R.layout.fragment_complete_program_info

    override fun initPresenter(): SelectProgramFragContract.PresenterImpl = SelectProgramFragContract.PresenterImpl(this)

    /**
     * The adapter holds this same list object, so it is changed in place and then refreshed with
     * notifyDataSetChanged rather than replaced.
     */
    val planVoList = mutableListOf<PlanVo>()
    val adapter = SelectProgramRvAdapter(planVoList)

    override fun initView() {
        super.initView()
        rvCompletedProgram.adapter = adapter
        rvCompletedProgram.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        val headerView = LayoutInflater.from(mContext).inflate(R.layout.header_complete_info, rvCompletedProgram, false)
        // The header is inflated with the RecyclerView as parent for its layout params but not
        // attached, leaving the adapter to place it.
        adapter.addHeaderView(headerView)
    }

    override fun initListener() {
        super.initListener()
        adapter.setOnItemClickListener { _, _, position ->
            adapter.choicePlanId = planVoList[position].planId ?: ""
            adapter.notifyDataSetChanged()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvPlanDetailForChoice) {
                ProgramDetailActivity.start(
                        mContext,
                        planVoList[position].planId ?: "",
                        planVoList[position].planName ?: ""
                )
            }
        }
        tvConfirm.setOnClickListener {
            // a single placeholder plan (type 1) means there is nothing to choose
            if (planVoList.size == 1 && planVoList[0].type == 1) {
                RxBus.instance.post(CompleteInfoEvent("completeSelectPlanSuccess"))
            } else if (!TextUtils.isEmpty(adapter.choicePlanId)) {
                // The presenter reports success through addPlanSuccess.
                mPresenter.sendApiForAddPlan(adapter.choicePlanId)
            } else {
                ToastUtils.showString(mContext, getString(R.string.please_select_a_plan))
            }
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        mPresenter.sendApiForPlanList()
    }

    override fun setNewData(data: ChoicePlanListBean) {
        planVoList.clear()
        if (data.planVoList?.isNotEmpty() == true) {
            planVoList.addAll(data.planVoList!!)
            // The first plan is preselected, so confirming without a tap sends its id; if that id
            // is null, confirm shows the select-a-plan toast instead.
            adapter.choicePlanId = planVoList[0].planId ?: ""
        } else {
            // placeholder entry shown when no plans are available
            planVoList.add(PlanVo("", "", "", "", "", "", "", "", 1))
        }
        adapter.notifyDataSetChanged()
        xLoadingLayout.loadSuccess()
    }

    override fun addPlanSuccess(state: StatusBean) {
        ToastUtils.showString(mContext, state.msg)
        // Posts the same event as the placeholder path of the confirm handler, so listeners get
        // the same signal either way.
        RxBus.instance.post(CompleteInfoEvent("completeSelectPlanSuccess"))
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            // While the presenter reports loading, confirm is disabled, so it cannot be pressed
            // again until loading ends.
            tvConfirm.isEnabled = false
            xLoadingLayout.showLoading()
        } else {
            tvConfirm.isEnabled = true
            xLoadingLayout.hide()
        }
    }


}
