/*
 * Runs a password-reset screen where the user enters a phone number, an SMS verification code and
 * a new password. Three text watchers keep the submit button enabled only while all three fields
 * have valid lengths. Getting a code is a chain: the button asks the presenter to check the
 * number, and the checkPhoneSuccess view callback then asks it to send the code. The remaining
 * view-contract callbacks show results, start a resend countdown or offer registration. The
 * countdown subscription is held in disposable and must be released before a new countdown starts
 * and when the screen is destroyed.
 */
package com.brasavex.youngstarschool.business.login.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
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

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.KeyBoardUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.XLoadingLayout

class ForgetPwdActivity : MvpBaseActivity<ForgetPwdActContract.PresenterImpl>(), ForgetPwdActContract.ViewImpl {

    companion object {
        /**
         * Builds a plain explicit Intent with no extras or flags.
         */
        fun start(context: Context) = context.startActivity(Intent(context, ForgetPwdActivity::class.java))
    }

    /**
     * Holds the running countdown subscription. It is filled in onSubscribe and cleared wherever
     * the countdown is cancelled.
     */
    var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_forget_pwd

    /**
     * Hands this activity to the presenter as its view, so results come back through the overrides
     * below.
     */
    override fun initPresenter(): ForgetPwdActContract.PresenterImpl = ForgetPwdActContract.PresenterImpl(this)

    override fun initListener() {
        super.initListener()
        // Clearing the text fires the phone watcher with empty input, which hides this icon and
        // disables submit.
        ivClearPhone.setOnClickListener { etPhone.setText("") }
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each of the three watchers recomputes the same enable rule. The phone length must
            // equal MOBILE_LENGTH, the password must be at least PWD_MIN_LENGTH and the code must
            // equal VERIFY_CODE_LENGTH. The watcher's own field is read from s, which already
            // holds the new text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    tvQuHao.setTextColor(ContextCompat.getColor(this@ForgetPwdActivity, R.color.color424242))
                    // Typed text is drawn at 20sp and the empty field at 14sp, converted to pixels
                    // and set directly on the paint.
                    etPhone.paint.textSize = DensityUtils.sp2px(20f)
                    ivClearPhone.visibility = View.VISIBLE
                } else {
                    tvQuHao.setTextColor(ContextCompat.getColor(this@ForgetPwdActivity, R.color.colorCBCBCB))
                    etPhone.paint.textSize = DensityUtils.sp2px(14f)
                    ivClearPhone.visibility = View.GONE
                }

