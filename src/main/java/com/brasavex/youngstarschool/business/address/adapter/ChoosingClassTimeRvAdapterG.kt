/*
 * Binds class-time entries into rows that show date info and people count. Each row is styled in
 * one of three states: selectable and chosen, selectable and not chosen, or not selectable. The
 * chosen state comes from comparing each row's layout position with selectedPosition, so at most
 * one selectable row looks chosen at a time. Colors are resolved through getColorForId with the
 * adapter's context.
 */
package com.brasavex.youngstarschool.business.address.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.ActivityClassTimeVo

class ChoosingClassTimeRvAdapterG(data: List<ActivityClassTimeVo>) : BaseQuickAdapter<ActivityClassTimeVo, BaseViewHolder>(R.layout.item_rv_choos_class_time_type_g, data) {

    /**
     * Row position shown as chosen; -1 means none. A non-selectable row never shows as chosen,
     * even if its position matches.
     */
    var selectedPosition = -1


    override fun convert(holder: BaseViewHolder?, vo: ActivityClassTimeVo?) {
        bindClassTimeItemG(holder,vo)
    }

    protected fun bindClassTimeItemG(holder: BaseViewHolder?, vo: ActivityClassTimeVo?) {
        holder ?: return
        vo ?: return
        val mItemView = holder.itemView
        mItemView.findViewById<TextView>(R.id.tvClassTime).text = vo.classDateInfo
        mItemView.findViewById<TextView>(R.id.tvClassNum).text = vo.classPeopleNumber

        // Only items with ifCanChoice == 1 are selectable; anything else (including null) is greyed out
        if(vo.ifCanChoice == 1){
            // Rows are recycled, so visibility is set back to VISIBLE here in case a greyed-out
            // bind had set it to GONE. Each branch likewise sets every color, background and icon
            // it uses.
            mItemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
            if(holder.layoutPosition== selectedPosition){
                mItemView.findViewById<TextView>(R.id.tvClassTime).setTextColor(getColorForId(mContext,R.color.colorWhite))
                mItemView.findViewById<TextView>(R.id.tvClassNum).setTextColor(getColorForId(mContext,R.color.colorWhite))
                mItemView.setBackgroundColor(getColorForId(mContext,R.color.color50BB79))
                mItemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(R.drawable.icon_lvgou)
            }else{
                mItemView.findViewById<TextView>(R.id.tvClassTime).setTextColor(getColorForId(mContext,R.color.color50BB79))
                mItemView.findViewById<TextView>(R.id.tvClassNum).setTextColor(getColorForId(mContext,R.color.color50BB79))
                mItemView.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_50bb79)
                // Resource id 0 clears the check icon left over from a chosen bind.
                mItemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(0)
            }
        }else{
            mItemView.findViewById<TextView>(R.id.tvClassTime).setTextColor(getColorForId(mContext,R.color.color999999))
            mItemView.findViewById<TextView>(R.id.tvClassNum).setTextColor(getColorForId(mContext,R.color.color999999))
            mItemView.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_999999)
            mItemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
        }

    }



}
