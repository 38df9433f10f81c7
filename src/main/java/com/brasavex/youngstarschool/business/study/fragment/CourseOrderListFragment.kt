/*
 * Shows one tab of the user's course orders, filtered by the status string passed in through
 * newInstance. lazyLoad asks the presenter for the first page. The presenter reports back through
 * showNewData, showMoreData, setLoadingShow, setNoDataShow, setNetErrorShow and
 * cancelOrderSuccess. Paging relies on two values from each response: the lastOrderTime cursor and
 * the ifNext flag. orderList is shared with the adapter and is changed in place, and the adapter
 * is notified after each change. Item buttons read each order's clientOrderStatus to decide
 * between paying, studying or cancelling, and a successful cancel reloads the first page.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseOrderPayActivity
import com.brasavex.youngstarschool.business.study.activity.OrderDetailActivity
import com.brasavex.youngstarschool.business.study.adapter.OrderListRvAdapter
import com.brasavex.youngstarschool.business.study.contract.CourseOrderListFragContract
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragmet_order_list.*
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.CancelOrderBean
import syretor.com.librarybase.network.bean.OrderListBean
import syretor.com.librarybase.network.bean.UserOrderVo
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.utils.function.FunctionsManager

/**
 *  课程订单列表Fragment
 */
class CourseOrderListFragment : MvpBaseFragment<CourseOrderListFragContract.PresenterImpl>(), CourseOrderListFragContract.ViewImpl {

    /**
     * Only the value 1 keeps load-more enabled; a missing ifNext is stored as 0 and turns it off.
     */
    var ifHasNext = 0 //是否有下一页
    val orderList = mutableListOf<UserOrderVo>()
    /**
     * The adapter is built on the same list instance, so the list is only ever cleared and
     * appended, and item positions index orderList directly.
     */
    val orderListRvAdapter = OrderListRvAdapter(orderList)
    var orderStatus: String? = "" //订单状态
    /**
     * Cursor for the next page, replaced by every response; a null or empty value makes onLoadMore
     * send no request.
     */
    var lastOrderTime: String? = "" //加载下一页所用的最后订单时间

