/*
 * Runs the login screen, which has two modes: phone plus password, and phone plus a verification
 * code. A mode field, set through changeState, picks which input row and titles are shown and
 * which presenter call the login button makes. Three text watchers keep the login button's enabled
 * state and the field styling in line with the input lengths. Results come back from the presenter
 * through the view callbacks, which show toasts, start the 61-tick resend countdown or finish the
 * activity. The countdown's Disposable is kept so that onDestroy can stop the timer.
 */
package com.brasavex.youngstarschool.business.login.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.contract.LoginActContract
import com.brasavex.youngstarschool.business.mine.activity.ThirdLoginBindMobileActivity
import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean
import com.brasavex.youngstarschool.utils.AppJumpUtils
import com.brasavex.youngstarschool.utils.OnThirdLoginListener
import com.brasavex.youngstarschool.utils.ThirdLoginUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.KeyBoardUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.TitleBar
import syretor.com.librarybase.view.XLoadingLayout

/**
 * 登录
 */
class LoginActivity : MvpBaseActivity<LoginActContract.PresenterImpl>(), LoginActContract.ViewImpl {

    /** 登录验证方式为密码 */
    private val STATE_LOGIN_PWD = 1
    /** 登录验证方式为验证码 */
    private val STATE_LOGIN_VERIFY = 2
    /** 当前登录验证方式，初始为未设置 */
    private var currentState = 0
    /** 定时器的 Disposable */
    var disposable: Disposable? = null
    /** 密码是否展示 */
    private var passwordIsShow = false

    /**
     * Passes the phone number under the "mobile" extra, which initView, onNewIntent and
     * onRestoreInstanceState all read. The default empty string counts as no number, so UserInfo's
     * stored mobile is used instead.
     */
    companion object {
        /** phone:手机号 */
        fun start(context: Context, phone: String = "") {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("mobile", phone)
            context.startActivity(intent)
        }
    }

    override fun setNoDataShow(visible: Boolean) {
        super.setNoDataShow(visible)
    }

