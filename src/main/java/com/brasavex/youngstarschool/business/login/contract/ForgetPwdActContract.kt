/*
 * Drives a forgot-password flow through three server requests: checking a phone number, sending a
 * verification code and resetting the password. Each request follows the same sequence: show
 * loading, build a signed NetRequest, subscribe through DefaultTransformer, register the
 * Disposable with the base presenter, then hide loading and call one view method on success or on
 * an API error. The phone check and the reset send the ACOUNT_NOT_EXIST error code to a dedicated
 * dialog. The code request shows every API error through setNetErrorShow. The presenter keeps no
 * state between calls, so the view decides the order of the steps.
 */
package com.brasavex.youngstarschool.business.login.contract

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface ForgetPwdActContract {

    interface ViewImpl : IContract.IView {

        fun showVerifyCodeSuccessMsg(data: StatusBean)
        fun startCountDown(countTime: Long)
        fun showAccountNotExistDialog(msg: String?)
        fun checkPhoneSuccess()
        fun resetSuccess(data: StatusBean)

    }

    class PresenterImpl(view: ViewImpl) : IContract.AbsPresenter<ViewImpl>(view) {

        /**
         * The public entry points delegate straight to the private request methods and add no
         * checks of their own.
         */
        fun sendVerify(mobile: String) {
            sendApiForSendVerifyCode(mobile)
        }

        fun resetPwd(mobile: String, password: String, verifyCode: String) {
            sendApiForResetPwd(mobile, password, verifyCode)
        }

        /**
         * Sends type "3" with the mobile, new password and verification code to
         * setOrUpdatePassword; values are passed exactly as given, with no empty or format check
         * here.
         */
        private fun sendApiForResetPwd(mobile: String, newPassword: String, verifyCode: String) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().apply {
                put("type", "3")
                put("mobile", mobile)
                put("newPassword", newPassword)
                put("verifyCode", verifyCode)
            }

            ServiceFactory.serviceApi().setOrUpdatePassword(request.apiSign, request.apiParams)
                .compose(DefaultTransformer()).subscribe(object : MyObserver<StatusBean> {

                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: StatusBean) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.resetSuccess(data)
                }

                // onError and onComplete only delegate to MyObserver; unlike onApiError, nothing
                // here hides the loading indicator directly.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    // An unknown account opens its own dialog with the server's message, which may
                    // be null since showAccountNotExistDialog takes String?; any other API error
                    // uses the generic display.
                    if (e.code == ErrorType.ACOUNT_NOT_EXIST) {
                        viewRef.get()?.showAccountNotExistDialog(e.message)
                    } else {
                        viewRef.get()?.setNetErrorShow(e)
                    }
                }
            })
        }

        private fun sendApiForSendVerifyCode(mobile: String) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
            request.put("mobile", mobile)

            ServiceFactory.serviceApi().sendVerifyCode(request.apiSign, request.apiParams)
                .compose(DefaultTransformer()).subscribe(object : MyObserver<StatusBean> {
                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: StatusBean) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.showVerifyCodeSuccessMsg(data)
                        // The countdown is started only after a successful send, so a failed
                        // request starts none.
                        viewRef.get()?.startCountDown(61L)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }

        /**
         * Unlike the other two requests, this one is called directly rather than through a
         * wrapper, and it sends the number under the key phoneNumber rather than mobile.
         */
        fun sendApiForCheckPhoneNum(phoneNum: String) {
            viewRef.get()?.setLoadingShow(true)

            val request = NetRequest().put("phoneNumber", phoneNum).put("checkType", "2") // 2 找回密码查重
            ServiceFactory.serviceApi().checkPhoneNumber(request.apiSign, request.apiParams)
                .compose(DefaultTransformer()).subscribe(object : MyObserver<StatusBean> {
                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: StatusBean) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.checkPhoneSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        if (e.code == ErrorType.ACOUNT_NOT_EXIST) {
                            viewRef.get()?.showAccountNotExistDialog(e.message)
                        } else {
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    }
                })
        }
    }

}
