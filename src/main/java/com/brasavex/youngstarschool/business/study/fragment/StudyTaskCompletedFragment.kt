/*
 * Shows the tasks for status "2" in a pull-to-refresh list and turns presenter replies into list,
 * paging and loading-overlay state. A load starts when the fragment becomes visible, on pull-down,
 * from the overlay's reload button, or at the end of the list. Each load goes to the presenter
 * with CURRENT_STATUS. The presenter answers through setNewData, setMoreData, setLoadingShow,
 * setNetErrorShow or setNoDataShow. The adapter is built on the data list, so every reply changes
 * that list in place and then notifies the adapter.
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
import com.brasavex.youngstarschool.business.study.adapter.StudyTaskCompletedRvAdapter
import com.brasavex.youngstarschool.business.study.contract.StudyTaskFragContract
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.view.XLoadingLayout

class StudyTaskCompletedFragment : MvpBaseFragment<StudyTaskFragContract.PresenterImpl>(), StudyTaskFragContract.ViewImpl {
    /**
     * Every request from this fragment carries this status; it is the only difference in what this
     * fragment and its sibling lists ask the presenter for.
     */
    val CURRENT_STATUS = "2"
    /**
     * Rows behind the adapter: cleared and refilled on refresh, appended to on load more, and
     * emptied when the empty state is shown.
     */
    val data = mutableListOf<MyTaskVo>()
    val medalAdapter = StudyTaskCompletedRvAdapter(data)

    override fun getLayoutId() = R.layout.fragment_study_task_child

    override fun initPresenter() = StudyTaskFragContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        // The adapter, the vertical layout manager and the divider are attached each time the view
        // is set up; every call needs the fragment's view to exist.
        requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild).adapter = medalAdapter
        requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If rv_divider cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(mContext, R.drawable.rv_divider)?.let {
            itemDecoration.setDrawable(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild).addItemDecoration(itemDecoration)
    }

    override fun initListener() {
        super.initListener()
        // The row position indexes straight into data, so data must match what the adapter shows;
        // a null id or name is passed as an empty string.
        medalAdapter.setOnItemClickListener { adapter, view, position ->
            TaskDetailActivity.start(mContext, data[position].medalId ?: "", data[position].taskId ?: "", data[position].taskName ?: "")
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only the status is passed; this fragment does not track which page comes next.
                mPresenter.loadMore(CURRENT_STATUS)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshNewData(CURRENT_STATUS)
            }
        })
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).setOnReloadClickListener(View.OnClickListener {
            // After an error, reload first switches the overlay back to loading, the same steps as
            // when the fragment becomes visible.
            setLoadingShow(true)
            mPresenter.refreshNewData(CURRENT_STATUS)
        })
    }

    /**
     * 当Fragment可见时
     */
    override fun isVisibleToUser() {
        super.isVisibleToUser()
        // The list is reloaded from the start every time the tab becomes visible, so earlier
        // appended pages are replaced once setNewData runs.
        setLoadingShow(true)
        mPresenter.refreshNewData(CURRENT_STATUS)
    }

    /**
     * Replaces all rows with the new first page. ifHasMore turns the load-more footer on or off;
     * for example, false stops onLoadMore from firing at the end of the list.
     */
    override fun setNewData(data: List<MyTaskVo>, ifHasMore: Boolean) {
        this.data.clear()
        this.data.addAll(data)
        medalAdapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).setEnableLoadMore(ifHasMore)
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).loadSuccess()
    }

    override fun setMoreData(data: List<MyTaskVo>, ifHasMore: Boolean) {
        // Stops the load-more spinner, then appends without clearing, so earlier pages stay above
        // the new rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).finishLoadMore()
        this.data.addAll(data)
        medalAdapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutTask).setEnableLoadMore(ifHasMore)
    }

    /**
     * With false, this ends every indicator at once: the overlay plus both the refresh and
     * load-more spinners, whichever was running.
     */
    override fun setLoadingShow(isShow: Boolean) {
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
            // Clears the rows so none stay behind the empty view; the completed-task icon and text
            // must be set before showNoData so the overlay shows them.
            data.clear()
            medalAdapter.notifyDataSetChanged()
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).emptySrc = R.drawable.icon_empty_task_complete
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).emptyMsg = getString(R.string.task_empty_msg_complete)
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNoData()
        } else {
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }
    }
}
