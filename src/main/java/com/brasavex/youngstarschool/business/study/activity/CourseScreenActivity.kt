/*
 * Shows a course list filtered by three choices: a category, an age level and a city. Each choice
 * is picked from a popup that drops below the tab bar. The three option lists come from the intent
 * or, when any list is empty, from the presenter's screen-info request, and parseTypeData turns
 * them into the current ids and tab labels. Accepted filter changes and the reload button go
 * through sendFirstApi, which shows the loading overlay and asks the presenter for the first page.
 * The presenter answers through the ViewImpl callbacks, and load-more pages by the last shown
 * course's classId.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.adpapter.HotCourseRvAdapter
import com.brasavex.youngstarschool.business.study.adapter.StudySelectAgePopuRvAdapter
import com.brasavex.youngstarschool.business.study.adapter.StudySelectCityPopuRvAdapter
import com.brasavex.youngstarschool.business.study.adapter.StudySelectNeedChildPopuRvAdapter
import com.brasavex.youngstarschool.business.study.adapter.StudySelectNeedPopuRvAdapter
import com.brasavex.youngstarschool.business.study.contract.CourseScreenActContract.CourseScreenActPresenterImpl
import com.brasavex.youngstarschool.business.study.contract.CourseScreenActContract.ViewImpl
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.AgeLevel
import syretor.com.librarybase.network.bean.CategoryLevelVo
import syretor.com.librarybase.network.bean.CategoryVo
import syretor.com.librarybase.network.bean.CityVo
import syretor.com.librarybase.network.bean.CourseTypeBean
import syretor.com.librarybase.network.bean.IndexHotCourseVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.view.TitleBar
import syretor.com.librarybase.view.XLoadingLayout

/**
 * Acts as the presenter's view. The presenter is built with this activity and reports back through
 * setNewData, setMoreData, onTypeDataReady and the loading, no-data and error callbacks.
 */
class CourseScreenActivity : MvpBaseActivity<CourseScreenActPresenterImpl>(), ViewImpl {
    override fun getLayoutId(): Int {

        return R.layout.activity_course_screen
    }

    override fun initPresenter(): CourseScreenActPresenterImpl {
        return CourseScreenActPresenterImpl(this)
    }

    /**
     * Reads the preselected parent category id and the three option lists from the extras. A
     * missing or wrongly typed extra throws inside the try and is logged, and parseTypeData is
     * then not called. Any lists already filled stay filled, and sendFirstApi fetches the screen
     * info if one of them is still empty.
     */
    override fun initIntent() {
        super.initIntent()
        try {
            // May be null when the extra is absent. parseTypeData treats null and empty the same
            // way and falls back to the first parent.
            currentParentCategoryId = intent.getStringExtra("position")
            val typeData = intent.getSerializableExtra("type") as List<CategoryLevelVo>
            typeList.addAll(typeData)

            val ageData = intent.getSerializableExtra("age") as List<AgeLevel>
            ageList.addAll(ageData)

            val cityData = intent.getSerializableExtra("cityInfo") as List<CityVo>
            cityList.addAll(cityData)
            parseTypeData()
        } catch (e: Exception) {
            LogUtils.ex(e)
        }


    }

