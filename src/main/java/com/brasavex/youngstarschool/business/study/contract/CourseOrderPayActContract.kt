/*
 * Runs the three network steps of paying for an order: fetching the payment ways for an order,
 * submitting payment through a chosen channel, and checking the order's payment result. Each
 * method puts string parameters into a NetRequest and passes its apiSign and apiParams to a
 * ServiceFactory.serviceApi() call. The call is composed with DefaultTransformer and subscribed
 * with a MyObserver whose Disposable goes to registerDisposable. On success, loading is hidden and
 * the whole bean goes to one ViewImpl method. On an ApiException, loading is hidden and the
 * exception goes to setNetErrorShow.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CheckOrderBean
import syretor.com.librarybase.network.bean.GetPaymentWaysBean
import syretor.com.librarybase.network.bean.PaymentBean
import syretor.com.librarybase.network.request.NetRequest

interface CourseOrderPayActContract {
    /**
     * One callback per request; loading and error display come from IContract.IView.
     */
    interface ViewImpl : IContract.IView {
        /**
         * Gets the full getPaymentWays reply, so the view picks which channel and order fields to
         * show.
         */
        fun showPayChannelAndOrderInfo(data : GetPaymentWaysBean)

        fun parsePayChannel(data : PaymentBean)
        fun checkOrderPayResult(status : CheckOrderBean?)
    }

    /**
     * Every callback reaches the view through viewRef.get()?, so a response arriving after the view
     * is gone is dropped instead of touching it.
     */
    class Presenter(v : ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {
        fun sendApiForPayChannel(orderId : String){
            // Loading is shown before the request; both overridden callbacks hide it again.
            viewRef.get()?.setLoadingShow(true)
            // Only orderId is sent here; the later two calls add a channelId.
            val request = NetRequest().put("orderId", orderId)
            ServiceFactory.serviceApi()
                    .getPaymentWays(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<GetPaymentWaysBean> {
                        // The subscription is handed to registerDisposable as soon as it starts,
                        // before any reply arrives.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: GetPaymentWaysBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.showPayChannelAndOrderInfo(data)
                        }
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }
        /**
         * Sends orderId together with the chosen channelId to orderPay; the PaymentBean reply goes
         * to parsePayChannel.
         */
        fun sendApiForOrderPay(orderId : String, channelId : String){
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
                    .put("orderId", orderId)
                    .put("channelId", channelId)
            ServiceFactory.serviceApi()
                    .orderPay(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<PaymentBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: PaymentBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.parsePayChannel(data)
                        }
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }
        /**
         * Unlike the other two methods, this one does not show loading itself, but both of its
         * callbacks still hide it; it sends the same orderId and channelId pair as
         * sendApiForOrderPay.
         */
        fun checkOrder(orderId : String, channelId : String) {
            val request = NetRequest()
                    .put("orderId", orderId)
                    .put("channelId", channelId)
            ServiceFactory.serviceApi()
                    .checkOrder(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<CheckOrderBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // checkOrderPayResult accepts null, but here it always receives the
                        // non-null bean from onNext.
                        override fun onNext(data: CheckOrderBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.checkOrderPayResult(data)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }
                    })
        }
    }

}
