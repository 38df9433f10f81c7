/*
 * Binds each course address to a row that shows its name and detail. The row's box is checked only
 * when its position equals selectedPosition, which makes the list a single choice.
 */
package com.brasavex.youngstarschool.business.address.adapter

import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.base.CourseAddressVo

class ChoosingClassPlaceRvAdapter(data: List<CourseAddressVo>) : BaseQuickAdapter<CourseAddressVo, BaseViewHolder>(R.layout.item_rv_choosing_class_place, data) {

    /**
     * Layout position of the chosen row. -1 matches no row, so nothing starts checked. Assigning
     * it redraws nothing by itself; a row changes only when it is bound again.
     */
    var selectedPosition = -1

    override fun convert(holder: BaseViewHolder?, vo: CourseAddressVo?) {
        bindPlaceItem(holder,vo)
    }

    protected fun bindPlaceItem(holder: BaseViewHolder?, vo: CourseAddressVo?) {
        if(holder == null || vo == null)return
        val mItemView = holder.itemView
        mItemView.findViewById<TextView>(R.id.tvPlaceName).text = vo.addressName
        mItemView.findViewById<TextView>(R.id.tvPlaceDetail).text = vo.addressDetail

        if (holder.layoutPosition == selectedPosition){
            mItemView.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        }else{
            mItemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        }

    }


}
