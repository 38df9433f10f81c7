/*
 * Lets the signed-in user reset their password with a verification code sent to the mobile number
 * held in UserInfo. The view methods are callbacks that the presenter invokes. Tapping the
 * get-code button first checks the phone. Only checkPhoneSuccess then asks for the code to be
 * sent. The commit button sends the new password and code, and resetSuccess closes the screen. Two
 * text watchers share one enable rule for the commit button. The activity also holds the countdown
 * Disposable, which is cancelled on restart and in onDestroy, and the show/hide password flag.
 */
package com.brasavex.youngstarschool.business.login.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.contract.ForgetPwdActContract

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forget_pwd_for_set.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog

/**
 * 忘记密码
 */
class ForgetPwdForSetActivity : MvpBaseActivity<ForgetPwdActContract.PresenterImpl>(),
        ForgetPwdActContract.ViewImpl {
    override fun getLayoutId() = R.layout.activity_forget_pwd_for_set

    override fun initPresenter() = ForgetPwdActContract.PresenterImpl(this)


    override fun initView() {
        super.initView()
        // The label shows the number after StringUtils.encryptMobile, while every request below
        // sends the unmodified mobile from UserInfo.
        tvPhone.text = StringUtils.encryptMobile(UserInfo.getInstance().mobile)
    }

    override fun initListener() {
        super.initListener()
        ivShowPwd.setOnClickListener { changePwdShowState() }
        // Assigning filters replaces any filters already on etPwd with the password filter capped
        // at PWD_MAX_LENGTH.
        etPwd.filters = StringUtils.getPasswordInputFilter(etPwd, GlobalCons.PWD_MAX_LENGTH)
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Typed text is drawn at 20sp and an empty field at 14sp, and the eye icon appears
            // only when there is text. Commit is enabled only when the password has at least
            // PWD_MIN_LENGTH characters and the code has exactly VERIFY_CODE_LENGTH. The code
            // watcher checks the same rule, so editing either field re-evaluates the button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    etPwd.paint.textSize = DensityUtils.sp2px(20f)
                    ivShowPwd.visibility = View.VISIBLE
                } else {
                    etPwd.paint.textSize = DensityUtils.sp2px(14f)
                    ivShowPwd.visibility = View.GONE
                }
                if (s != null && s.length >= GlobalCons.PWD_MIN_LENGTH && etVerifyCode.text.toString().length == GlobalCons.VERIFY_CODE_LENGTH) {
                    tvForgetPwdCommit.isEnabled = true
                } else {
                    tvForgetPwdCommit.isEnabled = false
                }
            }
        })
        etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // This mirrors the password watcher with the roles swapped, so a code one character
            // short keeps commit disabled however long the password is.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    etVerifyCode.paint.textSize = DensityUtils.sp2px(20f)
                } else {
                    etVerifyCode.paint.textSize = DensityUtils.sp2px(14f)
                }
                if (s != null && s.length == GlobalCons.VERIFY_CODE_LENGTH && etPwd.text.toString().length >= GlobalCons.PWD_MIN_LENGTH) {
                    tvForgetPwdCommit.isEnabled = true
                } else {
                    tvForgetPwdCommit.isEnabled = false
                }
            }
        })
        // Sending a code takes two requests, and this first one only checks the phone number. A
        // null mobile is sent as an empty string.
        btnGetVerifyCode.setOnClickListener {
            setLoadingShow(true)
            mPresenter.sendApiForCheckPhoneNum(UserInfo.getInstance().mobile ?: "")
        }
        tvForgetPwdCommit.setOnClickListener {
            setLoadingShow(true)
            mPresenter.resetPwd(UserInfo.getInstance().mobile ?: "", etPwd.text.toString(), etVerifyCode.text.toString())
        }
    }

    /**
     * This is reached after the phone check passes, and it triggers the actual code request.
     */
    override fun checkPhoneSuccess() {
        setLoadingShow(true)
        mPresenter.sendVerify(UserInfo.getInstance().mobile ?: "")
    }

    override fun showVerifyCodeSuccessMsg(data: StatusBean) {
        ToastUtils.showString(this, data.msg)
    }

    /**
     * tvBack only dismisses the dialog. tvGoRegister opens registration with the same mobile and
     * also finishes this screen.
     */
    override fun showAccountNotExistDialog(msg: String?) {
        CustomDialog.Builder(this, R.layout.dialog_account_not_exist)
                .setText(R.id.tvMsgAccountNotExist, msg)
                .setChildViewOnClickListener(R.id.tvBack, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .setChildViewOnClickListener(R.id.tvGoRegister, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        RegisterActivity.start(this@ForgetPwdForSetActivity, UserInfo.getInstance().mobile ?: "")
                        dialog.dismiss()
                        finish()
                    }
                }).build().showDialog()
    }

    /**
     * A successful reset hides the loading view, shows the server message and returns to the
     * previous screen.
     */
    override fun resetSuccess(data: StatusBean) {
        setLoadingShow(false)
        ToastUtils.showString(this, data.msg)
        finish()
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    var disposable: Disposable? = null
    /**
     * Any running countdown is disposed first, so repeated requests never drive the button text
     * from two timers. For countTime = 60, interval emits 0..59 one second apart, map turns these
     * into 60..1, and onNext shows 59..0. onComplete then restores the resend label.
     */
    override fun startCountDown(countTime: Long) {
        if (disposable != null && !disposable?.isDisposed!!) {
            disposable?.dispose()
            disposable = null
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .take(countTime)
                .map { countTime - it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        btnGetVerifyCode.text = getString(R.string.resend)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The handle is stored here so that a restart or onDestroy can cancel the
                        // timer.
                        disposable = d
                    }

                    override fun onNext(t: Long) {
                        btnGetVerifyCode.text = "${t - 1}${getString(R.string.s_to_resend)}"
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * This flag tracks the current state and is flipped after each toggle, so it is false while
     * the password is masked.
     */
    var passwordIsShow = false
    private fun changePwdShowState() {
        if (!passwordIsShow) {
            ivShowPwd.setImageResource(R.drawable.icon_show_pwd)
            // Changing inputType can change the font, so both branches set SANS_SERIF again to
            // keep the look the same when toggling.
            etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            etPwd.typeface = Typeface.SANS_SERIF
        } else {
            ivShowPwd.setImageResource(R.drawable.icon_hide_pwd)
            etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            etPwd.typeface = Typeface.SANS_SERIF
        }
        passwordIsShow = !passwordIsShow
        // The cursor is put back at the end of the text after the input type changes.
        etPwd.setSelection(etPwd.text.length)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * The timer is cancelled before destruction so its main-thread callbacks do not update views
     * of a destroyed activity.
     */
    override fun onDestroy() {
        if (disposable != null && !disposable?.isDisposed!!) {
            disposable?.dispose()
            disposable = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * No extras are passed because the screen reads the mobile from UserInfo itself.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgetPwdForSetActivity::class.java))
        }
    }

}
