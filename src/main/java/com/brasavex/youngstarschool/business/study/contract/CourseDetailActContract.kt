/*
 * Defines the contract for a course-detail screen: a view interface the screen implements and a
 * presenter that makes three signed network calls and reports each result back to that view. Each
 * call builds a NetRequest and passes its apiSign and apiParams to a ServiceFactory endpoint. It
 * then composes DefaultTransformer and subscribes a MyObserver whose Disposable goes to
 * registerDisposable. Results reach the view through viewRef.get()?, so when no view is returned
 * each callback does nothing. A successful cancellation leads straight into a detail reload, and
 * that reload is what hides the loading indicator the cancellation turned on.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CancelOrderBean
import syretor.com.librarybase.network.bean.CheckHasOrder
import syretor.com.librarybase.network.bean.CourseDetailBean
import syretor.com.librarybase.network.request.NetRequest

interface CourseDetailActContract
{
    // The presenter also calls setLoadingShow and setNetErrorShow on this view, which are not
    // declared here.
    interface ViewImpl:IContract.IView
    {
        fun setNewData(data: CourseDetailBean)
        fun cancelOrderSuccess(info:CancelOrderBean)
        fun checkIfHasOrderResult(info:CheckHasOrder)
    }

    class PresenterImpl(v: ViewImpl):IContract.AbsPresenter<ViewImpl>(v)
    {
        fun sendApiForCourseDetail(classId:String)
        {
            // The student id is read from UserInfo when the request is built, so the detail is
            // fetched for whichever student is current at that moment.
            val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("classId",classId)
            val service = ServiceFactory.serviceApi().courseDetail(request.apiSign, request.apiParams)
            service.compose(DefaultTransformer()).subscribe(object : MyObserver<CourseDetailBean> {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is passed to the base presenter through registerDisposable
                    // rather than kept in this method.
                    registerDisposable(d)
                }

                override fun onNext(data: CourseDetailBean) {
                    // This method never turns loading on; it only turns it off, which also ends
                    // the indicator that sendApiForCancelOrder left showing.
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNewData(data)
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

            })
        }

        fun sendApiForCancelOrder(orderId:String)
        {
            // Loading is not turned off in onNext below; the chained sendApiForCourseDetail call
            // does that when the reload arrives.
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
                    viewRef.get()?.cancelOrderSuccess(data)
                    // Reloads the detail for the class named in the response; if classId is null,
                    // the reload is sent with an empty classId string.
                    sendApiForCourseDetail(data.classId?:"")
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

            })
        }

        fun checkIfHasOrder(classId:String)
        {
            viewRef.get()?.setLoadingShow(true)
            // Only classId is sent, with no studentId, unlike the detail request above.
            val request = NetRequest().put("classId", classId)
            val service = ServiceFactory.serviceApi().ifHasOrder(request.apiSign, request.apiParams)
            service.compose(DefaultTransformer()).subscribe(object : MyObserver<CheckHasOrder> {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: CheckHasOrder) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.checkIfHasOrderResult(data)
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

            })
        }
    }
}