    /**
     * The presenter gets this activity as its view, so its results come back through the override
     * callbacks further down.
     */
    override fun initPresenter() = LoginActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        // currentState starts at 0, so this first call is never skipped by changeState's equality
        // check, and it sets the password-mode titles and layout.
        changeState(STATE_LOGIN_PWD)
        var mobile = intent.getStringExtra("mobile")
        // An empty or missing extra falls back to the mobile number stored in UserInfo.
        mobile = if (TextUtils.isEmpty(mobile)) {
            UserInfo.getInstance().mobile
        } else {
            mobile
        }
        // Applies the same filled-field styling as the phone watcher's non-empty branch, so a
        // prefilled number looks filled whether or not that watcher is attached yet.
        if (!TextUtils.isEmpty(mobile)) {
            tvQuHao.setTextColor(ContextCompat.getColor(this, R.color.color424242))
            etPhone.paint.textSize = DensityUtils.sp2px(20f)
            ivClearPhone.visibility = View.VISIBLE
            etPhone.setText(mobile)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { intent ->
            val mobile = intent.getStringExtra("mobile")
            // An empty or missing extra leaves whatever is already typed in the phone field.
            if (!TextUtils.isEmpty(mobile)){
                etPhone.setText(mobile)
            }
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        val mobile = savedInstanceState?.getString("mobile")
        if (!TextUtils.isEmpty(mobile)){
            etPhone.setText(mobile)
            // Writes the restored number back into the intent, so later reads of the "mobile"
            // extra see it too.
            intent.putExtra("mobile", mobile)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves the phone text as typed, which may be partial or empty. The restore side ignores
        // an empty value.
        outState?.putString("mobile", etPhone.text.toString())
    }

    override fun initListener() {
        super.initListener()
        // Clearing the text fires the phone watcher, which shrinks the text, greys the prefix and
        // hides this clear icon.
        ivClearPhone.setOnClickListener {
            etPhone.setText("")
        }

       etPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {
                // Non-empty input uses 20sp text and a darker prefix colour. An empty field drops
                // back to 14sp with the grey hint colour.
                if (s != null && s.isNotEmpty()) {
                    tvQuHao.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.color424242))
                    etPhone.paint.textSize = DensityUtils.sp2px(20f)
                    ivClearPhone.visibility = View.VISIBLE
                } else {
                    tvQuHao.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.colorCBCBCB))
                    etPhone.paint.textSize = DensityUtils.sp2px(14f)
                    ivClearPhone.visibility = View.GONE
                }
                // Which inputs enable login depends on the mode. The phone must always be exactly
                // 11 characters. Password mode also needs at least 6 password characters, and
                // verify-code mode needs exactly 4 code characters. In state 0 (before any mode
                // is set) login stays disabled.
                when (currentState) {
                    STATE_LOGIN_PWD -> btnLogin.isEnabled = if (s != null && s.length == GlobalCons.MOBILE_LENGTH && !TextUtils.isEmpty(etPwd.text.toString())
                            && etPwd.text.toString().length >= GlobalCons.PWD_MIN_LENGTH) {
                        true
                    } else {
                        false
                    }
                    STATE_LOGIN_VERIFY -> btnLogin.isEnabled = if (s != null && s.length == GlobalCons.MOBILE_LENGTH && !TextUtils.isEmpty(etVerifyCode.text.toString())
                            && etVerifyCode.text.toString().length == GlobalCons.VERIFY_CODE_LENGTH) {
                        true
                    } else {
                        false
                    }
                    else -> btnLogin.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    ivShowPwd.setOnClickListener {
        /** 防止快速点击 */
        if (DoubleUtils.isFastDoubleClick()) {
            return@setOnClickListener
        }
        changePwdShowState()
    }
    // Replaces any XML filters on the password field with the one from StringUtils, capped at
    // PWD_MAX_LENGTH.
    etPwd.filters = StringUtils.getPasswordInputFilter(etPwd, GlobalCons.PWD_MAX_LENGTH)
    etPwd.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {
            if (s != null && s.isNotEmpty()) {
                ivShowPwd.visibility = View.VISIBLE
                etPwd.paint.textSize = DensityUtils.sp2px(20f)
            } else {
                ivShowPwd.visibility = View.GONE
                etPwd.paint.textSize = DensityUtils.sp2px(14f)
            }
            // Does not check currentState, so a password edit sets the button even in verify mode.
            // With an 11-character phone, 6 password characters enable the button and deleting
            // back to 5 disables it.
            btnLogin.isEnabled = if (s != null && s.length >= GlobalCons.PWD_MIN_LENGTH && !TextUtils.isEmpty(etPhone.text.toString()) && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
                true
            } else {
                false
            }
        }

        override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })

    etVerifyCode.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {
            if (s != null && s.isNotEmpty()) {
                etVerifyCode.paint.textSize = DensityUtils.sp2px(20f)
            } else {
                etVerifyCode.paint.textSize = DensityUtils.sp2px(14f)
            }
            // Also ignores currentState. A 4-character code with an 11-character phone enables the
            // button, and a 3- or 5-character code disables it.
            btnLogin.isEnabled = if (s != null && s.length == GlobalCons.VERIFY_CODE_LENGTH && !TextUtils.isEmpty(etPhone.text.toString()) && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
                true
            } else {
                false
            }
        }

        override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })

    loginTitleBar.setBackClickListener {
        // In verify mode, back switches to password mode instead of closing the screen.
        if (!continueProcessBackKey()) {
            finish()
        }
    }

    loginTitleBar.setRightTextClickListener {
        // Toggles between the two modes. The right-hand text always names the mode that the tap
        // switches to.
        if (currentState == STATE_LOGIN_PWD) {
            changeState(STATE_LOGIN_VERIFY)
        } else {
            changeState(STATE_LOGIN_PWD)
        }
    }

    btnGetVerifyCode.setOnClickListener {
        /** 防止快速点击 */
        if (DoubleUtils.isFastDoubleClick()) {
            return@setOnClickListener
        }
        // The phone length is checked here as well, because this button is not tied to btnLogin's
        // enabled state.
        if (!TextUtils.isEmpty(etPhone.text.toString()) && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
            mPresenter.sendApiForSendVerifyCode(etPhone.text.toString())
        } else {
            ToastUtils.showString(this@LoginActivity, getString(R.string.please_input_correct_mobile))
        }
    }

    btnLogin.setOnClickListener {
        /** 防止快速点击 */
        if (DoubleUtils.isFastDoubleClick()) {
            return@setOnClickListener
        }
        // Verify login also sends the password field's text. In state 0 neither branch runs, so
        // the click does nothing.
        if (currentState == STATE_LOGIN_VERIFY) {
            mPresenter.verifyCodeLogin(etPhone.text.toString(), etPwd.text.toString(), etVerifyCode.text.toString())
        } else if (currentState == STATE_LOGIN_PWD) {
            mPresenter.pwdLogin(etPhone.text.toString(), etPwd.text.toString())
        }
    }

    tvForgetPwd.setOnClickListener {
        ForgetPwdActivity.start(this@LoginActivity)
    }

    ivLoginByWx.setOnClickListener {
        // Only a successful WeChat result reaches the presenter. A failure is ignored without
        // feedback.
        ThirdLoginUtils.loginByWx(this@LoginActivity,object : OnThirdLoginListener{
            override fun onLoginSuccess(thirdInfoBean: ThirdInfoBean) {
                mPresenter.thirdLogin(thirdInfoBean)
            }

            override fun onLoginFail() {

            }
        })
    }

    tvRegister.setOnClickListener {
        // Registers for the register-success event before opening registration, so
        // onRegisterSuccess can finish this screen afterwards.
        mPresenter.addListenerForRegisterSuccess()
        RegisterActivity.start(this@LoginActivity)
    }

    llPrivacyPolicy.setOnClickListener {
        AppJumpUtils.toPrivacyPolicy(this@LoginActivity)
    }


}

