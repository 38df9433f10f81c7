/*
 * Applies the error mapping of MyErrorTransformer, runs the upstream on the IO scheduler and
 * delivers its items on the Android main thread.
 */
package com.chen.librarynetwork.transformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @描述 默认的操作符
 */
class MyDefaultTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // Because observeOn comes last, both items and mapped errors reach subscribers on the main
        // thread.
        return upstream.compose(MyErrorTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
