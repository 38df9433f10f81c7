/*
 * Binds a phone number to a third-party login, using the account data passed in by start. The
 * phone and code watchers and the server's can-register flag together decide when the bind button
 * is enabled. A code request goes through the presenter's thirdBindMobile, and the presenter
 * answers through the ViewImpl callbacks: the flag, a toast, a countdown or a repeat-bind dialog.
 * Binding calls thirdRegister and ends in thirdLoginSuccess, which may open the student-info page
 * and always finishes this screen.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.mine.contract.ThirdLoginBindMobileActContract
import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_third_login_bind_mobile.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.XLoadingLayout

/**
 * Function: 三方登陆绑定手机号Activity
 */
class ThirdLoginBindMobileActivity : MvpBaseActivity<ThirdLoginBindMobileActContract.PresenterImpl>(), ThirdLoginBindMobileActContract.ViewImpl {

    /**
     * Third-party account data from the intent extra "thirdInfo"; null if the extra was missing,
     * in which case the presenter calls receive null ids.
     */
    var thirdInfoBean: ThirdInfoBean? = null
    /**
     * Set only by the presenter's mobileIsCanRegister callback, and cleared on every phone edit,
     * so the bind button needs a fresh server answer for the current number.
     */
    var mobileIsCanRegister: Boolean = false
    /**
     * Handle of the running resend countdown, kept so a new countdown or onDestroy can stop it.
     */
    var disposable: Disposable? = null

    companion object {
        /**
         * Single entry point that puts the bean under the same "thirdInfo" key that initIntent and
         * the saved-state code use.
         */
        fun start(context: Context, thirdInfoBean: ThirdInfoBean) {
            val intent = Intent(context, ThirdLoginBindMobileActivity::class.java)
            intent.putExtra("thirdInfo", thirdInfoBean)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): ThirdLoginBindMobileActContract.PresenterImpl = ThirdLoginBindMobileActContract.PresenterImpl(this)

    override fun initIntent() {
        super.initIntent()
        //接收传递过来的 ThirdInfo 对象
        thirdInfoBean = intent.getParcelableExtra("thirdInfo")
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        //将 ThirdInfo 对象存入到 outState 内部
        if (null != thirdInfoBean) {
            // Saved only when present, so no null entry is written to the bundle.
            outState?.putParcelable("thirdInfo", thirdInfoBean)
        }
    }

    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        //将保存的 ThirdInfo 对象放回 intent
        try {
            // Copies the saved object back into the intent, the place initIntent reads it from; a
            // failed read is logged and the extra is left as it was.
            intent.putExtra("thirdInfo", bundle.getParcelable<Parcelable>("thirdInfo"))
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
    }

    override fun initListener() {
        super.initListener()
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit to the number clears the flag, so after typing the bind button stays
                // disabled until the presenter reports that the new number can register and a code
                // edit re-checks the state.
                mobileIsCanRegister = false
                if (!TextUtils.isEmpty(s)) {
                    tvQuHao.setTextColor(getColorForId(this@ThirdLoginBindMobileActivity, R.color.color424242))
                    // Larger 20sp text once digits are typed; the empty branch returns to 14sp for
                    // the hint.
                    etPhone.paint.textSize = DensityUtils.sp2px(20F)
                    if (s?.length == GlobalCons.MOBILE_LENGTH && etVerifyCode.text.toString().length == GlobalCons.VERIFY_CODE_LENGTH && mobileIsCanRegister) {
                        btnBind.isEnabled = true
                    } else {
                        btnBind.isEnabled = false
                    }
                } else {
                    tvQuHao.setTextColor(getColorForId(this@ThirdLoginBindMobileActivity, R.color.colorCBCBCB))
                    etPhone.paint.textSize = DensityUtils.sp2px(14F)
                    btnBind.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    // The button is enabled only when all three hold: a code of full length, a
                    // number of full length and a positive server check. Example: a code of the
                    // right length with a 10-digit number keeps it disabled if MOBILE_LENGTH is
                    // 11.
                    if (s?.length == GlobalCons.VERIFY_CODE_LENGTH && etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH && mobileIsCanRegister) {
                        btnBind.isEnabled = true
                    } else {
                        btnBind.isEnabled = false
                    }
                } else {
                    btnBind.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        btnGetVerifyCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores a second tap that comes too soon, so one press sends one request.
                if (DoubleUtils.isFastDoubleClick()) {
                    return
                }
                if (etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
                    // Asks for a code for the number together with the account ids; the
                    // presenter's replies decide the can-register flag, the toast and the
                    // countdown.
                    mPresenter.thirdBindMobile(etPhone.text.toString(), thirdInfoBean?.openId, thirdInfoBean?.thirdId)
                } else {
                    ToastUtils.showString(this@ThirdLoginBindMobileActivity, getString(R.string.please_input_mobile))
                }
            }

        })
        btnBind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (DoubleUtils.isFastDoubleClick()) {
                    return
                }
                // The length checks are repeated here so a tap never sends an incomplete form,
                // whatever state the button was left in.
                if (etPhone.text.toString().length != GlobalCons.MOBILE_LENGTH) {
                    ToastUtils.showString(this@ThirdLoginBindMobileActivity, getString(R.string.please_input_mobile))
                    return
                }
                if (etVerifyCode.text.toString().length != GlobalCons.VERIFY_CODE_LENGTH) {
                    ToastUtils.showString(this@ThirdLoginBindMobileActivity, getString(R.string.please_input_verify_code))
                    return
                }
                // Sends the number, the code and the third-party profile data; on success the
                // presenter calls thirdLoginSuccess.
                mPresenter.thirdRegister(etPhone.text.toString(), thirdInfoBean?.openId, thirdInfoBean?.thirdId, thirdInfoBean?.headImgUrl, thirdInfoBean?.nickName, etVerifyCode.text.toString())
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_third_login_bind_mobile

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNoDataShow(show: Boolean) {
        super.setNoDataShow(show)
    }

