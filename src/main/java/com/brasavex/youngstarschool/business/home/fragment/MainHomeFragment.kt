/*
 * Runs the home screen: a collapsing header with a banner row, student info, medal slots, left and
 * right float boxes and timed popups, above a two-page pager of hot medals and hot courses. The
 * presenter answers through setTopDataAndUserInfo, setBannerData and onHomeHotDataReady, and each
 * of them rebuilds its views from scratch. Requests go out when the fragment becomes visible (only
 * while ifCanRefresh is true), on pull-to-refresh and on reload. Popups form a chain on mHandler:
 * showNextPopus schedules one, and that popup's hide animation calls showNextPopus again.
 * Harvesting a medal clears ifCanRefresh, opens a dialog and registers a "with_medal" function,
 * which onActivityResult runs to fly the medal into the header icon.
 */
package com.brasavex.youngstarschool.business.home.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chen.librarynetwork.exception.ApiException
import com.google.gson.Gson
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.address.activity.AddressSelectionActivity
import com.brasavex.youngstarschool.business.home.activity.GetMedalDialogActivity
import com.brasavex.youngstarschool.business.home.adpapter.HomeTopRvAdapter
import com.brasavex.youngstarschool.business.home.contract.MainHomeFragContract
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.mascot.activity.MascotActivity
import com.brasavex.youngstarschool.business.mine.activity.StudentInformationActivity
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity
import com.brasavex.youngstarschool.business.study.activity.MoreMedalActivity
import com.brasavex.youngstarschool.customViews.MedalView
import com.brasavex.youngstarschool.utils.AppJumpUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_main_home.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import java.lang.ref.WeakReference
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.BannerVo
import syretor.com.librarybase.network.bean.HomeBannerBean
import syretor.com.librarybase.network.bean.HomeHotData
import syretor.com.librarybase.network.bean.HomeTopAndUserInfoBean
import syretor.com.librarybase.network.bean.IndexDialogBoxVo
import syretor.com.librarybase.network.bean.IndexMedalVo
import syretor.com.librarybase.network.bean.ObtainMedalVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.SPUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.utils.function.FunctionNoParamNoResult
import syretor.com.librarybase.utils.function.FunctionsManager
import syretor.com.librarybase.view.CommonAdapter.MyFragmentPagerAdapter

/**
 * The view side of MainHomeFragContract; initPresenter builds the presenter that the rest of the
 * class reaches as mPresenter.
 */
class MainHomeFragment : MvpBaseFragment<MainHomeFragContract.PresenterImpl>(), MainHomeFragContract.ViewImpl {
    override fun initPresenter(): MainHomeFragContract.PresenterImpl = MainHomeFragContract.PresenterImpl(this)

    /**
     * Index into dialogBoxVo of the next popup that showNextPopus schedules. It is reset to 0 when
     * new data arrives and wraps back to 0 once it reaches the list size, so the popups cycle.
     */
    var nextPopuIndex = 0
    /**
     * One drawable instance is shared with llTitle, so setting its alpha in the offset listener
     * changes the title bar background directly.
     */
    val titleBg = ColorDrawable(Color.parseColor("#85cca8"))

