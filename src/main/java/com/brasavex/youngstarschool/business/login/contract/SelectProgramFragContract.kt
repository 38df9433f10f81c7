/*
 * Loads the plans the current student can choose and adds a chosen plan, passing each result or
 * error to the view. Both requests read currentStudentId from UserInfo at the moment of the call.
 * Each request shows loading, registers its Disposable with the presenter, and hides loading in
 * either the data callback or the API-error callback.
 */
package com.brasavex.youngstarschool.business.login.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface SelectProgramFragContract {
    /**
     * Like the other presenters, all view calls go through viewRef.get() and are dropped when the
     * view is gone.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {


        /**
         * 获取当前学生可选择的计划列表
         */
        fun sendApiForPlanList() {
            viewRef.get()?.setLoadingShow(true)
            // The student id is read at call time, so changing the current student before calling
            // changes which list is requested.
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
            ServiceFactory.serviceApi().choicePlanList(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<ChoicePlanListBean> {
                        // The onComplete and onError overrides here only call super, so
                        // MyObserver's own handling applies unchanged.
                        override fun onComplete() {
                            super.onComplete()

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: ChoicePlanListBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // Loading is hidden before the list is handed over, so the view can
                            // update its content with the indicator already gone.
                            viewRef.get()?.setNewData(data)
                        }


                    })

        }


        /**
         * The planId is sent as given, with no check for blank or duplicate ids.
         */
        fun sendApiForAddPlan(planId: String) {
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("planId", planId)
            ServiceFactory.serviceApi().addPlan(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // The StatusBean goes to the view unchecked, so the view has to judge
                            // whether the add actually succeeded.
                            viewRef.get()?.addPlanSuccess(data)
                        }

                    })
        }
    }

    /**
     * The loading and error display methods come from IContract.IView; these two methods receive
     * the successful results.
     */
    interface ViewImpl : IContract.IView {
        fun setNewData(data: ChoicePlanListBean)
        fun addPlanSuccess(state: StatusBean)
    }
}
