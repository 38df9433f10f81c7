/*
 * Binds default class-time entries into rows with a class name, time info and a check box.
 * Selectable rows always show the box, checked only at selectedPosition. Other rows hide the box
 * and grey the name, so the list acts as a single choice among selectable rows.
 */
package com.brasavex.youngstarschool.business.address.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.DefaultClassTimeVo

class ChoosingClassTimeRvAdapterL(data: List<DefaultClassTimeVo>) : BaseQuickAdapter<DefaultClassTimeVo, BaseViewHolder>(R.layout.item_rv_choos_class_time_type_l, data) {

    /**
     * Layout position of the checked row. -1 checks none, and a match on a non-selectable row has
     * no effect.
     */
    var selectedPosition = -1

    override fun convert(holder: BaseViewHolder?, vo: DefaultClassTimeVo?) {
        bindClassTimeItemL(holder,vo)
    }

    protected fun bindClassTimeItemL(holder: BaseViewHolder?, vo: DefaultClassTimeVo?) {
        holder?: return
        vo?: return
        val mItemView = holder.itemView
        mItemView.findViewById<TextView>(R.id.tvClassName).text = vo.className
        mItemView.findViewById<TextView>(R.id.tvClassTime).text = vo.classTimeInfo

        // Only items with ifCanChoice == 1 are selectable; anything else (including null) is greyed out
        if(vo.ifCanChoice == 1){
            // Both branches reset visibility and the name color, because a recycled row may still
            // carry the hidden box and grey text of a non-selectable item. Only isChecked differs
            // between them.
            if (holder.layoutPosition == selectedPosition){
                mItemView.findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
                mItemView.findViewById<CheckBox>(R.id.checkbox).isChecked = true
                mItemView.findViewById<TextView>(R.id.tvClassName).setTextColor(getColorForId(mContext,R.color.color111111))

            }else{
                mItemView.findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
                mItemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
                mItemView.findViewById<TextView>(R.id.tvClassName).setTextColor(getColorForId(mContext,R.color.color111111))
            }
        }else{
            mItemView.findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
            mItemView.findViewById<TextView>(R.id.tvClassName).setTextColor(getColorForId(mContext,R.color.color999999))
        }
    }


}
