/*
 * Sends every RxJava failure through one shared path: onError logs it, then either ends the
 * session on a token error or passes an ApiException to onApiError. Implementers supply
 * onSubscribe, onNext and onApiError, while onComplete defaults to doing nothing.
 */
package com.brasavex.youngstarschool.network

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.braverex.rxBus.LoginEvent
import com.braverex.rxBus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.LogUtils

interface MyObserver<T>: Observer<T> {
    fun onApiError(e: ApiException)

    override fun onSubscribe(d: Disposable)

    override fun onNext(data: T)
    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        LogUtils.ex(e)
        if (e is ApiException){
            when(e.code){
                // A token error never reaches onApiError: the user is logged out, a logout event
                // is posted, and the login screen opens over the top activity.
                ErrorType.TOKEN_ERROR ->{
                    UserInfo.getInstance().logOut()
                    RxBus.instance.post(LoginEvent("logoutSuccess"))
                    LoginActivity.start(ActivityCollector.topActivity())
                }
                else ->onApiError(e)
            }

        } else {
            // Any throwable that is not an ApiException is wrapped with ErrorType.UNKNOWN, so
            // implementers only ever handle ApiException.
            val apiEx = ApiException(e, ErrorType.UNKNOWN)
            apiEx.message = "未知异常"
            onApiError(apiEx)
        }
    }
}
