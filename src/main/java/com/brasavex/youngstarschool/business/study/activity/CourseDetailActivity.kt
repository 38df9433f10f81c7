/*
 * Shows one course's detail screen: a banner, price and sign-up controls that depend on the course
 * status, tags, medals, place and time, study progress, and an intro and outline pager. setNewData
 * fills all of it from a CourseDetailBean that the presenter delivers. The class id is the shared
 * key. It comes from the launch intent, a new intent or saved state. Every reload, both pickers
 * and the order check send it, and picker results can replace it. Each onResume shows loading and
 * requests the detail again. Sign-up runs login, student-info and existing-order checks in that
 * order before opening order creation.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.address.activity.ChoiceClassPlaceActivity
import com.brasavex.youngstarschool.business.address.activity.ChoiceClassTimeActivity
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.study.adapter.MedalDetailCourseProgressAdapter
import com.brasavex.youngstarschool.business.study.contract.CourseDetailActContract
import com.brasavex.youngstarschool.business.study.fragment.CourseDetailIntroFragment
import com.brasavex.youngstarschool.business.study.fragment.CourseDetailOutlineFragment
import com.brasavex.youngstarschool.utils.AppJumpUtils
import com.brasavex.youngstarschool.utils.BannerImageLoader
import com.brasavex.youngstarschool.utils.QiYuUtils
import kotlinx.android.synthetic.main.activity_course_detail2.*
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.base.CourseAddressVo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.CancelOrderBean
import syretor.com.librarybase.network.bean.CheckHasOrder
import syretor.com.librarybase.network.bean.CourseDetailBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CommonAdapter.MyFragmentPagerAdapter
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter
import android.app.Dialog

/**
 * 课程详情
 */
