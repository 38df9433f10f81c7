/*
 * Binds each banner item by loading its image into the round image view, then adjusts the item's
 * RecyclerView margin so only the first position gets a left inset.
 */
package com.brasavex.youngstarschool.business.home.adpapter

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.network.bean.BannerVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.view.RoundImageView

class HomeTopRvAdapter(data: List<BannerVo>) : BaseQuickAdapter<BannerVo, BaseViewHolder>(R.layout.item_rv_home_top, data) {

    /**
     * The adapter's per-item hook passes both nullable values straight to bindBanner, which does
     * all the work.
     */
    override fun convert(holder: BaseViewHolder?, bannerVo: BannerVo?) {
        bindBanner(holder, bannerVo)
    }

    protected fun bindBanner(holder: BaseViewHolder?, vo: BannerVo?) {
        // If either argument is null, nothing is bound and the recycled view keeps its old image
        // and margin.
        if (holder != null && vo != null) {
            val v = holder.itemView
            ImageUtils.disPlay(vo.imgUrl, v.findViewById<RoundImageView>(R.id.ivBanner))

            // The margin is only touched when the item's layout params are
            // RecyclerView.LayoutParams; other param types are left as they are.
            val params = v.layoutParams
            if (params is RecyclerView.LayoutParams) {
                val layoutPos = holder.layoutPosition
                // Position 0 gets dp2px(16f) truncated to Int. Every other position is reset to 0,
                // because a recycled view that last showed position 0 would otherwise keep the
                // inset.
                if (layoutPos == 0) {
                    params.leftMargin = DensityUtils.dp2px(16f).toInt()
                } else {
                    params.leftMargin = 0
                }
            }
        }
    }
}
