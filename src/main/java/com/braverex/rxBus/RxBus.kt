/*
 * Process-wide event bus: post pushes any object into one serialized publish relay, and
 * subscribers filter by class with ofType. Relays never emit errors or completion, and only
 * subscribers present at post time receive an event.
 */
package com.braverex.rxBus

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxBus private constructor() {

    val mBus: Relay<Any>

    init {
        // toSerialized orders concurrent accept calls so subscribers receive events one at a time.
        mBus = PublishRelay.create<Any>().toSerialized()
    }

    fun post(obj: Any) {
        mBus.accept(obj)
    }

    /**
     * return Observable：消息在主线程执行 防崩措施
     */
    fun <T> toObservable(tClass: Class<T>): Observable<T> =
            mBus.ofType(tClass)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * return Observable：消息在post线程执行 无防崩措施
     */
    fun <T> toObservableOnly(tClass: Class<T>): Observable<T> = mBus.ofType(tClass)

    /**
     * 是否有观察者订阅
     */
    fun hasObservers(): Boolean {
        return mBus.hasObservers()
    }

    companion object {
        val instance: RxBus by lazy { RxBus() }
    }
}
