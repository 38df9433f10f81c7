package syretor.com.librarybase.base

import com.chen.librarynetwork.exception.ApiException
import io.reactivex.disposables.Disposable

/**
 * Callbacks of a Model's request: onSubscribe hands over the request's Disposable (by default
 * nothing is done with it), then exactly one of onSuccess or onFail.
 */
interface OnLoadDataListener<T> {
    /**
     * Only if this is passed on, for example to AbsPresenter.registerDisposable, will detach
     * cancel the request.
     */
    fun onSubscribe(d: Disposable) {}

    fun onSuccess(data: T)

    fun onFail(ex: ApiException)
}
