/*
 * Lists tasks for status "0" with pull-to-refresh and load-more paging. Every load request goes to
 * the presenter, and its replies update the list, the refresh layout and the loading overlay. A
 * load is triggered when the fragment becomes visible, on pull-down, from the overlay's reload
 * button, and at the end of the list. Replies replace the rows (setNewData), append to them
 * (setMoreData), or switch the overlay to loading, error or empty. Every row change goes through
 * the data list the adapter was created with, followed by notifyDataSetChanged.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.business.study.adapter.StudyTaskNotAddedRvAdapter
import com.brasavex.youngstarschool.business.study.contract.StudyTaskFragContract
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.view.XLoadingLayout

class StudyTaskNotAddedFragment : MvpBaseFragment<StudyTaskFragContract.PresenterImpl>(), StudyTaskFragContract.ViewImpl {

    /**
     * This status is handed to refreshNewData and loadMore; the completed list uses the same
     * presenter class with "2".
     */
    val CURRENT_STATUS = "0"
    val data = mutableListOf<MyTaskVo>()
    /**
     * Created with data; rows are changed in place in that list and the adapter is notified
     * afterwards.
     */
    val adapter = StudyTaskNotAddedRvAdapter(data)

    override fun getLayoutId() = R.layout.fragment_study_task_child

    override fun initPresenter() = StudyTaskFragContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // Without the rv_divider drawable, the decoration still draws its default divider.
        ContextCompat.getDrawable(mContext, R.drawable.rv_divider)?.let {
            itemDecoration.setDrawable(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild).addItemDecoration(itemDecoration)
    }

    override fun initListener() {
        super.initListener()
        // The adapter's row position is used as an index into data; medalId, taskId and taskName
        // fall back to empty strings when null.
        adapter.setOnItemClickListener { adapter, view, position ->
            TaskDetailActivity.start(mContext, data[position].medalId ?: "" , data[position].taskId ?: "", data[position].taskName ?: "")
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMore(CURRENT_STATUS)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshNewData(CURRENT_STATUS)
            }
        })
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).setOnReloadClickListener(View.OnClickListener {
            // After an error, reload puts the overlay back into loading before the new request.
            setLoadingShow(true)
            mPresenter.refreshNewData(CURRENT_STATUS)
        })
    }

    /**
     * 当Fragment可见时
     */
    override fun isVisibleToUser() {
        super.isVisibleToUser()
        // Each time this tab becomes visible, the list is requested from the start again.
        setLoadingShow(true)
        mPresenter.refreshNewData(CURRENT_STATUS)
    }

    override fun setNewData(data: List<MyTaskVo>, ifHasMore: Boolean) {
        // Ends the pull-down spinner, then swaps the whole list for the new page. ifHasMore
        // decides whether pulling up at the end can ask for another page; for example, false
        // disables load more until a later reply turns it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).finishRefresh()
        this.data.clear()
        this.data.addAll(data)
        adapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).setEnableLoadMore(ifHasMore)
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).loadSuccess()
    }

    override fun setMoreData(data: List<MyTaskVo>, ifHasMore: Boolean) {
        // Appends after the rows already shown; for example, 20 rows plus a page of 10 leaves 30.
        // The footer stays enabled only while ifHasMore is true.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).finishLoadMore()
        this.data.addAll(data)
        adapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).setEnableLoadMore(ifHasMore)
    }

    override fun setLoadingShow(isShow: Boolean) {
        // With true, this only shows the overlay; with false, it hides the overlay and stops both
        // spinners, so it works whichever load was running.
        if (isShow) {
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).showLoading()
        } else {
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).finishLoadMore()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNetError(ex)
    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            // The list is emptied first so no old rows stay behind the empty view; the not-added
            // icon and message are set before showNoData displays them.
            data.clear()
            adapter.notifyDataSetChanged()
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).emptySrc = R.drawable.icon_empty_task_not_add
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).emptyMsg = getString(R.string.task_empty_msg_not_add)
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNoData()
        } else {
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }
    }
}
