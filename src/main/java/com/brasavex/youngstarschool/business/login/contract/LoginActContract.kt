/*
 * Defines the login screen's view callbacks and a presenter that runs password logins,
 * verification-code logins and third-party logins, sends verification codes, and listens for
 * registration events. Each request method turns on the view's loading indicator and builds a
 * NetRequest from named parameters. It then calls the matching service with that request's apiSign
 * and apiParams, applies DefaultTransformer, and subscribes with a MyObserver whose Disposable
 * goes to registerDisposable. On a successful login the presenter updates the UserInfo singleton,
 * then posts a LoginEvent on RxBus, then notifies the view. Every view call goes through
 * viewRef.get()?, so it is skipped when that yields null.
 */
package com.brasavex.youngstarschool.business.login.contract

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.LoginEvent
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest

interface LoginActContract {
    interface ViewImpl : IContract.IView {
        fun loginSuccess(data: UserLoginBean)
        fun loginFail(ex: ApiException)
        fun sendVerifyCodeSuccess(data: StatusBean)
        fun sendVerifyCodeFail(ex: ApiException)
        fun thirdLoginFail(ex: ApiException)
        /**
         * Receives the server's error message together with the same ThirdInfoBean that was passed
         * to thirdLogin, so the view still has the third-party identity when binding a mobile
         * number.
         */
        fun wxLoginToBindMobile(msg : String?, thirdInfoBean: ThirdInfoBean)
        /**
         * Reached from two places: verifyCodeLogin when ifRegister is 0, and the RegisterEvent
         * listener set up by addListenerForRegisterSuccess.
         */
        fun onRegisterSuccess()
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * The loading indicator is hidden only in onApiError and onNext. Every view call is skipped
         * without error once the view is gone.
         */
        fun pwdLogin(mobile: String, password: String) {
            viewRef.get()?.setLoadingShow(true)
            // apiSign and apiParams are both read from this one request object, so the signature
            // covers exactly the parameters put here.
            val r = NetRequest()
                    .put("mobile", mobile)
                    .put("password", password)

            // Uses the same login endpoint as verifyCodeLogin; only the parameter set differs,
            // here without verifyCode.
            ServiceFactory.serviceApi().login(r.apiSign, r.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UserLoginBean> {

                        override fun onSubscribe(d: Disposable) {
                            // Registering the Disposable ties this request to the presenter's set
                            // of tracked subscriptions.
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.loginFail(e)
                        }

                        override fun onNext(data: UserLoginBean) {
                            viewRef.get()?.setLoadingShow(false)
                            UserInfo.getInstance().updateForLogin(data)
                            RxBus.instance.post(LoginEvent("loginSuccess"))
                            viewRef.get()?.loginSuccess(data)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            // Adds nothing over MyObserver's own onError. Any hiding of the
                            // loading indicator on this path depends on what MyObserver does.
                            super.onError(e)
                        }
                    })
        }

        /**
         * The password is sent along with verifyCode, so the server gets all three fields on this
         * path.
         */
        fun verifyCodeLogin(mobile: String, password: String, verifyCode: String) {
            viewRef.get()?.setLoadingShow(true)
            val r = NetRequest()
                    .put("mobile", mobile)
                    .put("password", password)
                    .put("verifyCode", verifyCode)

            ServiceFactory.serviceApi().login(r.apiSign, r.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UserLoginBean> {

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.loginFail(e)
                        }

                        override fun onNext(data: UserLoginBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // UserInfo is updated and LoginEvent is posted before the branch
                            // below. A newly created account and an existing one both end up
                            // logged in, and only the view callback differs.
                            UserInfo.getInstance().updateForLogin(data)
                            RxBus.instance.post(LoginEvent("loginSuccess"))
                            // ifRegister == 0: the account was created by this login
                            if (data.ifRegister == 0) {
                                viewRef.get()?.onRegisterSuccess()
                            } else {
                                viewRef.get()?.loginSuccess(data)
                            }
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

        fun sendApiForSendVerifyCode(mobile: String) {
            viewRef.get()?.setLoadingShow(true)
            // also returns the NetRequest itself, so r is the request with mobile added, whatever
            // put returns.
            val r = NetRequest().also {
                it.put("mobile", mobile)
            }
            ServiceFactory.serviceApi().sendVerifyCode(r.apiSign, r.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.sendVerifyCodeFail(e)

                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.sendVerifyCodeSuccess(data)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

        fun thirdLogin(thirdInfoBean: ThirdInfoBean) {
            viewRef.get()?.setLoadingShow(true)
            // Four fields of the ThirdInfoBean become the request parameters. Because also yields
            // the receiver, r is the NetRequest even though the put chain's result is discarded.
            val r = NetRequest().also {
                it.put("openId", thirdInfoBean.openId)
                        .put("thirdId", thirdInfoBean.thirdId)
                        .put("headImgUrl", thirdInfoBean.headImgUrl)
                        .put("nickName", thirdInfoBean.nickName)
            }

            ServiceFactory.serviceApi().thirdLogin(r.apiSign, r.apiParams)
                .compose(DefaultTransformer()).subscribe(object : MyObserver<UserLoginBean> {
                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onApiError(e: ApiException) {
                    // Loading is hidden before branching, so the indicator is off on both the
                    // bind-mobile path and the plain failure path.
                    viewRef.get()?.setLoadingShow(false)
                    // third-party account not yet bound to a mobile number
                    if (e.code == ErrorType.WX_UNBIND_ERROR) {
                        // Passes the caller's thirdInfoBean, not data from the error, so the view
                        // can retry or bind with the original identity.
                        viewRef.get()?.wxLoginToBindMobile(e.message, thirdInfoBean)
                    }else{
                        viewRef.get()?.thirdLoginFail(e)
                    }
                }

                override fun onNext(data: UserLoginBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // As on the other two login paths, UserInfo is updated before the event is
                    // posted, so a subscriber reading it sees the new login.
                    UserInfo.getInstance().updateForLogin(data)
                    RxBus.instance.post(LoginEvent("loginSuccess"))
                    viewRef.get()?.loginSuccess(data)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })

        }

        fun addListenerForRegisterSuccess() {
            // Listens on the shared bus for every RegisterEvent, whoever posts it, for as long as
            // the subscription lives.
            val d = RxBus.instance
                    .toObservable(RegisterEvent::class.java)
                    .subscribe(object : Consumer<RegisterEvent> {
                        override fun accept(t: RegisterEvent) {
                            // Exact, case-sensitive string equality. Events with any other
                            // eventCode are ignored without notifying the view.
                            if (t.eventCode == "RegisterSuccess") {
                                viewRef.get()?.onRegisterSuccess()
                            }
                        }
                    })

            // Each call subscribes anew. Calling this twice leaves two listeners, so
            // onRegisterSuccess would run twice for one event.
            registerDisposable(d)
        }
    }
}
