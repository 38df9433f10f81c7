/*
 * Binds the age-level chips in a selection popup. Each item is cast to AgeLevel, and its
 * ageLevelMsg is shown in tvAge. The chip is filled green with white text when ifDefault is 1, and
 * otherwise it is outlined with green text.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.network.bean.AgeLevel

/**
 * 选择年龄
 */
class StudySelectAgePopuRvAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_study_course_select_age_popu, data) {

    public override fun convert(holder: BaseViewHolder?, item: Any?) {
        // The list is typed Any, so an item that is not an AgeLevel throws ClassCastException
        // here, while null binds nothing.
        bindAgeLevel(holder, item as AgeLevel?)
    }

    /**
     * 绑定数据
     */
    protected fun bindAgeLevel(holder: BaseViewHolder?, level: AgeLevel?) {
        holder?.run {
            level?.let {
                itemView.run {
                    findViewById<TextView>(R.id.tvAge).text = it.ageLevelMsg
                    // Null and every value other than 1 count as not selected, so ifDefault = 0 or
                    // null both get the outline. Both branches set background and color, so a
                    // recycled chip drops its previous style.
                    if (it.ifDefault == null || it.ifDefault != 1) {
                        findViewById<TextView>(R.id.tvAge).setBackgroundResource(R.drawable.shape_bg_ffffff_storke_50bb79_radius11)
                        findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(mContext, R.color.color50BB79))
                    } else {
                        // 选中
                        findViewById<TextView>(R.id.tvAge).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                        findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                    }
                }
            }
        }
    }
}
