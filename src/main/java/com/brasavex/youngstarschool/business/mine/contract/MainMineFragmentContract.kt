/*
 * Loads the user-center data for the main mine screen. sendApiForUserInfo posts a NetRequest with
 * no added keys to userCenter and hands the returned UserLoginBean to refreshUserInfo. An
 * ApiException is passed to setNetErrorShow after loading is hidden.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest

interface MainMineFragmentContract {
    interface ViewImpl : IContract.IView {

        fun refreshUserInfo(infoBean: UserLoginBean)
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Unlike the other presenters here, this one does not call setLoadingShow(true) before
         * sending, though its callbacks still call setLoadingShow(false).
         */
        fun sendApiForUserInfo() {

            // No put calls, so only the request's own apiSign and apiParams are sent.
            val request = NetRequest()
            ServiceFactory.serviceApi().userCenter(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UserLoginBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        // The subscription goes to registerDisposable as soon as it starts.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // refreshUserInfo receives the whole bean. Each view call re-checks
                        // viewRef, so a view that is gone gets no further calls.
                        override fun onNext(data: UserLoginBean) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }

                            viewRef.get()?.let {
                                it.refreshUserInfo(data)
                            }
                        }

                        // Loading is hidden before the error is shown; refreshUserInfo is not
                        // called.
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

    }
}
