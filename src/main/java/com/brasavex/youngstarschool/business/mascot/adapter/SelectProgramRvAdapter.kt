/*
 * Shows a list of PlanVo plans in two layouts, a normal plan row and a no-data row, which are
 * registered by view type in init. convert passes every item to bindPlan, and bindPlan fills only
 * normal rows. A normal row gets the plan's name, round image, medal count and medal time, and the
 * row whose planId equals choicePlanId gets the tick icon and a tinted background.
 */
package com.brasavex.youngstarschool.business.mascot.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.PlanVo
import syretor.com.librarybase.utils.ImageUtils

class SelectProgramRvAdapter(data: MutableList<PlanVo>)
    : BaseMultiItemQuickAdapter<PlanVo, BaseViewHolder>(data) {

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_EMPTY = 1
    }

    /**
     * Only the row whose planId equals this value is drawn as selected; changing it does not
     * redraw anything by itself, so rows reflect it the next time they are bound.
     */
    var choicePlanId = ""

    init {
        addItemType(TYPE_NORMAL, R.layout.item_rv_select_program)
        addItemType(TYPE_EMPTY, R.layout.item_rv_select_program_no_data)
    }

    override fun convert(holder: BaseViewHolder?, item: PlanVo?) {
        bindPlan(holder, item)
    }

    protected fun bindPlan(holder: BaseViewHolder?, vo: PlanVo?) {
        // No-data rows are skipped because their layout does not hold the plan views, so the
        // findViewById lookups below would return null there.
        if (holder == null || vo == null || holder.itemViewType != TYPE_NORMAL) {
            return
        }
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvPlanNameForChoice).text = vo.planName
        itemView.findViewById<TextView>(R.id.tvPlanName2ForChoice).text = vo.planName
        val planImg = vo.planImg
        val imgView = itemView.findViewById<ImageView>(R.id.ivPlanImgForChoice)
        ImageUtils.disPlayCircle(planImg, imgView)
        itemView.findViewById<TextView>(R.id.tvTargetForChoice).text = vo.planMedalCount
        itemView.findViewById<TextView>(R.id.tvNeedTimeForChoice).text = vo.planMedalTime
        // Registered as a child click, so a tap on the detail text reaches the adapter's
        // child-click listener instead of the row click.
        holder.addOnClickListener(R.id.tvPlanDetailForChoice)
        // Both branches set the icon and the background because holders are recycled; a reused row
        // would otherwise keep the previous row's highlight.
        if (choicePlanId == vo.planId) {
            itemView.findViewById<ImageView>(R.id.ivSelectState).visibility = View.VISIBLE
            itemView.setBackgroundColor(getColorForId(mContext, R.color.colorF4FDF1))
        } else {
            itemView.findViewById<ImageView>(R.id.ivSelectState).visibility = View.GONE
            itemView.setBackgroundColor(getColorForId(mContext, R.color.colorWhite))
        }
    }
}
