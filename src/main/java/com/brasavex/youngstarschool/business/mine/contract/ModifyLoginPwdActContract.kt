/*
 * Changes the login password through setOrUpdatePassword. sendApiForModifyPwd shows loading, then
 * builds a NetRequest with type, oldPassword, the stored mobile and newPassword, and subscribes. A
 * StatusBean response hides loading and goes to modifyPwdSuccess. An ApiException hides loading
 * and goes to setNetErrorShow.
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

interface ModifyLoginPwdActContract {


    interface ViewImpl : IContract.IView {

        /**
         * Called with the StatusBean after loading has been hidden.
         */
        fun modifyPwdSuccess(data: StatusBean)
    }


    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {

        /**
         * The mobile number is not a parameter. It is taken from UserInfo.getInstance() when the
         * request is built.
         */
        fun sendApiForModifyPwd(oldPassword: String, newPassword: String) {

            // Loading is shown before the request is built, and only onNext or onApiError hide it
            // again.
            viewRef.get()?.let {
                it.setLoadingShow(true)
            }

            // type is always the fixed string "2" here. Neither password is checked or compared,
            // so equal old and new values are still sent.
            val request = NetRequest().put("type", "2")
                    .put("oldPassword", oldPassword)
                    .put("mobile",  UserInfo.getInstance().mobile)
                    .put("newPassword",  newPassword)

            ServiceFactory.serviceApi().setOrUpdatePassword(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }


                        // An ApiException hides loading and shows the error; modifyPwdSuccess is
                        // not called.
                        override fun onApiError(e: ApiException) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }
                            viewRef.get()?.let {
                                it.setNetErrorShow(e)
                            }
                        }

                        // Each view call re-reads viewRef, so a view that is gone is skipped
                        // without error.
                        override fun onNext(data: StatusBean) {
                            viewRef.get()?.let {
                                it.setLoadingShow(false)
                            }

                            viewRef.get()?.let {
                                it.modifyPwdSuccess(data)
                            }
                        }

                        // The subscription is handed to registerDisposable.
                        override fun onSubscribe(d: Disposable) {
                            registerDisposable(d)
                        }
                    })
        }
    }
}
