/*
 * Shows a course outline as a list of phases. The adapter is built once over outlineData, and
 * setNewData refills that same list and then notifies the adapter. This lets new content appear
 * without swapping the adapter.
 */
package com.brasavex.youngstarschool.business.study.fragment

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.adapter.CourserDetailOutlineRvAdapter
import kotlinx.android.synthetic.main.fragment_course_detail_outline.view.*
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.network.bean.CourseOutlineVo
import syretor.com.librarybase.network.bean.CoursePhaseVo
import syretor.com.librarybase.utils.LogUtils

class CourseDetailOutlineFragment : BaseFragment() {

    val outlineData = mutableListOf<CoursePhaseVo>()
    val outlineAdapter =
        CourserDetailOutlineRvAdapter(
            outlineData
        )

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_detail_outline
    }

    override fun initView() {
        super.initView()
        // requireView throws if the fragment has no view yet, so this step needs the layout to be
        // inflated first.
        requireView().rvCourseDetailOutline.setAdapter(outlineAdapter)
        requireView().rvCourseDetailOutline.setLinearLayoutManager()
    }

    fun setNewData(data: CourseOutlineVo) {
        try {
            // The list is cleared before adding, so a null or empty coursePhaseVoList leaves no
            // rows instead of keeping the old phases.
            outlineData.clear()
            data.coursePhaseVoList?.let {
                if (it.isNotEmpty()) {
                    outlineData.addAll(it)
                }
            }
            outlineAdapter.notifyDataSetChanged()
        }catch (e: Exception) {
            LogUtils.ex(e)
        }
    }

}
