/*
 * Shows a paged list of messages of one kind and drives a presenter to fetch and update them. The
 * kind arrives as a fragment argument. quicklyLoad, pull-to-refresh and the reload button all call
 * loadNew, and onNewListDataReady replaces the adapter data with the result. Load-more calls
 * loadMore, and onMoreListDataReady appends its result. The hasNext flag of each page switches
 * load-more on or off. Tapping an unread row asks the presenter to mark it read, then jumps to the
 * row's link.
 */
package com.brasavex.youngstarschool.business.message.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.message.adapter.ClassMessageAdapter
import com.brasavex.youngstarschool.business.message.contract.MessageFragContract
import com.brasavex.youngstarschool.utils.AppJumpUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_class_message.*
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.MessageVo

class MessageFragment : MvpBaseFragment<MessageFragContract.PresenterImpl>(),
    MessageFragContract.ViewImpl {
    companion object {
        /**
         * Stores the kind under the messageType key, which initArguments reads back.
         */
        fun newInstance(messageType: String): MessageFragment {
            return MessageFragment().apply {
                val args = Bundle()
                args.putString("messageType", messageType)
                arguments = args
            }
        }
    }

    override fun initPresenter(): MessageFragContract.PresenterImpl {
        return MessageFragContract.PresenterImpl(this)
    }

    private val messageListAdapter = ClassMessageAdapter()
    /**
     * Starts as "0" but becomes null when arguments are missing. Null or empty suppresses every
     * load and read request.
     */
    var currentMessageType: String? = "0"
    override fun initArguments() {
        super.initArguments()
        currentMessageType = arguments?.getString("messageType", "0")
    }

    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        // With no arguments, the saved bundle itself becomes the arguments. Otherwise the current
        // kind is written back into the existing ones.
        if (arguments == null) {
            arguments = bundle
        } else {
            arguments?.putString("messageType", currentMessageType)
        }
    }

    override fun quicklyLoad() {
        super.quicklyLoad()
        // The loading overlay goes up before the first page is requested. setLoadingShow(false)
        // hides it and also ends any refresh or load-more animation.
        if (!currentMessageType.isNullOrEmpty()) {
            setLoadingShow(true)
            mPresenter.loadNew(currentMessageType ?: "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_message
    }

    override fun initView() {
        super.initView()
        rvClassMessage.layoutManager = LinearLayoutManager(mContext)
        rvClassMessage.adapter = messageListAdapter
    }

    override fun initListener() {
        super.initListener()
        refreshLayoutMessage.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Without a kind the indicator is stopped at once, because no request is made that
            // could end it.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多数据
                if (!currentMessageType.isNullOrEmpty())
                    mPresenter.loadMore(currentMessageType ?: "")
                else
                    refreshLayout.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新数据
                if (!currentMessageType.isNullOrEmpty())
                    mPresenter.loadNew(currentMessageType ?: "")
                else
                    refreshLayout.finishRefresh()
            }
        })
        // Shows the overlay again and reloads the first page, the same way quicklyLoad does.
        xLoadingLayout.setOnReloadClickListener(View.OnClickListener {
            //重新加载数据
            if (!currentMessageType.isNullOrEmpty()) {
                setLoadingShow(true)
                mPresenter.loadNew(currentMessageType ?: "")
            }
        })
        messageListAdapter.setOnItemClickListener { _, _, i ->
            //设置消息为已读
            val item = messageListAdapter.getItem(i)
            if (item != null) {
                // Only rows with readStatus 0 send the read request. The jump to messageJumpUrl
                // happens for read and unread rows alike.
                if (item.readStatus == 0) {
                    if (!TextUtils.isEmpty(currentMessageType)) {
                        mPresenter.sendApiForSetMsgRead(currentMessageType ?: "", item)
                    }
                }
                //跳转
                AppJumpUtils.allKindsOfJump(mContext, item.messageJumpUrl)
            }

        }
    }


    /**
     * Replaces the whole list, so a refresh drops all earlier pages. Load-more stays enabled only
     * while hasNext is true, and loadSuccess clears the overlay.
     */
    override fun onNewListDataReady(data: List<MessageVo>, hasNext: Boolean) {
        messageListAdapter.setNewData(data)
        refreshLayoutMessage.setEnableLoadMore(hasNext)
        xLoadingLayout.loadSuccess()
    }

    /**
     * Appends the next page after the current items. Unlike onNewListDataReady, it leaves
     * xLoadingLayout unchanged.
     */
    override fun onMoreListDataReady(data: List<MessageVo>, hasNext: Boolean) {
        messageListAdapter.addData(data)
        refreshLayoutMessage.setEnableLoadMore(hasNext)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow)
            xLoadingLayout.showLoading()
        else {
            // Ends both refresh and load-more, so whichever gesture started the request stops its
            // indicator.
            xLoadingLayout.hide()
            refreshLayoutMessage.finishRefresh()
            refreshLayoutMessage.finishLoadMore()
        }
    }

    override fun setNoDataShow(isShow: Boolean) {
        super.setNoDataShow(isShow)
        if (isShow)
            xLoadingLayout.showNoData()
        else
            xLoadingLayout.hide()
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    //设置消息为已读 回调
    override fun onReadMsgSuccess(msg: MessageVo) {
        // Redraws all rows so that a change to the tapped item appears. The msg argument is not
        // used here.
        messageListAdapter.notifyDataSetChanged()
    }
}
