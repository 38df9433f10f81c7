/*
 * Applies only threading: subscription work runs on the IO scheduler and emissions arrive on the
 * Android main thread, with items passed through unchanged; instances come from create.
 */
package com.network.transformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerTransformer<T> private constructor(): ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        fun <T> create() = SchedulerTransformer<T>()
    }
}
