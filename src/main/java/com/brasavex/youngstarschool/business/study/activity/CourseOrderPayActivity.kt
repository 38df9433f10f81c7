/*
 * Runs the payment page for one course order: it shows the order's course details, lists the
 * payment channels, and starts payment through the channel the user picked. The order id comes
 * from the launch intent or the saved state. sendFirstApi asks the presenter for the channels. The
 * presenter answers through showPayChannelAndOrderInfo, which fills paymentWays, the list the
 * adapter also displays. The pay button sends the order id and the selected channel id.
 * parsePayChannel then hands the returned token to the WeChat or Alipay helper, or to the web pay
 * page. The SDK callbacks ask the presenter to check the order, and checkOrderPayResult opens the
 * result screen and closes this one.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.adapter.OrderPayChannelRvAdapter
import com.brasavex.youngstarschool.business.study.contract.CourseOrderPayActContract
import com.brasavex.youngstarschool.pay.ALiPayUtils
import com.brasavex.youngstarschool.pay.WebPayActivity
import com.brasavex.youngstarschool.pay.WxPayUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_course_order_pay.*
import kotlinx.android.synthetic.main.dialog_order_pay_check_verify_code.view.*

import org.json.JSONObject

import com.chen.librarynetwork.exception.ApiException
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.CheckOrderBean
import syretor.com.librarybase.network.bean.GetPaymentWaysBean
import syretor.com.librarybase.network.bean.PayWaysVo
import syretor.com.librarybase.network.bean.PaymentBean
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CheckPayPwdView
import syretor.com.librarybase.view.CustomDialog

/**
 * 课程订单支付
 */

class CourseOrderPayActivity : MvpBaseActivity<CourseOrderPayActContract.Presenter>(), CourseOrderPayActContract.ViewImpl {
    /**
     * Called by the presenter when a request fails; the loading layout shows the error and offers
     * reload, which is wired to sendFirstApi in initListener.
     */
    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun getLayoutId(): Int = R.layout.activity_course_order_pay

    override fun initPresenter(): CourseOrderPayActContract.Presenter {
        return CourseOrderPayActContract.Presenter(this)
    }

    companion object {
        /**
         * The only launcher shown; the id is stored under the "orderId" extra, the same key that
         * initIntent and the saved-state methods read.
         */
        fun start(context: Context, orderId: String) {
            context.startActivity(Intent(context, CourseOrderPayActivity::class.java).apply {
                putExtra("orderId", orderId)
            })
        }
    }

    /**
     * Stays empty when neither the intent nor the saved state carries a non-empty id, and is then
     * sent to the presenter as "".
     */
    var orderId = ""

    override fun initIntent() {
        super.initIntent()
        // Only a non-empty extra replaces the default, so a missing or blank id leaves orderId as
        // "".
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            orderId = intent.getStringExtra("orderId")
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.let {
            it.putString("orderId", orderId)
        }
    }