                // For example, if the phone and code are complete but the password is one
                // character short of PWD_MIN_LENGTH, the button stays disabled.
                if (s != null && s.length == GlobalCons.MOBILE_LENGTH && etPwd.text.toString().length >= GlobalCons.PWD_MIN_LENGTH && etVerifyCode.text.toString().length == GlobalCons.VERIFY_CODE_LENGTH) {
                    tvForgetPwdCommit.isEnabled = true
                } else {
                    tvForgetPwdCommit.isEnabled = false
                }
            }

        })
        ivShowPwd.setOnClickListener { changePwdShowState() }
        // Replaces any existing input filters with the password filter that caps length at
        // PWD_MAX_LENGTH.
        etPwd.filters = StringUtils.getPasswordInputFilter(etPwd, GlobalCons.PWD_MAX_LENGTH)
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    etPwd.paint.textSize = DensityUtils.sp2px(20f)
                    ivShowPwd.visibility = View.VISIBLE
                } else {
                    etPwd.paint.textSize = DensityUtils.sp2px(14f)
                    ivShowPwd.visibility = View.GONE
                }

                if (s != null && s.length >= GlobalCons.PWD_MIN_LENGTH && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH && etVerifyCode.text.toString().length == GlobalCons.VERIFY_CODE_LENGTH) {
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    etVerifyCode.paint.textSize = DensityUtils.sp2px(20f)
                } else {
                    etVerifyCode.paint.textSize = DensityUtils.sp2px(14f)
                }
                if (s != null && s.length == GlobalCons.VERIFY_CODE_LENGTH && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH && etPwd.text.toString().length >= GlobalCons.PWD_MIN_LENGTH) {
                    tvForgetPwdCommit.isEnabled = true
                } else {
                    tvForgetPwdCommit.isEnabled = false
                }
            }

        })
        btnGetVerifyCode.setOnClickListener {
            // Only the length is checked here; whether the number is known is left to the
            // presenter's check.
            if (etPhone.text.toString().length != GlobalCons.MOBILE_LENGTH) {
                ToastUtils.showString(this, getString(R.string.please_input_mobile))
                return@setOnClickListener
            }
            setLoadingShow(true)
            mPresenter.sendApiForCheckPhoneNum(etPhone.text.toString())
        }

        // Reachable only while the watchers have the button enabled, so all three lengths are
        // already valid.
        tvForgetPwdCommit.setOnClickListener {
            setLoadingShow(true)
            mPresenter.resetPwd(etPhone.text.toString(), etPwd.text.toString(), etVerifyCode.text.toString())
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * Second step of the code request. The number is read from the field again, so an edit made
     * during the check changes which number receives the code.
     */
    override fun checkPhoneSuccess() {
        setLoadingShow(true)
        mPresenter.sendVerify(etPhone.text.toString())
    }

    override fun showVerifyCodeSuccessMsg(data: StatusBean) {
        ToastUtils.showString(this, data.msg)
        // Posting delays the focus request and keyboard opening until the field is ready to take
        // input.
        etVerifyCode.post {
            etVerifyCode.requestFocus()
            KeyBoardUtils.openKeyboard(etVerifyCode)
        }
    }

    /**
     * The tvForgetPwd button only closes the dialog and keeps the user on this screen. The
     * tvGoRegister button opens registration with the typed number and finishes this screen.
     */
    override fun showAccountNotExistDialog(msg: String?) {
        CustomDialog.Builder(this, R.layout.dialog_account_not_exist)
                .setText(R.id.tvMsgAccountNotExist, msg)
                .setChildViewOnClickListener(R.id.tvForgetPwd, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .setChildViewOnClickListener(R.id.tvGoRegister, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        RegisterActivity.start(this@ForgetPwdActivity, etPhone.text.toString())
                        dialog.dismiss()
                        finish()
                    }

                })
                .build()
                .showDialog()
    }

    override fun resetSuccess(data: StatusBean) {
        // The keyboard is closed before finishing so it does not linger over the previous screen.
        KeyBoardUtils.closeKeyboard(etVerifyCode)
        setLoadingShow(false)
        ToastUtils.showString(this, data.msg)
        finish()
    }

    /**
     * Any earlier countdown is disposed first so two timers never write to the button at once.
     */
    override fun startCountDown(countTime: Long) {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
        // For example, with countTime 60, interval emits 0 to 59, map turns them into 60 down to
        // 1, and onNext shows 59 down to 0. onComplete then shows the resend text. The first tick
        // arrives after one second.
        Observable.interval(1, TimeUnit.SECONDS)//计时器，延迟1秒执行，以1秒的间隔执行,此方法在新的线程执行
                .take(countTime)
                .map { countTime - it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        btnGetVerifyCode.text = getString(R.string.resend)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so onDestroy and the next startCountDown can cancel this countdown.
                        disposable = d
                    }

                    override fun onNext(t: Long) {
                        btnGetVerifyCode.text = (t - 1).toString() + getString(R.string.s_to_resend)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                })
    }

    /**
     * Tracks which password mode is active. It is flipped only after the new mode is applied.
     */
    var passwordIsShow = false
    private fun changePwdShowState() {
        if (!passwordIsShow) {
            //显示密码
            ivShowPwd.setImageResource(R.drawable.icon_show_pwd)
            etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // The typeface is set after each inputType change so the visible and hidden modes use
            // the same font.
            etPwd.typeface = Typeface.SANS_SERIF
        } else {
            //隐藏密码
            ivShowPwd.setImageResource(R.drawable.icon_hide_pwd)
            etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            etPwd.typeface = Typeface.SANS_SERIF
        }
        passwordIsShow = !passwordIsShow
        // Changing inputType resets the cursor, so it is moved back to the end of the text.
        etPwd.setSelection(etPwd.text.length)
    }

    override fun onDestroy() {
        // Stops the ticks so onNext and onComplete cannot touch views after the activity is
        // destroyed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
        super.onDestroy()
    }
}
