/*
 * Handles the verification-code step of registration. An RxBus subscription waits for
 * "RegisterSendCodeSuccess", shows a tip built from the event's info, and starts a resend
 * countdown. Every edit of the code view posts "RegisterOnInputVerify" with the current code.
 * Tapping resend only posts "RegisterSendCode" for another subscriber to act on. Both Rx
 * subscriptions are kept in fields and disposed in onDestroyView.
 */
package com.brasavex.youngstarschool.business.login.fragment

import android.support.v4.content.ContextCompat
import android.view.View
import com.brasavex.youngstarschool.R
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_register_input_verify.*
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.view.CheckPayPwdView

class RegisterInputVerifyFragment : BaseFragment() {

    /**
     * Value 61 yields 61 ticks. Index i maps to 61 - i, so values run 61..1, and the label shows
     * t-1, which is 60s down to 0s.
     */
    val countTime = 60L + 1

    /**
     * Non-null while a countdown is running; startCountDownTimeResend uses it to ignore repeat
     * starts.
     */
    var disposableForCountDown: Disposable? = null

    var disposableForSendVerify: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_input_verify
    }

    override fun initView() {
        super.initView()
    }

    override fun initListener() {
        super.initListener()
        // Only "RegisterSendCodeSuccess" is acted on; other RegisterEvent codes pass through
        // ignored.
        disposableForSendVerify = RxBus.instance.toObservable(RegisterEvent::class.java)
                .subscribe {
                    when (it.eventCode) {
                        "RegisterSendCodeSuccess" -> {
                            tvSendVerifyTips.visibility = View.VISIBLE
                            tvSendVerifyTips.text = "${getString(
                                    R.string.verify_code_has_send_to_86)} ${it.eventInfo}"

                            startCountDownTimeResend(countTime)
                        }
                    }
                }
        vVerifyInput.setPasswordListener(object :CheckPayPwdView.PasswordListener{
            override fun passwordChange(changeText: String?) {
                // Posts the view's whole current code rather than changeText; a null code becomes
                // an empty string.
                RxBus.instance.post(RegisterEvent("RegisterOnInputVerify",
                        vVerifyInput.password ?: ""))
            }

            override fun passwordComplete(password: String?) {

            }

            override fun keyEnterPress(password: String?, isComplete: Boolean) {

            }
        })
        // The resend button stays disabled while a countdown runs, so this fires only before the
        // first send or after completion.
        tvResend.setOnClickListener {
            //发送验证码
            RxBus.instance.post(RegisterEvent("RegisterSendCode"))
        }
    }

    private fun startCountDownTimeResend(countTime: Long) {
        // If a countdown is already active, a second success event does not start another timer.
        if (disposableForCountDown == null) {
            // interval emits its first value after one second, so the label first changes one
            // second after the send succeeds. Example: index 0 maps to 61 and is shown as "60s";
            // index 60 maps to 1, shown as "0s", and then onComplete follows.
            Observable.interval(1, TimeUnit.SECONDS)
                    .take(countTime)
                    .map { (countTime - it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onNext(t: Long) {

                            // The view reference can be null if the layout is gone when a tick
                            // arrives, so each view access is guarded.
                            if (tvResend != null) {
                                tvResend.setTextColor(ContextCompat.getColor(mContext,
                                        R.color.colorCBCBCB))
                                tvResend.text = StringUtils.setSubStringColor(
                                        "${t-1}s后 ${getString(R.string.resend)}",
                                        "${t-1}s后",
                                        ContextCompat.getColor(mContext, R.color.colorFD8238)
                                )
                            }
                        }

                        // Re-enables resend so the user can request a new code after the timer
                        // fails.
                        override fun onError(e: Throwable) {
                            LogUtils.ex(e)
                            if (tvResend != null) {
                                tvResend.isEnabled = true
                            }
                        }

                        // Restores the orange "resend" label and re-enables the button.
                        override fun onComplete() {
                            if (tvResend != null) {
                                tvResend.setTextColor(ContextCompat.getColor(mContext,
                                        R.color.colorFD8238))
                                tvResend.text = getString(R.string.resend)
                                tvResend.isEnabled = true
                            }
                            // Clearing the field lets the next success event start a fresh
                            // countdown.
                            disposableForCountDown = null
                        }

                        // Runs before the first tick, so the button is disabled immediately and
                        // the disposable is available to onDestroyView.
                        override fun onSubscribe(d: Disposable) {
                            disposableForCountDown = d
                            if (tvResend != null) {
                                tvResend.isEnabled = false
                            }
                        }
                    })
        }
    }

    override fun onDestroyView() {
        // Stops pending ticks so they do not update views after the layout is destroyed.
        if (disposableForCountDown != null && !disposableForCountDown!!.isDisposed) {
            disposableForCountDown!!.dispose()
            disposableForCountDown = null
        }
        // Ends the RxBus subscription so events arriving later are not handled by this destroyed
        // view.
        if (disposableForSendVerify != null && !disposableForSendVerify!!.isDisposed) {
            disposableForSendVerify!!.dispose()
            disposableForSendVerify = null
        }
        super.onDestroyView()
    }
}
