/*
 * Confirmation screen that shows the mobile number passed by start in the "mobile" extra and
 * closes when the complete button is tapped.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View

import com.brasavex.youngstarschool.R

import kotlinx.android.synthetic.main.activity_bind_mobile_success.*

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.DoubleUtils

/**
 * 绑定手机号成功
 */
class BindMobileSuccessActivity : BaseActivity() {

    companion object {
        /**
         * The caller must pass the number to display; it is stored as the "mobile" extra that
         * initView reads back.
         */
        fun start(context: Context, mobile: String) {
            val intent = Intent(context, BindMobileSuccessActivity::class.java)
            intent.putExtra("mobile", mobile)
            context.startActivity(intent)
        }
    }

    /**
     * The lint warning is suppressed because the label is built by joining a fixed text with the
     * number from the extra.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        tvBindNum.text = "绑定的手机号为:${intent.getStringExtra("mobile")}"
    }

    override fun initListener() {
        super.initListener()

        this.btnComplete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (DoubleUtils.isFastDoubleClick()) {
                    return
                }
                // Only closes this screen; the binding screen that opened it has already finished
                // itself.
                finish()
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_bind_mobile_success
}
