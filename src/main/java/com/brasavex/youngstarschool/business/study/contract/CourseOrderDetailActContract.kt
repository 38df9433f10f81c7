/*
 * Defines the contract for an order-detail screen: a presenter that fetches one order by id and
 * hands its detail to a view. sendApiForOrderDetail turns loading on and sends a signed NetRequest
 * through ServiceFactory and DefaultTransformer. On either outcome it turns loading off, then
 * shows the data or the API error. The view receives only the nested orderDetailVo, which may be
 * null.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CourseOrderDetailBean
import syretor.com.librarybase.network.bean.OrderDetailVo
import syretor.com.librarybase.network.request.NetRequest

class CourseOrderDetailActContract
{
    interface ViewImpl:IContract.IView
    {
        // Accepts null because it receives CourseOrderDetailBean.orderDetailVo unchecked.
        fun showOrderDetailInfo(info:OrderDetailVo?)
    }

    class PresenterImpl(v: ViewImpl):IContract.AbsPresenter<ViewImpl>(v)
    {
        fun sendApiForOrderDetail(orderId:String)
        {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().put("orderId", orderId)
            val service = ServiceFactory.serviceApi().orderDetail(request.apiSign, request.apiParams)
            service.compose(DefaultTransformer()).subscribe(object : MyObserver<CourseOrderDetailBean> {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    // Passes the subscription to the base presenter through registerDisposable.
                    registerDisposable(d)
                }

                override fun onNext(data: CourseOrderDetailBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // Only the nested orderDetailVo reaches the view; the rest of the response is
                    // discarded.
                    viewRef.get()?.showOrderDetailInfo(data.orderDetailVo)
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

            })
        }
    }
}