    /**
     * Restores the id written by onSaveInstanceState; an empty stored value keeps whatever
     * initIntent set.
     */
    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        if (!TextUtils.isEmpty(bundle.getString("orderId"))) {
            orderId = bundle.getString("orderId") ?: ""
        }
    }

    /**
     * One list instance shared with the adapter: showPayChannelAndOrderInfo mutates it in place
     * and notifies, so the adapter must never be given a new list.
     */
    val paymentWays: MutableList<PayWaysVo> = ArrayList()
    val paymentWasAdapter = OrderPayChannelRvAdapter(paymentWays)

    override fun initView() {
        super.initView()
        rvPayChannel.adapter = paymentWasAdapter
        rvPayChannel.setLinearLayoutManager()
    }

    override fun initListener() {
        super.initListener()

        // Tapping a row makes it the single selected channel; a full refresh redraws the old and
        // new selection marks.
        paymentWasAdapter.setOnItemClickListener { _, _, position ->
            run {
                paymentWasAdapter.selectedPosition = position
                paymentWasAdapter.notifyDataSetChanged()
            }
        }

        tvBtnPay.setOnClickListener {
            // Drops rapid repeat taps so one click cannot start two order-pay requests.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // A negative position means nothing is selected; a null channelId is sent as "".
            if (paymentWasAdapter.selectedPosition >= 0) {
                mPresenter.sendApiForOrderPay(orderId, paymentWays[paymentWasAdapter.selectedPosition].channelId
                        ?: "")
            } else {
                ToastUtils.showString(this, "请选择支付渠道")
            }
        }

        xLoadingLayout.setOnReloadClickListener {
            sendFirstApi()
        }
    }

    override fun sendFirstApi() {
        super.sendFirstApi()

        mPresenter.sendApiForPayChannel(orderId)
    }

    /**
     * Fills the order card, then replaces the channel list. The default selection is the first
     * item flagged ifSelect. If no item is flagged and the position is still negative, the first
     * item is used instead. For example, with three channels where only index 1 has ifSelect true,
     * index 1 is selected; with none flagged, index 0 is.
     */
    override fun showPayChannelAndOrderInfo(data: GetPaymentWaysBean) {
        tvEndTime.text = data.orderTips
        data.orderClassVo?.let {
            ImageUtils.disPlay(it.courseImg, ivOrderCourseIcon)
            tvOrderCourseName.text = it.courseName
            tvOrderCourseInfo.text = it.courseDesc
            // The same price text feeds both price views.
            tvOrderPrice.text = it.price
            tvOrderPrice2.text = it.price
        }
        // Cleared before refilling, so a reload never duplicates channels; a null list leaves it
        // empty.
        paymentWays.clear()
        data.payWaysVoList?.let {
            paymentWays.addAll(it)
        }
        for (index in 0 until paymentWays.size) {
            if (paymentWays[index].ifSelect == true) {
                paymentWasAdapter.selectedPosition = index
                break
            }
        }
        // With an empty list the position stays negative, and the pay button then shows the
        // choose-a-channel toast.
        if (paymentWasAdapter.selectedPosition < 0 && paymentWays.isNotEmpty()) {
            paymentWasAdapter.selectedPosition = 0
        }
        paymentWasAdapter.notifyDataSetChanged()

        xLoadingLayout.loadSuccess()

    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * payForToken must be JSON object text for the two SDK channels; otherwise the JSONObject
     * constructor throws. For any other channel it is passed on unchanged as a string.
     */
    override fun parsePayChannel(data: PaymentBean) {
        val payForToken = data.payForToken
        // Another channel pays on the web pay page of the chosen way; without one nothing opens.
        when (data.channelName) {
            "wx" -> {
                // WeChat reads the "pay_info" field; optString returns "" when the field is
                // absent.
                val payInfo = JSONObject(payForToken).optString("pay_info")
                WxPayUtils.pay(this, payInfo, object : WxPayUtils.WxPayResultListener {
                    override fun paySuccess(msg: String) {

                        // Success and failure both ask the server for the order state, so the
                        // result screen reflects the server and not the SDK callback.
                        mPresenter.checkOrder(orderId, "wx")
                    }

                    override fun payFailure(msg: String) {

                        mPresenter.checkOrder(orderId, "wx")
                    }
                })
            }
            "alipay" -> {
                // Alipay reads the "url" field of the token.
                val payInfo = JSONObject(payForToken).optString("url")
                ALiPayUtils.pay(this, payInfo, object : ALiPayUtils.ALiPayResultListener {
                    override fun success(msg: String) {
                        mPresenter.checkOrder(orderId, "alipay")
                    }

                    // Pending and failed results are also checked against the server, the same as
                    // success.
                    override fun waiting(msg: String) {

                        mPresenter.checkOrder(orderId, "alipay")
                    }

                    override fun fail(msg: String) {

                        mPresenter.checkOrder(orderId, "alipay")
                    }
                })
            }
            else -> {
                // getOrNull gives null for a negative or out-of-range position, which then counts
                // as an empty URL.
                val webPayUrl = paymentWays.getOrNull(paymentWasAdapter.selectedPosition)?.channelWebPayUrl
                if (!TextUtils.isEmpty(webPayUrl)) {
                    WebPayActivity.start(this, webPayUrl!!, payForToken ?: "")
                }
            }
        }
    }

    /**
     * Finishing after opening the result screen keeps Back from returning to a paid order's pay
     * page; status may be null.
     */
    override fun checkOrderPayResult(status: CheckOrderBean?) {
        CourseBuyResultActivity.start(this, status)
        this.finish()
    }

    /**
     * Builds a verification-code dialog with fixed texts. Typed digits are echoed as toasts. A
     * complete code closes the keyboard, opens the result screen without extras and dismisses the
     * dialog. A resend countdown runs while the dialog is open.
     */
    private fun showCheckVerifyCodeDialog() {
        val view = View.inflate(this, R.layout.dialog_order_pay_check_verify_code, null)

        val dialog = CustomDialog.Builder(this, view)
                .setCanceledOnTouchOutside(false)
                .setText(R.id.tvTitle, "支付10课时")
                .setText(R.id.tvPhoneInfo, "为了您的账户安全，已向100****0000的手机发送验证码，请填写")
                .setOnClickListener(R.id.tvCountDown, View.OnClickListener {
                    ToastUtils.showString(this@CourseOrderPayActivity, "重新发送")
                })
                .build()

        view.findViewById<CheckPayPwdView>(R.id.pwdView).setPasswordListener(object : CheckPayPwdView.PasswordListener {
            override fun passwordChange(changeText: String?) {
                ToastUtils.showString(this@CourseOrderPayActivity, "$changeText")

            }

            override fun passwordComplete(password: String?) {
                ToastUtils.showString(this@CourseOrderPayActivity, "$password")
                view.pwdView.closeInput()
                startActivity(Intent(this@CourseOrderPayActivity, CourseBuyResultActivity::class.java))
                dialog.dismiss()
            }

            override fun keyEnterPress(password: String?, isComplete: Boolean) {


            }

        })
        view.ivClose.setOnClickListener {
            if (dialog != null) {
                view.pwdView.closeInput()
                dialog.dismiss()
            }
        }

        var disposable: Disposable? = null
        // The first tick arrives after one second; take(11) with 10 - aLong yields 10, 9, …, 0, so
        // the countdown ends about eleven seconds after subscribing.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(11)
                .map { aLong -> 10 - aLong }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Long> {
                    // onSubscribe runs during subscribe, before the dismiss listener below exists,
                    // so disposable is already set when a dismiss can dispose it.
                    override fun onSubscribe(d: Disposable) {

                        if (dialog != null) {
                            disposable = d
                            // Resend stays disabled and greyed until onComplete.
                            view.tvCountDown.isClickable = false
                            view.tvCountDown.setTextColor(ContextCompat.getColor(this@CourseOrderPayActivity, R.color.color999999))
                        }
                    }

                    override fun onNext(t: Long) {
                        // Ticks after the dialog closes change no text.
                        if (dialog != null && dialog.isShowing) {
                            view.tvCountDown.text = t.toString() + "s后 " + "重新发送"
                        }
                    }


                    override fun onError(e: Throwable) {

                    }

                    // At the end, resend becomes clickable again with its plain label and dark
                    // colour.
                    override fun onComplete() {
                        if (dialog != null && dialog.isShowing) {
                            view.tvCountDown.isClickable = true
                            view.tvCountDown.text = "重新发送"
                            view.tvCountDown.setTextColor(ContextCompat.getColor(this@CourseOrderPayActivity, R.color.color111111))
                        }

                    }
                })

        // Stops the countdown when the dialog closes, so no further ticks touch the detached
        // views.
        dialog.setOnDismissListener {
            disposable?.dispose()
        }
        dialog.showDialog()

        view.findViewById<CheckPayPwdView>(R.id.pwdView).openInput()
    }

    /**
     * Builds a pay-password dialog. The listener is attached before the dialog exists and only
     * echoes input as toasts, so a complete password neither pays nor dismisses. The dialog closes
     * only through the close icon.
     */
    private fun showCheckPayPwdDialog() {
        val view = View.inflate(this, R.layout.dialog_order_pay_check_pay_pwd, null)

        view.findViewById<CheckPayPwdView>(R.id.pwdView).setPasswordListener(object : CheckPayPwdView.PasswordListener {
            override fun passwordChange(changeText: String?) {
                ToastUtils.showString(this@CourseOrderPayActivity, "$changeText")

            }

            override fun passwordComplete(password: String?) {
                ToastUtils.showString(this@CourseOrderPayActivity, "$password")

            }

            override fun keyEnterPress(password: String?, isComplete: Boolean) {


            }

        })


        val dialog = CustomDialog.Builder(this, view)
                .setCanceledOnTouchOutside(false)
                .setText(R.id.tvTitle, "支付15课时")
                .setOnClickListener(R.id.tvForgetPayPwd, View.OnClickListener {
                    ToastUtils.showString(this@CourseOrderPayActivity, "忘记支付密码")
                })
                .build()
        // Hides the keyboard before dismissing, the same as in the verification-code dialog.
        view.ivClose.setOnClickListener {
            if (dialog != null) {
                view.pwdView.closeInput()
                dialog.dismiss()
            }
        }
        dialog.showDialog()

        view.findViewById<CheckPayPwdView>(R.id.pwdView).openInput()
    }

}