    /**
     * Derives the current category, age and city ids from the three lists and writes their names
     * into the tabs and title. The category id is the first child of the parent whose id matches
     * currentParentCategoryId. If no parent matches, currentCategoryId and the labels keep their
     * earlier values.
     */
    private fun parseTypeData() {

        try {
            if (typeList.isNotEmpty()) {
                // An absent or empty preselection picks the first parent group.
                if (TextUtils.isEmpty(currentParentCategoryId)) {
                    currentParentCategoryId = typeList[0].parentCategoryId
                }

                val findBean = typeList.find { it.parentCategoryId == currentParentCategoryId }
                if (findBean != null) {
                    // A parent with no children leaves the category id and labels unchanged.
                    if (!findBean.categoryVoList.isNullOrEmpty()) {
                        currentCategoryId = findBean.categoryVoList[0].categoryId ?: ""
                        findViewById<TextView>(R.id.tvClass).text = findBean.categoryVoList[0].categoryName
                        findViewById<TitleBar>(R.id.titleBar).titleText = findBean.parentCategoryName
                    }

                }
            }

            if (ageList.isNotEmpty()) {
                // The age entry flagged ifDefault == 1 wins. If none is flagged, the first entry
                // is flagged here, so later parses and the popup find the same one. Example: three
                // levels with none flagged gives index 0 flagged and its ageLevelId used.
                val findBeanAge = ageList.find { it.ifDefault == 1 } ?: run {
                    ageList[0].ifDefault = 1
                    ageList[0]
                }
                currentAgeLevel = findBeanAge.ageLevelId
                findViewById<TextView>(R.id.tvAge).text = findBeanAge.ageLevelMsg
            }


            if (cityList.isNotEmpty()) {
                // The city falls back to the first entry; the label and the query both use it.
                val findBeanCity = cityList.find { it.ifDefault == 1 } ?: run { cityList[0] }
                currentCityCode = findBeanCity.cityCode ?: ""
                findViewById<TextView>(R.id.tvSite).text = findBeanCity.cityName
            }
        } catch (e: Exception) {
            // Any failure clears all three lists, so the next sendFirstApi sees them empty and
            // requests the screen info again instead of querying with half-set ids. The error
            // view's reload button makes that call.
            LogUtils.ex(e)
            typeList.clear()
            ageList.clear()
            cityList.clear()
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNetError(null)
        }


    }