    companion object {
        fun newInstance(tag: String): CourseOrderListFragment {
            val fragment = CourseOrderListFragment()
            val bundle = Bundle()
            // Stored under the same key that initArguments and recoverSavedState read back.
            bundle.putString("orderStatus", tag)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initPresenter(): CourseOrderListFragContract.PresenterImpl {
        return CourseOrderListFragContract.PresenterImpl(this)
    }

    override fun initArguments() {
        super.initArguments()
        if (arguments != null) {
            // A missing or empty argument leaves orderStatus as "", which makes lazyLoad show the
            // empty view without sending any request.
            if (!TextUtils.isEmpty(arguments?.getString("orderStatus")))
                orderStatus = arguments?.getString("orderStatus")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the tab's status across recreation; a restored empty value does not overwrite the
        // current one.
        outState.putString("orderStatus", orderStatus)
    }

    override fun recoverSavedState(bundle: Bundle) {
        super.recoverSavedState(bundle)
        if (!TextUtils.isEmpty(bundle.getString("orderStatus")))
            orderStatus = bundle.getString("orderStatus")
    }

    /**
     * Also used by the reload button and after a cancel, and it always starts again from the first
     * page.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (!TextUtils.isEmpty(orderStatus)) {
            setLoadingShow(true)
            // The fallback only satisfies the nullable type, since the empty case is already ruled
            // out above.
            this.mPresenter.sendApiForOrderListNew(orderStatus ?: "")
        } else {
            setNoDataShow(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmet_order_list
    }

    override fun initView() {
        super.initView()
        rvOrderList.apply {
            adapter = orderListRvAdapter
        }
        rvOrderList.setLinearLayoutManager()
    }

    override fun initListener() {
        super.initListener()
        //列表子项的点击监听事件
        orderListRvAdapter.setOnItemChildClickListener { _, view, position ->
            val vo = orderList[position]
            when (view.id) {
                R.id.tvBtnBuyOrderDetail -> { // 订单项的按钮，根据订单状态去支付或去学习
                    // Any status other than 0 or 1 makes this button do nothing.
                    when (vo.clientOrderStatus) {
                        0 -> { //支付
                            if (!TextUtils.isEmpty(vo.orderId)) {
                                vo.orderId?.let { CourseOrderPayActivity.start(mContext, it) }
                            }
                        }
                        1 -> { //开始学习，跳转到课程详情
                            CourseDetailActivity.start(mContext, vo.classId, vo.courseName)
                        }
                    }
                }
                R.id.tvCancelOrder -> {
                    // Cancelling is offered only for status 0, and an empty orderId sends no
                    // request.
                    when (vo.clientOrderStatus) {
                        0 -> { //取消订单
                            if (!TextUtils.isEmpty(vo.orderId)) {
                                vo.orderId?.let { this.mPresenter.sendApiForCancelOrder(it) }
                            }
                        }
                    }
                }
            }
        }

        //列表项的点击监听事件
        orderListRvAdapter.setOnItemClickListener { _, _, position ->
            val vo = this.orderListRvAdapter.getItem(position)
            // getItem's result is nullable, so a null item ignores the click; a null orderId still
            // opens the detail screen, with an empty id.
            vo?.let {
                OrderDetailActivity.start(mContext, (vo as UserOrderVo).orderId ?: "")
            }
        }

        //下拉刷新和上拉加载事件
        refreshLayoutOrderList.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With no cursor, the footer animation is ended at once because no request will
                // follow to end it.
                if (!TextUtils.isEmpty(lastOrderTime)) {
                    this@CourseOrderListFragment.mPresenter.sendApiForOrderListMore(orderStatus
                            ?: "", lastOrderTime ?: "")
                } else {
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refreshes page one without showing the full loading overlay, unlike lazyLoad.
                this@CourseOrderListFragment.mPresenter.sendApiForOrderListNew(orderStatus ?: "")
            }
        })

        // 重新加载事件
        xLoadingLayoutForOrderList.setOnReloadClickListener {
            lazyLoad()
        }
    }

    /*
    * 显示新列表数据
    * */
    override fun showNewData(data: OrderListBean) {
        try {
            // A first page replaces everything: with 10 items loaded, then two more pages of 10
            // giving 30, a refresh returning 10 leaves 10.
            this.orderList.clear()

            //是否有下一页
            this.ifHasNext = data.ifNext ?: 0

            //加载下一页所用的最后订单时间
            this.lastOrderTime = data.lastOrderTime

            //列表数据
            data.userOrderVoList?.let { this.orderList.addAll(it) }
            this.orderListRvAdapter.notifyDataSetChanged()

            // For example, ifNext of 1 keeps the footer active, while 0 or null disables it so no
            // further onLoadMore fires.
            if (ifHasNext == 1) {
                refreshLayoutOrderList.setEnableLoadMore(true)
            } else {
                refreshLayoutOrderList.setEnableLoadMore(false)
            }

            // Only the first-page path marks the loading layout as succeeded; showMoreData leaves
            // it as it is.
            xLoadingLayoutForOrderList.loadSuccess()
        } catch (e: Exception) {
        }
    }

    /*
    * 显示加载更多的列表数据
    * */
    override fun showMoreData(data: OrderListBean) {
        // Unlike showNewData, nothing is cleared here: the new page is appended after the existing
        // orders.
        try {
            //是否有下一页
            this.ifHasNext = data.ifNext ?: 0

            //加载下一页所用的最后订单时间
            this.lastOrderTime = data.lastOrderTime

            //列表数据
            data.userOrderVoList?.let { this.orderList.addAll(it) }
            this.orderListRvAdapter.notifyDataSetChanged()

            if (ifHasNext == 1) {
                refreshLayoutOrderList.setEnableLoadMore(true)
            } else {
                refreshLayoutOrderList.setEnableLoadMore(false)
            }
        } catch (e: Exception) {
        }
    }

    /*
    * 取消订单成功后调用
    * */
    override fun cancelOrderSuccess(data: CancelOrderBean) {
        ToastUtils.showString(mContext, data.msg)
        // Reloads from the server so the cancelled order shows with its updated status.
        lazyLoad()
    }

    /**
     * 设置加载显示——隐藏时同时结束刷新和加载更多动画
     */
    override fun setLoadingShow(isShow: Boolean) {
        // Hiding ends both the refresh and the load-more animations, since either gesture may have
        // started the request that just finished.
        if (isShow) {
            xLoadingLayoutForOrderList.showLoading()
        } else {
            xLoadingLayoutForOrderList.hide()
            refreshLayoutOrderList.finishRefresh()
            refreshLayoutOrderList.finishLoadMore()
        }
    }

    /**
     * 设置网络异常显示
     */
    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayoutForOrderList.showNetError(ex)
    }

    /**
     * 设置无数据显示
     */
    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            // Only the "-1" status gets the _all empty resources and a button; every other status
            // shows no button text.
            if (orderStatus == "-1") {
                xLoadingLayoutForOrderList.emptySrc = R.drawable.icon_order_list_empty_all
                xLoadingLayoutForOrderList.emptyMsg = getString(R.string.order_list_empty_msg_all)
                xLoadingLayoutForOrderList.emptyButtonMsg = getString(R.string.to_see)
                xLoadingLayoutForOrderList.emptyButtonClickListener = View.OnClickListener {
                    // MainActivity.start runs immediately, while the study pager change is posted
                    // 100 ms later so it follows the start call.
                    xLoadingLayoutForOrderList.postDelayed({
                        FunctionsManager.instance.invokeWithParamOnly("studyPagerChange", MainStudyFragment.SYUDY_PAGE.COURSE)
                    }, 100)
                    MainActivity.start(mContext, NavigationBar.TAG_STUDY)
                }
            } else {
                xLoadingLayoutForOrderList.emptySrc = R.drawable.icon_order_list_empty_other
                xLoadingLayoutForOrderList.emptyMsg = getString(R.string.no_order_of_type)
                xLoadingLayoutForOrderList.emptyButtonMsg = ""
            }
            xLoadingLayoutForOrderList.showNoData()
        } else {
            xLoadingLayoutForOrderList.hide()
        }
    }
}
