package com.brasavex.youngstarschool.business.mascot.contract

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

interface SelectProgramActContract {
    interface ViewImpl : IContract.IView {
        fun setNewData(data: ChoicePlanListBean)
        fun addPlanSuccess(state: StatusBean)
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {
        /* 可选计划list */
        fun sendApiForPlanList() {
            // No spinner is switched on here, but both callbacks still hide it, which clears one
            // the caller may have shown.
            val request = NetRequest()
                .put("studentId", UserInfo.getInstance().currentStudentId)
            ServiceFactory.serviceApi().choicePlanList(request.apiSign, request.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<ChoicePlanListBean> {
                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    // setNewData runs first, so the view receives the bean even when the list is
                    // empty.
                    override fun onNext(data: ChoicePlanListBean) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNewData(data)
                        // A null list and an empty list are treated the same and both show the
                        // no-data state.
                        if(data.planVoList == null || data.planVoList?.isEmpty() == true){
                            viewRef.get()?.setNoDataShow(true)
                        }
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }

        /* 添加计划 */
        fun sendApiForAddPlan(planId: String) {
            // studentId comes from the current student at call time, and planId is the plan to
            // add.
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
                .put("studentId", UserInfo.getInstance().currentStudentId)
                .put("planId", planId)
            ServiceFactory.serviceApi().addPlan(request.apiSign, request.apiParams)
                .compose(DefaultTransformer())
                .subscribe(object : MyObserver<StatusBean> {
                    override fun onSubscribe(d: Disposable) {
                        registerDisposable(d)
                    }

                    override fun onNext(data: StatusBean) {
                        viewRef.get()?.setLoadingShow(false)
                        // The returned status is handed over unchanged; the view decides whether
                        // the add succeeded.
                        viewRef.get()?.addPlanSuccess(data)
                    }

                    override fun onApiError(e: ApiException) {
                        viewRef.get()?.setLoadingShow(false)
                        viewRef.get()?.setNetErrorShow(e)
                    }
                })
        }
    }
}