    override fun setNetErrorShow(ex: ApiException) {
        // Network errors are only shown as a toast, not in the loading layout.
        ToastUtils.showString(this@ThirdLoginBindMobileActivity, ex.message)
    }

    override fun mobileIsCanRegister(ifCanRegister: Boolean) {
        // Only stores the answer; the bind button's state is refreshed on the next text change in
        // either field.
        mobileIsCanRegister = ifCanRegister
    }

    override fun showVerifyCodeSuccessMsg(data: StatusBean) {
        ToastUtils.showString(this@ThirdLoginBindMobileActivity, data.msg)
    }

    override fun thirdLoginSuccess(ifRegister: Boolean) {
        // A false value means an existing account was matched, so the user is sent to fill in
        // student info first; this screen closes in both cases.
        if (!ifRegister) {
            //如果不是注册, 则跳到信息补充页面
            CompleteStudentInfoActivity.start(this@ThirdLoginBindMobileActivity)
        }
        finish()
    }

    override fun showRepeatBindDialog(msg: String?) {
        // Falls back to the default text when the server message is null or empty.
        CustomDialog.Builder(this@ThirdLoginBindMobileActivity, R.layout.dialog_third_login_repeat_mobile)
                .setText(R.id.tvMsg, if (TextUtils.isEmpty(msg)) getString(R.string.mobile_repeat_tips) else msg)
                .setChildViewOnClickListener(R.id.tvChangeOtherMobile, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        // Clearing the field fires the phone watcher, which resets the flag and
                        // disables binding.
                        etPhone.setText("")
                        dialog.dismiss()
                    }

                })
                .setChildViewOnClickListener(R.id.tvGoLoginPage, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        // Hands the typed number to the login screen and closes this one.
                        LoginActivity.start(this@ThirdLoginBindMobileActivity, etPhone.text.toString())
                        dialog.dismiss()
                        finish()
                    }
                }).build().showDialog()
    }

    override fun startCountDown(countTime: Long) {
        // Stops an earlier countdown so two timers never write to the same button.
        if (null != disposable && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        btnGetVerifyCode.isEnabled = false
        // interval emits 0, 1, 2… once a second, and take(countTime) stops after countTime ticks.
        // For countTime 60, the first tick after 1s maps to 60 and shows 59, and the last tick
        // maps to 1 and shows 0. With countTime 0 the stream completes at once and the button
        // comes back immediately.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(countTime)
                .map(object : Function<Long, Long> {
                    override fun apply(t: Long): Long = countTime - t
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        btnGetVerifyCode.isEnabled = true
                        btnGetVerifyCode.text = getString(R.string.resend)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Long) {
                        btnGetVerifyCode.text = (t - 1).toString() + getString(R.string.s_to_resend)
                    }

                    override fun onError(e: Throwable) {
                        // On error the button is re-enabled but keeps whatever countdown text it
                        // last showed.
                        btnGetVerifyCode.isEnabled = true
                        LogUtils.ex(e)
                    }

                })
    }

    override fun onDestroy() {
        // Stops a countdown still running, so no tick reaches the views of a finished screen.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        super.onDestroy()
    }
}
