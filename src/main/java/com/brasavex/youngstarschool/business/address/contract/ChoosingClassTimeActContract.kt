/*
 * Fetches the time slots offered for one class and delivers them to an attached view. The
 * presenter signs a request holding only classId, calls courseTime, applies DefaultTransformer,
 * and reports back through the view's loading, data and error callbacks. It follows the same order
 * as the location contract: show loading, register the disposable, then hide loading before
 * passing on either data or an error.
 */
package com.brasavex.youngstarschool.business.address.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.ChoiceClassTimeBean
import syretor.com.librarybase.network.request.NetRequest

interface ChoosingClassTimeActContract {
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Calls courseTime with only classId; no student id is sent, unlike the location request.
         */
        fun sendApiForClassTimeList(classId: String) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().put("classId", classId)
            ServiceFactory.serviceApi()
                    .courseTime(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<ChoiceClassTimeBean> {
                        override fun onSubscribe(d: Disposable) {
                            // Hands the subscription to the base presenter rather than keeping it
                            // in this observer.
                            registerDisposable(d)
                        }

                        override fun onNext(data: ChoiceClassTimeBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // The bean is passed on as received, with no filtering or sorting
                            // here.
                            viewRef.get()?.setNewData(data)
                        }

                        override fun onApiError(e: ApiException) {
                            // On failure the loading indicator is cleared first, then the
                            // exception is passed to setNetErrorShow.
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }
    }

    /**
     * The view only needs to accept ChoiceClassTimeBean, besides the inherited hooks.
     */
    interface ViewImpl : IContract.IView {
        fun setNewData(data: ChoiceClassTimeBean)
    }
}