class CourseDetailActivity : MvpBaseActivity<CourseDetailActContract.PresenterImpl>(),
    CourseDetailActContract.ViewImpl {

    override fun initPresenter(): CourseDetailActContract.PresenterImpl {
        return CourseDetailActContract.PresenterImpl(this)
    }

    /**
     * 标题背景透明度
     */
    val titleBg = ColorDrawable(Color.parseColor("#FFFFFF"))

    /**
     * Holds the intro and outline fragments in that order. The tab handlers rely on index 0 being
     * the intro and index 1 the outline.
     */
    private val fragments = mutableListOf<BaseFragment>()
    val introFragment = CourseDetailIntroFragment()
    val outlineFragment = CourseDetailOutlineFragment()

    private var courserName: String = ""
    private var classId: String = ""  //课程id
    /**
     * Last status set by setNewData. The values 1, -1 and 0 choose the bottom layout, and the
     * place and time pickers read it. Null is treated like any value other than 1.
     */
    private var courseStatus: Int? = 0 //课程状态

    /**
     * Missing or empty extras leave the defaults, so a launch without a class id keeps classId as
     * an empty string.
     */
    override fun initIntent() {
        super.initIntent()
        if (!TextUtils.isEmpty(intent.getStringExtra("classId"))) {
            //课程id
            classId = intent.getStringExtra("classId")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("courseName"))) {
            courserName = intent.getStringExtra("courseName")
        }
    }

    /**
     * A reused instance takes the new class id and name only when they are non-empty, then starts
     * loading again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("classId"))) {
                //课程id
                classId = intent.getStringExtra("classId")
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("courseName"))) {
                courserName = intent.getStringExtra("courseName")
            }
        }
        sendFirstApi()
    }

    /**
     * Only non-empty saved values overwrite the fields, the same rule initIntent follows.
     */
    override fun recoverSavedState(bundle: Bundle) {
        if (!TextUtils.isEmpty(bundle.getString("classId"))) {
            classId = bundle.getString("classId")
        }
        if (!TextUtils.isEmpty(bundle.getString("courseName"))) {
            courserName = bundle.getString("courseName")
        }
    }

    /**
     * Saves the current classId. This may already be one returned by the place or time picker
     * rather than the one the screen was launched with.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putString("classId", classId)
            outState.putString("courseName", courserName)
        }
    }

    override fun getLayoutId() = R.layout.activity_course_detail2

    override fun initView() {
        super.initView()
        // Deferred with post because the title bar's height is only known after layout and reads 0
        // before it.
        llTopViewCourseDetail.post(object : Runnable {
            override fun run() {
                llTopViewCourseDetail.minimumHeight = courseTitleBar.height
            }
        })
        titleBg.alpha = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //API 16 及以上使用 setBackground
            courseTitleBar.background = titleBg
        } else {
            courseTitleBar.setBackgroundDrawable(titleBg)
        }
        // A limit of 2 keeps both pages created. With swiping turned off, the two tab labels are
        // the only way to switch pages.
        vpCourseDetail.offscreenPageLimit = 2
        vpCourseDetail.setCanScroll(false) //禁止左右滑动
        fragments.add(introFragment)
        fragments.add(outlineFragment)
        vpCourseDetail.adapter = MyFragmentPagerAdapter(fragments, supportFragmentManager)
        // Waits 5000 ms between banner pages. The images themselves are set on each successful
        // load.
        banner.setDelayTime(5000)
        banner.setImageLoader(BannerImageLoader())
        banner.setBannerStyle(1)
        banner.setIndicatorGravity(6)
        // Nested scrolling is off so the progress grid does not scroll on its own inside the
        // collapsing layout.
        rvStudyProgress.isNestedScrollingEnabled = false
    }

    /**
     * Reloads on every resume. Because onActivityResult runs before onResume, this request uses
     * any class id just returned by the place or time picker.
     */
    override fun onResume() {
        super.onResume()
        setLoadingShow(true)
        mPresenter.sendApiForCourseDetail(classId)
    }

    override fun initListener() {
        super.initListener()
        // Pauses the intro video before reloading. The pull-to-refresh animation is ended in
        // setLoadingShow(false).
        refreshLayoutCourseDetail.setOnRefreshListener { _ ->
            introFragment.pausePlayVideo()
            mPresenter.sendApiForCourseDetail(classId)
        }
        tvTabCourseIntro.setOnClickListener {
            // Tapping the tab already shown does nothing, so colors and the indicator change only
            // on a real switch.
            if (fragments.isEmpty() || vpCourseDetail.currentItem == 0)
                return@setOnClickListener
            tvTabCourseIntro.setTextColor(getColorForId(this@CourseDetailActivity, R.color.color111111))
            tvTabCourseOutline.setTextColor(getColorForId(this@CourseDetailActivity, R.color.colorA5A5A5))
            vpCourseDetail.currentItem = 0
            indicatorCourse.setCurrentPosition(0)
        }
        tvTabCourseOutline.setOnClickListener {
            if (fragments.isEmpty() || vpCourseDetail.currentItem == 1)
                return@setOnClickListener
            tvTabCourseOutline.setTextColor(getColorForId(this@CourseDetailActivity, R.color.color111111))
            tvTabCourseIntro.setTextColor(getColorForId(this@CourseDetailActivity, R.color.colorA5A5A5))
            vpCourseDetail.currentItem = 1
            indicatorCourse.setCurrentPosition(1)
        }
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The range runs from fully expanded to the point where only the 44dp title bar
                // remains over the banner. Example: a 600px banner with 44dp = 132px gives 468. An
                // offset of -234 then gives alpha 255*234/468 = 127, and -468 or beyond gives 255.
                // Multiplying before dividing keeps the integer result from dropping to 0.
                val totalScrollRange = banner.height - DensityUtils.dp2px(44f).toInt()
                when {
                    -verticalOffset >= totalScrollRange -> {
                        titleBg.alpha = 255
                    }
                    // The course name appears as soon as the bar starts to collapse and is cleared
                    // again at offset 0.
                    verticalOffset < 0 -> {
                        titleBg.alpha = 255 * (-verticalOffset) / totalScrollRange
                        courseTitleBar.titleText = courserName
                    }
                    else -> {
                        courseTitleBar.titleText = ""
                        titleBg.alpha = 0
                    }
                }
            }
        })
        llService.setOnClickListener {
            QiYuUtils.openQYServiceForCourse(this, courserName, classId)
        }
        llSelectAddress.setOnClickListener {
            // The place picker opens for any status other than 1, including null. For status 1,
            // setNewData also hides the place arrow.
            if (courseStatus == null || courseStatus != 1) {
                ChoiceClassPlaceActivity.startForResult(this, classId)
            }
        }
        llSelectTime.setOnClickListener {
            // The time picker opens for every status and receives the status itself.
            ChoiceClassTimeActivity.startForResult(this, classId, courseStatus)
        }
        ivBlackArrow.setOnClickListener {
            // Toggles the course info and turns the arrow 180 degrees while it is open. On status
            // 1, setNewData turns the arrow back to 0.
            if (llCourseInfo.visibility == View.GONE) {
                llCourseInfo.visibility = View.VISIBLE
                ivBlackArrow.animate().rotation(180f)
            } else {
                llCourseInfo.visibility = View.GONE
                ivBlackArrow.animate().rotation(0f)
            }
        }

        tvBtnSingUp.setOnClickListener {
            // Not logged in goes to login. Logged in without a child goes to student info.
            // Otherwise the presenter checks for an existing order, and the answer arrives in
            // checkIfHasOrderResult. Returning from any of these screens triggers the onResume
            // reload.
            if (UserInfo.getInstance().isLogin()) {
                if (UserInfo.getInstance().hasChild()) {
                    mPresenter.checkIfHasOrder(classId)
                } else {
                    CompleteStudentInfoActivity.start(this)
                }
            } else {
                LoginActivity.start(this)
            }

        }

        // Retry after an error shows loading again and repeats the same request as onResume.
        xLoadingLayout.setOnReloadClickListener {
            setLoadingShow(true)
            mPresenter.sendApiForCourseDetail(classId)
        }
    }

    /**
     * Fills the screen from one detail response. Status 1 hides the price, shows the expand arrow
     * and hides the place arrow. Status -1 shows the price and a disabled grey ended button.
     * Status 0 shows the price and an enabled sign-up button. Any other status leaves those views
     * as the last load set them. A null courseDetailVo shows the no-data view instead.
     */
    override fun setNewData(data: CourseDetailBean) {
        val detailVo = data.courseDetailVo
        if (detailVo != null) {
            courseStatus = detailVo.status
            if (courseStatus == 1) {
                //status=1：隐藏价格信息，显示展开箭头
                llPriceInfo.visibility = View.GONE
                //尚未加载成功时收起课程信息
                if (!xLoadingLayout.hasSuccess()) {
                    llCourseInfo.visibility = View.GONE
                }
                ivBlackArrow.visibility = View.VISIBLE
                ivBlackArrow.animate().rotation(0f)
                ivArrowSelectPlace.visibility = View.GONE
            } else if (courseStatus == -1) {
                //已结束：status=-1，按钮显示“已结束”，此时不可点击
                llPriceInfo.visibility = View.VISIBLE
                llCourseInfo.visibility = View.VISIBLE
                ivBlackArrow.visibility = View.GONE
                tvBtnSingUp.text = getString(R.string.is_end)
                tvBtnSingUp.setBackgroundColor(getColorForId(this@CourseDetailActivity, R.color.colorC2C2C2))
                tvBtnSingUp.isEnabled = false
                tvCoursePrice.text = detailVo.price
                ivArrowSelectPlace.visibility = View.VISIBLE

            } else if (courseStatus == 0) {
                //立即报名：status=0，按钮显示“立即报名”
                llPriceInfo.visibility = View.VISIBLE
                llCourseInfo.visibility = View.VISIBLE
                tvBtnSingUp.text = getString(R.string.immediately_sign_up)
                tvBtnSingUp.setBackgroundResource(R.drawable.bg_btn_orange_commit)
                tvBtnSingUp.isEnabled = true
                ivBlackArrow.visibility = View.GONE
                tvCoursePrice.text = detailVo.price
                ivArrowSelectPlace.visibility = View.VISIBLE
            }

            // Images are replaced and the banner restarted on every load, refreshes included.
            banner.setImages(detailVo.courseShowImgUrlList)
            banner.start()

            //课程基本信息
            tvCourseName.text = detailVo.courseName
            tvCourseTime.text = detailVo.lessons
            tvXueJie.text = detailVo.ageLevel

            //关键词标签
            if (!detailVo.tagList.isNullOrEmpty()) {
                llKeysGroup.visibility = View.VISIBLE
                // A new adapter is built on each load. Each tag view is inflated without a parent
                // and given 14sp text converted to pixels.
                flowKeys.adapter = object : TagAdapter<String>(detailVo.tagList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        val view =
                            LayoutInflater.from(this@CourseDetailActivity)
                                .inflate(R.layout.layout_tag_text, null, false)
                        view.findViewById<TextView>(R.id.tvTag).text = t
                        view.findViewById<TextView>(R.id.tvTag).paint.textSize = DensityUtils.sp2px(14f)
                        view.findViewById<TextView>(R.id.tvTag).setBackgroundResource(R.drawable.shape_bg_81cfa7_radius2)
                        return view
                    }
                }
            } else {
                llKeysGroup.visibility = View.GONE
            }

            //荣誉展示
            if (!detailVo.medalList.isNullOrEmpty()) {
                llAwardGroup.visibility = View.VISIBLE

                // Each medal entry is passed to ImageUtils as the image to show in the tag's
                // ImageView.
                flowAward.adapter = object : TagAdapter<String>(detailVo.medalList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        val view =
                            LayoutInflater.from(this@CourseDetailActivity)
                                .inflate(R.layout.layout_tag_medal, null, false)
                        ImageUtils.disPlay(t, view.findViewById<ImageView>(R.id.ivTag))
                        return view
                    }
                }
            } else {
                llAwardGroup.visibility = View.GONE
            }

            //上课地点和时间
            tvAddress.text = detailVo.addressInfo
            tvSchoolTime.text = detailVo.timeInfo

            //学习进度
            val studentStudyScheduleVo = detailVo.studentStudyScheduleVo
            if (studentStudyScheduleVo != null) {
                llStudySchedule.visibility = View.VISIBLE

                // An empty title keeps whatever the title view already shows.
                if (!TextUtils.isEmpty(studentStudyScheduleVo.scheduleTitle)) {
                    tvStudyScheduleTitle.text = studentStudyScheduleVo.scheduleTitle
                }
                rvStudyProgress.adapter =
                    MedalDetailCourseProgressAdapter(studentStudyScheduleVo.studentLessonItemVoList!!)
                // Lesson items are laid out six per row.
                rvStudyProgress.setGridLayoutManager(6)
            } else {
                llStudySchedule.visibility = View.GONE
            }

            //课程简介
            detailVo.courseIntroduceVo?.let { introFragment.setNewData(it) }
            //课程目录
            detailVo.courseOutlineVo?.let { outlineFragment.setNewData(it) }
        } else {
            setNoDataShow(true)
        }

        // Runs after both branches. Once this has run, hasSuccess is true, so later status-1 loads
        // leave the course info panel as the user left it.
        xLoadingLayout.loadSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picked place replaces classId, address and time. A missing or wrongly typed extra
        // throws inside the try and is only logged, so the previous values stay.
        if (requestCode == GlobalCons.REQUEST_CODE_SELECT_CLASS_PLACE && resultCode == Activity.RESULT_OK) {//选择我的地址后返回的信息
            if (data != null) {
                try {
                    val addressVo = data.getSerializableExtra("place") as CourseAddressVo
                    //重新设置 classId
                    classId = addressVo.classId
                    //课程地址
                    tvAddress.text = addressVo.addressDetail

                    //课程时间
                    tvSchoolTime.text = addressVo.defaultTimeInfo
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }
        } else if (requestCode == GlobalCons.REQUEST_CODE_SELECT_CLASS_TIME && resultCode == Activity.RESULT_OK) {// 选择课程时间

            if (data != null) {
                try {
                    // The time picker may return a different class id. Empty values keep the
                    // current id and time text.
                    if (!TextUtils.isEmpty(data.getStringExtra("classId"))) {
                        classId = data.getStringExtra("classId")
                    }

                    if (!TextUtils.isEmpty(data.getStringExtra("classTimeInfo"))) {
                        tvSchoolTime.text = data.getStringExtra("classTimeInfo")
                    }
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }
        } else {
            // Other request codes and cancelled results go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun checkIfHasOrderResult(info: CheckHasOrder) {
        // Any value other than 1, including null, counts as no existing order and goes straight to
        // order creation with the current classId.
        if (info.ifHasOrder == null || info.ifHasOrder != 1) {
            CreateOrderActivity.start(this, classId)
        } else {
            //弹出提示框
            showHasOrderDialog(info)
        }
    }

    var orderExistDialog: CustomDialog? = null
    private fun showHasOrderDialog(info: CheckHasOrder) {
        // A dialog already on screen is left alone, so repeated taps do not stack copies. A
        // dismissed one is rebuilt with the new info.
        if (orderExistDialog != null) {
            if (orderExistDialog!!.isShowing) {
                return
            }
        }

        orderExistDialog = CustomDialog.Builder(this, R.layout.dialog_order_exist)
            .setText(R.id.tvMsgOrderExist, info.title)
            .setText(R.id.tvGoCancelOrder, info.leftButtonMsg)
            .setText(R.id.tvGoPayOrder, info.rightButtonMsg)
            .setChildViewOnClickListener(R.id.tvGoCancelOrder, object : CustomDialog.OnChildViewOnClickListener {
                override fun onChildClick(v: View, dialog: Dialog) {
                    // The cancel request is sent only with a non-empty order id, and the dialog
                    // closes either way. The result arrives in cancelOrderSuccess.
                    if (!TextUtils.isEmpty(info.orderId)) {
                        mPresenter.sendApiForCancelOrder(info.orderId ?: "")
                    }
                    dialog.dismiss()
                }
            })
            .setChildViewOnClickListener(R.id.tvGoPayOrder, object : CustomDialog.OnChildViewOnClickListener {
                override fun onChildClick(v: View, dialog: Dialog) {
                    // The right button follows the jump url from the check result, passing an
                    // empty string when it is null.
                    AppJumpUtils.allKindsOfJump(this@CourseDetailActivity, info.rightButtonJumpUrl ?: "")
                    dialog.dismiss()
                }

            })
            .build()
            .showDialog()
    }

    override fun cancelOrderSuccess(info: CancelOrderBean) {
        // Only the message is shown; the screen is not reloaded here.
        ToastUtils.showString(this, info.msg)
    }

    /**
     * Hiding the loader also ends pull-to-refresh, so the refresh animation stops only when this
     * is called with false.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
            refreshLayoutCourseDetail.finishRefresh()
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
        xLoadingLayout.showNetError(ex)
    }

    /**
     * Banner autoplay follows visibility: it starts in onStart and stops in onStop.
     */
    override fun onStart() {
        super.onStart()
        //开始轮播
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        //结束轮播
        banner.stopAutoPlay()
    }

    companion object {
        /**
         * @param classId 课程id
         */
        fun start(context: Context, classId: String?, courseName: String? = "") {
            // Null or empty arguments are left out of the intent, so initIntent keeps its empty
            // defaults.
            val intent = Intent(context, CourseDetailActivity::class.java)
            if (!TextUtils.isEmpty(classId)) {
                intent.putExtra("classId", classId);
            }
            if (!TextUtils.isEmpty(courseName)) {
                intent.putExtra("courseName", courseName)
            }
            context.startActivity(intent)
        }
    }
}
