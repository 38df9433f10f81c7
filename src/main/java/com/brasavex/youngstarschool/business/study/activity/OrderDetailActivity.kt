/*
 * Shows the details of one course order, which the presenter fetches by order id. The id comes
 * from the launch intent built by start. It is saved and restored when the activity is recreated,
 * and it triggers a fetch on every onResume and on the loading layout's reload click. The
 * presenter reports back through showOrderDetailInfo, setLoadingShow and setNetErrorShow.
 * showOrderDetailInfo fills the views, keeps classId and className for the course-info click, and
 * sets visibility and status colour from the numeric order status.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.contract.CourseOrderDetailActContract
import kotlinx.android.synthetic.main.activity_order_detail.*
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.OrderDetailVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * Desc:  订单详情
 */
class OrderDetailActivity : MvpBaseActivity<CourseOrderDetailActContract.PresenterImpl>(), CourseOrderDetailActContract.ViewImpl {

    /**
     * Stays empty until the intent or a saved bundle supplies a value. While it is empty, onResume
     * sends no request, but the reload click still sends one with the empty id.
     */
    var orderId = ""

    companion object {
        /**
         * The extra key "orderId" must match the key read in initIntent and used for saved state.
         */
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_order_detail

    override fun initPresenter() = CourseOrderDetailActContract.PresenterImpl(this)

    override fun initIntent() {
        super.initIntent()
        // The field is overwritten only by a non-empty extra, so a missing or blank extra leaves
        // it as "".
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            orderId = intent.getStringExtra("orderId")
        }
    }

    override fun initListener() {
        super.initListener()
        xLoadingLayout.setOnReloadClickListener {
            mPresenter.sendApiForOrderDetail(orderId)
        }

        llCourseInfo.setOnClickListener {
            // classId is empty until a detail has loaded, so clicks before the first successful
            // load do nothing.
            if (!TextUtils.isEmpty(classId)){
                CourseDetailActivity.start(this, classId, className)
            }
        }
    }

    /**
     * The detail is requested again every time the screen returns to the foreground, for example
     * after the pay screen opened from tvBtnPay closes.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(orderId))
            mPresenter.sendApiForOrderDetail(orderId)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("orderId", orderId)
    }

    /**
     * An empty or missing saved value keeps whatever orderId already holds.
     */
    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        if (!TextUtils.isEmpty(bundle.getString("orderId"))) {
            orderId = bundle.getString("orderId") ?: ""
        }
    }

    /**
     * Copied from the most recently shown detail. A null field becomes "", which disables the
     * course-info click.
     */
    private var classId = ""
    private var className = ""

    override fun showOrderDetailInfo(orderDetail: OrderDetailVo?) {
        // A null detail leaves every view untouched and never calls loadSuccess.
        if (orderDetail != null) {
            classId = orderDetail.classId ?: ""
            className = orderDetail.courseName ?: ""

            tvOrderIdInfo.text = orderDetail.orderIdInfo
            tvOrderStatus.text = orderDetail.clientOrderStatusCn
            // Status 0 shows the end-time title, the pay button and the creation time. Status 1
            // hides both time rows and the pay button. Status 2 shows the creation and pay times.
            // Any other code only hides the end time and the pay button, so the time rows and the
            // status colour keep their previous state.
            when (orderDetail.clientOrderStatus) {
                0 -> {
                    tvEndTime.visibility = View.VISIBLE
                    tvBtnPay.visibility = View.VISIBLE
                    tvEndTime.text = orderDetail.orderCancelTitle

                    tvOrderCreateTime.visibility = View.VISIBLE
                    tvOrderPayTime.visibility = View.GONE

                    tvOrderCreateTime.text = orderDetail.createOrderTimeInfo

                    tvOrderStatus.setTextColor(getColorForId(R.color.colorFB996C))

                    // The listener is replaced on each load and captures this detail's orderId,
                    // not the activity's field.
                    tvBtnPay.setOnClickListener {
                        CourseOrderPayActivity.start(this, orderDetail.orderId ?: "")
                    }
                }
                1 -> {
                    tvEndTime.visibility = View.GONE
                    tvBtnPay.visibility = View.GONE

                    tvOrderCreateTime.visibility = View.GONE
                    tvOrderPayTime.visibility = View.GONE
                    tvOrderStatus.setTextColor(getColorForId(R.color.color999999))
                }
                2 -> {
                    tvOrderCreateTime.visibility = View.VISIBLE
                    tvOrderPayTime.visibility = View.VISIBLE

                    tvOrderCreateTime.text = orderDetail.createOrderTimeInfo
                    tvOrderPayTime.text = orderDetail.payOrderTimeInfo

                    tvEndTime.visibility = View.GONE
                    tvBtnPay.visibility = View.GONE

                    tvOrderStatus.setTextColor(getColorForId(R.color.color50BB79))
                }
                else -> {
                    tvEndTime.visibility = View.GONE
                    tvBtnPay.visibility = View.GONE
                }
            }

            ImageUtils.disPlay(orderDetail.courseImg, ivCourseImage)

            tvOrderCourseName.text = orderDetail.courseName
            tvOrderCourseDesc.text = orderDetail.courseDesc

            tvOrderPayTitle.text = orderDetail.payTitle
            tvOrderPrice.text = orderDetail.price

            tvGoodsDetailTitle.text = orderDetail.goodsDetailTitle
            if (!TextUtils.isEmpty(orderDetail.classStatusCn))
                tvCourseStatus.text = orderDetail.classStatusCn
            else tvCourseStatus.text = ""
            tvClassTimeTitle.text = orderDetail.classTimeTitle

            tvClassTimeInfo.text = orderDetail.classTimeInfo

            tvClassAddressTitle.text = orderDetail.classAddressTitle
            tvClassAddressInfo.text = orderDetail.classAddressInfo


            // Marked as loaded only after every field has been filled.
            xLoadingLayout.loadSuccess()
        }
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            // Disabling pay during a request prevents opening the pay screen while a load is in
            // progress.
            tvBtnPay.isEnabled = false
            xLoadingLayout.showLoading(R.color.colorWhite)
        } else {
            tvBtnPay.isEnabled = true
            xLoadingLayout.hide()
        }

    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun setNoDataShow(isShow: Boolean) {
        super.setNoDataShow(isShow)
    }
}
