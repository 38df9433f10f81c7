/*
 * Sends a student's new birthday to updateStudentInfo and reports the result to the screen. The
 * presenter shows loading and builds a NetRequest with the current studentId and the birthday
 * string. It then subscribes through DefaultTransformer. onNext hides loading and calls
 * changeBirthdaySuccess, while onApiError hides loading and calls setNetErrorShow.
 * ModifyGenderActContract uses the same endpoint and bean type with a gender field instead.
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

interface ModifyBirthdayActContract {

    interface ViewImpl : IContract.IView {

        /**
         * Receives the UpdateStudentInfoBean from a successful update.
         */
        fun changeBirthdaySuccess(data: UpdateStudentInfoBean)

    }


    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * The birthday string is sent as given; no format check is made here.
         */
        fun sendApiForUpdateStudentBirthday(birthday: String) {

            viewRef.get()?.let {
                it.setLoadingShow(true)
            }

            // studentId is read from UserInfo.getInstance() each time this is called. The update
            // applies to whichever student is current at that moment.
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("birthday", birthday)

            ServiceFactory.serviceApi().updateStudentInfo(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UpdateStudentInfoBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        // onError and onComplete only delegate to MyObserver; no view call is made
                        // from them.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        // The subscription is handed to registerDisposable.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // Loading is hidden before changeBirthdaySuccess is called, as in the other
                        // presenters.
                        override fun onNext(data: UpdateStudentInfoBean) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }

                            viewRef.get()?.let {
                                it.changeBirthdaySuccess(data)
                            }
                        }

                        // On an ApiException the view shows the error, and changeBirthdaySuccess
                        // is not called.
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
