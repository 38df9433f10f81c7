/*
 * Binds the child categories of the course filter popup, one CategoryVo per row, and marks as
 * selected the row whose categoryId equals the adapter's categoryId. categoryId is a public var
 * that is read only when a row is bound, so a change to it appears only on rows bound afterwards.
 * convert passes each row to bindChildCategory.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_study_course_select_need_child_popu.view.*

import syretor.com.librarybase.network.bean.CategoryVo

/**
 * 课程筛选弹窗：子分类列表适配器
 */
class StudySelectNeedChildPopuRvAdapter(data: List<CategoryVo>, var categoryId: String?)
    : BaseQuickAdapter<CategoryVo, BaseViewHolder>(R.layout.item_rv_study_course_select_need_child_popu, data) {

    override fun convert(holder: BaseViewHolder?, item: CategoryVo?) {
        bindChildCategory(holder, item)
    }

    /**
     * 课程筛选弹窗：获取子分类布局
     */
    private fun bindChildCategory(holder: BaseViewHolder?, vo: CategoryVo?) {
        if (null == holder || null == vo) {
            return
        }
        val rootView = holder.itemView
        val tvClassChildName = rootView.tvClassChildName
        tvClassChildName.text = vo.categoryName
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // selected look. With a null categoryId, only rows whose own categoryId is null match.
        if(vo.categoryId == categoryId){
            rootView.tvClassChildName.setBackgroundResource(R.color.color50BB79)
            rootView.tvClassChildName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        }else{
            rootView.tvClassChildName.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_50bb79)
            rootView.tvClassChildName.setTextColor(ContextCompat.getColor(mContext, R.color.color50BB79))
        }
    }
}
