/*
 * Binds each completed-plan medal row: convert hands off to bindMedal, which sets the plan name, a
 * circular plan image and the success image.
 */
package com.brasavex.youngstarschool.business.mascot.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_mascot_completed_program.view.*
import syretor.com.librarybase.network.bean.SuccessPlanMedal
import syretor.com.librarybase.utils.ImageUtils

/**
 * Shows completed plans as medal rows.
 */
class MascotCompletedProgramRvAdapter(data: List<SuccessPlanMedal>) : BaseQuickAdapter<SuccessPlanMedal, BaseViewHolder>(R.layout.item_rv_mascot_completed_program, data) {

    override fun convert(holder: BaseViewHolder?, item: SuccessPlanMedal?) {
        bindMedal(holder, item)
    }

    protected fun bindMedal(holder: BaseViewHolder?, medal: SuccessPlanMedal?) {
        // The base adapter's signature lets either argument be null. In that case the row is left
        // unbound and keeps whatever a recycled view last showed.
        if(holder == null || medal == null) return
        holder.itemView.apply {
            tvMedalName.text = medal.planName
            ImageUtils.disPlayCircle(medal.planImg, ivMedalIcon)
            ImageUtils.disPlay(medal.successImg, ivSuccessIcon)
        }
    }
}
