/*
 * Shows a three-column grid of course categories. Tapping one opens CourseScreenActivity with that
 * category's parentCategoryId and the full category, age and city lists. Lazy load,
 * pull-to-refresh and the reload button all send the same request through
 * mPresenter.sendApiFirst(). The presenter answers through setNewData or one of the show-state
 * callbacks. setNewData refills each of the three lists only when the response holds a non-empty
 * list, so a null or empty list keeps the previous contents.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.content.Intent
import android.support.v7.widget.GridLayoutManager

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.activity.CourseScreenActivity
import com.brasavex.youngstarschool.business.study.adapter.StudySelectForClassRvAdapter
import com.brasavex.youngstarschool.business.study.contract.StudyCourseFragmentContract

import kotlinx.android.synthetic.main.fragment_study_course.*

import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.AgeLevel
import syretor.com.librarybase.network.bean.CategoryLevelVo
import syretor.com.librarybase.network.bean.CityVo
import syretor.com.librarybase.network.bean.CourseTypeBean

class StudyCourseFragment :
    MvpBaseFragment<StudyCourseFragmentContract.StudyCourseFragPresenterImpl>(),
    StudyCourseFragmentContract.ViewImpl {
    /**
     * The adapter holds this list by reference, so it is refilled in place with clear/addAll and
     * the adapter is then notified, never reassigned.
     */
    private val typeList = ArrayList<CategoryLevelVo>()
    private val ageList = ArrayList<AgeLevel>()
    private val cityList = ArrayList<CityVo>()
    private val typeAdapter = StudySelectForClassRvAdapter(typeList)

    override fun getLayoutId(): Int = R.layout.fragment_study_course
    override fun initPresenter(): StudyCourseFragmentContract.StudyCourseFragPresenterImpl {
        return StudyCourseFragmentContract.StudyCourseFragPresenterImpl(this)
    }

    override fun initView() {
        super.initView()
        rvClass.isNestedScrollingEnabled = false
        rvClass.adapter = typeAdapter
        rvClass.layoutManager = GridLayoutManager(mContext, 3)
        // The item is looked up again through getItem, and nothing happens if that returns null.
        typeAdapter.setOnItemClickListener { _, _, position ->
            val vo = typeAdapter.getItem(position)
            vo?.let {
                val intent = Intent(mContext, CourseScreenActivity::class.java)
                // The whole lists go into the intent, not just the tapped item. The category is
                // sent as its parentCategoryId under the key "position", not as a list index.
                intent.putExtra("age", ageList)
                intent.putExtra("type", typeList)
                intent.putExtra("cityInfo", cityList)
                intent.putExtra("position", it.parentCategoryId)
                startActivity(intent)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Pull-to-refresh skips setLoadingShow(true), so the full-screen loading view appears only
        // on first load and reload. setLoadingShow(false) is what ends the refresh gesture.
        refreshLayout.setOnRefreshListener {
            mPresenter.sendApiFirst()
        }
        xLoadingLayout.setOnReloadClickListener {
            setLoadingShow(true)
            mPresenter.sendApiFirst()
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        setLoadingShow(true)
        mPresenter.sendApiFirst()
    }

    override fun setNewData(data: CourseTypeBean) {
        data.categoryLevelVoList?.run {
            if (isNotEmpty()) {
                typeList.clear()
                typeList.addAll(this)
                typeAdapter.notifyDataSetChanged()
            }
        }
        // The age and city lists are never shown here; they are kept only for the intent extras.
        data.ageLevelList?.run {
            if (isNotEmpty()) {
                ageList.clear()
                ageList.addAll(this)
            }
        }
        data.cityVoList?.run {
            if (isNotEmpty()) {
                cityList.clear()
                cityList.addAll(this)
            }
        }

        // This runs even when every list was null or empty, so the previous grid stays visible.
        xLoadingLayout.loadSuccess()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            // Hiding also finishes any pull-to-refresh in progress.
            refreshLayout.finishRefresh()
            xLoadingLayout.hide()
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
}
