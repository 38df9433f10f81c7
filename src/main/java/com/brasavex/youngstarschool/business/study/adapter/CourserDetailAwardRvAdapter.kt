/*
 * Binds each medal in a course detail list to a row of item_award_course_detail. The row shows the
 * medal image through ImageUtils, with the medal name beneath it.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.network.bean.CourseMedalItemVo
import syretor.com.librarybase.utils.ImageUtils

/**
 *奖章墙
 */
class CourserDetailAwardRvAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_award_course_detail, data) {
    /**
     * BaseQuickAdapter calls this for every row. Each item must be a CourseMedalItemVo or null,
     * since any other type makes the cast throw ClassCastException.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindMedal(helper, item as CourseMedalItemVo?)
    }

    protected fun bindMedal(helper: BaseViewHolder?, vo: CourseMedalItemVo?) {
        // A null holder or item returns early, leaving a recycled row showing its earlier medal.
        if (helper == null || vo == null) {
            return
        }

        var view = helper.itemView
        var medalImg = vo.medalImg
        var ivMedalImg = view.findViewById<ImageView>(R.id.ivMedalImg)
        ImageUtils.disPlay(medalImg, ivMedalImg)

        var tvMedalName = view.findViewById<TextView>(R.id.tvMedalName)
        tvMedalName.text = vo.medalName
    }

}
