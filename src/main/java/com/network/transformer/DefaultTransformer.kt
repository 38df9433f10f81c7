/*
 * Turns a stream of HttpResult wrappers into their payloads via ErrorTransformer, runs the
 * upstream on the IO scheduler and delivers results on the Android main thread.
 */
package com.network.transformer

import com.network.request.HttpResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DefaultTransformer<T> : ObservableTransformer<HttpResult<T>, T> {
    override fun apply(upstream: Observable<HttpResult<T>>): ObservableSource<T> {
        return upstream.compose(ErrorTransformer.create<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
