/*
 * Shows the detail screen for one medal. It reads a medal id from the launching intent and asks
 * the presenter for that medal's details. The presenter's reply fills an introduction block, an
 * optional record block and a list of ways to earn the medal, and other callbacks switch a loading
 * layout between loading, error and empty states. A title bar sits over the header and fades in as
 * the outer scroll view moves, driven by one shared ColorDrawable whose alpha follows scrollY.
 * Tapping a list row opens a course, a task or another medal, depending on the row's view type.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.activity.GetMedalDialogActivity
import com.brasavex.youngstarschool.business.study.adapter.MedalDetailRvAdapter
import com.brasavex.youngstarschool.business.study.contract.MedalDetailActContract

import kotlinx.android.synthetic.main.activity_medal_detail.*
import kotlinx.android.synthetic.main.layout_tag_text.view.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.ConditionItemVo
import syretor.com.librarybase.network.bean.MedalDetailBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter

class MedalDetailActivity : MvpBaseActivity<MedalDetailActContract.PresenterImpl>(), MedalDetailActContract.ViewImpl {

    /**
     * Set from the intent extra, which may be null; every request sends an empty string in that
     * case.
     */
    var medalId: String? = ""

    /**
     * The adapter keeps this same list instance, so setMedalData clears and refills it in place
     * rather than replacing it.
     */
    val conditionItemList: MutableList<ConditionItemVo> = ArrayList()
    val medalDetailRvAdapter = MedalDetailRvAdapter(conditionItemList)
    /**
     * Starts fully transparent; the scroll listener changes only its alpha, so the title bar's
     * background never has to be set again.
     */
    val titleBg = ColorDrawable(Color.parseColor("#FFFFFF"))

    companion object {
        // The id travels under the key "medalId", which initIntent reads back, so both keys must
        // match.
        fun start(context: Context, medalId: String?) {
            val intent = Intent(context, MedalDetailActivity::class.java).apply {
                putExtra("medalId", medalId)
            }
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): MedalDetailActContract.PresenterImpl {
        return MedalDetailActContract.PresenterImpl(this)
    }

    override fun initIntent() {
        super.initIntent()
        medalId = intent.getStringExtra("medalId")
    }

    override fun initView() {
        super.initView()

        // Both views get status-bar padding so the overlaid title bar lines up with the header
        // beneath it.
        ScreenUtils.setStatusPadding(flTopContent)
        ScreenUtils.setStatusPadding(titleBarForMedalDetail)

        titleBg.alpha = 0
        titleBarForMedalDetail.getTitleTextView()?.alpha = 0f
        // Views only have setBackground from API 16 (JELLY_BEAN), so older devices use the
        // deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            titleBarForMedalDetail.setBackgroundDrawable(titleBg)
        } else {
            titleBarForMedalDetail.background = titleBg
        }

        rvMedalDetail.adapter = medalDetailRvAdapter
        rvMedalDetail.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off so the list scrolls with the outer NestedScrollView,
        // whose scroll events drive the title fade.
        rvMedalDetail.isNestedScrollingEnabled = false
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).let {
            // The custom divider is applied only if the drawable resolves; otherwise the
            // decoration keeps its default.
            ContextCompat.getDrawable(this, R.drawable.rv_divider)?.let { drawable -> it.setDrawable(drawable) }
            rvMedalDetail.addItemDecoration(it)
        }
    }

    override fun initListener() {
        super.initListener()
        // The row's view type decides which fields of the item are used; a medal row opens a new
        // instance of this activity.
        medalDetailRvAdapter.setOnItemClickListener { _, _, position ->
            medalDetailRvAdapter.getItem(position)?.let {
                when (medalDetailRvAdapter.getItemViewType(position)) {
                    MedalDetailRvAdapter.TYPE_COURSE_ITEM -> {
                        CourseDetailActivity.start(this, it.classId, it.courseName)
                    }
                    MedalDetailRvAdapter.TYPE_TASK_ITEM -> {
                        TaskDetailActivity.start(this, medalId, it.taskId, it.taskName)
                    }
                    MedalDetailRvAdapter.TYPE_MEDAL_ITEM -> {
                        MedalDetailActivity.start(this, it.medalId)
                    }
                }
            }
        }

        // Pull-to-refresh requests again without the loading view; setLoadingShow(false) later
        // stops the refresh spinner.
        refreshLayoutMedalDetail.setOnRefreshListener {
            mPresenter.sendApiForMedalDetail(medalId ?: "")
        }

        xLoadingLayout.setOnReloadClickListener {
            sendFirstApi()
        }

        svMedalDetail.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val distance = flTopContent.height - titleBarForMedalDetail.height - 10
            when {
                scrollY >= distance -> {
                    titleBg.alpha = 255
                    titleBarForMedalDetail.getTitleTextView()?.alpha = 1f
                }
                scrollY > 0 -> {
                    // Multiplying before dividing keeps integer precision. Example: scrollY 220
                    // with distance 440 gives 220*255/440 = 127, and the title text alpha is 0.5.
                    titleBg.alpha = scrollY * 255 / distance
                    titleBarForMedalDetail.getTitleTextView()?.alpha = scrollY / distance.toFloat()
                }
                else -> {
                    titleBg.alpha = 0
                    titleBarForMedalDetail.getTitleTextView()?.alpha = 0f
                }
            }
        })
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        // Used for the first load and by the reload button, so both show the full loading view.
        setLoadingShow(true)
        mPresenter.sendApiForMedalDetail(medalId ?: "")
    }

    override fun setMedalData(data: MedalDetailBean) {
        //  勋章介绍
        data.medalIntroduceVo?.let {

            // Set even while the title is invisible; it appears as the bar fades in.
            titleBarForMedalDetail.titleText = it.medalName

            tvMedalName.text = it.medalName
            ImageUtils.disPlay(it.medalImg, ivMedalIcon)
            tvFirstTitle.text = it.title
            tvMedalIntroduce.text = it.medalDetail
            // A new tag adapter is set only when tags exist; otherwise the flow layout keeps
            // whatever adapter it already had.
            if (!it.tagList.isNullOrEmpty()) {
                flowKeys.adapter = object : TagAdapter<String>(it.tagList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        val tagView = LayoutInflater.from(this@MedalDetailActivity).inflate(R.layout.layout_tag_text, null, false)
                        // The size is set on the paint in pixels, converted from 12sp.
                        tagView.tvTag.paint.textSize = DensityUtils.sp2px(12f)
                        tagView.tvTag.text = t
                        tagView.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius2)
                        return tagView
                    }
                }
            }
        }

        //  勋章记录
        val medalRecord = data.studentMedalRecordVo
        if (medalRecord != null) {
            llGetRecord.visibility = View.VISIBLE
            tvGetRecordTitle.text = medalRecord.title
            tvMedalGetRecordInfo.text = medalRecord.recordInfo
            // Captured once here; when it is null, tapping the button does nothing.
            val obtainMedalVo = data.obtainMedalVo
            tvSeeMyMedal.setOnClickListener {
                obtainMedalVo?.let { GetMedalDialogActivity.start(this, it) }
            }
        } else {
            llGetRecord.visibility = View.GONE
        }

        // Cleared on every call so refreshed data replaces old rows instead of appending; when
        // there are no conditions the whole block is hidden.
        conditionItemList.clear()

        //  获取方式
        val medalCondition = data.getMedalConditionVo
        if (medalCondition != null && !medalCondition.conditionItemListVo.isNullOrEmpty()) {
            llGetWay.visibility = View.VISIBLE
            tvGetWayTitle.text = medalCondition.title
            tvMyGetWayInfo.text = medalCondition.conditionInfo
            rlGetWayList.visibility = View.VISIBLE
            conditionItemList.addAll(medalCondition.conditionItemListVo)
            medalDetailRvAdapter.notifyDataSetChanged()
        } else {
            llGetWay.visibility = View.GONE
        }

        // Called after all blocks are filled, so the content appears complete.
        xLoadingLayout.loadSuccess()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
            // Ending the pull-to-refresh here covers both the first load and later refreshes.
            refreshLayoutMedalDetail.finishRefresh()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showNoData()
        } else {
            // Hiding on false reveals the content behind the loading layout.
            xLoadingLayout.hide()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_medal_detail
    }

}
