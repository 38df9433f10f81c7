/*
 * Sets the login password for a mobile number through the setOrUpdatePassword service. On success
 * it records in the UserInfo singleton that the user now has a password, and only then notifies
 * the view. setPwd is the public entry and only forwards to the private request method. Loading is
 * shown for the call and cleared on both the success path and the API-error path.
 */
package com.brasavex.youngstarschool.business.mine.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface SetLoginPwdActContract {

    interface ViewImpl : IContract.IView {

        fun setSuccess(data: StatusBean)

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * 设置登录密码流程
         */
        fun setPwd(mobile: String, password: String) {
            sendApiForSetPwd(mobile, password)
        }

        /**
         * 设置登录密码
         */
        private fun sendApiForSetPwd(mobile: String, pwd: String) {
            if (viewRef.get() != null) {
                viewRef.get()!!.setLoadingShow(true)
            }

            // The type value is the string 1, fixed in code; mobile and the new password are
            // passed through as given, with no checks here.
            val request = NetRequest()
                    .put("type", "1")
                    .put("mobile", mobile)
                    .put("newPassword", pwd)
            ServiceFactory.serviceApi().setOrUpdatePassword(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }

                        override fun onNext(data: StatusBean) {
                            UserInfo.getInstance().setHasPwd(true) // 设置当前用户拥有密码

                            // The flag is already set by this point, so setSuccess sees the user
                            // as having a password.
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setLoadingShow(false)
                            }
                            if (viewRef.get() != null) {
                                viewRef.get()!!.setSuccess(data)
                            }
                        }

                        // A failed call leaves the hasPwd flag unchanged.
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
