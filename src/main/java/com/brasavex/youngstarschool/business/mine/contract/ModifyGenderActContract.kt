/*
 * Sends a student's gender to updateStudentInfo using the same flow as the birthday presenter. It
 * shows loading, then builds a NetRequest of studentId and gender and subscribes. On success it
 * hides loading and calls changeGenderSuccess. On an ApiException it hides loading and calls
 * setNetErrorShow.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.network.request.NetRequest

interface ModifyGenderActContract {


    interface ViewImpl :IContract.IView {

        /**
         * Receives the UpdateStudentInfoBean from a successful update.
         */
        fun changeGenderSuccess(data: UpdateStudentInfoBean)

    }

    class PresenterImpl(v:ViewImpl): IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * The gender string is passed through unchecked.
         */
        fun sendApiForUpdateStudentGender(gender:String) {

            viewRef.get()?.let {
                it.setLoadingShow(true)
            }

            // currentStudentId is read when the request is built, so the change targets whichever
            // student is current at that moment.
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("gender", gender)

            ServiceFactory.serviceApi().updateStudentInfo(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UpdateStudentInfoBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        // The subscription is handed to registerDisposable.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // Loading is hidden before changeGenderSuccess, and each step re-checks
                        // viewRef.
                        override fun onNext(data: UpdateStudentInfoBean) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }

                            viewRef.get()?.let {
                                it.changeGenderSuccess(data)
                            }
                        }

                        // An ApiException hides loading and goes to setNetErrorShow;
                        // changeGenderSuccess is not called.
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }
                            viewRef.get()?.let {
                                it.setNetErrorShow(e)
                            }
                        }
                    })
        }


    }
}
