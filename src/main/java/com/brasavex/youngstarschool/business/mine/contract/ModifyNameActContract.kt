/*
 * Handles changing a nickname, either the account's own or that of the currently selected student.
 * Each presenter call shows loading, builds a NetRequest, passes its sign and parameter map to the
 * service, runs the stream through DefaultTransformer and subscribes with a MyObserver. On
 * success, loading is turned off and the result goes to changeUserNickNameSuccess or
 * changeStudentNickNameSuccess. An ApiException turns loading off and goes to setNetErrorShow.
 * Every subscription is passed to registerDisposable, and every view call is skipped when viewRef
 * yields null.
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
import syretor.com.librarybase.network.bean.UpdateUserInfoBean
import syretor.com.librarybase.network.request.NetRequest

interface ModifyNameActContract {

    /**
     * Declares only the two success callbacks; setLoadingShow and setNetErrorShow, used by the
     * presenter below, come from IContract.IView.
     */
    interface ViewImpl : IContract.IView {

        fun changeUserNickNameSuccess(data: UpdateUserInfoBean)

        fun changeStudentNickNameSuccess(data: UpdateStudentInfoBean)

    }

    /**
     * viewRef and registerDisposable are inherited from AbsPresenter, which receives the view at
     * construction; each view access re-reads viewRef and checks it for null first.
     */
    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * 修改用户昵称
         */
        fun sendApiForUpdateUserName(nickName: String) {
            if (viewRef.get() != null) {
                viewRef.get()!!.setLoadingShow(true)
            }

            // Only nickName is sent; the sign and the parameter map are both read after the last
            // put.
            val request = NetRequest().put("nickName", nickName)
            ServiceFactory.serviceApi().updateUserInfo(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UpdateUserInfoBean> {
                        // The subscription is handed to the base presenter rather than kept in a
                        // local field.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: UpdateUserInfoBean) {
                            // Loading is switched off before the success callback, so the view
                            // handles the new data with the indicator already hidden.
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.changeUserNickNameSuccess(data)
                            }
                        }

                        override fun onApiError(e: ApiException) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setNetErrorShow(e)
                            }
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        // Errors other than ApiException get no local handling; only MyObserver's
                        // own onError runs.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

        /**
         * 修改学员昵称
         */
        fun sendApiForUpdateStudentName(nickName: String) {
            if (viewRef.get() != null) {
                viewRef.get()!!.setLoadingShow(true)
            }

            // The student id is read from the UserInfo singleton when the request is built, so the
            // new nickname goes to whichever student is current at that moment.
            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("studentNickName", nickName)
            ServiceFactory.serviceApi().updateStudentInfo(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UpdateStudentInfoBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: UpdateStudentInfoBean) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.changeStudentNickNameSuccess(data)
                            }
                        }

                        override fun onApiError(e: ApiException) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setNetErrorShow(e)
                            }
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

    }

}
