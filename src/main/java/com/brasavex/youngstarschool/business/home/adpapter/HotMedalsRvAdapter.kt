/*
 * Binds each hot-medal item by loading the medal image and setting its name and award-info text.
 */
package com.brasavex.youngstarschool.business.home.adpapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.network.bean.IndexHotMedalVo
import syretor.com.librarybase.utils.ImageUtils

class HotMedalsRvAdapter : BaseQuickAdapter<IndexHotMedalVo, BaseViewHolder>(R.layout.item_rv_hot_medals) {
    /**
     * Per-item hook that forwards the nullable holder and item to bindMedal.
     */
    override fun convert(holder: BaseViewHolder?, item: IndexHotMedalVo?) {
        bindMedal(holder, item)
    }

    protected fun bindMedal(holder: BaseViewHolder?, vo: IndexHotMedalVo?) {
        // If either argument is null the bind is skipped, so a recycled view keeps its previous
        // content.
        if (holder != null && vo != null) {
            val view = holder.itemView
            ImageUtils.disPlay(vo.medalImg, view.findViewById<ImageView>(R.id.ivMedal))
            view.findViewById<TextView>(R.id.tvMedalName).text = vo.medalName
            view.findViewById<TextView>(R.id.tvMedalInfo).text = vo.medalAwardInfo
        }
    }
}