    override fun initView() {
        super.initView()
        // post waits for the first layout pass, because flHomeRoot has no height before then. A
        // minimum height equal to the root keeps the header filling the screen; onHomeHotDataReady
        // lowers it once pager data exists.
        llTopView.post {
            llTopView.minimumHeight = flHomeRoot.height
        }
        // Starts fully transparent; onOffsetChanged raises the alpha as the header scrolls away.
        titleBg.alpha = 0
        // Below API 16 only setBackgroundDrawable exists; newer levels use the background
        // property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            llTitle.setBackgroundDrawable(titleBg)
        } else {
            llTitle.background = titleBg
        }
        vpMainHome.setCanScroll(true)
        rvHomeTop.adapter = bannerAdapter
        rvHomeTop.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        //沉浸式处理
        ScreenUtils.setStatusPadding(llTitle)
        ScreenUtils.setStatusPadding(flHomeTopContent)
        // Slot order matters: medal i of the response is shown in slot i of the chosen list, so
        // these lists must follow the layout's left-to-right order.
        medalViews4.add(medal1For4)
        medalViews4.add(medal2For4)
        medalViews4.add(medal3For4)
        medalViews4.add(medal4For4)
        medalViews3.add(medal1For3)
        medalViews3.add(medal2For3)
        medalViews3.add(medal3For3)
        // The order of adds fixes the page indices: 0 is hot medals and 1 is hot courses.
        // onHomeHotDataReady selects page 1 by number.
        fragments.add(hotMedalFragment)
        fragments.add(hotCourseFragment)
        vpMainHome.adapter = MyFragmentPagerAdapter(fragments, childFragmentManager)
        // A limit of 2 keeps both pages alive, so setNewData on either fragment never targets a
        // destroyed page.
        vpMainHome.offscreenPageLimit = 2
        // The navigator and the helper share one FragmentContainerHelper. Adjust mode spreads the
        // tabs across the indicator's width.
        indicator.run {
            val helper = FragmentContainerHelper()
            navigator = CommonNavigator(mContext).apply {
                setAdjustMode(true)
                adapter = MainHomeTabAdapter(helper, this@MainHomeFragment)
            }
            helper.attachMagicIndicator(indicator)
        }
        // Binding makes the indicator follow pager swipes and lets tab taps switch pages.
        ViewPagerHelper.bind(indicator, vpMainHome)
    }

    override fun onResume() {
        super.onResume()
        // The header is rechecked on every resume, because login and child state can change in
        // other activities.
        if (UserInfo.getInstance().isLogin()) {
            if (UserInfo.getInstance().hasChild()) {
                llBabyInfo.visibility = View.VISIBLE
                tvGoLogin.visibility = View.GONE
            } else {
                llBabyInfo.visibility = View.INVISIBLE
                tvGoLogin.visibility = View.VISIBLE
                tvGoLogin.text = getString(R.string.add_child)
            }
            // While ifCanRefresh is false, a harvest is in progress and the icon is left alone so
            // that the fly-in animation can set it.
            if (ifCanRefresh) {
                try {
                    // The worn medal is stored per student as JSON under "withMedal" plus the
                    // student id; for student 42 the key is "withMedal42". The empty default means
                    // nothing is stored, and the icon is hidden.
                    val withMedal = SPUtils.get("withMedal${UserInfo.getInstance().currentStudentId}", "") as String
                    if (!TextUtils.isEmpty(withMedal)) {
                        val medal = Gson().fromJson<IndexMedalVo>(withMedal, IndexMedalVo::class.java)
                        ivWithMedalIcon.visibility = View.VISIBLE
                        ImageUtils.disPlayCircle(medal.medalImg, ivWithMedalIcon)
                    } else {
                        ivWithMedalIcon.visibility = View.INVISIBLE
                    }
                } catch (e: Exception) {
                    // A value that cannot be parsed hides the icon and is deleted, so it is not
                    // read again on the next resume.
                    ivWithMedalIcon.visibility = View.INVISIBLE
                    SPUtils.delete("withMedal${UserInfo.getInstance().currentStudentId}")
                }
            }
        } else {
            // Logged-out state: the default avatar, a login prompt, and no student info or medal
            // icon.
            ivHeadImg.setImageResource(R.drawable.icon_nick_name1)
            tvGoLogin.text = getString(R.string.click_login)
            llBabyInfo.visibility = View.INVISIBLE
            tvGoLogin.visibility = View.VISIBLE
            ivWithMedalIcon.visibility = View.INVISIBLE
        }
    }

    override fun initListener() {
        super.initListener()
        // One label serves as both the login prompt and the add-child prompt. When a user with a
        // child is logged in it is hidden, and a click does nothing.
        tvGoLogin.setOnClickListener {
            if (UserInfo.getInstance().isLogin()) {
                if (!UserInfo.getInstance().hasChild()) {
                    CompleteStudentInfoActivity.start(mContext)
                }
            } else {
                LoginActivity.start(mContext)
            }
        }
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                //开始渐变的位置
                val startPos = appBarLayout.height - indicator.height - llTitle.height - rvHomeTop.height
                // verticalOffset is 0 when the header is expanded and negative as it scrolls up,
                // so -verticalOffset is the distance scrolled. The middle branch is reached only
                // when 0 < distance < startPos, so startPos is positive there and the division is
                // safe.
                when {
                    -verticalOffset >= startPos -> {
                        //全部变色
                        titleBg.alpha = 255
                        tvBabyName.setTextColor(getColorForId(mContext, R.color.colorWhite))
                        tvBabyAge.setTextColor(getColorForId(mContext, R.color.colorWhite))
                        tvCurrentCityName.setTextColor(getColorForId(mContext, R.color.colorWhite))
                        ivLocationIcon.setImageResource(R.drawable.icon_location_white)
                        ivLocationTriangle.setImageResource(R.drawable.icon_bottom_triangle_white)
                    }
                    -verticalOffset > 0 -> {
                        tvBabyName.setTextColor(getColorForId(mContext, R.color.color111111))
                        tvBabyAge.setTextColor(getColorForId(mContext, R.color.color111111))
                        tvCurrentCityName.setTextColor(getColorForId(mContext, R.color.color111111))
                        ivLocationIcon.setImageResource(R.drawable.icon_location_black)
                        ivLocationTriangle.setImageResource(R.drawable.icon_bottom_triangle_black)
                        titleBg.alpha = (-verticalOffset)*255/startPos
                    }
                    else -> {
                        // Fully expanded: the background is transparent again.
                        titleBg.alpha = 0
                    }
                }
            }

        })
        //选择城市
        llSite.setOnClickListener {
            // isFastDoubleClick drops rapid repeat taps, so one tap opens only one activity.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(mContext, AddressSelectionActivity::class.java))
        }
        //上部广告位点击跳转
        bannerAdapter.setOnItemClickListener { adapter, view, position ->
            val bannerVo = topData[position]
            AppJumpUtils.allKindsOfJump(mContext, bannerVo.detailUrl)
        }
        refreshLayoutMainHome.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The top and hot data requests are sent separately, and each answers through its
                // own view callback.
                mPresenter.sendApiFirst(UserInfo.getInstance().cityCode)
                mPresenter.sendApiForHotMedalAndCourse(UserInfo.getInstance().cityCode)
            }
        })
        ivMascot.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (UserInfo.getInstance().isLogin()) {
                if (UserInfo.getInstance().hasChild()) {
                    MascotActivity.start(mContext)
                } else {
                    CompleteStudentInfoActivity.start(mContext)
                }
            } else {
                LoginActivity.start(mContext)
            }
        }
        ivHeadImg.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (UserInfo.getInstance().isLogin()) {
                if (UserInfo.getInstance().hasChild()) {
                    StudentInformationActivity.start(mContext)
                } else {
                    CompleteStudentInfoActivity.start(mContext)
                }
            } else {
                LoginActivity.start(mContext)
            }
        }
        llBabyInfo.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (UserInfo.getInstance().isLogin()) {
                if (UserInfo.getInstance().hasChild()) {
                    StudentInformationActivity.start(mContext)
                } else {
                    CompleteStudentInfoActivity.start(mContext)
                }
            } else {
                LoginActivity.start(mContext)
            }
        }
        llTitle.setOnClickListener(MainHomeNoOpClickListener)
        // Retry after a network error sends the same two requests as pull-to-refresh.
        xLoadingLayout.setOnReloadClickListener {
            mPresenter.sendApiFirst(UserInfo.getInstance().cityCode)
            mPresenter.sendApiForHotMedalAndCourse(UserInfo.getInstance().cityCode)
        }
    }

    override fun setTopDataAndUserInfo(data: HomeTopAndUserInfoBean) {
        // Clears every loading indicator first, so that a failure in the sections below still
        // leaves the screen usable. Each section has its own try, so one bad section is logged and
        // the others still render.
        xLoadingLayout.loadSuccess()
        refreshLayoutMainHome.finishRefresh()
        setLoadingShow(false)
        try {
            // Resets the popup chain before the new list starts. The queue is cleared, the index
            // reset, pending handler callbacks dropped and both popups hidden, so an old chain
            // does not run alongside the new one.
            dialogBoxVo.clear()
            nextPopuIndex = 0
            mHandler.removeCallbacksAndMessages(null)
            llHomeBottomPopu.visibility = View.GONE
            llHomeTopPopu.visibility = View.GONE
            data.indexDialogBoxVoList?.let {
                // With a null or empty list no popup chain starts.
                if (!it.isNullOrEmpty()) {
                    dialogBoxVo.addAll(it)
                    showNextPopus()
                }
            }
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
        //左边
        llLeftFloatBox.removeAllViews()
        try {
            data.leftIndexFloatBoxVoList?.let {
                if (!it.isNullOrEmpty()) {
                    for (floatBox in it) {
                        val floatView = View.inflate(mContext, R.layout.item_home_float_box_left, null)
                        // Each box is 60dp wide and wraps its content height.
                        val params = LinearLayout.LayoutParams(DensityUtils.dp2px(60f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        floatView.findViewById<TextView>(R.id.tvFloatName).text = floatBox.floatBoxMsg
                        floatView.setOnClickListener {
                            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
                            AppJumpUtils.allKindsOfJump(mContext, floatBox.jumpUrl)
                        }
                        llLeftFloatBox.addView(floatView, params)

                        // A box with popupMsg shows a speech bubble. It scales in 1000 ms after
                        // the box is added, then scales out 2000 ms later and is set to GONE when
                        // that animation ends. These delays run on the view, not on mHandler, so
                        // removing the handler's callbacks does not cancel them.
                        if (!TextUtils.isEmpty(floatBox.popupMsg)) {
                            floatView.findViewById<TextView>(R.id.tvMsg).text = floatBox.popupMsg
                            floatView.postDelayed({
                                floatView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                                val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_0to1_bottom)
                                floatView.findViewById<TextView>(R.id.tvMsg).clearAnimation()
                                floatView.findViewById<TextView>(R.id.tvMsg).startAnimation(animation)
                                // This delay starts when the scale-in starts, so the bubble stays
                                // on screen for about 2 s, counting its animations.
                                floatView.findViewById<TextView>(R.id.tvMsg).postDelayed({
                                    val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_1to0_bottom)
                                    animation.setAnimationListener(object : Animation.AnimationListener {
                                        override fun onAnimationRepeat(animation: Animation?) {
                                        }

                                        override fun onAnimationEnd(animation: Animation?) {
                                            floatView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                                        }

                                        override fun onAnimationStart(animation: Animation?) {
                                        }
                                    })
                                    floatView.findViewById<TextView>(R.id.tvMsg).clearAnimation()
                                    floatView.findViewById<TextView>(R.id.tvMsg).startAnimation(animation)
                                }, 2000)
                            }, 1000)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
        //右边
        llRightFloatBox.removeAllViews()
        try {
            data.rightIndexFloatBoxVoList?.let {
                if (!it.isNullOrEmpty()) {
                    for (vo in it) {
                        val floatView = View.inflate(mContext, R.layout.item_home_float_box_right, null)
                        val params = LinearLayout.LayoutParams(DensityUtils.dp2px(60f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        floatView.findViewById<TextView>(R.id.tvFloatName).text = vo.floatBoxMsg
                        floatView.setOnClickListener {
                            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
                            AppJumpUtils.allKindsOfJump(mContext, vo.jumpUrl)
                        }
                        llRightFloatBox.addView(floatView, params)

                        if (!TextUtils.isEmpty(vo.popupMsg)) {
                            floatView.findViewById<TextView>(R.id.tvMsg).text = vo.popupMsg
                            // Same timing as the left boxes. Here the animation is set through the
                            // view's animation property and started with start() rather than
                            // startAnimation.
                            floatView.postDelayed({
                                floatView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                                floatView.findViewById<TextView>(R.id.tvMsg).clearAnimation()
                                floatView.findViewById<TextView>(R.id.tvMsg).animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_0to1_bottom)
                                floatView.findViewById<TextView>(R.id.tvMsg).animation.start()
                                floatView.findViewById<TextView>(R.id.tvMsg).postDelayed({
                                    val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_1to0_bottom)
                                    floatView.findViewById<TextView>(R.id.tvMsg).clearAnimation()
                                    floatView.findViewById<TextView>(R.id.tvMsg).animation = animation
                                    animation.setAnimationListener(object : Animation.AnimationListener {
                                        override fun onAnimationRepeat(animation: Animation?) {
                                        }

                                        override fun onAnimationEnd(animation: Animation?) {
                                            floatView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                                        }

                                        override fun onAnimationStart(animation: Animation?) {
                                        }
                                    })
                                    animation.start()
                                }, 2000)
                            }, 1000)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.ex(e)
        }

        //奖章
        try {
            // Every slot in both layouts is hidden and its float animation stopped first, so
            // medals from an earlier response do not linger.
            indexMedalVos.clear()
            val indexMedalVoList = data.indexMedalVoList
            flThreeMedals.visibility = View.GONE
            flFourMedals.visibility = View.GONE
            for (view in medalViews4) {
                view.stopFloatAnim()
                view.visibility = View.GONE
            }
            for (view in medalViews3) {
                view.stopFloatAnim()
                view.visibility = View.GONE
            }
            if (!indexMedalVoList.isNullOrEmpty()) {
                indexMedalVos.addAll(indexMedalVoList!!)
                // Four or more medals use the four-slot layout, and only the first four are shown;
                // one to three medals use the three-slot layout. For example, 6 medals give
                // medalCount 4, and 2 medals show slots 0 and 1 of the three-slot layout while
                // slot 2 stays hidden.
                val medalCount = if (indexMedalVoList.size >= 4) 4 else indexMedalVoList.size
                if (medalCount == 4) {
                    flFourMedals.visibility = View.VISIBLE
                } else {
                    flThreeMedals.visibility = View.VISIBLE
                }
                // i stays below medalCount, which is no larger than the list size or the chosen
                // layout's slot count, so both indexes are in range.
                for (i in 0 until medalCount) {
                    val medalVo = indexMedalVoList[i]
                    if (medalCount == 4) {
                        val medalView = medalViews4[i]
                        medalView.visibility = View.VISIBLE
                        medalView.setData(medalVo)
                        //点击事件
                        setMedalsOnClick(medalView, medalVo)
                    } else {
                        val medalView = medalViews3[i]
                        medalView.visibility = View.VISIBLE
                        medalView.setData(medalVo)
                        //点击事件
                        setMedalsOnClick(medalView, medalVo)
                    }

                }
            }
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
        try {
            // The student and user ids are written into the UserInfo singleton. onResume uses
            // currentStudentId to build the stored medal key, and later requests read the same
            // singleton.
            val indexStudentVo = data.indexStudentVo
            if (indexStudentVo != null) {
                UserInfo.getInstance().currentStudentId = indexStudentVo.studentId
                UserInfo.getInstance().userId = indexStudentVo.userId
                tvBabyName.text = indexStudentVo.studentNickName
                tvBabyAge.text = indexStudentVo.ageInfo
                tvCurrentCityName.text = indexStudentVo.defaultAddress
                ImageUtils.disPlayCircle(indexStudentVo.studentHeadImg, ivHeadImg)
            }
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
    }

    override fun setBannerData(data: HomeBannerBean?) {
        // topData is the list bannerAdapter renders, so it is cleared and refilled in place before
        // notifying. A null or empty list hides the banner row.
        topData.clear()
        if (data?.bannerVos != null && !data.bannerVos.isNullOrEmpty()) {
            rvHomeTop.visibility = View.VISIBLE
            topData.addAll(data.bannerVos!!)
            rvHomeTop.adapter?.notifyDataSetChanged()
        } else {
            rvHomeTop.visibility = View.GONE
        }
    }

    private val medalViews3 = mutableListOf<MedalView>()
    private val medalViews4 = mutableListOf<MedalView>()

    /**
     * A medal that can be received (ifCanReceive == 1) is harvested through the presenter. The
     * view is passed along so that the success callback can animate that exact slot. Otherwise
     * type 0 opens the medal's detail page, which needs a non-null medalId, type 1 opens the full
     * medal list, and any other type does nothing.
     */
    private fun setMedalsOnClick(view: MedalView, medalVo: IndexMedalVo) {
        view.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (medalVo.ifCanReceive == 1) {
                mPresenter.harvestMedal(view, medalVo)
            } else {
                //前往获取奖章
                when (medalVo.type) {
                    0 -> MedalDetailActivity.start(mContext, medalVo.medalId!!)
                    1 -> MoreMedalActivity.start(mContext)
                }
            }
        }
    }

    /**
     * A non-null result stops refreshes and opens the medal dialog. The fly-in function is
     * registered either way, but it runs only when onActivityResult sees REQUEST_CODE_GET_MEDAL.
     * The 100 ms delay lets the returning screen settle before screen positions are measured.
     */
    override fun harvestMedalSuccess(view: MedalView, medalVo: IndexMedalVo, obtainMedalVo: ObtainMedalVo?) {
        obtainMedalVo?.let {
            ifCanRefresh=false
            GetMedalDialogActivity.start(this, it)
        }
        FunctionsManager.instance.addFunction(object : FunctionNoParamNoResult("with_medal") {
            override fun function() {
                view.postDelayed({
                    startWithMedelAnim(view, medalVo)
                }, 100)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == GlobalCons.REQUEST_CODE_GET_MEDAL) {
            // resultCode is not checked, so any return with this request code starts the fly-in.
            FunctionsManager.instance.invokeNPNR("with_medal")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * False from a successful harvest until the fly-in animation ends. During that time, becoming
     * visible sends no requests and onResume leaves the medal icon as it is.
     */
    var ifCanRefresh = true

    private val dialogBoxVo = mutableListOf<IndexDialogBoxVo>()
    private val indexMedalVos = mutableListOf<IndexMedalVo>()
    /**
     * Schedules the popup at nextPopuIndex after intervalTime seconds (2 if null), then advances
     * the index. With 3 popups the index reaches 3 after the third, and the next call wraps it to
     * 0. The chain continues only because each popup's hide animation calls this method again.
     */
    private fun showNextPopus() {
        if (dialogBoxVo.isNotEmpty()) {
            if (nextPopuIndex >= dialogBoxVo.size) {
                nextPopuIndex = 0
            }
            val popuVo = dialogBoxVo[nextPopuIndex]
            mHandler.postDelayed({
                // position 1 shows the bottom popup; any other value, null included, shows the top
                // one.
                when (popuVo.position) {
                    1 -> {//底部居中
                        showBottomPopu(popuVo, nextPopuIndex)
                    }
                    else -> {//顶部居中
                        showTopPopu(popuVo, nextPopuIndex)
                    }
                }
            }, (popuVo.intervalTime ?: 2) * 1000)
            nextPopuIndex++
        }
    }

    private fun showBottomPopu(popuVo: IndexDialogBoxVo, index: Int) {
        // When the synthetic view is null nothing is shown, and showNextPopus is not called again,
        // so the chain stops here.
        val tvMsg = tvMsgHomeBottomPopue
        if (tvMsg != null) {
            tvMsg.text = popuVo.msg
            // The show animation is attached before the view is made visible and then started with
            // start().
            llHomeBottomPopu.animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_0to1_top)
            if (popuVo.buttonVo != null) {
                tvConfirmHomeBottomPopu.visibility = View.VISIBLE
                val buttonVo = popuVo.buttonVo!!
                tvConfirmHomeBottomPopu.text = buttonVo.buttonMsg
                // The color is applied only when StringUtils.isColor accepts it, because
                // Color.parseColor throws on strings it cannot parse.
                if (StringUtils.isColor(buttonVo.buttonMsgColor)) {
                    tvConfirmHomeBottomPopu.setTextColor(Color.parseColor(buttonVo.buttonMsgColor))
                }
                tvConfirmHomeBottomPopu.setOnClickListener {
                    if (DoubleUtils.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    if (!TextUtils.isEmpty(buttonVo.buttonUrl)) {
                        AppJumpUtils.allKindsOfJump(mContext, buttonVo.buttonUrl!!)
                    }
                }
            } else {
                tvConfirmHomeBottomPopu.visibility = View.GONE
            }
            llHomeBottomPopu.visibility = View.VISIBLE
            llHomeBottomPopu.animation.start()
            // After residenceTime seconds (2 if null) the popup scales out. Its end hides the
            // popup and schedules the next one. With intervalTime 3 and residenceTime 5, each
            // popup appears 3 s after the previous one ends and stays about 5 s plus its animation
            // time.
            mHandler.postDelayed({
                val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_1to0_top)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        llHomeBottomPopu.visibility = View.GONE
                        showNextPopus()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
                llHomeBottomPopu.animation = animation
                animation.start()
            }, (popuVo.residenceTime ?: 2) * 1000)
        }
    }

    /**
     * Same flow as showBottomPopu, but with bottom-anchored animations, no null check on the
     * message view, and a color set whenever buttonMsgColor is non-empty.
     */
    private fun showTopPopu(popuVo: IndexDialogBoxVo, index: Int) {
        tvMsgHomeTopPopu.text = popuVo.msg
        llHomeTopPopu.animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_0to1_bottom)
        if (popuVo.buttonVo != null) {
            tvConfirmHomeTopPopu.visibility = View.VISIBLE
            val buttonVo = popuVo.buttonVo!!
            tvConfirmHomeTopPopu.text = buttonVo.buttonMsg
            if (!TextUtils.isEmpty(buttonVo.buttonMsgColor)) {
                tvConfirmHomeTopPopu.setTextColor(StringUtils.getColorForString(buttonVo.buttonMsgColor))
            }
            tvConfirmHomeTopPopu.setOnClickListener {
                if (DoubleUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (!TextUtils.isEmpty(buttonVo.buttonUrl)) {
                    // The empty check runs first, so the jump is never asked to open a blank URL.
                    AppJumpUtils.allKindsOfJump(mContext, buttonVo.buttonUrl)
                }
            }
        } else {
            tvConfirmHomeTopPopu.visibility = View.GONE
        }
        llHomeTopPopu.visibility = View.VISIBLE
        llHomeTopPopu.animation.start()
        mHandler.postDelayed({
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_popu_scale_1to0_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    llHomeTopPopu.visibility = View.GONE
                    showNextPopus()
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            llHomeTopPopu.animation = animation
            animation.start()
        }, (popuVo.residenceTime ?: 2) * 1000)

    }

    override fun getLayoutId(): Int = R.layout.fragment_main_home

    /**
     * Runs each time the page becomes visible. It reloads unless a harvest is in progress, then
     * restarts the cloud and medal animations and resumes the popup chain from nextPopuIndex.
     */
    override fun isVisibleToUser() {
        super.isVisibleToUser()
        if (ifCanRefresh) {
            mPresenter.sendApiFirst(UserInfo.getInstance().cityCode)
            mPresenter.sendApiForHotMedalAndCourse(UserInfo.getInstance().cityCode)
        }
        startCloudAnim()
        for (view in medalViews3) {
            view.startAllAnim()
        }
        for (view in medalViews4) {
            view.startAllAnim()
        }
        showNextPopus()
    }

    /**
     * Hiding stops all animations and drops the pending handler callbacks, which halts the popup
     * chain; nextPopuIndex keeps its value. The float box bubbles are posted on their own views
     * and are not removed here.
     */
    override fun isHindenToUser() {
        super.isHindenToUser()
        stopCloudAnim()
        for (view in medalViews3) {
            view.stopAllAnim()
        }
        for (view in medalViews4) {
            view.stopAllAnim()
        }
        mHandler.removeCallbacksAndMessages(null)
        llHomeBottomPopu.visibility = View.GONE
        llHomeTopPopu.visibility = View.GONE
    }

    private val fragments = mutableListOf<BaseFragment>()
    private val topData = mutableListOf<BannerVo>()
    /**
     * The adapter wraps topData itself, so setBannerData changes that list in place and then only
     * notifies.
     */
    private val bannerAdapter = HomeTopRvAdapter(topData)
    /**
     * Hiding also finishes the pull-to-refresh animation, so any path that ends loading this way
     * stops the spinner.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
            refreshLayoutMainHome.finishRefresh()
        }
    }

    override fun showMsg(msg: String?) {
        ToastUtils.showString(mContext, msg)
    }

    private val hotMedalFragment = HotMedalFragment()
    private val hotCourseFragment = HotCourseFragment()
    /**
     * Both pages receive their lists even when those are empty. If both lists are empty, the pager
     * and tabs are hidden and the header's minimum height goes back to the root height. Otherwise
     * it shrinks to the title height, so the collapsed header still shows the title. When only
     * courses exist, page 1 is selected without animation and the indicator is told directly.
     */
    override fun onHomeHotDataReady(data: HomeHotData) {
        val indexHotMedalVoList = data.indexHotMedalVoList
        val indexHotCourseVoList = data.indexHotCourseVoList
        hotMedalFragment.setNewData(indexHotMedalVoList)
        hotCourseFragment.setNewData(indexHotCourseVoList)
        if (indexHotMedalVoList.isNullOrEmpty() && indexHotCourseVoList.isNullOrEmpty()) {
            indicator.visibility = View.GONE
            vpMainHome.visibility = View.GONE
            llTopView.minimumHeight = flHomeRoot.height
        } else {
            vpMainHome.visibility = View.VISIBLE
            indicator.visibility = View.VISIBLE
            llTopView.minimumHeight = llTitle.height
            if (indexHotMedalVoList.isNullOrEmpty() && !indexHotCourseVoList.isNullOrEmpty()) {
                indicator.onPageSelected(1)
                vpMainHome.setCurrentItem(1, false)
            }
        }
    }

    /**
     * Lazy, because getString needs an attached context. The order matches the fragments list: hot
     * medals, then hot courses.
     */
    internal val tabs by lazy {
        arrayOf(getString(R.string.hot_medal), getString(R.string.hot_course))
    }


    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun onDetach() {
        // Removing "with_medal" keeps a later invoke from running against this detached fragment.
        // The handler's callbacks are removed and its weak reference cleared before the fragment
        // goes.
        FunctionsManager.instance.removeFunction("with_medal")
        mHandler.removeCallbacksAndMessages(null)
        mHandler.onDetach()
        super.onDetach()
    }

    private fun startCloudAnim() {
        // One Animation object is attached to both clouds and started once, so they move in step.
        // stopCloudAnim clears it from both.
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_cloud_float)
        ivCloud1.animation = animation
        ivCloud2.animation = animation
        animation.start()
    }

    private fun stopCloudAnim() {
        ivCloud1.clearAnimation()
        ivCloud2.clearAnimation()
    }

    /**
     * Flies a harvested medal into the header icon. The translation is the screen offset from the
     * medal's flMedal frame to ivWithMedalIcon, less the icon size. For example, a medal at
     * (100,800) and an icon at (40,200) of 60x60 give translationX -120 and translationY -660. The
     * medal also shrinks to half size over 1000 ms after a 300 ms delay.
     */
    private fun startWithMedelAnim(medalView: MedalView, medalVo: IndexMedalVo) {
        medalView.stopFloatAnim()
        val location1 = IntArray(2)
        medalView.findViewById<FrameLayout>(R.id.flMedal).getLocationOnScreen(location1)
        val location2 = IntArray(2)
        ivWithMedalIcon.getLocationOnScreen(location2)
        val y1 = ObjectAnimator.ofFloat(medalView, "translationY", (location2[1] - location1[1] - ivWithMedalIcon.height).toFloat())
        val x1 = ObjectAnimator.ofFloat(medalView, "translationX", (location2[0] - location1[0] - ivWithMedalIcon.width).toFloat())
        val scaleX = ObjectAnimator.ofFloat(medalView, "ScaleX", 1f, 0.5f)
        val scaleY = ObjectAnimator.ofFloat(medalView, "ScaleY", 1f, 0.5f)
        val animSetBig = AnimatorSet()
        animSetBig.play(x1).with(y1).with(scaleX).with(scaleY)
        animSetBig.setInterpolator(LinearInterpolator())
        animSetBig.setDuration(1000)
        animSetBig.setStartDelay(300)
        animSetBig.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The view is reset to its original place and scale and hidden at once. The header
                // icon then shows the medal image, refresh is allowed again, and the top data is
                // reloaded, which rebuilds the medal slots.
                val y2 = ObjectAnimator.ofFloat(medalView, "translationY", 0f)
                val x2 = ObjectAnimator.ofFloat(medalView, "translationX", 0f)
                val scaleX1 = ObjectAnimator.ofFloat(medalView, "ScaleX", 0.3f, 1f)
                val scaleY1 = ObjectAnimator.ofFloat(medalView, "ScaleY", 0.3f, 1f)
                val animSetSmall = AnimatorSet()
                animSetSmall.play(x2).with(y2).with(scaleX1).with(scaleY1)
                animSetSmall.start()
                medalView.visibility = View.GONE
                ivWithMedalIcon.visibility = View.VISIBLE
                ImageUtils.disPlayCircle(medalVo.medalImg, ivWithMedalIcon)
                ifCanRefresh=true
                mPresenter.sendApiFirst(UserInfo.getInstance().cityCode)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        animSetBig.start()
    }

    /**
     * Only posted runnables go through this handler. It keeps the fragment in a WeakReference,
     * which onDetach clears.
     */
    val mHandler = MyHandler(WeakReference(this))

    companion object {
        class MyHandler(val mFrag: WeakReference<MainHomeFragment>) : Handler() {
            /**
             * handleMessage does nothing, because the code only uses postDelayed and never sends
             * messages.
             */
            override fun handleMessage(msg: Message) {
            }

            fun onDetach() {
                mFrag.clear()
            }
        }
    }
}
