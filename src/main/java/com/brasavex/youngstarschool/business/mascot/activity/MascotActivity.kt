/*
 * Shows a plan screen made of three parts: a header whose title bar fades in as the page scrolls,
 * either the current plan with earned and not-yet-earned medal tags or a prompt to pick a plan,
 * and a two-column grid of completed plans. The activity is the view for
 * MascotActContract.PresenterImpl. sendFirstApi shows the loading layout and asks the presenter
 * for plan data, and the ViewImpl overrides at the bottom are how results and states reach the
 * screen. Pull-to-refresh, the reload button and onAddOrDeletePlan all request the same data
 * again. completedRvData is held by the grid adapter, so it is changed in place and the adapter is
 * notified.
 */
package com.brasavex.youngstarschool.business.mascot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mascot.adapter.MascotCompletedProgramRvAdapter
import com.brasavex.youngstarschool.business.mascot.contract.MascotActContract

import kotlinx.android.synthetic.main.activity_mascot.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.MascotPlanBean
import syretor.com.librarybase.network.bean.SuccessPlanMedal
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter

class MascotActivity : MvpBaseActivity<MascotActContract.PresenterImpl>(), MascotActContract.ViewImpl {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras, because the screen fetches its own
         * data once it opens.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MascotActivity::class.java))
        }
    }

    /**
     * The adapter keeps this same list instance, so the list must be cleared and refilled rather
     * than reassigned.
     */
    val completedRvData = mutableListOf<SuccessPlanMedal>()
    val completedRvAdapter = MascotCompletedProgramRvAdapter(completedRvData)
    /**
     * One drawable is shared by the title bar and the scroll listener, and the listener only
     * changes its alpha.
     */
    val titleBg = ColorDrawable(Color.parseColor("#FFFFFF"))
    var planId = ""

    override fun getLayoutId(): Int = R.layout.activity_mascot

    override fun initPresenter(): MascotActContract.PresenterImpl = MascotActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        ScreenUtils.setStatusPadding(flMascotTopBg)
        ScreenUtils.setStatusPadding(flMascotIconic)
        ScreenUtils.setStatusPadding(mascotTitleBar)
        // The title bar starts fully transparent, so the header image shows through it until the
        // user scrolls.
        titleBg.alpha = 0
        // View.setBackground only exists from API 16 (JELLY_BEAN), so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mascotTitleBar.setBackgroundDrawable(titleBg)
        } else {
            mascotTitleBar.background = titleBg
        }
        rvCompletedProgram.adapter = completedRvAdapter
        // The grid sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // it moves with the page.
        rvCompletedProgram.isNestedScrollingEnabled = false
        rvCompletedProgram.layoutManager = GridLayoutManager(this, 2)
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        // Only this path shows the full loading view; pull-to-refresh calls the presenter directly
        // and keeps its own spinner.
        setLoadingShow(true)
        mPresenter.sendApiForPlan()
    }

    override fun initListener() {
        super.initListener()
        smartRefreshForMascot.setOnRefreshListener {
            mPresenter.sendApiForPlan()
        }
        tvSelectProgram.setOnClickListener {
            SelectProgramActivity.start(this)
        }
        svMascot.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            val maxDistance = flMascotTopContents.height - mascotTitleBar.height
            // maxDistance is how far the page scrolls before the title bar reaches the bottom of
            // the header. For example, with a 600px header and a 150px bar it is 450, and scrollY
            // 225 gives 255*225/450, which integer division turns into alpha 127. Multiplying
            // first keeps the result from flooring to 0. If maxDistance is 0 or less, any scrollY
            // of 0 or more takes this branch, so the division is never reached.
            if (scrollY >= maxDistance) {
                titleBg.alpha = 255
            } else if (scrollY > 0) {
                titleBg.alpha = 255 * scrollY / maxDistance
            } else {
                titleBg.alpha = 0
            }
        }
        xLoadingLayout.setOnReloadClickListener {
            sendFirstApi()
        }
        // Plan additions and deletions report back through onAddOrDeletePlan, which reloads the
        // page.
        mPresenter.addPlanChangeListener()
        completedRvAdapter.setOnItemClickListener { _, _, position ->
            if (!completedRvData.isNullOrEmpty()) {
                // position indexes the same list the adapter displays; a null id or name is passed
                // on as an empty string.
                val data = completedRvData[position]
                ProgramDetailActivity.start(this, data.planId ?: "", data.planName ?: "")
            }
        }
    }

    override fun setNewData(data: MascotPlanBean) {
        // A null planId is stored as an empty string.
        planId = data.planId ?: ""
        // An empty name leaves the text from the previous response in place.
        if (!TextUtils.isEmpty(data.planName)) {
            tvPlanName.text = data.planName
        }
        if (!TextUtils.isEmpty(data.planImg)) {
            ImageUtils.disPlay(data.planImg, ivMascotImage, R.drawable.icon_default_complete_info)
        } else {
            ivMascotImage.setImageResource(R.drawable.icon_default_complete_info)
        }
        // Loads planImg into the same ImageView a second time, as a circle, whether or not it was
        // empty.
        ImageUtils.disPlayCircle(data.planImg, ivMascotImage)
        // Only the value 1 shows the plan section; any other value shows the no-plan prompt.
        if (data.ifHasPlan == 1) {
            flNoProgram.visibility = View.GONE
            llHasProgram.visibility = View.VISIBLE
            // If planDetailVo is null, this whole block is skipped, including the medal lists and
            // the "see my medal" listener.
            data.planDetailVo?.apply {
                tvPlanDetailTitle.text = title
                tvPlanDesc.text = planDesc
                data.myPlanMedalVo?.apply {
                    tvPlanProgressTitle.text = title
                    tvGetMedalStr.text = getMedalStr
                    if (!getMedalImgList.isNullOrEmpty()) {
                        tvGetMedal0Str.visibility = View.GONE
                        flowHaveGotMedal.visibility = View.VISIBLE
                        // A new adapter is built on every response. Each tag inflates
                        // layout_tag_medal and loads its image URL t into ivTag.
                        flowHaveGotMedal.adapter = object : TagAdapter<String>(getMedalImgList) {
                            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                val tagView = LayoutInflater.from(this@MascotActivity).inflate(R.layout.layout_tag_medal, null, false)
                                val ivTag = tagView.findViewById<ImageView>(R.id.ivTag)
                                ImageUtils.disPlay(t, ivTag)
                                return tagView
                            }
                        }
                    } else {
                        tvGetMedal0Str.visibility = View.VISIBLE
                        flowHaveGotMedal.visibility = View.GONE
                    }

                    tvNotGetMealStr.text = notGetMealStr
                    // This follows the same pattern as the earned list: an empty or null list
                    // shows the text placeholder instead of the flow layout.
                    if (!notGetMedalImgList.isNullOrEmpty()) {
                        tvNotGetMedal0Str.visibility = View.GONE
                        flowNotGetMedal.visibility = View.VISIBLE
                        flowNotGetMedal.adapter = object : TagAdapter<String>(notGetMedalImgList) {
                            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                val tagView = LayoutInflater.from(this@MascotActivity).inflate(R.layout.layout_tag_medal, null, false)
                                val ivTag = tagView.findViewById<ImageView>(R.id.ivTag)
                                ImageUtils.disPlay(t, ivTag)
                                return tagView
                            }
                        }
                    } else {
                        tvNotGetMedal0Str.visibility = View.VISIBLE
                        flowNotGetMedal.visibility = View.GONE
                    }
                }
                // The listener is replaced on every response, so it opens the plan from the latest
                // data.
                tvSeeMyMedal.setOnClickListener {
                    ProgramDetailActivity.start(this@MascotActivity, data.planId ?: "", data.planName ?: "")
                }
            }

        } else {
            //没有添加计划
            flNoProgram.visibility = View.VISIBLE
            llHasProgram.visibility = View.GONE
            tvNoProgramTips.text = data.tips

            // The button to select a plan shows only when ifHasPlanList is exactly 1.
            if (data.ifHasPlanList == 1) {
                //有可选计划
                tvSelectProgram.visibility = View.VISIBLE
            } else {
                //没有可选计划
                tvSelectProgram.visibility = View.GONE
            }
        }
        val successPlanMedalList = data.successPlanMedalList
        // The list is cleared before the check, so an empty or null successPlanMedalList removes
        // the items from the last response; both branches notify the adapter.
        completedRvData.clear()
        if (!successPlanMedalList.isNullOrEmpty()) {
            llCompletedPlan.visibility = View.VISIBLE
            completedRvData.addAll(successPlanMedalList)
            completedRvAdapter.notifyDataSetChanged()
        } else {
            llCompletedPlan.visibility = View.GONE
            completedRvAdapter.notifyDataSetChanged()
        }
        // The content is revealed only after every section above has been filled.
        xLoadingLayout.loadSuccess()
    }

    override fun onAddOrDeletePlan() {
        // A plan change reloads the page through the same path as the first load, so the full
        // loading view shows again.
        sendFirstApi()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
            // Hiding also ends any pull-to-refresh in progress, so the refresh spinner stops once
            // a response arrives.
            smartRefreshForMascot.finishRefresh()
        }
    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showNoData()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        // The ApiException is handed to the loading layout, whose reload button calls sendFirstApi
        // again.
        xLoadingLayout.showNetError(ex)
    }
}
