package com.brasavex.youngstarschool.business.mascot.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.PlanDetailBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface ProgramDetailActContract {
    interface ViewImpl : IContract.IView {
        fun setNewData(data: PlanDetailBean)
        fun deletePlanSuccess(state: StatusBean)
    }

    /**
     * Every view call goes through viewRef.get()?, so a result that arrives once the view is gone
     * is dropped without error.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /* 计划详情接口 */
        fun sendApiForPlanDetail(planId: String) {
            // The spinner is shown before the request; both onNext and onApiError hide it again.
            viewRef.get()?.setLoadingShow(true)
            // studentId is read from the current student at call time, so the request follows
            // whichever student is selected when this is called.
            val request = NetRequest()
                .put("studentId", UserInfo.getInstance().currentStudentId)
                .put("planId", planId)
            ServiceFactory.serviceApi().planDetail(request.apiSign, request.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<PlanDetailBean> {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is handed to the presenter instead of being kept here,
                        // so it can be disposed with the presenter's other requests.
                        registerDisposable(d)
                    }

                    override fun onNext(data: PlanDetailBean) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNewData(data)
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }

        /*删除计划*/
        fun sendApiForDeletePlan(planId: String,studentPlanId:String){
            viewRef.get()?.setLoadingShow(true)
            // Deleting needs both ids: planId names the plan and studentPlanId names this
            // student's copy of it.
            val request = NetRequest()
                .put("studentId", UserInfo.getInstance().currentStudentId)
                .put("planId", planId)
                .put("studentPlanId",studentPlanId)
            ServiceFactory.serviceApi().deletePlan(request.apiSign, request.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<StatusBean> {
                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: StatusBean) {
                        viewRef.get()?.setLoadingShow(false)
                        // The returned status is passed on unchanged; the view decides what it
                        // means.
                        viewRef.get()?.deletePlanSuccess(data)
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }
    }
}
