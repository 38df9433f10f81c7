/*
 * Lets the user confirm the mobile number passed in the "mobile" extra with a verification code,
 * then bind it. The presenter sends the code request when the screen opens or when resend is
 * tapped, and it answers through the view callbacks: startCountDown runs the resend timer, and
 * bindSuccess ends the flow. One timer subscription at a time lives in disposable; it is replaced
 * whenever a new countdown starts and is released in onDestroy.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.BindMobileActContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_modify_mobile_input_verify_code.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.BindMobileBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * 输入验证码: a code is sent to the new number when the screen opens, and "next" binds the number
 * with that code.
 */
class ModifyMobileInputVerifyCodeActivity : MvpBaseActivity<BindMobileActContract.PresenterImpl>(),
    BindMobileActContract.ViewImpl {

    /**
     * Holds the running countdown. It is disposed before a new one starts, so two timers never
     * write the button text at once.
     */
    var disposable: Disposable? = null

    /**
     * Reads the extra again on every access and falls back to an empty string if the extra is
     * absent.
     */
    private val mobile get() = intent.getStringExtra("mobile") ?: ""

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_mobile_input_verify_code
    }

    override fun initPresenter() = BindMobileActContract.PresenterImpl(this)

    override fun initListener() {
        super.initListener()
        btnGetVerifyCode.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            mPresenter.sendApiForVerifyCode(mobile)
        }
        tvNext.setOnClickListener {
            // Ignores taps that come too close together so the number is not bound twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The code must have exactly GlobalCons.VERIFY_CODE_LENGTH characters; any other
            // length only shows a toast.
            if (etVerifyCode.text.toString().length != GlobalCons.VERIFY_CODE_LENGTH) {
                ToastUtils.showString(this, getString(R.string.please_input_verify_code))
                return@setOnClickListener
            }
            // The number is the "mobile" extra set in start.
            mPresenter.sendApiForBind(mobile, etVerifyCode.text.toString())
        }
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        mPresenter.sendApiForVerifyCode(mobile)
    }

    override fun startCountDown(countTime: Long) {
        disposable?.dispose()
        // interval emits 0, 1, 2… one second apart, and take(countTime) stops after countTime
        // ticks, so map yields countTime down to 1. The button shows it - 1, so with countTime =
        // 60 it reads 59 … 0, and completion then sets the resend text.
        disposable = Observable.interval(1, TimeUnit.SECONDS).take(countTime).map { countTime - it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ btnGetVerifyCode.text = (it - 1).toString() + getString(R.string.s_to_resend) },
                { it.printStackTrace() }, { btnGetVerifyCode.text = getString(R.string.resend) })
    }

    override fun showVerifyCodeSuccessMsg(data: StatusBean) {
        ToastUtils.showString(this, data.msg)
    }

    override fun bindSuccess(data: BindMobileBean) {
        // The cached mobile changes only when the response carries one. The success screen still
        // gets the number from this screen's extra.
        data.userInfoVo?.mobile?.let { UserInfo.getInstance().mobile = it }
        BindMobileSuccessActivity.start(this, mobile)
        finish()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no tick updates the button after the views are torn
        // down.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, mobile: String) {
            val intent = Intent(context, ModifyMobileInputVerifyCodeActivity::class.java)
            intent.putExtra("mobile", mobile)
            context.startActivity(intent)
        }
    }
}
