/*
 * Contract for the screen that switches a student to another plan: a view interface, a presenter
 * and a model. The presenter shows loading and then calls the Model. The Model builds a signed
 * NetRequest that carries the current student id, calls the service and forwards the subscription,
 * API errors and results to an OnLoadDataListener. The presenter's listener registers the
 * subscription, hides loading and passes data or the error to the view through viewRef. There are
 * two flows: fetching the plans that can be chosen, and submitting the change.
 */
package com.brasavex.youngstarschool.business.mascot.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.base.OnLoadDataListener
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface ChangeProgramActContract {

    interface ViewImpl: IContract.IView {
        fun setNewData(data: ChoicePlanListBean)
        fun changePlanSuccess(state: StatusBean)
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Holds no state, so one instance serves both requests of this presenter.
         */
        val model = Model()

        fun sendApiForPlanList(planId: String) {
            // Every success and failure path below hides this indicator again; each viewRef.get()?
            // call is skipped when the view is no longer available.
            viewRef.get()?.setLoadingShow(true)
            model.sendApiForPlanList(planId, object : OnLoadDataListener<ChoicePlanListBean> {
                override fun onSubscribe(d: Disposable) {
                    // super runs first so the listener's default subscribe handling is kept, and
                    // then the subscription is tracked with the presenter's other requests.
                    super.onSubscribe(d)
                    registerDisposable(d)
                }

                override fun onSuccess(data: ChoicePlanListBean) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNewData(data)
                    // setNewData has already been called, so the view still gets the bean when the
                    // list is null or empty; for example, a null list matches the first test and a
                    // list of size 0 matches isEmpty, and both also switch on the no-data state.
                    if (data.planVoList == null || data.planVoList?.isEmpty() ?: false) {
                        viewRef.get()?.setNoDataShow(true)
                    }
                }

                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(ex)
                }
            })
        }

        /**
         * Sends the student's current plan record id and the target plan id; the view gets the
         * returned StatusBean only on success.
         */
        fun sendApiForChangePlan(studentPlanId: String, newPlanId: String) {
            viewRef.get()?.setLoadingShow(true)
            model.sendApiForChangePlan(studentPlanId, newPlanId, object : OnLoadDataListener<StatusBean> {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    registerDisposable(d)
                }

                override fun onSuccess(data: StatusBean) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.changePlanSuccess(data)
                }

                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(ex)
                }
            })
        }
    }

    class Model {

        fun sendApiForPlanList(planId: String, listener: OnLoadDataListener<ChoicePlanListBean>) {
            // The student id is read from UserInfo when the call is made, so it follows whichever
            // student is current at that moment.
            val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("planId", planId)
            // The signature and the parameters from the same NetRequest are passed together, so no
            // keys may be added after this point.
            ServiceFactory.serviceApi().changePlanList(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<ChoicePlanListBean> {
                        override fun onSubscribe(d: Disposable) {
                            listener.onSubscribe(d)
                        }

                        // Only onApiError and onNext reach the listener; onError and onComplete
                        // keep MyObserver's default handling.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onApiError(e: ApiException) {
                            listener.onFail(e)
                        }

                        override fun onNext(data: ChoicePlanListBean) {
                            listener.onSuccess(data)
                        }
                    })
        }

        fun sendApiForChangePlan(studentPlanId: String, newPlanId: String, listener: OnLoadDataListener<StatusBean>) {
            val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("studentPlanId", studentPlanId)
                    .put("newPlanId", newPlanId)
            // Same pipeline as the plan list: DefaultTransformer is applied, then API errors go to
            // onFail and results go to onSuccess.
            ServiceFactory.serviceApi().changePlan(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onSubscribe(d: Disposable) {
                            listener.onSubscribe(d)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onApiError(e: ApiException) {
                            listener.onFail(e)
                        }

                        override fun onNext(data: StatusBean) {
                            listener.onSuccess(data)
                        }
                    })
        }
    }
}
