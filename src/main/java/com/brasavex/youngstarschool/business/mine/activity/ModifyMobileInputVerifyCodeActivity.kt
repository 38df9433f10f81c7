package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent

import com.brasavex.youngstarschool.R

import kotlinx.android.synthetic.main.activity_modify_mobile_input_verify_code.*

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.DoubleUtils

/**
 * 输入验证码
 */
class ModifyMobileInputVerifyCodeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_mobile_input_verify_code
    }

    override fun initListener() {
        super.initListener()
        tvNext.setOnClickListener {
            // Ignores taps that come too close together so the success screen is not opened twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The number is passed through unchanged from the "mobile" extra set in start; the
            // verify code field is never read here.
            BindMobileSuccessActivity.start(this, intent.getStringExtra("mobile"))
        }
    }

    companion object {
        fun start(context: Context, mobile: String) {
            val intent = Intent(context, ModifyMobileInputVerifyCodeActivity::class.java)
            intent.putExtra("mobile", mobile)
            context.startActivity(intent)
        }
    }
}
