/*
 * Fills rows of a course detail remind list from CourseRemindVo items. The title is set on every
 * bound row, while the info line is either shown with its text or hidden when there is none.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.network.bean.CourseRemindVo

/**
 *需要了解
 */
class CourserDetailNeedKnowRvAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_need_know_course_detail, data) {
    /**
     * Items must be CourseRemindVo or null; any other type makes the cast throw.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindRemind(helper, item as CourseRemindVo?)
    }

    protected fun bindRemind(helper: BaseViewHolder?, vo: CourseRemindVo?) {
        if (helper == null || vo == null) {
            return
        }
        var view = helper.itemView
        var tvRemindTitle = view.findViewById<TextView>(R.id.tvRemindTitle)
        tvRemindTitle.text = vo.remindTitle
        // isEmpty is true for both null and "", so either one hides tvRemindInfo; its old text is
        // not cleared but stays out of sight.
        if (TextUtils.isEmpty(vo.remindInfo)) {
            var tvRemindInfo = view.findViewById<TextView>(R.id.tvRemindInfo)
            tvRemindInfo.visibility = View.GONE
        }else{
            // Visibility is set back here because the holder may be a recycled row whose info line
            // the branch above had hidden.
            view.findViewById<TextView>(R.id.tvRemindInfo).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvRemindInfo).text = vo.remindInfo
        }

    }
}
