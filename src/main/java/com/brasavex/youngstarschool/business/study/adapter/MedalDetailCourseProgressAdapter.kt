/*
 * Draws one row per lesson in a medal's course progress list, with the lesson number in a bordered
 * badge. lessonStatus decides whether ivCourseSuccess is visible and which badge background is
 * used. Both are set on each bind, so a recycled row does not carry over another lesson's state.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.network.bean.StudentLessonItemVo

/**
 *奖章详情课程进度
 */
class MedalDetailCourseProgressAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_medal_detail_course_progress, data) {
    /**
     * Items must be StudentLessonItemVo or null; other types make the cast throw.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindLessonProgress(helper, item as StudentLessonItemVo?)
    }

    protected fun bindLessonProgress(helper: BaseViewHolder?, vo: StudentLessonItemVo?) {
        if (helper == null || vo == null) {
            return
        }
        var view = helper.itemView
        //课程编号
        view.findViewById<TextView>(R.id.tvCourseNum)?.setText(vo.lessonNumber)

        // Only status 1 shows the success icon and the 50bb79 border; every other value, for
        // example 0 or 2, hides the icon and uses the 999999 border.
        if (vo.lessonStatus == 1) {
            view.findViewById<ImageView>(R.id.ivCourseSuccess)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvCourseNum)?.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_50bb79_radius20)
        }else{
            view.findViewById<ImageView>(R.id.ivCourseSuccess)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.tvCourseNum)?.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_999999_radius20)
        }
    }
}