/**
 * 切换登录状态
 */
private fun changeState(state: Int) {
    // Asking for the current mode does nothing. Any state other than STATE_LOGIN_PWD gets the
    // verify layout. Switching modes does not re-check btnLogin, so the button keeps whatever
    // state the last watcher set.
    if (currentState != state) {
        currentState = state
        if (currentState == STATE_LOGIN_PWD) {
            loginTitleBar.titleText = getString(R.string.login_for_password)
            loginTitleBar.rightTvText = getString(R.string.login_for_verify)
            llPwd.visibility = View.VISIBLE
            llVerifyCode.visibility = View.GONE
        } else {
            loginTitleBar.titleText = getString(R.string.login_for_verify)
            loginTitleBar.rightTvText = getString(R.string.login_for_password)
            llPwd.visibility = View.GONE
            llVerifyCode.visibility = View.VISIBLE
        }
    }
}

/**
 * 改变密码的展示状态
 */
private fun changePwdShowState() {
    // passwordIsShow is flipped only after the branch runs, so false here means the password is
    // hidden now and is about to be shown.
    if (!passwordIsShow) {
        ivShowPwd.setImageResource(R.drawable.icon_show_pwd)
        etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        // The typeface is set in both branches so the font stays the same after each toggle.
        etPwd.typeface = Typeface.SANS_SERIF
    } else {
        ivShowPwd.setImageResource(R.drawable.icon_hide_pwd)
        etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        etPwd.typeface = Typeface.SANS_SERIF
    }
    passwordIsShow = !passwordIsShow
    // Moves the cursor back to the end of the text after the transformation is swapped.
    etPwd.setSelection(etPwd.text.length)
}

/**
 * 登录成功
 */
override fun loginSuccess(data: UserLoginBean) {
    // Closes the keyboard through the verify-code field before finishing.
    KeyBoardUtils.closeKeyboard(etVerifyCode)
    ToastUtils.showString(this, getString(R.string.login_success))
    finish()
}

/**
 * 登录失败
 */
override fun loginFail(ex: ApiException) {
    ToastUtils.showString(this@LoginActivity, ex.message)
}

/**
 * 第三方登录失败
 */
