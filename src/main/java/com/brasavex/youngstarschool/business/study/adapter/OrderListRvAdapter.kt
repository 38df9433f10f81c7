/*
 * Binds one payment order per row, filling the course, time, address and price text and the course
 * image, then choosing the action buttons and status color from clientOrderStatus. The adapter's
 * declared item type is Any, so each item is cast back to UserOrderVo before binding. Clicks on
 * the buy button and the cancel button are registered as child clicks for the adapter's listener
 * to handle.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R

import kotlinx.android.synthetic.main.item_order_list.view.*

import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.UserOrderVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * 支付订单列表
 */
class OrderListRvAdapter(data: List<UserOrderVo>)
    : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_list, data) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // An item that is not a UserOrderVo makes this cast throw; a null item passes the cast and
        // is dropped by the guard below.
        convertOrder(helper, item as UserOrderVo?)
    }

    protected fun convertOrder(helper: BaseViewHolder?, item: UserOrderVo?) {
        if (helper == null || item == null) return
        with(helper.itemView) {
            tvOrderIdInfo.text = item.orderIdInfo
            tvOrderCourseName.text = item.courseName
            tvCourseDesc.text = item.courseDesc
            tvCourseTimeInfo.text = item.classTimeInfo
            tvCourseAddressInfo.text = item.classAddressInfo
            tvOrderPrice.text = item.price
            ImageUtils.disPlay(item.courseImg, ivOrderImage)
            tvOrderStatus.text = item.clientOrderStatusCn
            // Status 0 offers pay-now plus cancel, status 1 offers rebuy plus view-detail, and
            // statuses 2 and 3 hide the buy button while keeping its space (INVISIBLE) and show
            // view-detail; every branch sets all three visibilities again because views are
            // recycled.
            when (item.clientOrderStatus) {
                0 -> {
                    tvBtnBuyOrderDetail.visibility = View.VISIBLE
                    tvBtnBuyOrderDetail.text = "立即支付"
                    tvBtnBuyOrderDetail.setBackgroundResource(R.drawable.shape_bg_fb996c_radius11)
                    tvSeeOrderDetail.visibility = View.GONE
                    tvCancelOrder.visibility = View.VISIBLE
                    tvOrderStatus.setTextColor(getColorForId(this@OrderListRvAdapter.mContext, R.color.colorFB996C))
                }
                1 -> {
                    tvBtnBuyOrderDetail.visibility = View.VISIBLE
                    tvBtnBuyOrderDetail.text = "重新购买"
                    tvBtnBuyOrderDetail.setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                    tvOrderStatus.setTextColor(getColorForId(this@OrderListRvAdapter.mContext, R.color.color999999))

                    tvSeeOrderDetail.visibility = View.VISIBLE
                    tvCancelOrder.visibility = View.GONE
                }
                2 -> {
                    tvBtnBuyOrderDetail.visibility = View.INVISIBLE
                    tvSeeOrderDetail.visibility = View.VISIBLE
                    tvCancelOrder.visibility = View.GONE
                    tvOrderStatus.setTextColor(getColorForId(this@OrderListRvAdapter.mContext, R.color.color85CCA8))
                }
                3 -> {
                    tvBtnBuyOrderDetail.visibility = View.INVISIBLE
                    tvSeeOrderDetail.visibility = View.VISIBLE
                    tvCancelOrder.visibility = View.GONE
                    tvBtnBuyOrderDetail.setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                    tvOrderStatus.setTextColor(getColorForId(this@OrderListRvAdapter.mContext, R.color.color999999))
                }
            }

            // Only the buy and cancel buttons report child clicks, and the listener receives the
            // row position to find which order was tapped.
            helper.addOnClickListener(R.id.tvBtnBuyOrderDetail)
                    .addOnClickListener(R.id.tvCancelOrder)
        }
    }
}
