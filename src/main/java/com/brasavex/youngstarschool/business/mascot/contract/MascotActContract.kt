/*
 * Contract for the mascot screen, whose presenter loads the current student's plans and reacts to
 * plan changes. Unlike the change-plan contract, it has no model: sendApiForPlan calls the service
 * directly and passes the MascotPlanBean or the API error to the view. addPlanChangeListener
 * subscribes to ChangeProgramEvent on RxBus and tells the view through onAddOrDeletePlan, and both
 * subscriptions are handed to registerDisposable.
 */
package com.brasavex.youngstarschool.business.mascot.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.ChangeProgramEvent
import com.braverex.rxBus.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MascotPlanBean
import syretor.com.librarybase.network.request.NetRequest

interface MascotActContract {

    interface ViewImpl: IContract.IView {
        fun onAddOrDeletePlan()
        fun setNewData(data: MascotPlanBean)
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Never calls setLoadingShow(true) itself; it only hides the indicator when a result or an
         * API error arrives.
         */
        fun sendApiForPlan() {
            val requestBody = NetRequest()
            requestBody.put("studentId", UserInfo.getInstance().currentStudentId)
            ServiceFactory.serviceApi().studentPlanList(requestBody.apiSign, requestBody.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<MascotPlanBean> {
                        override fun onSubscribe(d: Disposable) {
                            // The request subscription is tracked with the presenter's other
                            // subscriptions.
                            registerDisposable(d)
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: MascotPlanBean) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNewData(data)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

        /**
         * Each call adds another subscription, so after two calls a single event triggers
         * onAddOrDeletePlan twice.
         */
        fun addPlanChangeListener() {
            val disposable = RxBus.instance.toObservable(ChangeProgramEvent::class.java)
                    .subscribe(Consumer<ChangeProgramEvent> {
                        // The event's contents are ignored; any ChangeProgramEvent counts as a
                        // change to the plans.
                        viewRef.get()?.onAddOrDeletePlan()
                    })
            registerDisposable(disposable)
        }
    }
}
