/*
 * Loads the course category list for the current student and picks between the no-data view and
 * the list. sendApiFirst puts the student id into a NetRequest, calls courseTypeList through
 * DefaultTransformer, and handles the reply in an inline MyObserver. It only ever hides the
 * loading indicator and never shows it. The subscription is registered with the base presenter.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.CourseTypeBean
import syretor.com.librarybase.network.request.NetRequest

interface StudyCourseFragmentContract {

    interface ViewImpl:IContract.IView{

        fun setNewData(data: CourseTypeBean)

    }

    class StudyCourseFragPresenterImpl(v:ViewImpl):IContract.AbsPresenter<ViewImpl>(v){

        /**
         * 发送获取课程类型的请求
         */
        fun sendApiFirst(){

            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)

            ServiceFactory.serviceApi()
                    .courseTypeList(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object :MyObserver<CourseTypeBean>{
                        override fun onNext(data: CourseTypeBean) {
                            viewRef.get()?.setLoadingShow(false)
                            // A null or empty categoryLevelVoList shows the no-data view and skips
                            // setNewData; a list with even one entry goes to setNewData instead.
                            if (data.categoryLevelVoList==null|| data.categoryLevelVoList.isEmpty()){
                                viewRef.get()?.setNoDataShow(true)
                            }else{
                                viewRef.get()?.setNewData(data)
                            }
                        }

                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.setLoadingShow(false)
                            // An API error replaces the content with the network error view,
                            // carrying the exception so the view can use its details.
                            viewRef.get()?.setNetErrorShow(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Registering the subscription ties the request's lifetime to the
                            // presenter, so it can be disposed along with it.
                            registerDisposable(d)
                        }
                    })

        }


    }



}
