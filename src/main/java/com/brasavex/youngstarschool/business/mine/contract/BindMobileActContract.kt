/*
 * Defines the screen callbacks and presenter for binding a mobile number. The presenter makes two
 * requests, one to send a verification code and one to bind. Each request is a NetRequest of
 * key/value pairs whose apiSign and apiParams go to ServiceFactory.serviceApi(). Before each
 * request the presenter shows loading on the view. The response then hides loading in onNext or
 * onApiError and passes the bean or the ApiException to the view. sendApiForBind takes the
 * verifyCode the user received, so the code request normally comes first.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.BindMobileBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface BindMobileActContract {

    /**
     * Screen callbacks on top of IContract.IView, which supplies the setLoadingShow and
     * setNetErrorShow calls the presenter also makes.
     */
    interface ViewImpl : IContract.IView {

        /**
         * Called only after a successful send-code response, between hiding loading and
         * startCountDown.
         */
        fun showVerifyCodeSuccessMsg(data: StatusBean)

        fun bindSuccess(data: BindMobileBean)

        /**
         * sendApiForVerifyCode always passes the fixed value 61L here.
         */
        fun startCountDown(countTime: Long)
    }


    /**
     * Reaches the view only through viewRef.get(), checking it for null before every call.
     * Subscriptions are handed to registerDisposable from onSubscribe.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        fun sendApiForBind(mobile: String, verifyCode: String) {

            // When viewRef.get() yields null, the step is skipped and no screen call is made.
            viewRef.get()?.let {
                it.setLoadingShow(true)
            }

            // The keys "mobile" and "verifyCode" are the parameter names the bind request carries.
            val request = NetRequest().put("mobile", mobile)
                    .put("verifyCode", verifyCode)

            // Nothing is sent until subscribe; the observer below receives what DefaultTransformer
            // passes on.
            ServiceFactory.serviceApi().bindingMobile(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<BindMobileBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        // Only delegates to MyObserver, so this presenter hides loading only in
                        // onNext and onApiError.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // Each view call re-reads viewRef, so if the view goes away between steps
                        // the later calls are skipped.
                        override fun onNext(data: BindMobileBean) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }

                            viewRef.get()?.let {
                                it.bindSuccess(data)
                            }
                        }

                        // On an ApiException, loading is hidden and the exception goes to
                        // setNetErrorShow; bindSuccess is not called.
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }
                            viewRef.get()?.let {
                                it.setNetErrorShow(e)
                            }
                        }
                    })
        }

        /**
         * Sends just the mobile; a successful response shows the message and then starts the
         * countdown.
         */
        fun sendApiForVerifyCode(mobile: String) {

            viewRef.get()?.let {
                it.setLoadingShow(true)
            }

            val request = NetRequest().put("mobile", mobile)

            ServiceFactory.serviceApi().sendVerifyCode(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }


                        // An API error hides loading and shows the error without calling
                        // startCountDown, so no countdown runs after a failed send.
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }
                            viewRef.get()?.let {
                                it.setNetErrorShow(e)
                            }
                        }

                        // Order on success: hide loading, showVerifyCodeSuccessMsg, then
                        // startCountDown(61L).
                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }

                            viewRef.get()?.let {
                                it.showVerifyCodeSuccessMsg(data)
                            }

                            viewRef.get()?.let {
                                it.startCountDown(61L)
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }
                    })
        }
    }
}