override fun thirdLoginFail(ex: ApiException) {
    ToastUtils.showString(this@LoginActivity, ex.message)
    // Clears the stored WeChat authorization through ThirdLoginUtils after the error is shown.
    ThirdLoginUtils.deleteWxAuth(this)
}

/**
 * 发送验证码成功
 */
override fun sendVerifyCodeSuccess(data: StatusBean) {

    ToastUtils.showString(this, data.msg)
    // With 61 ticks, the button shows a countdown from 60 down to 0 and is then re-enabled.
    startCountDown(61)
    etVerifyCode.requestFocus()
    // Posting defers opening the keyboard until after the focus request has been handled by the
    // view.
    etVerifyCode.post {
        KeyBoardUtils.openKeyboard(etVerifyCode)
    }
}

/**
 * 发送验证码失败
 */
override fun sendVerifyCodeFail(ex: ApiException) {
    ToastUtils.showString(this, ex.message)
}

/**
 * 微信登录成功，前往绑定手机号
 */
override fun wxLoginToBindMobile(msg: String?, thirdInfoBean: ThirdInfoBean) {
    ToastUtils.showString(this, msg)
    // Registers for the register-success event before opening the bind screen, so this activity
    // can finish once binding leads to a registration.
    mPresenter.addListenerForRegisterSuccess()
    ThirdLoginBindMobileActivity.start(this, thirdInfoBean)
}

/**
 * 注册成功，finishActivity
 */
override fun onRegisterSuccess() {
    finish()
}

/**
 * 验证码重发定时器
 */
private fun startCountDown(countTime: Long) {
    // interval emits 0, 1, 2, … one second apart, and take(61) keeps 61 of them. map turns those
    // into 61 down to 1, and onNext shows t-1, so the label reads 60 down to 0. The first update
    // comes one second after the call.
    Observable.interval(1, TimeUnit.SECONDS)
            .take(countTime)
            .map {
                countTime - it
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // Runs after the last tick and restores the resend label and the click.
                override fun onComplete() {
                    btnGetVerifyCode.text = getString(R.string.resend)
                    btnGetVerifyCode.isEnabled = true
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeps the subscription so onDestroy can stop it, and disables the button
                    // from the start until the countdown ends or fails.
                    disposable = d
                    btnGetVerifyCode.isEnabled = false
                }

                override fun onNext(t: Long) {
                    btnGetVerifyCode.text = ((t - 1).toString() + getString(R.string.s_to_resend))
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // An error re-enables the button but leaves the countdown label as it was.
                    btnGetVerifyCode.isEnabled = true
                }
            })
}

/**
 * 设置加载Loading的展示状态
 */
override fun setLoadingShow(isShow: Boolean) {
    if (isShow) {
        xLoadingLayout.showLoading()
    } else {
        xLoadingLayout.hide()
    }
}

/**
 * 请求失败的展示
 */
override fun setNetErrorShow(ex: ApiException) {
    ToastUtils.showString(this@LoginActivity, ex.message)
}

/**
 * disposable 销毁
 */
override fun onDestroy() {
    super.onDestroy()
    // Stops a running countdown so its callbacks no longer touch views after the activity is
    // destroyed.
    if (disposable != null && !disposable!!.isDisposed) {
        disposable?.dispose()
        disposable = null
    }
}

/**
 * 拦截返回操作
 */
private fun continueProcessBackKey(): Boolean {
    // Returns true when the back press was used to leave verify mode. false means callers should
    // go on with their normal back handling.
    return if (currentState == STATE_LOGIN_VERIFY) {
        changeState(STATE_LOGIN_PWD)
        true
    } else {
        false
    }
}

/**
 * 重写返回键逻辑
 */
override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    when (keyCode) {
        // The physical back key follows the same rule as the title bar's back arrow: first leave
        // verify mode, and only then fall through to the default handling.
        KeyEvent.KEYCODE_BACK -> {
            /** 拦截返回键的到的操作 */
            return if (continueProcessBackKey()) {
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        }
    }
    return super.onKeyDown(keyCode, event)
}

/**
 * Gives MvpBaseActivity the layout resource whose views the synthetic imports above refer to.
 */
override fun getLayoutId() = R.layout.activity_login
}
