/*
 * Shows each course phase of a course detail outline as a row of title, name and info texts, taken
 * straight from a CoursePhaseVo.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.network.bean.CoursePhaseVo

/**
 *课程大纲
 */
class CourserDetailOutlineRvAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_outline_course_detail, data) {
    /**
     * Items must be CoursePhaseVo or null; any other type makes the cast throw.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindPhase(helper, item as CoursePhaseVo?)
    }

    protected fun bindPhase(helper: BaseViewHolder?, vo: CoursePhaseVo?) {
        // Null input returns early, so a recycled row keeps its previous phase texts.
        if (helper == null || vo == null) {
            return
        }
        var view = helper.itemView
        var tvPhaseTitle = view.findViewById<TextView>(R.id.tvPhaseTitle)
        tvPhaseTitle.text = vo.phaseTitle

        var tvPhaseName = view.findViewById<TextView>(R.id.tvPhaseName)
        tvPhaseName.text = vo.phaseName

        var tvPhaseInfo = view.findViewById<TextView>(R.id.tvPhaseInfo)
        // No field is hidden when it has no value, so a null value just leaves that TextView
        // blank.
        tvPhaseInfo.text = vo.phaseInfo

    }
}
