/*
 * Pages a task list, filtered by a status string, from the server using a time cursor that each
 * page returns. The presenter keeps that cursor between calls. refreshNewData clears it to fetch
 * the first page, and loadMore resends it. Each response stores the server's next cursor and sends
 * the tasks to either setNewData or setMoreData on the weakly held view.
 */
package com.brasavex.youngstarschool.business.study.contract

import android.annotation.SuppressLint
import android.text.TextUtils
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MyTaskListBean
import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.network.request.NetRequest

interface StudyTaskFragContract {

    interface ViewImpl : IContract.IView {
        fun setNewData(data: List<MyTaskVo>, ifHasMore: Boolean)
        fun setMoreData(data: List<MyTaskVo>, ifHasMore: Boolean)
    }

    class PresenterImpl(v: ViewImpl) :
        IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * Paging cursor. It is empty for the first page, and after each response it holds the
         * server's lastCreateTime, which loadMore sends next.
         */
        var lastCreateTime: String? = ""

        fun refreshNewData(status: String) {
            lastCreateTime = ""
            sendApiForMyTaskList(status, lastCreateTime)
        }

        fun loadMore(status: String?) {
            sendApiForMyTaskList(status, lastCreateTime)
        }

        /**
         * The result of subscribe is ignored because the Disposable is handed to
         * registerDisposable in onSubscribe, which ties the request's lifetime to the presenter.
         */
        @SuppressLint("CheckResult")
        fun sendApiForMyTaskList(status: String?, lastCreateTime: String? = "") {
            val request = NetRequest()
                .put("taskStatus", status)
                .put("lastCreateTime", lastCreateTime)

            val observable =
                ServiceFactory.serviceApi().myTaskList(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())

            observable.subscribe(object : MyObserver<MyTaskListBean> {
                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: MyTaskListBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // The field is updated here, but the check below reads this call's
                    // lastCreateTime parameter, so a page is classified by the cursor that was
                    // sent, not the one received.
                    this@PresenterImpl.lastCreateTime = data.lastCreateTime
                    // Example: refreshNewData sends "", so its page goes to setNewData, while a
                    // loadMore with a non-empty cursor goes to setMoreData.
                    if (TextUtils.isEmpty(lastCreateTime)) { //newData
                        // hasMore is true only when ifNext equals 1; null or any other value stops
                        // further paging.
                        if (!data.myTaskVoList.isNullOrEmpty()) {
                            viewRef.get()?.setNewData(
                                data.myTaskVoList,
                                data.ifNext != null && data.ifNext == 1
                            )
                        } else {
                            viewRef.get()?.setNoDataShow(true)
                        }
                    } else {
                        // An empty later page leaves the list as it is. Only an empty first page
                        // shows the no-data state.
                        if (!data.myTaskVoList.isNullOrEmpty()) {
                            viewRef.get()?.setMoreData(
                                data.myTaskVoList,
                                data.ifNext != null && data.ifNext == 1
                            )
                        }
                    }
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }
            })
        }
    }
}
