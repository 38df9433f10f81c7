/*
 * Defines the contract for an order-list fragment: a presenter that pages through orders filtered
 * by status and can cancel one, plus the view callbacks for each result. Paging uses a cursor: the
 * first page sends an empty lastOrderTime and later pages send the lastOrderTime the caller
 * supplies, both through the same orderList endpoint. Each request is signed by NetRequest,
 * composed with DefaultTransformer and registered through registerDisposable, and each API error
 * hides loading and shows the error. The view is reached through viewRef.get()?, so callbacks that
 * find no view do nothing.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CancelOrderBean
import syretor.com.librarybase.network.bean.OrderListBean
import syretor.com.librarybase.network.request.NetRequest

interface CourseOrderListFragContract
{
    interface ViewImpl:IContract.IView
    {
        // Called only for a first page that holds at least one order; an empty first page goes to
        // setNoDataShow instead.
        fun showNewData(data: OrderListBean)

        // Called for every later page, including one with no orders, since the presenter does no
        // empty check there.
        fun showMoreData(data: OrderListBean)

        fun cancelOrderSuccess(data:CancelOrderBean)
    }

    class PresenterImpl(v:ViewImpl):IContract.AbsPresenter<ViewImpl>(v)
    {
        fun sendApiForOrderListNew(orderStatus:String)
        {
            // An empty lastOrderTime asks for the first page. Neither list method turns loading
            // on; both only turn it off.
            val request = NetRequest().put("orderStatus",orderStatus).put("lastOrderTime","")

            val service = ServiceFactory.serviceApi().orderList(request.apiSign,request.apiParams)

            service.compose(DefaultTransformer()).subscribe(object :MyObserver<OrderListBean>{
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: OrderListBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // isNullOrEmpty covers both a null list and a list of zero orders, so either
                    // one shows the no-data state instead of calling showNewData.
                    if(data.userOrderVoList.isNullOrEmpty())
                    {
                        viewRef.get()?.setNoDataShow(true)
                    } else {
                        viewRef.get()?.showNewData(data)
                    }
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

            })
        }

        fun sendApiForOrderListMore(orderStatus:String,lastOrderTime:String)
        {
            // The caller supplies the cursor; this method does not work it out from earlier
            // results.
            val request = NetRequest().put("orderStatus",orderStatus).put("lastOrderTime",lastOrderTime)

            val service = ServiceFactory.serviceApi().orderList(request.apiSign,request.apiParams)

            service.compose(DefaultTransformer()).subscribe(object :MyObserver<OrderListBean>{
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: OrderListBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // The page is passed on as it arrives, so the view has to cope with null or
                    // empty order lists here.
                    viewRef.get()?.showMoreData(data)
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

            })
        }

        /**
         * *取消购买课程申请提交
         */
        fun sendApiForCancelOrder(orderId: String) {
            // Unlike the list requests, cancellation turns loading on before the call and off
            // again in both onNext and onApiError.
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().put("orderId", orderId)
            val service = ServiceFactory.serviceApi().cancelOrder(request.apiSign, request.apiParams)
            service.compose(DefaultTransformer()).subscribe(object : MyObserver<CancelOrderBean> {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: CancelOrderBean) {
                    // The list is not reloaded here; what changes on screen after a cancellation
                    // is left to cancelOrderSuccess in the view.
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.cancelOrderSuccess(data)
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }
            })
        }
    }
}
