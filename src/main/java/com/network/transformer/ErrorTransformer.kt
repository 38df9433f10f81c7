/*
 * Unwraps HttpResult: a success code yields resp, and any other code throws ServerException with
 * the server message and code. Every error, including those thrown here, is then passed through
 * ExceptionEngine.handleException before reaching subscribers.
 */
package com.network.transformer

import com.chen.librarynetwork.exception.ErrorType
import com.chen.librarynetwork.exception.ServerException
import com.network.ExceptionEngine
import com.network.request.HttpResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

class ErrorTransformer<T> private constructor() : ObservableTransformer<HttpResult<T>, T> {
    override fun apply(upstream: Observable<HttpResult<T>>): ObservableSource<T> {
        return upstream.map {
            when (it.code) {
                ErrorType.SUCCESS -> {
                    // A success with a null resp becomes a DATA_ERROR, since RxJava map cannot
                    // emit null.
                    it.resp ?: throw ServerException("server exception", ErrorType.DATA_ERROR)
                }
                else -> {
                    throw ServerException(it.msg, it.code)
                }
            }
        }.onErrorResumeNext(Function { throwable -> Observable.error(ExceptionEngine.handleException(throwable)) })
    }

    companion object {
        fun <T> create() = ErrorTransformer<T>()
    }
}
