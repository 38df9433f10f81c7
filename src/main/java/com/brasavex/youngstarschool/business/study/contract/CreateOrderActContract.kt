/*
 * Backs the order confirmation step. sendApiForOrderInfo asks confirmOrder about a class for the
 * current student and forwards only the inner confirmOrderVo to the view. sendApiForCreateOrder
 * sends the same student and class plus trueAmount to createOrder and passes the CreateOrderBean
 * to createOrderSuccess. addListenerForRealInfo subscribes to RealInfoEvent on RxBus. Every
 * subscription, network or bus, goes through registerDisposable.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.RealInfoEvent
import com.braverex.rxBus.RxBus
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.ConfirmOrderBean
import syretor.com.librarybase.network.bean.ConfirmOrderVo
import syretor.com.librarybase.network.bean.CreateOrderBean
import syretor.com.librarybase.network.request.NetRequest

interface CreateOrderActContract {
    interface ViewImpl : IContract.IView {
        /**
         * Nullable because confirmOrderVo is forwarded as it comes from the reply.
         */
        fun showOrderInfo(data : ConfirmOrderVo?)
        fun createOrderSuccess(data : CreateOrderBean)
        fun onRealInfoReady()
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {
        fun sendApiForOrderInfo(classId : String) {
            // Loading is shown before the request and hidden in both callbacks.
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("classId", classId)
            ServiceFactory.serviceApi()
                    .confirmOrder(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<ConfirmOrderBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: ConfirmOrderBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // Only the inner confirmOrderVo reaches the view; the rest of
                            // ConfirmOrderBean is dropped here.
                            viewRef.get()?.showOrderInfo(data.confirmOrderVo)
                        }
                    })
        }
        /**
         * trueAmount is sent as the given string, with no parsing or formatting in this method.
         */
        fun sendApiForCreateOrder(classId : String, trueAmount : String) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("classId", classId)
                    .put("trueAmount", trueAmount)
            ServiceFactory.serviceApi()
                    .createOrder(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<CreateOrderBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: CreateOrderBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // The full CreateOrderBean is passed on to the view.
                            viewRef.get()?.createOrderSuccess(data)
                        }
                    })
        }

        /**
         * Listens on RxBus for RealInfoEvent and registers the subscription in the same way as the
         * network calls.
         */
        fun addListenerForRealInfo() {
            registerDisposable(
                RxBus.instance.toObservable(RealInfoEvent::class.java)
                    .subscribe {

                    }
            )
        }
    }

}
