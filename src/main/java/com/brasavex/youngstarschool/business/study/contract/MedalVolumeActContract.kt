/*
 * Loads the current student's medal volume list page by page. The presenter keeps a cursor made of
 * lastTime and categoryId. loadNewData asks for the first page with empty cursor values, stores
 * the cursor from the reply and tells the view whether more can be loaded. loadMoreData then sends
 * the stored cursor to get the next page. Model only builds the request and forwards subscription,
 * success and failure to the listener, so all view updates and cursor state live in the presenter.
 */
package com.brasavex.youngstarschool.business.study.contract

import android.text.TextUtils
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.base.OnLoadDataListener
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MedalVolumeBean
import syretor.com.librarybase.network.request.NetRequest

/**
 * @ description : 勋章手册页面的契约接口
 *
 */
interface MedalVolumeActContract {

    interface ViewImpl : IContract.IView {
        fun setNewData(data: MedalVolumeBean)
        fun setMoreData(data: MedalVolumeBean)
        fun setCanLoadMore(isCan: Boolean)
    }


    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {
        val mModel = Model()

        /**
         * Paging cursor copied from each reply; both start empty and can hold null if a reply
         * carries null.
         */
        var lastTime: String? = ""
        var categoryId: String? = ""


        /**
         * Omits the cursor arguments, so the Model's empty-string defaults request the first page.
         */
        fun loadNewData() {
            mModel.sendApiForMedalVolume(object : OnLoadDataListener<MedalVolumeBean> {
                override fun onFail(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

                override fun onSuccess(data: MedalVolumeBean) {

                    viewRef.get()?.setLoadingShow(false)

                    viewRef.get()?.setNewData(data)

                    lastTime = data.lastTime
                    categoryId = data.categoryId

                    // A missing or empty list shows the no-data state, after setNewData has
                    // already received the reply.
                    if (data.medalBookInfoVoList == null || data.medalBookInfoVoList.isEmpty()) {
                        viewRef.get()?.setNoDataShow(true)
                    }

                    // Load-more is offered only when ifHasNext is 1 and both cursor values are
                    // non-empty; for example, ifHasNext 1 with an empty lastTime gives false.
                    viewRef.get()?.setCanLoadMore(data.ifHasNext == 1
                            && !TextUtils.isEmpty(lastTime)
                            && !TextUtils.isEmpty(categoryId)
                            )

                }

                // Keeps the listener's own onSubscribe behaviour before registering the
                // subscription with the presenter base.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    registerDisposable(d)
                }
            })
        }

        /**
         * The !! on both cursor values throws if either is null, so this depends on a prior reply
         * having set them; setCanLoadMore(true) is sent only when both are non-empty.
         */
        fun loadMoreData() {
            mModel.sendApiForMedalVolume(object : OnLoadDataListener<MedalVolumeBean> {
                override fun onFail(e: ApiException) {
                    viewRef.get()?.setLoadingShow(false)
                    viewRef.get()?.setNetErrorShow(e)
                }

                override fun onSuccess(data: MedalVolumeBean) {

                    viewRef.get()?.setLoadingShow(false)

                    // Unlike loadNewData, an empty page here does not trigger the no-data state.
                    viewRef.get()?.setMoreData(data)

                    lastTime = data.lastTime
                    categoryId = data.categoryId

                    viewRef.get()?.setCanLoadMore(data.ifHasNext == 1
                            && !TextUtils.isEmpty(lastTime)
                            && !TextUtils.isEmpty(categoryId)
                            )
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    registerDisposable(d)
                }
            }, categoryId!!, lastTime!!)
        }

    }


    class Model {

        /**
         * @param listener
         * @param categoryId         非必须的参数
         * @param lastTime           非必须的参数
         */
        fun sendApiForMedalVolume(listener: OnLoadDataListener<MedalVolumeBean>, categoryId: String = "", lastTime: String = "") {

            // Both cursor parameters are always put into the request, as empty strings when the
            // caller omits them.
            val request = NetRequest()
            request.put("studentId", UserInfo.getInstance().currentStudentId)
            request.put("categoryId", categoryId)
            request.put("lastTime", lastTime)

            ServiceFactory
                    .serviceApi()
                    .medalVolume(request.getApiSign(), request.getApiParams())
                    .compose(DefaultTransformer())
                    .subscribe(object : MyObserver<MedalVolumeBean> {
                        // Each callback passes straight to the listener, leaving loading and error
                        // display to the caller.
                        public override fun onSubscribe(d: Disposable) {
                            listener.onSubscribe(d)
                        }

                        override fun onNext(data: MedalVolumeBean) {
                            listener.onSuccess(data)
                        }

                        public override fun onApiError(e: ApiException) {
                            listener.onFail(e)
                        }
                    })
        }
    }


}
