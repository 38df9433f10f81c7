/*
 * Sends a remind mobile number to the server and reports the result back to a view. The presenter
 * turns on the view's loading state, builds a signed request with NetRequest and subscribes
 * through DefaultTransformer. The success callback and the API-error callback both clear loading
 * before they call the view.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface SetRemindMobileActContract {

    interface ViewImpl : IContract.IView {

        fun setRemindMobileSuccess(state: StatusBean)

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * The mobile string is sent exactly as given, with no format check in this method.
         */
        fun sendApiForSetRemindMobile(mobile: String) {
            viewRef.get()?.setLoadingShow(true)
            val netRequest = NetRequest().apply {
                put("mobile", mobile)
            }
            ServiceFactory.serviceApi().updateUserRemindMobile(netRequest.apiSign, netRequest.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            // Loading is hidden before the view receives the StatusBean, so the
                            // indicator is already cleared when the view handles the result.
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setRemindMobileSuccess(data)
                        }

                        override fun onApiError(e: ApiException) {
                            // Only the loading state and the generic error display are used here,
                            // because this contract has no failure callback specific to the remind
                            // mobile update.
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }

    }

}
