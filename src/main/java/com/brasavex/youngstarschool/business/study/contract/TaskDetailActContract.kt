/*
 * Loads one task's detail and adds that task for the current student, both keyed by medalId and
 * taskId. Each call builds a signed NetRequest with the same three fields and subscribes through
 * DefaultTransformer. It registers the disposable with the base presenter and reports results to
 * the weakly held view. The loading indicator is hidden on both success and API error.
 */
package com.brasavex.youngstarschool.business.study.contract

import android.annotation.SuppressLint
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.TaskDetailBean
import syretor.com.librarybase.network.request.NetRequest

interface TaskDetailActContract {

    interface ViewImpl : IContract.IView{
        fun setNewData(data: TaskDetailBean)
        fun addTaskSuccess(data: StatusBean)
    }

    class PresenterImpl(v: ViewImpl) :
        IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * A response without taskDetailVo is treated as no data even though the call succeeded.
         * This method hides the loading indicator but never shows it.
         */
        @SuppressLint("CheckResult")
        fun loadNewData(medalId: String?, taskId: String?) {
            val request = NetRequest()
            // studentId is read from the global UserInfo at call time, so a change of current
            // student between calls changes which record is requested.
            request.put("studentId", UserInfo.getInstance().currentStudentId)
            request.put("medalId", medalId)
            request.put("taskId", taskId)
            val observable =
                ServiceFactory.serviceApi().getTaskInfo(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
            observable.subscribe(object : MyObserver<TaskDetailBean> {
                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: TaskDetailBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // Only taskDetailVo is checked, but the whole bean is passed to the view.
                    if (data.taskDetailVo != null)
                        viewRef.get()?.setNewData(data)
                    else
                        viewRef.get()?.setNoDataShow(true)
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }
            })
        }

        @SuppressLint("CheckResult")
        fun addTask(medalId: String?, taskId: String?) {
            // Unlike loadNewData, this method shows the loading indicator first, and both
            // callbacks below hide it again.
            viewRef.get()?.setLoadingShow(true)
            val request = NetRequest()
            request.put("studentId", UserInfo.getInstance().currentStudentId)
            request.put("medalId", medalId)
            request.put("taskId", taskId)

            val observable =
                ServiceFactory.serviceApi().addTask(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())

            observable.subscribe(object : MyObserver<StatusBean> {
                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: StatusBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // The StatusBean is passed on without being inspected, so whether its status
                    // counts as success is left to the view.
                    viewRef.get()?.addTaskSuccess(data)
                }

                // A failure goes to the shared network-error display, and addTaskSuccess is not
                // called.
                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }
            })
        }
    }
}
