/*
 * Shows hot courses as a vertical RecyclerView list with dividers and opens a course's detail
 * screen when a row is tapped. The owner pushes data in through setNewData. A null or empty list
 * switches the list to its no-data layout.
 */
package com.brasavex.youngstarschool.business.home.fragment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.adpapter.HotCourseRvAdapter
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity

import kotlinx.android.synthetic.main.fragment_hot_course.*

import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.network.bean.IndexHotCourseVo

class HotCourseFragment : BaseFragment() {
    /**
     * The adapter is created lazily on first use and then shared by initView, the click listener
     * and setNewData.
     */
    val hotCourseRvAdapter by lazy { HotCourseRvAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_hot_course

    override fun initView() {
        super.initView()
        // setEmptyView(layout id) in setNewData relies on this binding, so data should be pushed
        // only after initView has run.
        hotCourseRvAdapter.bindToRecyclerView(rvHotCourse)
        rvHotCourse.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        // The divider resource is asserted non-null, so if it can't be resolved this throws
        // instead of falling back.
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.rv_divider)!!)
        rvHotCourse.addItemDecoration(itemDecoration)
    }

    override fun initListener() {
        super.initListener()

        hotCourseRvAdapter.setOnItemClickListener { adapter, view, position ->
            val item = hotCourseRvAdapter.getItem(position)
            // getItem can yield null for the position; then the tap does nothing.
            item?.let {
                CourseDetailActivity.start(mContext, item.classId, item.courseName)
            }
        }
    }


    /**
     * A null list and an empty list are treated the same: the items are cleared and
     * layout_hot_no_data becomes the empty view. Any other list replaces the current items
     * wholesale.
     */
    fun setNewData(data: List<IndexHotCourseVo>?) {
        if (data == null || data.isEmpty()) {
            hotCourseRvAdapter.setNewData(null)
            hotCourseRvAdapter.setEmptyView(R.layout.layout_hot_no_data)
        } else {
            hotCourseRvAdapter.setNewData(data)
        }
    }


}
