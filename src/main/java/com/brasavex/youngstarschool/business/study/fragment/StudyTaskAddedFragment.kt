/*
 * Shows a paged vertical list of MyTaskVo items for the status in CURRENT_STATUS and opens
 * TaskDetailActivity on a tap. Becoming visible, pull-to-refresh and reload call
 * mPresenter.refreshNewData, and load-more calls mPresenter.loadMore, all with that status. The
 * presenter replies through setNewData, which replaces the list, or setMoreData, which appends to
 * it. The ifHasMore flag in each reply turns load-more on or off. The data list is shared by the
 * adapter and the click handler, so it is only changed in place.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.business.study.adapter.StudyTaskAddedRvAdapter
import com.brasavex.youngstarschool.business.study.contract.StudyTaskFragContract
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_study_task_child.*

import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.MyTaskVo

class StudyTaskAddedFragment : MvpBaseFragment<StudyTaskFragContract.PresenterImpl>(), StudyTaskFragContract.ViewImpl {
	/**
	 * The same status string goes with every refresh and load-more request from this fragment.
	 */
	private val CURRENT_STATUS = "1"

	override fun getLayoutId(): Int = R.layout.fragment_study_task_child

	override fun initPresenter(): StudyTaskFragContract.PresenterImpl = StudyTaskFragContract.PresenterImpl(this)

	val data = mutableListOf<MyTaskVo>()
	val adapter = StudyTaskAddedRvAdapter(data)

	override fun initView() {
		super.initView()
		rvStudyTaskChild.adapter = adapter
		rvStudyTaskChild.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
		val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
		// If the drawable cannot be loaded, the decoration keeps its default divider.
		val drawable = ContextCompat.getDrawable(mContext, R.drawable.rv_divider)
		drawable?.run {
			decoration.setDrawable(this)
		}
		rvStudyTaskChild.addItemDecoration(decoration)
	}

	override fun initListener() {
		super.initListener()
		// Null ids and names become empty strings before the detail screen is started.
		adapter.setOnItemClickListener { _, _, position ->
			TaskDetailActivity.start(mContext, data[position].medalId ?: "",
					data[position].taskId ?: "",
							data[position].taskName ?: "")
		}
		refreshLayoutTask.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
			override fun onRefresh(refreshLayout: RefreshLayout) {
				mPresenter.refreshNewData(CURRENT_STATUS)
			}

			override fun onLoadMore(refreshLayout: RefreshLayout) {
				mPresenter.loadMore(CURRENT_STATUS)
			}

		})
		xLoadingLayout.setOnReloadClickListener {
			setLoadingShow(true)
			mPresenter.refreshNewData(CURRENT_STATUS)
		}
	}

	/**
	 * This runs on each visibility change, not just the first, so every return to this view
	 * refetches and replaces the list.
	 */
	override fun isVisibleToUser() {
		super.isVisibleToUser()
		setLoadingShow(true)
		mPresenter.refreshNewData(CURRENT_STATUS)
	}

	override fun setNewData(data: List<MyTaskVo>, ifHasMore: Boolean) {
		this.data.clear()
		this.data.addAll(data)
		adapter.notifyDataSetChanged()
		// When ifHasMore is false, load-more is disabled and onLoadMore stops firing.
		refreshLayoutTask.setEnableLoadMore(ifHasMore)
		xLoadingLayout.loadSuccess()
	}

	/**
	 * Appends without clearing; the load-more gesture is ended only through setLoadingShow(false).
	 */
	override fun setMoreData(data: List<MyTaskVo>, ifHasMore: Boolean) {
		this.data.addAll(data)
		adapter.notifyDataSetChanged()
		refreshLayoutTask.setEnableLoadMore(ifHasMore)
	}

	override fun setLoadingShow(isShow: Boolean) {
		if (isShow) {
			xLoadingLayout.showLoading()
		} else {
			xLoadingLayout.hide()
			// Both finish calls are made because the same hide path ends whichever gesture started
			// the request.
			refreshLayoutTask.finishRefresh()
			refreshLayoutTask.finishLoadMore()
		}
	}

	override fun setNetErrorShow(ex: ApiException) {
		xLoadingLayout.showNetError(ex)
	}

	override fun setNoDataShow(isShow: Boolean) {
		if (isShow) {
			// Rows are cleared so stale tasks are not left behind the empty view, and the empty
			// image and message are set before showNoData.
			this.data.clear()
			adapter.notifyDataSetChanged()
			xLoadingLayout.emptySrc = R.drawable.icon_empty_task_added
			xLoadingLayout.emptyMsg = getString(R.string.task_empty_msg_added)
			xLoadingLayout.showNoData()
		} else {
			xLoadingLayout.hide()
		}
	}
}
