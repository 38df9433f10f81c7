/*
 * Binds cities into rows of names. The row whose cityCode equals choiceCityCode gets a green fill
 * and white text, and every other row is drawn as an outlined box with green text.
 */
package com.brasavex.youngstarschool.business.address.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.network.bean.CityVo

class LocationCityAdapter(data: List<CityVo>) : BaseQuickAdapter<CityVo, BaseViewHolder>(R.layout.item_location_city, data) {

    /**
     * Compared with each item's cityCode using Kotlin equality, so a null value here matches items
     * whose cityCode is also null.
     */
    var choiceCityCode: String? = ""

    override fun convert(holder: BaseViewHolder?, vo: CityVo?) {
        bindCityItem(holder,vo)
    }

    protected fun bindCityItem(holder: BaseViewHolder?, vo: CityVo?) {
        if(holder == null || vo == null)return
        val mItemView = holder.itemView
        mItemView.findViewById<TextView>(R.id.tvCityName).text = vo.cityName

        if(choiceCityCode == vo.cityCode){
            // The color resource is passed as a background resource, so the view draws it as a
            // solid fill.
            mItemView.findViewById<TextView>(R.id.tvCityName).setBackgroundResource(R.color.color50BB79)
            mItemView.findViewById<TextView>(R.id.tvCityName).setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite))
        }else{
            mItemView.findViewById<TextView>(R.id.tvCityName).setBackgroundResource(R.drawable.shape_bg_ffffff_storke_50bb79)
            mItemView.findViewById<TextView>(R.id.tvCityName).setTextColor(ContextCompat.getColor(mContext,R.color.color50BB79))
        }


    }

}
