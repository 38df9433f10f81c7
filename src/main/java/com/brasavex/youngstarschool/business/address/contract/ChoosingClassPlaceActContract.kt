/*
 * Fetches the class locations the current student can choose for a class and hands them to an
 * attached view. The presenter sends classId and the current student id through courseAddress,
 * with the same sequence used by the other contracts: loading is turned on, the disposable is
 * registered, and then either the data or the ApiException reaches the view.
 */
package com.brasavex.youngstarschool.business.address.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.ChoiceClassPlaceBean
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.request.NetRequest

interface ChoosingClassPlaceActContract {
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        fun sendApiForAddressList(classId: String) {
            viewRef.get()?.setLoadingShow(true)
            // NetRequest.put is chained, so one request carries both keys; studentId is read from
            // UserInfo at call time.
            val request = NetRequest().put("classId", classId)
                    .put("studentId", UserInfo.getInstance().currentStudentId)
            ServiceFactory.serviceApi()
                    .courseAddress(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<ChoiceClassPlaceBean> {
                        override fun onSubscribe(d: Disposable) {
                            // Registering with the base presenter keeps this request under the
                            // presenter's control.
                            registerDisposable(d)
                        }

                        override fun onNext(data: ChoiceClassPlaceBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNewData(data)
                        }

                        override fun onApiError(e: ApiException) {
                            // Hiding the indicator before reporting the error means the view never
                            // shows loading and an error at once.
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }
    }

    /**
     * Gets the parsed ChoiceClassPlaceBean unchanged.
     */
    interface ViewImpl : IContract.IView {
        fun setNewData(data: ChoiceClassPlaceBean)
    }
}
