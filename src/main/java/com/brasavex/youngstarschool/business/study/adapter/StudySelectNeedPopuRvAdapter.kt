/*
 * Binds the parent categories of the course filter popup, one CategoryLevelVo per row, and
 * highlights the row whose parentCategoryId equals currentParentId. currentParentId is a public
 * var that is read each time a row is bound, so changing it affects only rows bound afterwards.
 * convert passes each row to bindParentCategory.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_study_course_select_need_popu.view.*

import syretor.com.librarybase.network.bean.CategoryLevelVo

/**
 * 课程筛选弹窗：父分类列表适配器
 */
class StudySelectNeedPopuRvAdapter(data: List<CategoryLevelVo>, var currentParentId: String?)
    : BaseQuickAdapter<CategoryLevelVo, BaseViewHolder>(R.layout.item_rv_study_course_select_need_popu, data) {

    override fun convert(holder: BaseViewHolder?, item: CategoryLevelVo?) {
        bindParentCategory(holder, item)
    }

    /**
     * 课程筛选弹窗：获取父分类布局
     */
    private fun bindParentCategory(holder: BaseViewHolder?, vo: CategoryLevelVo?) {
        if (null == holder || null == vo) {
            return
        }
        val rootView = holder.itemView
        //课程父分类名称
        val tvClassName = rootView.tvClassName
        tvClassName.text = vo.parentCategoryName
        // The matching row gets the colorF1F1F1 background with color444444 text, and every other
        // row gets colorE2E2E2 with color999999. Because both branches set both values, recycled
        // rows never carry over the previous state.
        if(vo.parentCategoryId == currentParentId){
            rootView.tvClassName.setBackgroundResource(R.color.colorF1F1F1)
            rootView.tvClassName.setTextColor(ContextCompat.getColor(mContext, R.color.color444444))
        }else{
            rootView.tvClassName.setBackgroundResource(R.color.colorE2E2E2)
            rootView.tvClassName.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
        }

    }
}
