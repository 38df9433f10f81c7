/*
 * Loads the city list for the city code stored in UserInfo, and asks the server to switch to a
 * city the caller picks, reporting both to an attached view. PresenterImpl builds a NetRequest,
 * passes its apiSign and apiParams to a ServiceFactory.serviceApi() call, applies
 * DefaultTransformer and subscribes a MyObserver whose Disposable is handed to registerDisposable.
 * Each request turns the view's loading indicator on before it is sent. A result turns the
 * indicator off and goes to setNewData or changeCitySuccess, while an ApiException goes to
 * setNetErrorShow.
 */
package com.brasavex.youngstarschool.business.address.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CityListBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface AddressSelectActContract {
    /**
     * The view is given to the AbsPresenter base, and callbacks reach it through viewRef; because
     * every call uses a safe call, a callback does nothing when get() yields null.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        fun sendApiForAddressList() {
            viewRef.get()?.setLoadingShow(true)
            // The city code comes from the shared UserInfo instance, so the list depends on
            // whatever city is stored there when this runs.
            val request = NetRequest().put("cityCode", UserInfo.getInstance().cityCode)
            ServiceFactory.serviceApi()
                    .getCityVos(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<CityListBean> {
                        override fun onSubscribe(d: Disposable) {
                            // Handing the subscription to the base presenter lets it manage the
                            // request's lifetime, rather than this anonymous observer.
                            registerDisposable(d)
                        }

                        override fun onNext(data: CityListBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNewData(data)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }

        fun sendApiForChangeCity(cityCode: String) {
            viewRef.get()?.setLoadingShow(true)
            // Unlike the list request, the code sent here is the caller's argument, not the stored
            // one.
            val request = NetRequest().put("cityCode", cityCode)
            ServiceFactory.serviceApi()
                    .switchCity(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.changeCitySuccess(data)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }
    }

    /**
     * The view must offer one callback per request result, on top of the loading and error hooks
     * it inherits from IContract.IView.
     */
    interface ViewImpl : IContract.IView {
        fun setNewData(data: CityListBean)
        fun changeCitySuccess(data: StatusBean)
    }
}
