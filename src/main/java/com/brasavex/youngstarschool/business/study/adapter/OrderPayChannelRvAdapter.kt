/*
 * Lists payment channels with a name, an icon and a checkbox, checking only the row whose layout
 * position equals selectedPosition.
 */
package com.brasavex.youngstarschool.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import kotlinx.android.synthetic.main.item_rv_order_pay_channel.view.*

import syretor.com.librarybase.network.bean.PayWaysVo
import syretor.com.librarybase.utils.ImageUtils

class OrderPayChannelRvAdapter(data: List<PayWaysVo>)
    : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_order_pay_channel, data) {

    /**
     * -1 means no channel is chosen; setting it does not redraw rows, so the owner must notify the
     * adapter to refresh the checkboxes.
     */
    var selectedPosition: Int = -1

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        convertChannel(helper, item as PayWaysVo?)
    }

    protected fun convertChannel(helper: BaseViewHolder?, item: PayWaysVo?) {
        if (helper == null || item == null) return
        with(helper.itemView) {
            tvPayChannelName.text = item.channelName

            ImageUtils.disPlay(item.channelIcon, ivPayChannelIcon)

            // Both branches set isChecked so a recycled row never keeps a stale tick.
            if (selectedPosition == helper.layoutPosition) {
                cbPayChannel.isChecked = true
            } else {
                cbPayChannel.isChecked = false
            }
        }
    }
}
