/*
 * Fetches one medal's detail for the current student and hands it to the view. The view side
 * declares the single callback the presenter fills. The presenter builds a signed request and
 * sends it through the shared service API. It then routes either the result or the API error back
 * to the view, hiding the loading indicator in both cases.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MedalDetailBean
import syretor.com.librarybase.network.request.NetRequest

/**
 * @ description : 勋章详情页面的契约接口
 *
 */
interface MedalDetailActContract {

    interface ViewImpl : IContract.IView {
        fun setMedalData(data: MedalDetailBean)
    }


    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {


        /**
         * Sends token, studentId and the given medalId; the call is asynchronous, and its outcome
         * arrives only through the observer below.
         */
        fun sendApiForMedalDetail(medalId:String) {

            val request = NetRequest()
            request.put("token", UserInfo.getInstance().token)
            request.put("studentId", UserInfo.getInstance().currentStudentId)
            request.put("medalId", medalId)

            ServiceFactory
                    .serviceApi()
                    .medalDetail(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<MedalDetailBean> {
                        public override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: MedalDetailBean) {
                            // Every callback goes through viewRef.get()?, so nothing is shown when
                            // the reference yields no view; loading is hidden before the data or
                            // error is delivered.
                            viewRef.get()?.setLoadingShow(false)

                            viewRef.get()?.setMedalData(data)

                        }

                        public override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)

                            viewRef.get()?.setNetErrorShow(e)

                        }
                    })
        }

    }
}
