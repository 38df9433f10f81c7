/*
 * Defines the medal list screen as a view interface, a model that makes two signed network calls,
 * and a presenter that drives paging, deletion and reloads. The model builds a NetRequest with the
 * current student id and sends its apiSign and apiParams to the service. It runs the reply through
 * DefaultTransformer and forwards the data, API errors and the subscription to an
 * OnLoadDataListener. The presenter keeps lastTime between calls: loadNew stores the cursor from
 * the first page and loadMore sends it back, so loadMore depends on an earlier successful load.
 * Every subscription is handed to registerDisposable, and each view call goes through
 * viewRef.get()?, so it is skipped when that returns null.
 */
package com.brasavex.youngstarschool.business.study.contract

import com.chen.librarynetwork.exception.ApiException
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.ChangeProgramEvent
import com.braverex.rxBus.RxBus
import com.brasavex.youngstarschool.network.MyObserver
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.base.OnLoadDataListener
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MoreMedalsBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface MoreMedalActContract {

    /**
     * The presenter calls these methods. setNewData gets the page from loadNew, setMoreData gets
     * later pages from loadMore, setCanLoadMore gets the has-next flag, and deleteMedalSuccess
     * gets the server status together with the id that was sent.
     */
    interface ViewImpl : IContract.IView {
        fun setNewData(data: MoreMedalsBean)

        fun setMoreData(data: MoreMedalsBean)

        fun setCanLoadMore(isCan:Boolean)

        fun deleteMedalSuccess(info: StatusBean, medalId: String)

    }

    /**
     * Holds no state: each call builds a new request and reports only through the listener it is
     * given.
     */
    class Model {
        /**
         * 加载奖章数据
         */
        fun sendApiForMedalData(listener: OnLoadDataListener<MoreMedalsBean>,
                                lastTime: String = "") {
            val request = NetRequest()
            request.put("studentId", UserInfo.getInstance().currentStudentId)
            request.put("lastTime", lastTime)
            ServiceFactory.serviceApi().moreMedals(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<MoreMedalsBean> {
                        override fun onNext(data: MoreMedalsBean) {
                            listener.onSuccess(data)
                        }

                        override fun onApiError(e: ApiException) {
                            listener.onFail(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            listener.onSubscribe(d)
                        }
                    })
        }


        /**
         * Follows the same flow as sendApiForMedalData, except that medalId takes the place of
         * lastTime.
         */
        fun sendApiForDeleteMedal(medalId: String, onLoadDataListener: OnLoadDataListener<StatusBean>) {

            val request = NetRequest()
                    .put("studentId", UserInfo.getInstance().currentStudentId)
                    .put("medalId", medalId)

            ServiceFactory.serviceApi()
                    .deleteMedal(request.apiSign, request.apiParams)
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<StatusBean> {
                        override fun onNext(data: StatusBean) {
                            onLoadDataListener.onSuccess(data)
                        }

                        override fun onApiError(e: ApiException) {
                            onLoadDataListener.onFail(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            onLoadDataListener.onSubscribe(d)
                        }
                    })
        }

    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {
        /**
         * Set from ifHasNext in loadNew, with 0 when the server sends null; loadMore does not
         * change it.
         */
        var ifHasMore : Int = 0
        val mModel = MoreMedalActContract.Model()
        /**
         * Paging cursor, replaced by every successful page; loadMore sends it back so the
         * server continues after the last item shown.
         */
        var lastTime : String? = ""

        /**
         * 加载数据
         */
        fun loadNew() {
            mModel.sendApiForMedalData(object : OnLoadDataListener<MoreMedalsBean> {
                override fun onSuccess(data: MoreMedalsBean) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNewData(data)
                    // The cursor is only stored after the view has been given the page, but all of
                    // this happens in the same callback.
                    lastTime = data.lastTime
                    ifHasMore = data.ifHasNext?:0
                    // A null or empty list still goes to setNewData first; the no-data view is
                    // added on top, and setCanLoadMore below still runs.
                    if (data.moreMedalItemVoList==null || data.moreMedalItemVoList.isEmpty()){
                        viewRef.get()?.setNoDataShow(true)
                    }
                    // Paging is switched on only when ifHasNext is exactly 1; null, 0 or any other
                    // value such as 2 switches it off.
                    viewRef.get()?.setCanLoadMore(data.ifHasNext!=null && data.ifHasNext==1)
                }

                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(ex)
                }

                override fun onSubscribe(d: Disposable) {
                    // Registering the disposable lets the base presenter end the request when the
                    // presenter itself is torn down.
                    super.onSubscribe(d)
                    registerDisposable(d)
                }
            })
        }

        /**
         * 加载更多
         */
        fun loadMore(){
            // Each page's reply moves the cursor on, so the next loadMore continues after it.
            mModel.sendApiForMedalData(object : OnLoadDataListener<MoreMedalsBean> {
                override fun onSuccess(data: MoreMedalsBean) {
                    lastTime = data.lastTime
                    viewRef.get()?.setLoadingShow(false)
                    // Unlike loadNew, no empty-list check is made here; an empty page is passed to
                    // setMoreData as it is.
                    viewRef.get()?.setMoreData(data)
                    viewRef.get()?.setCanLoadMore(data.ifHasNext!=null && data.ifHasNext==1)
                }

                override fun onFail(ex: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(ex)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    registerDisposable(d)
                }
            }, lastTime!!)
        }

        /**
         * 删除奖章的请求
         */
        fun deleteMedal(medalId: String) {
            // Shows the loading indicator before the request starts; both success and failure hide
            // it again.
            viewRef.get()?.setLoadingShow(true)
            mModel.sendApiForDeleteMedal(medalId,object : OnLoadDataListener<StatusBean> {
                override fun onSuccess(data: StatusBean) {
                    viewRef.get()?.setLoadingShow(false)
                    // medalId is taken from the enclosing call rather than from the reply, so the
                    // view learns which medal the status refers to.
                    viewRef.get()?.deleteMedalSuccess(data, medalId)
                }

                override fun onFail(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

                override fun onSubscribe(d: Disposable) {
                    registerDisposable(d)
                }
            })
        }

        /**
         * Each ChangeProgramEvent shows loading and runs loadNew, which restarts paging and
         * replaces lastTime. Calling this twice adds a second subscription, so every event would
         * then reload twice.
         */
        fun addChangeProgramListener() {
            val disposable = RxBus.instance
                    .toObservable(ChangeProgramEvent::class.java)
                    .subscribe {
                        viewRef.get()?.setLoadingShow(true)
                        loadNew()
                    }
            registerDisposable(disposable)
        }

    }


}
