/*
 * Sends a student's nickname, birthday and gender to the add-child endpoint and reports the result
 * to a view. The presenter shows loading, builds a signed NetRequest, subscribes through
 * DefaultTransformer and registers the Disposable with the base presenter. On success it stores
 * the returned student id in the UserInfo singleton, then hides loading and calls completeSuccess
 * with the response plus the three original inputs. On an API error it hides loading and shows the
 * error. The view is reached through viewRef, so each callback is skipped once that reference
 * yields null.
 */
package com.brasavex.youngstarschool.business.login.contract

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer

import io.reactivex.disposables.Disposable

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.AddChildBean
import syretor.com.librarybase.network.request.NetRequest

interface CompleteStudentFragContract {

    interface ViewImpl: IContract.IView {
        fun completeSuccess(data: AddChildBean, nickName: String, birthday: String, gender: String)
    }

    class PresenterImpl(view: ViewImpl): IContract.AbsPresenter<ViewImpl>(view) {
        fun sendApiForComplete(nickName: String, birthday: String, gender: String) {
            viewRef.get()?.setLoadingShow(true)

            val request =
                NetRequest().put("nickName", nickName).put("birthday", birthday).put("gender", gender)
            ServiceFactory.serviceApi().addChild(request.apiSign, request.apiParams)
                .compose(DefaultTransformer()).subscribe(object : MyObserver<AddChildBean> {
                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }

                override fun onNext(data: AddChildBean) {
                    // The id is stored before completeSuccess is called, so the view already sees
                    // the new student as current when it handles success.
                    UserInfo.getInstance().currentStudentId = data.studentId
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.completeSuccess(data, nickName, birthday, gender)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onApiError(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }
            })
        }
    }

}
