/*
 * Binds each CategoryLevelVo to one row of item_rv_study_course_select_for_class, showing the
 * parent category image as a circle and the parent category name. BaseQuickAdapter calls convert
 * for each row it binds, and convert passes the holder and item to bindCourseItem, which writes
 * straight into the row's views.
 */
package com.brasavex.youngstarschool.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_study_course_select_for_class.view.*

import syretor.com.librarybase.network.bean.CategoryLevelVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * 选择课程列表适配器
 */
class StudySelectForClassRvAdapter(data: List<CategoryLevelVo>)
    : BaseQuickAdapter<CategoryLevelVo, BaseViewHolder>(R.layout.item_rv_study_course_select_for_class, data) {

    override fun convert(holder: BaseViewHolder?, item: CategoryLevelVo?) {
        bindCourseItem(holder, item)
    }

    /**
     * 获取课程分类布局
     */
    private fun bindCourseItem(holder: BaseViewHolder?, vo: CategoryLevelVo?) {
        // If the holder or item is null, nothing is written, so a recycled row keeps whatever it
        // showed last.
        if (null == holder || null == vo) {
            return
        }
        val rootView = holder.itemView
        //课程分类icon
        val categoryIcon = vo.parentCategoryImg
        val ivCourseIcon = rootView.ivCourseIcon
        ImageUtils.disPlayCircle(categoryIcon, ivCourseIcon)
        //课程分类名称
        val tvCourseName = rootView.tvCourseName
        tvCourseName.text = vo.parentCategoryName
    }
}
