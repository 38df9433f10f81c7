/*
 * Shows the outcome of a course purchase from the CheckOrderBean passed in under the orderStatus
 * extra, and routes the two buttons according to it. initIntent reads the bean into payStatus,
 * initView fills the title, icon, message and button labels, and initListener wires the buttons.
 * All of them treat orderStatus == 1 as success and any other value, including null, as failure.
 * The bean is saved across recreation and put back into the intent so initIntent can read it
 * again.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.network.bean.CheckOrderBean
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.view.TitleBar

class CourseBuyResultActivity: BaseActivity() {
    var payStatus: CheckOrderBean? = null

    override fun initIntent() {
        super.initIntent()
        payStatus = intent.getParcelableExtra("orderStatus")
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putParcelable("orderStatus", payStatus)
    }

    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        // Copies the saved bean back into the intent extra rather than into payStatus, so it
        // reaches the field through the same initIntent read as a fresh launch.
        intent.putExtra("orderStatus", bundle.getParcelable<CheckOrderBean>("orderStatus"))
    }

    override fun initView() {
        super.initView()
        // With no bean, the layout keeps its default texts and icon.
        if (payStatus == null) return
        findViewById<TitleBar>(R.id.payResultTitle).titleText = if (payStatus?.orderStatus == 1) getString(R.string.pay_success) else getString(R.string.pay_fail)
        findViewById<ImageView>(R.id.ivResultIcon).setImageResource(if (payStatus?.orderStatus == 1) R.drawable.icon_course_pay_success else R.drawable.icon_course_pay_fail)
        findViewById<TextView>(R.id.tvPayResultLeftBtn).text = if (payStatus?.orderStatus == 1) getString(R.string.back_home_page) else getString(R.string.see_order)
        findViewById<TextView>(R.id.tvPayResultRightBtn).text = if (payStatus?.orderStatus == 1) getString(R.string.see_course) else getString(R.string.re_pay)
        findViewById<TextView>(R.id.tvResultTitle).setText(payStatus?.payTitle ?: "")
        findViewById<TextView>(R.id.tvResultMsg).setText(payStatus?.payMsg ?: "")
    }

    override fun initListener() {
        super.initListener()
        // On success the left button opens the home tab and keeps this screen. On failure it opens
        // the order's details and finishes, but only when orderId is non-empty, so a null bean
        // makes it do nothing.
        findViewById<TextView>(R.id.tvPayResultLeftBtn).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            if (payStatus?.orderStatus == 1) {
                MainActivity.start(this, NavigationBar.TAG_HOME)
            } else {
                if (!TextUtils.isEmpty(payStatus?.orderId)) {
                    OrderDetailActivity.start(this, payStatus?.orderId ?: "")
                    finish()
                }
            }
        }
        // On success the right button opens the course when classId is present. On failure it
        // reopens payment for the order and finishes this screen.
        findViewById<TextView>(R.id.tvPayResultRightBtn).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            if (payStatus?.orderStatus == 1) {
                if (!TextUtils.isEmpty(payStatus?.classId)) {
                    CourseDetailActivity.start(this, payStatus?.classId ?: "")
                }
            } else {
                if (!TextUtils.isEmpty(payStatus?.orderId)) {
                    CourseOrderPayActivity.start(this, payStatus?.orderId ?: "")
                    finish()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_course_buy_success


    companion object {
        fun start(context: Context, payStatus: CheckOrderBean?) {
            val intent = Intent(context, CourseBuyResultActivity::class.java)
            intent.putExtra("orderStatus", payStatus)
            context.startActivity(intent)
        }
    }
}
