/*
 * Lets a user bind a mobile number. It shows either the currently bound number masked or an entry
 * form, and passes requests to the presenter. The bind button is enabled only when the phone and
 * verification code fields both have their required lengths. The presenter answers through the
 * view callbacks below, which run a countdown on the get-code button, show toasts and a loading
 * layer, and on success store the new number, open the success screen and close this one. The
 * countdown subscription is kept in disposable, replaced on each new countdown and released in
 * onDestroy.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.BindMobileActContract

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_mobile.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.BindMobileBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * 绑定手机号
 */
class BindMobileActivity : MvpBaseActivity<BindMobileActContract.PresenterImpl>(),
    BindMobileActContract.ViewImpl {

    /**
     * Subscription of the running countdown, shared by startCountDown and onDestroy; null when no
     * countdown has started or after it was released.
     */
    var disposable: Disposable? = null

    companion object {
        /**
         * Opens the screen with no extras; initView reads the current number from UserInfo
         * instead.
         */
        fun start(context: Context) {
            val intent = Intent(context, BindMobileActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The presenter is given this activity as its view, so its results come back through the
     * contract callbacks below.
     */
    override fun initPresenter() = BindMobileActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        // An empty stored mobile means nothing is bound yet, so the entry form is shown; otherwise
        // only the masked current number and the change option are visible.
        if (TextUtils.isEmpty(UserInfo.getInstance().mobile)) {
            this.llNoBind.visibility = View.VISIBLE
            this.llBind.visibility = View.GONE
        } else {
            this.llNoBind.visibility = View.GONE
            this.llBind.visibility = View.VISIBLE
            this.tvCurrentBindNum.text = StringUtils.encryptMobile(UserInfo.getInstance().mobile)
        }
    }

    override fun initListener() {
        super.initListener()

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A non-empty field gets dark, 20sp text, and an empty one goes back to grey at 14sp.
            // Either way the bind button is re-evaluated against both fields, so the order of
            // typing does not matter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    tvQuHao.setTextColor(getColorForId(R.color.color424242))
                    etPhone.paint.textSize = DensityUtils.sp2px(20f)
                    val isVerifyCodeSuccess =
                        s?.length == GlobalCons.MOBILE_LENGTH && etVerifyCode.text.toString().length == GlobalCons.VERIFY_CODE_LENGTH
                    btnBind.isEnabled = isVerifyCodeSuccess
                } else {
                    tvQuHao.setTextColor(getColorForId(R.color.colorCBCBCB))
                    etPhone.paint.textSize = DensityUtils.sp2px(14f)
                    btnBind.isEnabled = false
                }
            }
        })

        etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Mirrors the phone watcher's rule from the code field's side; for example a
            // full-length code with a short phone keeps the button disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    if (s?.length == GlobalCons.VERIFY_CODE_LENGTH && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
                        btnBind.isEnabled = true
                    } else {
                        btnBind.isEnabled = false
                    }
                } else {
                    btnBind.isEnabled = false
                }
            }
        })

        btnGetVerifyCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores a repeated tap that comes too soon, so one press sends only one code
                // request.
                if (DoubleUtils.isFastDoubleClick()) {
                    return
                }
                // This button has no enable logic, so the phone length is checked here before any
                // request.
                if (etPhone.text.toString().length != GlobalCons.MOBILE_LENGTH) {
                    ToastUtils.showString(this@BindMobileActivity, getString(R.string.please_input_mobile))
                    return
                }
                mPresenter.sendApiForVerifyCode(etPhone.text.toString())
            }
        })

        btnBind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (DoubleUtils.isFastDoubleClick()) {
                    return
                }
                // Both lengths are checked again at tap time, with a separate message for each
                // field.
                if (etPhone.text.toString().length != GlobalCons.MOBILE_LENGTH) {
                    ToastUtils.showString(this@BindMobileActivity, getString(R.string.please_input_mobile))
                    return
                }
                if (etVerifyCode.text.toString().length != GlobalCons.VERIFY_CODE_LENGTH) {
                    ToastUtils.showString(this@BindMobileActivity, getString(R.string.please_input_verify_code))
                    return
                }
                mPresenter.sendApiForBind(etPhone.text.toString(), etVerifyCode.text.toString())
            }
        })

        btnChangeNum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (DoubleUtils.isFastDoubleClick()) {
                    return
                }
                ModifyMobileActivity.start(this@BindMobileActivity)
            }
        })
    }

    /**
     * 获取验证码倒计时
     */
    override fun startCountDown(countTime: Long) {
        // A still-running earlier countdown is disposed first, so two timers never write the
        // button label in turn.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }

        Observable.interval(1, TimeUnit.SECONDS)
            .take(countTime)
            .map(object : Function<Long, Long> {
                override fun apply(t: Long): Long {
                    // interval emits 0, 1, 2…, so this yields countTime, countTime-1, … 1. With
                    // countTime 60, the first value is 60 and the last is 1.
                    return countTime - t
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                    btnGetVerifyCode.text = getString(R.string.resend)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    // Subtracting one makes the label read from countTime-1 down to 0. With 60,
                    // the first tick shows 59 and the last shows 0, then onComplete replaces it.
                    btnGetVerifyCode.text = (t - 1).toString() + getString(R.string.s_to_resend)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })

    }

    override fun showVerifyCodeSuccessMsg(data: StatusBean) {
        ToastUtils.showString(this@BindMobileActivity, data.msg)
    }

    /**
     * 绑定成功
     */
    override fun bindSuccess(data: BindMobileBean) {
        ToastUtils.showString(this@BindMobileActivity, getString(R.string.bind_success))
        // The stored mobile follows the number the server now holds for this user.
        data.userInfoVo?.mobile?.let { UserInfo.getInstance().mobile = it }
        // The success screen is given the number typed here, not the one returned by the server.
        BindMobileSuccessActivity.start(this@BindMobileActivity, etPhone.text.toString())
        // Finishing removes this screen, so going back from the success screen skips the bind
        // form.
        finish()
    }

    /**
     * 是否显示Loading
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * 显示网络报错
     */
    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this@BindMobileActivity, ex.message)
    }

    override fun getLayoutId() = R.layout.activity_bind_mobile

    override fun onDestroy() {
        // Stops a countdown still running, so no tick reaches the views of a finished screen.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        super.onDestroy()
    }
}
