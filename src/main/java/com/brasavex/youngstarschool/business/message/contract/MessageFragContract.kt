package com.brasavex.youngstarschool.business.message.contract

import android.text.TextUtils
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.network.MyObserver
import com.network.transformer.DefaultTransformer
import com.braverex.rxBus.MessageNumChangeEvent
import com.braverex.rxBus.RxBus
import io.reactivex.disposables.Disposable
import syretor.com.librarybase.base.IContract
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MessageListBean
import syretor.com.librarybase.network.bean.MessageVo
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.request.NetRequest

interface MessageFragContract {

    interface ViewImpl : IContract.IView {
        fun onNewListDataReady(data: List<MessageVo>, hasNext: Boolean)
        fun onMoreListDataReady(data: List<MessageVo>, hasNext: Boolean)
        fun onReadMsgSuccess(msg: MessageVo)
    }

    class PresenterImpl(v: ViewImpl) : IContract.AbsPresenter<ViewImpl>(v) {
        /**
         * Paging cursor returned by the server; empty means the next request fetches the first
         * page.
         */
        var page: String? = ""
        /**
         * Unread count from the last first-page load, lowered locally as messages are marked read.
         */
        var unReadNumber: Int = 0

        fun loadNew(messageType: String) {
            // Resetting the cursor is what makes onNext treat the reply as a fresh list.
            page = ""
            sendApiForMessageList(messageType, page)
        }

        fun loadMore(messageType: String) {
            sendApiForMessageList(messageType, page)
        }

        /**
         * The page parameter shadows the field, so onNext compares against the cursor this request
         * was sent with.
         */
        private fun sendApiForMessageList(messageType: String, page: String? = "") {
            NetRequest()
                    .put("messageType", messageType)
                    .put("page", page)
                    .run {
                        ServiceFactory.serviceApi().messageList(this.apiSign, this.apiParams)
                                .compose(DefaultTransformer())
                                .subscribe(object : MyObserver<MessageListBean> {
                                    override fun onSubscribe(d: Disposable) {
                                        registerDisposable(d)
                                    }

                                    override fun onNext(data: MessageListBean) {
                                        viewRef.get()?.setLoadingShow(false)

                                        // Captured before the field is overwritten by the cursor
                                        // for the following request.
                                        val pageBefore = page
                                        this@PresenterImpl.page = data.page

                                        // an empty page means the first page was requested
                                        if (TextUtils.isEmpty(pageBefore)) {
                                            // An empty first page shows the no-data view and does
                                            // not replace the list.
                                            if (data.messageVoList.isNullOrEmpty()) {
                                                viewRef.get()?.setNoDataShow(true)
                                            } else {
                                                // ifNext equal to 1 means more pages exist; any
                                                // other value ends paging.
                                                viewRef.get()?.onNewListDataReady(data.messageVoList!!, data.ifNext == 1)
                                            }
                                            // The unread count is taken only from first-page
                                            // replies; a missing count becomes 0.
                                            unReadNumber = data.unReadNumber ?: 0
                                            // Type "0" updates the class badge and "1" the system
                                            // badge; other types post nothing.
                                            when (messageType) {
                                                "0" -> RxBus.instance.post(MessageNumChangeEvent("messageTypeClass", unReadNumber))
                                                "1" -> RxBus.instance.post(MessageNumChangeEvent("messageTypeSystem", unReadNumber))
                                            }
                                        } else {
                                            // An empty or null later page leaves the list
                                            // unchanged.
                                            data.messageVoList?.let {
                                                if (it.isNotEmpty()) {
                                                    viewRef.get()?.onMoreListDataReady(it, data.ifNext == 1)
                                                }
                                            }
                                        }
                                    }

                                    // Errors on either first or later pages show the same network
                                    // error view.
                                    override fun onApiError(e: ApiException) {
                                        viewRef.get()?.setLoadingShow(false)
                                        viewRef.get()?.setNetErrorShow(e)
                                    }
                                })
                    }
        }

        fun sendApiForSetMsgRead(messageType: String, msg: MessageVo) {
            NetRequest().put("messageId", msg.messageId).run {
                ServiceFactory.serviceApi().readMessage(this.apiSign, this.apiParams)
                        .compose(DefaultTransformer())
                        .subscribe(object : MyObserver<StatusBean> {
                            override fun onSubscribe(d: Disposable) {
                                registerDisposable(d)
                            }

                            override fun onNext(data: StatusBean) {
                                // The count never goes below zero; a successful read marks the
                                // message read even while it is 0.
                                if (data.ifSuccess == 1) {
                                    // The passed message object is changed in place before the
                                    // view is notified.
                                    msg.readStatus = 1
                                    viewRef.get()?.onReadMsgSuccess(msg)

                                    if (unReadNumber > 0) unReadNumber--
                                    when (messageType) {
                                        "0" -> RxBus.instance.post(MessageNumChangeEvent("messageTypeClass", unReadNumber))
                                        "1" -> RxBus.instance.post(MessageNumChangeEvent("messageTypeSystem", unReadNumber))
                                    }
                                }
                            }

                            // A failed read request is ignored, so the message stays unread and
                            // the count is kept.
                            override fun onApiError(e: ApiException) {
                            }
                        })
            }
        }
    }
}
