/*
 * Replaces any upstream error with the throwable that ExceptionEngine.handleException returns,
 * after printing the stack trace. Normal items pass through unchanged.
 */
package com.chen.librarynetwork.transformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

import com.network.ExceptionEngine

/**
 * @描述 异常错误的处理
 */
class MyErrorTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // The stream still ends with an error; only the exception changes, so onError receives the
        // mapped one.
        return upstream.onErrorResumeNext(Function { t: Throwable ->
            t.printStackTrace()
            Observable.error<T>(ExceptionEngine.handleException(t))
        })
    }
}
