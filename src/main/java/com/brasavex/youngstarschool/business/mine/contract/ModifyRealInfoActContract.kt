/*
 * Handles submitting a student's real-name details and revalidating the login token. Both
 * presenter calls take the same route: show loading, build a NetRequest, call the service with its
 * sign and parameters, pass the stream through DefaultTransformer and subscribe with a MyObserver
 * whose subscription goes to registerDisposable. The token check also writes the returned login
 * data into the UserInfo singleton before it notifies the view, so the refreshed user data is in
 * place when checkTokenSuccess runs. API errors clear loading and go to setNetErrorShow.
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
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.request.NetRequest

interface ModifyRealInfoActContract {

    /**
     * Success callbacks only; showing loading and errors comes from IContract.IView.
     */
    interface ViewImpl : IContract.IView {

        fun changeRealInfoSuccess(data: UpdateStudentInfoBean)

        fun checkTokenSuccess()

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * 修改实名认证信息
         */
        fun sendApiForUpdateStudentRealInfo(studentName: String,
                                            studentIdNumber: String,
                                            gender: String,
                                            guardianName: String,
                                            guardianIdNumber: String,
                                            relationship: String) {
            if (viewRef.get() != null) {
                viewRef.get()!!.setLoadingShow(true)
            }

            // All six values go to the server exactly as given, with no checks or trimming here;
            // gender and relationship are passed through in whatever string form the caller uses.
            val request = NetRequest()
                    .put("studentName", studentName)
                    .put("studentIdNumber", studentIdNumber)
                    .put("gender", gender)
                    .put("guardianName", guardianName)
                    .put("guardianIdNumber", guardianIdNumber)
                    .put("relationship", relationship)
            // Uses the same updateStudentInfo endpoint as the student nickname change, only with
            // different fields.
            ServiceFactory.serviceApi().updateStudentInfo(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UpdateStudentInfoBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        // The response is handed to the view untouched; nothing is stored locally.
                        override fun onNext(data: UpdateStudentInfoBean) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.changeRealInfoSuccess(data)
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

        /**
         * 校验token并刷新登录信息
         */
        fun sendApiForCheckToken() {
            if (viewRef.get() != null) {
                viewRef.get()!!.setLoadingShow(true)
            }

            // No parameters are added; the request carries only what NetRequest holds when
            // created.
            val request = NetRequest()
            ServiceFactory.serviceApi().checkToken(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<UserLoginBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: UserLoginBean) {
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }

                            // The shared user state is updated before checkTokenSuccess, so
                            // anything the view reads from UserInfo in that callback is already
                            // the refreshed login; swapping these steps would let the view read
                            // the old data.
                            UserInfo.getInstance().updateForLogin(data)
                            if (viewRef.get() != null) {
                                viewRef.get()!!.checkTokenSuccess()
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

                        // Non-API errors are left entirely to MyObserver.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
        }

    }

}
