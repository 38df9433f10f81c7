/*
 * Fetches the lesson list for a given query time and passes it to the view. The presenter shows
 * loading, builds a NetRequest holding only queryTime and sends its sign and params to
 * myLessonList through DefaultTransformer. Each outcome first hides loading, then either hands
 * over the MyLessonListBean or shows the ApiException. The subscription goes to registerDisposable
 * so the base presenter can end it.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MyLessonListBean
import syretor.com.librarybase.network.request.NetRequest

interface StudyChildFragmentContract {

    interface ViewImpl : IContract.IView {
        fun setViewData(data: MyLessonListBean)
    }



    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * 加载数据
         */
        fun loadDataForThisTime(time: String) {
            viewRef.get()?.setLoadingShow(true)
            // No student id is added here, so the request carries only the time it is given.
            val request = NetRequest()
                    .put("queryTime", time)
            ServiceFactory.serviceApi()
                    .myLessonList(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<MyLessonListBean> {
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onNext(data: MyLessonListBean) {
                            // The data is passed on without any empty check, so the view must
                            // handle an empty lesson list itself.
                            viewRef.get()?.setLoadingShow(false)
                            viewRef.get()?.setViewData(data)
                        }

                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }
                    })
        }



    }




}
