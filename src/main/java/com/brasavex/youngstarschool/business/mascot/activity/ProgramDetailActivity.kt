/*
 * Shows the details of one plan and lets the user change or delete it. The intent supplies planId
 * and an optional planName; initIntent stores the id, sendFirstApi asks the presenter for the
 * detail, and setNewData fills the header, tag flow, medal progress, edit buttons and phase list.
 * The change button opens ChangeProgramActivity; on an OK result the page reloads with the
 * returned planId and posts ChangeProgramEvent. Delete goes through the presenter, and on success
 * it posts the same event and closes. planPhaseVoList is the same list instance the adapter
 * renders, so it is changed in place and never reassigned.
 */
package com.brasavex.youngstarschool.business.mascot.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mascot.adapter.ProgramDetailRvAdapter
import com.brasavex.youngstarschool.business.mascot.contract.ProgramDetailActContract
import com.braverex.rxBus.ChangeProgramEvent
import com.braverex.rxBus.RxBus
import kotlinx.android.synthetic.main.activity_program_detail.*
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.PlanDetailBean
import syretor.com.librarybase.network.bean.PlanPhaseVo
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter

/**
 * 程序详情页面
 */
class ProgramDetailActivity : MvpBaseActivity<ProgramDetailActContract.PresenterImpl>(),
        ProgramDetailActContract.ViewImpl {
    companion object {
        /**
         *进入该页面
         * @param context
         * @param planId 计划Id
         * @param planName 计划名称(非必填,为空时不传入页面)
         */
        fun start(context: Context, planId: String, planName: String = "") {
            // planName is only put in the intent when it is non-empty, so the default "" leaves
            // the extra out and initView reads null until setNewData sets the title from planName.
            context.startActivity(Intent(context, ProgramDetailActivity::class.java).apply {
                putExtra("planId", planId)
                if (!TextUtils.isEmpty(planName)) {
                    putExtra("planName", planName)
                }
            })
        }
    }

    /**
     * Backing list shared by reference with programDetailRvAdapter; setNewData clears and refills
     * it, then calls notifyDataSetChanged.
     */
    val planPhaseVoList = mutableListOf<PlanPhaseVo>()
    val programDetailRvAdapter = ProgramDetailRvAdapter(planPhaseVoList)

    override fun initPresenter(): ProgramDetailActContract.PresenterImpl {
        return ProgramDetailActContract.PresenterImpl(this)
    }

    override fun initView() {
        super.initView()
        planDetailTitle.titleText = intent.getStringExtra("planName")
        // Nested scrolling is turned off for the list.
        rvProgramDetailList.isNestedScrollingEnabled = false
        rvProgramDetailList.adapter = programDetailRvAdapter
        rvProgramDetailList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun initListener() {
        super.initListener()
        // Retry from the error or empty state repeats the detail request for the current planId.
        xLoadingLayout.setOnReloadClickListener(View.OnClickListener { sendFirstApi() })
    }

    /**
     * Set from the intent in initIntent, and replaced in onActivityResult when a plan change
     * returns a new id; every detail, change and delete request uses it.
     */
    var planId = ""
    override fun initIntent() {
        super.initIntent()
        planId = intent.getStringExtra("planId")
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        mPresenter.sendApiForPlanDetail(planId)

    }

    /**
     * Copied from the latest PlanDetailBean; the change dialog needs it to be non-empty, and
     * delete sends "" when it is null.
     */
    var studentPlanId: String? = ""
    override fun setNewData(data: PlanDetailBean) {
        data.planDetailVo?.let {
            tvTitlePlanDetail.text = it.title
            tvPlanDetailDesc.text = it.planDesc
            planDetailTitle.titleText = it.planName
            tvPlanDetailAgeLevelStr.text = it.ageLevelStr
            studentPlanId = data.studentPlanId
            //设置flow数据
            flowProgramKeys.adapter = object : TagAdapter<String>(it.tagList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val tv = LayoutInflater.from(this@ProgramDetailActivity).inflate(R.layout.layout_tag_text, null, false)
                    // The size is set on the paint in pixels, converted from 14sp, rather than
                    // through setTextSize.
                    tv.findViewById<TextView>(R.id.tvTag).paint.textSize = DensityUtils.sp2px(14f)
                    tv.findViewById<TextView>(R.id.tvTag).text = t
                    tv.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius2)
                    return tv
                }
            }

        }
        // Only the value 1 shows medal progress and the change and delete buttons; any other
        // value, null included, hides both sections.
        if (data.ifHasDoingPlan == 1) {
            llPlanProgress.visibility = View.VISIBLE
            //勋章信息
            data.myPlanMedalVo?.let {
                tvPlanProgressTitle.text = it.title
                tvGetMedalStr.text = it.getMedalStr
                tvNotGetMedalStr.text = it.notGetMealStr
                //hava got
                if (it.getMedalImgList?.isNotEmpty() == true) {
                    tvGetMedal0Str.visibility = View.GONE
                    flowHaveGotMedal.visibility = View.VISIBLE
                    flowHaveGotMedal.adapter = object : TagAdapter<String>(it.getMedalImgList) {
                        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                            val tagView = LayoutInflater.from(this@ProgramDetailActivity).inflate(R.layout.layout_tag_medal, null, false)
                            tagView.findViewById<ImageView>(R.id.ivTag).apply {
                                ImageUtils.disPlay(t, this)
                            }
                            return tagView
                        }
                    }
                } else {
                    tvGetMedal0Str.visibility = View.VISIBLE
                    flowHaveGotMedal.visibility = View.GONE
                }
                //not got
                if (it.notGetMedalImgList?.isNotEmpty() == true) {
                    tvNotGetMedal0Str.visibility = View.GONE
                    flowNotGetMedal.visibility = View.VISIBLE
                    flowNotGetMedal.adapter = object : TagAdapter<String>(it.notGetMedalImgList) {
                        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                            val tagView = LayoutInflater.from(this@ProgramDetailActivity).inflate(R.layout.layout_tag_medal, null, false)
                            tagView.findViewById<ImageView>(R.id.ivTag).apply {
                                ImageUtils.disPlay(t, this)
                            }
                            return tagView
                        }
                    }

                } else {
                    tvNotGetMedal0Str.visibility = View.VISIBLE
                    flowNotGetMedal.visibility = View.GONE
                }

            }
            //修改和删除计划
            flPlanDetailEditTab.visibility = View.VISIBLE
            tvBtnChangeProgram.text = data.changePlanButtonMsg
            tvBtnDeleteProgram.text = data.deletePlanButtonMsg
            // The listener is set again on each load and captures that call's data, so the dialog
            // text comes from the latest response, while studentPlanId is read when the button is
            // tapped.
            tvBtnChangeProgram.setOnClickListener {
                val view = View.inflate(this, R.layout.dialog_mascot_change_program, null)
                CustomDialog.Builder(this, view)
                        .setText(R.id.tvConfirmDialogChangePlan, getString(R.string.change))
                        .setText(R.id.tvDialogContent, data.changePlanPopUpMsg)
                        .setChildViewOnClickListener(R.id.tvCancelDialogChangePlan, object : CustomDialog.OnChildViewOnClickListener {
                            override fun onChildClick(v: View, dialog: Dialog) {
                                dialog.dismiss()
                            }
                        })
                        .setChildViewOnClickListener(R.id.tvConfirmDialogChangePlan, object : CustomDialog.OnChildViewOnClickListener {
                            override fun onChildClick(v: View, dialog: Dialog) {
                                // When studentPlanId is empty, confirm does nothing and the dialog
                                // stays open.
                                if (!TextUtils.isEmpty(studentPlanId)) {
                                    // The change screen's result is handled in onActivityResult
                                    // under GlobalCons.REQUEST_CODE_CHANGE_PLAN.
                                    ChangeProgramActivity.start(this@ProgramDetailActivity, planId, studentPlanId ?: "")
                                    dialog.dismiss()
                                }
                            }
                        }).build()
                        .showDialog()
            }
            // The delete dialog reuses the change dialog layout and only swaps the confirm label
            // and the message.
            tvBtnDeleteProgram.setOnClickListener {
                val view = View.inflate(this, R.layout.dialog_mascot_change_program, null)
                CustomDialog.Builder(this, view)
                        .setText(R.id.tvConfirmDialogChangePlan, getString(R.string.delete))
                        .setText(R.id.tvDialogContent, data.deletePlanPopUpMsg)
                        .setChildViewOnClickListener(R.id.tvCancelDialogChangePlan, object : CustomDialog.OnChildViewOnClickListener {
                            override fun onChildClick(v: View, dialog: Dialog) {
                                dialog.dismiss()
                            }
                        })
                        .setChildViewOnClickListener(R.id.tvConfirmDialogChangePlan, object : CustomDialog.OnChildViewOnClickListener {
                            override fun onChildClick(v: View, dialog: Dialog) {
                                // Showing loading first disables both buttons, so a second delete
                                // can't be started from them while the request is pending.
                                setLoadingShow(true)
                                mPresenter.sendApiForDeletePlan(planId, studentPlanId ?: "")
                                dialog.dismiss()
                            }
                        }).build()
                        .showDialog()
            }


        } else {
            llPlanProgress.visibility = View.GONE
            flPlanDetailEditTab.visibility = View.GONE
        }

        //apply list
        val planIntroduceVo = data.planIntroduceVo
        // Cleared before refilling so a reload after a plan change does not leave the previous
        // plan's phases in the list.
        planPhaseVoList.clear()
        planIntroduceVo?.apply {
            llPlanDetailTitle.visibility = View.VISIBLE
            rlPlanDetail.visibility = View.VISIBLE
            tvPlanDetailTitle.text = this.title
            this@ProgramDetailActivity.planPhaseVoList.addAll(this.planPhaseVoList)
        } ?: let {
            llPlanDetailTitle.visibility = View.GONE
            rlPlanDetail.visibility = View.GONE
        }
        programDetailRvAdapter.notifyDataSetChanged()
        // The loading state is set to success even when planDetailVo and planIntroduceVo are both
        // null.
        xLoadingLayout.loadSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a cancelled change, is passed on to the base class.
        if (requestCode == GlobalCons.REQUEST_CODE_CHANGE_PLAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The plan id is switched to the one returned by the change screen before the
                // detail is reloaded, so later change and delete calls target the new plan.
                planId = data.getStringExtra("planId")
                mPresenter.sendApiForPlanDetail(planId)
                // The same event is posted after a successful delete.
                RxBus.instance.post(ChangeProgramEvent("success"))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * The server message is shown, listeners are told through RxBus, and the page closes because
     * the plan no longer exists.
     */
    override fun deletePlanSuccess(state: StatusBean) {
        ToastUtils.showString(this, state.msg)
        RxBus.instance.post(ChangeProgramEvent("success"))
        finish()
    }

    /**
     * The change and delete buttons are enabled only when loading is off, which ties them to the
     * state of pending requests.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            tvBtnChangeProgram.isEnabled = false
            tvBtnDeleteProgram.isEnabled = false
            xLoadingLayout.showLoading()
        } else {
            tvBtnChangeProgram.isEnabled = true
            tvBtnDeleteProgram.isEnabled = true
            xLoadingLayout.hide()
        }
    }

    /**
     * Hiding no-data calls hide, so any loading indicator on xLoadingLayout is cleared as well.
     */
    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showNoData()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_program_detail
    }
}