    /**
     * Sets up the course list as a vertical list with a divider. The custom divider drawable is
     * applied only when it resolves to non-null.
     */
    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.rvClassScreen).adapter = courseRvAdapter
        findViewById<RecyclerView>(R.id.rvClassScreen).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.rv_divider)?.let { itemDecoration.setDrawable(it) }
        findViewById<RecyclerView>(R.id.rvClassScreen).addItemDecoration(itemDecoration)

        // Opens the detail screen with the tapped course's classId and name. A null item is
        // ignored.
        courseRvAdapter.setOnItemClickListener { adapter, view, position ->
            val item = courseRvAdapter.getItem(position)
            item?.let { CourseDetailActivity.start(this@CourseScreenActivity, it.classId, item.courseName) }

        }

    }

    /**
     * Each tab opens its own popup, and taps that DoubleUtils.isFastDoubleClick reports as too
     * fast are dropped.
     */
    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.llTabClass).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showPopuForNeed()
        }
        findViewById<LinearLayout>(R.id.llTabAge).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showPopuForAgeSelect()
        }
        findViewById<LinearLayout>(R.id.llTabSite).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showPopuForSelectCity()
        }

        // Refresh and load-more both send the current ids. Only load-more adds a paging key: the
        // classId of the last course already in the adapter.
        findViewById<SmartRefreshLayout>(R.id.refreshLayoutCourseScreen).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMoreData(currentCategoryId, currentAgeLevel, currentCityCode, courseRvAdapter.data.last().classId)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.loadNewData(currentCategoryId, currentAgeLevel, currentCityCode)

            }


        })
        // Retries through sendFirstApi. It refetches the screen info when an option list is empty
        // and otherwise reloads the first page.
        findViewById<XLoadingLayout>(R.id.xLoadingLayout).setOnReloadClickListener {
            sendFirstApi()
        }

    }

    /**
     * Single entry point for starting a query, and it always shows the full loading overlay first.
     * If any option list is empty, the ids have not been set from it yet, so it asks for the
     * screen info and the course query follows from onTypeDataReady. Otherwise it loads the first
     * page for the current category, age and city.
     */
    override fun sendFirstApi() {
        super.sendFirstApi()
        setLoadingShow(true)
        if (typeList.isNullOrEmpty() || ageList.isNullOrEmpty() || cityList.isNullOrEmpty()) {
            mPresenter.sendApiForScreenInfo()
            return
        }
        mPresenter.loadNewData(currentCategoryId, currentAgeLevel, currentCityCode)

    }

    /**
     * Replaces all three option lists with the server's lists, treating null lists as empty. Only
     * when all three are non-empty does it parse the selection and load the first page. Otherwise
     * the no-data view is shown and no course query is made.
     */
    override fun onTypeDataReady(data: CourseTypeBean) {
        typeList.clear()
        if (!data.categoryLevelVoList.isNullOrEmpty()) {
            typeList.addAll(data.categoryLevelVoList)
        }
        ageList.clear()
        if (!data.ageLevelList.isNullOrEmpty()) {
            ageList.addAll(data.ageLevelList)
        }
        cityList.clear()
        if (!data.cityVoList.isNullOrEmpty()) {
            cityList.addAll(data.cityVoList)
        }

        if (!typeList.isNullOrEmpty() && !ageList.isNullOrEmpty() && !cityList.isNullOrEmpty()) {
            parseTypeData()
            setLoadingShow(true);

            mPresenter.loadNewData(currentCategoryId, currentAgeLevel, currentCityCode);
        } else {
            setNoDataShow(true)
        }

    }

    /**
     * Replaces the whole list with a first page and turns load-more on or off from ifHasNext. It
     * then clears the overlay through loadSuccess.
     */
    override fun setNewData(data: List<IndexHotCourseVo>?, ifHasNext: Boolean) {
        courseRvAdapter.setNewData(data)
        findViewById<SmartRefreshLayout>(R.id.refreshLayoutCourseScreen).setEnableLoadMore(ifHasNext);
        findViewById<XLoadingLayout>(R.id.xLoadingLayout).loadSuccess()
    }

    /**
     * Appends a further page. An empty or null page adds nothing but still updates whether more
     * pages can be loaded.
     */
    override fun setMoreData(data: List<IndexHotCourseVo>?, ifHasNext: Boolean) {
        if (!data.isNullOrEmpty()) {
            courseRvAdapter.addData(data)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayoutCourseScreen).setEnableLoadMore(ifHasNext)
    }

    /**
     * Passing false also ends any running pull-to-refresh or load-more animation before hiding the
     * overlay.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).showLoading()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayoutCourseScreen).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayoutCourseScreen).finishLoadMore()
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }

    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNoData()
        } else {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }

    }

    override fun setNetErrorShow(ex: ApiException) {
        findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNetError(ex)

    }

    /**
     * Its last item's classId is the key for the next page request, so its contents drive paging
     * as well as display.
     */
    val courseRvAdapter = HotCourseRvAdapter()
    /**
     * The option lists are filled from the intent or onTypeDataReady and handed by reference to
     * the popup adapters. Flag changes made in the popups therefore persist into later popups and
     * parses.
     */
    private val typeList = ArrayList<CategoryLevelVo>()
    private val ageList = ArrayList<AgeLevel>()
    private val cityList = ArrayList<CityVo>()
    /**
     * Selected ids sent with every course query. They stay empty until parseTypeData or a popup
     * sets them.
     */
    private var currentParentCategoryId: String? = ""
    private var currentCityCode = ""
    private var currentAgeLevel = ""
    private var currentCategoryId = ""


    /**
     * @description 选择城市的弹窗
     */
    private fun showPopuForSelectCity() {
        // Does nothing until the city list is loaded.
        if (cityList.isNullOrEmpty()) {
            return
        }
        // The tab arrow turns up while the popup is open and turns back down in the dismiss
        // listener.
        findViewById<ImageView>(R.id.ivArrowSite).animate().rotation(180f).start()
        val popuView = LayoutInflater.from(this).inflate(R.layout.popu_course_select_for_class, null)
        val selectCityPopuRvAdapter = StudySelectCityPopuRvAdapter(cityList)
        popuView.findViewById<RecyclerView>(R.id.rvCoursePoPu).adapter = selectCityPopuRvAdapter
        popuView.findViewById<RecyclerView>(R.id.rvCoursePoPu).layoutManager = GridLayoutManager(this, 5)
        // Created focusable, then widened to the full screen width, which replaces the
        // WRAP_CONTENT width given to the constructor.
        val popupWindow = PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
        }
        popupWindow.width = ScreenUtils.getScreenWidth()

        // Moves the ifDefault flag to the tapped city, leaving exactly one city flagged for
        // parseTypeData. It then updates the tab label and requeries. Unlike the age popup,
        // tapping the current city still reloads.
        selectCityPopuRvAdapter.setOnItemClickListener { adapter, view, position ->
            cityList.forEach {
                it.ifDefault = 0
            }
            currentCityCode = cityList[position].cityCode ?: ""
            cityList[position].ifDefault = 1
            findViewById<TextView>(R.id.tvSite).text = cityList[position].cityName
            sendFirstApi();
            popupWindow.dismiss()
        }
        popupWindow.setOnDismissListener {
            findViewById<ImageView>(R.id.ivArrowSite).animate().rotation(0f).start()
        }
        // Anchored under the tab container, so the popup drops below all three tabs.
        popupWindow.showAsDropDown(findViewById<FrameLayout>(R.id.flTabs))

    }


    /**
     * @description 选择孩子年龄段的弹窗
     */
    private fun showPopuForAgeSelect() {
        if (ageList.isNullOrEmpty()) {
            return
        }
        findViewById<ImageView>(R.id.ivArrowAge).animate().rotation(180f).start()
        val popuView = LayoutInflater.from(this).inflate(R.layout.popu_course_select_for_age, null)
        val selectAgePopuRvAdapter = StudySelectAgePopuRvAdapter(ageList)
        popuView.findViewById<RecyclerView>(R.id.rvCoursePoPu).adapter = selectAgePopuRvAdapter
        popuView.findViewById<RecyclerView>(R.id.rvCoursePoPu).layoutManager = GridLayoutManager(this, 5)
        val popupWindow = PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
        }
        popupWindow.width = ScreenUtils.getScreenWidth()

        // Tapping the age already selected returns without requerying and leaves the popup open.
        // Otherwise the flag moves to the tapped entry, the label and currentAgeLevel follow, and
        // the first page is reloaded before the popup is dismissed.
        selectAgePopuRvAdapter.setOnItemClickListener { adapter, view, position ->
            if (ageList[position].ifDefault == 1) {
                return@setOnItemClickListener
            }
            ageList.forEach {
                it.ifDefault = 0
            }
            ageList[position].ifDefault = 1
            findViewById<TextView>(R.id.tvAge).text = ageList[position].ageLevelMsg
            currentAgeLevel = ageList[position].ageLevelId
            sendFirstApi();
            popupWindow.dismiss()
        }
        popupWindow.setOnDismissListener {
            findViewById<ImageView>(R.id.ivArrowAge).animate().rotation(0f).start()
        }
        popupWindow.showAsDropDown(findViewById<FrameLayout>(R.id.flTabs))

    }


    /**
     * @description 课程分类的弹窗
     */
    private fun showPopuForNeed() {
        // Two-level picker: the left list shows parent groups and the right grid shows the
        // children of one parent.
        if (typeList.isNullOrEmpty()) {
            return
        }
        val popuView = LayoutInflater.from(this).inflate(R.layout.popu_course_select_for_need, null)
        // Example: parents A, B, C with current B give position 1. The parent list is scrolled to
        // that row once the popup is set up.
        val currentBean = typeList.find { it.parentCategoryId == currentParentCategoryId }
        var position = 0
        typeList.forEachIndexed { i, categoryLevelVo ->
            if (currentBean?.parentCategoryId == categoryLevelVo.parentCategoryId) {
                position = i
            }
        }
        // Returns without rotating the arrow if the current parent is unknown or has no children.
        if (currentBean == null || currentBean.categoryVoList.isNullOrEmpty()) {
            return
        }
        findViewById<ImageView>(R.id.ivArrowClass).animate().rotation(180f).start()
        val selectNeedPopuRvAdapter = StudySelectNeedPopuRvAdapter(typeList, currentParentCategoryId)
        popuView.findViewById<RecyclerView>(R.id.rvCourseClass).adapter = selectNeedPopuRvAdapter
        popuView.findViewById<RecyclerView>(R.id.rvCourseClass).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // A copy of the children, so clearing and refilling it for another parent leaves the
        // bean's own list untouched.
        val categoryData = ArrayList<CategoryVo>()
        categoryData.addAll(currentBean.categoryVoList)
        val selectNeedChildPopuRvAdapter = StudySelectNeedChildPopuRvAdapter(categoryData, currentCategoryId)
        popuView.findViewById<RecyclerView>(R.id.rvCourseClassChild).adapter = selectNeedChildPopuRvAdapter
        popuView.findViewById<RecyclerView>(R.id.rvCourseClassChild).layoutManager = GridLayoutManager(this, 3)

        // Posted to the view's queue, so the scroll runs after this setup has finished.
        popuView.findViewById<RecyclerView>(R.id.rvCourseClass).post(object : Runnable {
            override fun run() {
                popuView.findViewById<RecyclerView>(R.id.rvCourseClass).scrollToPosition(position)
            }
        })


        val popupWindow = PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
        }
        popupWindow.width = ScreenUtils.getScreenWidth()
        // Popup elevation is available only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = DensityUtils.dp2px(2f)
        }
        // Tentative selection local to this popup. Tapping a parent changes only these values and
        // the children shown. The activity's ids change only when a child is picked, so closing
        // the popup after browsing keeps the old filter.
        var mCurrentParentCategoryId = currentParentCategoryId

        var mCurrentCategoryId = currentCategoryId
        // Inside this listener, position is the tapped parent row, which shadows the scroll index
        // above. Tapping the parent already shown does nothing.
        selectNeedPopuRvAdapter.setOnItemClickListener { adapter, view, position ->
            val item = selectNeedPopuRvAdapter.getItem(position)
            if (item == null || item.parentCategoryId == mCurrentParentCategoryId) {
                return@setOnItemClickListener
            }
            mCurrentParentCategoryId = item.parentCategoryId
            selectNeedPopuRvAdapter.currentParentId = mCurrentParentCategoryId
            categoryData.clear()
            // The child list is reloaded by indexing typeList with the clicked adapter position.
            // This assumes the parent adapter shows typeList in the same order, since it was built
            // from that same list. A parent without children shows an empty child list.
            categoryData.addAll(typeList[position].categoryVoList.orEmpty())
            selectNeedPopuRvAdapter.notifyDataSetChanged()
            selectNeedChildPopuRvAdapter.notifyDataSetChanged()
        }


        // Picking the child already in effect, or a missing item, just closes the popup.
        selectNeedChildPopuRvAdapter.setOnItemClickListener { adapter, view, position ->
            val item = selectNeedChildPopuRvAdapter.getItem(position)
            if (item == null || item.categoryId == mCurrentCategoryId) {
                popupWindow.dismiss()
                return@setOnItemClickListener
            }
            // Commits the browsed parent and the chosen child to the activity before sendFirstApi
            // reads them. The title is then looked up from the committed parent, falling back to
            // empty text.
            currentParentCategoryId = mCurrentParentCategoryId
            mCurrentCategoryId = categoryData[position].categoryId ?: ""
            currentCategoryId = mCurrentCategoryId
            sendFirstApi()
            selectNeedChildPopuRvAdapter.categoryId = currentCategoryId
            selectNeedChildPopuRvAdapter.notifyDataSetChanged()
            val parentInfo = typeList.find { it.parentCategoryId == currentParentCategoryId }
            findViewById<TextView>(R.id.tvClass).text = categoryData[position].categoryName
            findViewById<TitleBar>(R.id.titleBar).titleText = parentInfo?.parentCategoryName ?: "";
            popupWindow.dismiss()
        }

        popupWindow.setOnDismissListener {
            findViewById<ImageView>(R.id.ivArrowClass).animate().rotation(0f).start()
        }
        popupWindow.showAsDropDown(findViewById<FrameLayout>(R.id.flTabs))
    }
}
