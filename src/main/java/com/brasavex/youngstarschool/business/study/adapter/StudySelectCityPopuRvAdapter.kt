/*
 * Binds the city chips in a selection popup. Each item is cast to CityVo, and cityName appears in
 * tvClassName. The chip is filled green with white text when ifDefault is 1, and otherwise it is
 * outlined with green text.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.network.bean.CityVo

/**
 * 选择城市
 */
class StudySelectCityPopuRvAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_study_course_select_city_popu, data) {

    public override fun convert(holder: BaseViewHolder?, item: Any?) {
        // The list is typed Any, so an item that is not a CityVo throws ClassCastException here,
        // while a null item skips binding.
        bindCity(holder, item as CityVo?)
    }

    /**
     * 绑定数据
     */
    protected fun bindCity(holder: BaseViewHolder?, vo: CityVo?) {
        holder?.run {
            vo?.run {
                itemView.run {
                    findViewById<TextView>(R.id.tvClassName).text = vo.cityName

                    // A null ifDefault, or any value but 1, gives the outlined style. For example,
                    // 2 is outlined and 1 is filled. Both branches set both properties, so reused
                    // chips never keep an old selection look.
                    if (vo.ifDefault == null || vo.ifDefault != 1) {
                        findViewById<TextView>(R.id.tvClassName).setBackgroundResource(R.drawable.shape_bg_ffffff_storke_50bb79_radius11)
                        findViewById<TextView>(R.id.tvClassName).setTextColor(ContextCompat.getColor(mContext, R.color.color50BB79))
                    } else {
                        // 选中
                        findViewById<TextView>(R.id.tvClassName).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                        findViewById<TextView>(R.id.tvClassName).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                    }
                }
            }
        }
    }
}
