/*
 * Shows a two-column grid of medals grouped under category headers that stay pinned at the top,
 * loaded page by page through a presenter. Pull-to-refresh and the first load call loadNewData,
 * which answers with setNewData; scrolling to the end calls loadMoreData, which answers with
 * setMoreData. Both answers pass through parseVolumeData, which appends header and medal rows to
 * itemBeanList, the list the adapter displays. setNewData clears that list first, so a refresh
 * replaces the content and a later page extends it. Loading, error and empty states are shown
 * through xLoadingLayout.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.adapter.MedalVolumeRvAdapter
import com.brasavex.youngstarschool.business.study.contract.MedalVolumeActContract
import com.brasavex.youngstarschool.business.study.entity.MedalVolumeItemBean
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_medal_volume.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.MedalVolumeBean
import syretor.com.librarybase.utils.ScreenUtils

class MedalVolumeActivity : MvpBaseActivity<MedalVolumeActContract.PresenterImpl>(), MedalVolumeActContract.ViewImpl {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MedalVolumeActivity::class.java))
        }
    }

    /**
     * The adapter and the click handler both read this list, so an index in it is also an adapter
     * position.
     */
    val itemBeanList = mutableListOf<MedalVolumeItemBean>()
    val adapter = MedalVolumeRvAdapter(itemBeanList)
    val layoutManager = GridLayoutManager(this, 2)

    override fun getLayoutId(): Int = R.layout.activity_medal_volume

    override fun initPresenter(): MedalVolumeActContract.PresenterImpl = MedalVolumeActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        ScreenUtils.setStatusPadding(flTop1)
        ScreenUtils.setStatusPadding(flTop2)
        ScreenUtils.setStatusPadding(flTop3)
        ScreenUtils.setStatusPadding(titleBar)

        rvMedalVolume.layoutManager = layoutManager
        rvMedalVolume.adapter = this.adapter
        // content items (type 1) take one column, headers span the full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 2, a header returns 2 and fills the whole row, and each
                // medal returns 1, so medals sit two to a row.
                return if (adapter.getItemViewType(position) == MedalVolumeRvAdapter.TYPE_ITEM) 1 else 2
            }
        }
        // Rows of TYPE_TITLE are pinned, so the current category's header stays at the top while
        // its medals scroll beneath it.
        val itemDecoration = PinnedHeaderItemDecoration.Builder(MedalVolumeRvAdapter.TYPE_TITLE)
            .enableDivider(false)
            .create()
        rvMedalVolume.addItemDecoration(itemDecoration)
    }

    override fun initListener() {
        super.initListener()
        refreshLayoutMedalVolume.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.loadNewData()
            }
        })
        adapter.setOnItemClickListener { _, _, position ->
            // Category header rows carry no medal and open nothing.
            val id = itemBeanList[position].itemInfo?.medalId ?: return@setOnItemClickListener
            MedalDetailActivity.start(this, id)
        }
        xLoadingLayout.setOnReloadClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // After a failed load, the retry button runs the same path as the first load,
                // loading view included.
                sendFirstApi()
            }
        })
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        setLoadingShow(true)
        mPresenter.loadNewData()
    }

    override fun setNewData(data: MedalVolumeBean) {
        refreshLayoutMedalVolume.finishRefresh()//停止刷新
        setLoadingShow(false)

        // A missing medalBookVo leaves both the count and the title blank.
        tvGetNum.text = data.medalBookVo?.medalBookNumber ?: ""
        titleBar.titleText = data.medalBookVo?.medalBookName ?: ""

        // Clearing first makes parseVolumeData take its empty-list branch, so the new content
        // starts with a header.
        itemBeanList.clear()
        parseVolumeData(data)
        xLoadingLayout.loadSuccess()
    }

    override fun setMoreData(data: MedalVolumeBean) {
        refreshLayoutMedalVolume.finishLoadMore()
        parseVolumeData(data)
    }

    /**
     * Turns one page of medals into rows, adding a header before a medal whenever its category
     * differs from the last row's title. For example, categories A, A, B give: header A, medal,
     * medal, header B, medal. Only the last row is checked, so if category A comes back after B, a
     * second A header is added. A null categoryName is treated as an empty string.
     */
    private fun parseVolumeData(data: MedalVolumeBean) {
        data.medalBookInfoVoList?.forEach {
            if (itemBeanList.isEmpty()){
                itemBeanList.add(MedalVolumeItemBean(MedalVolumeRvAdapter.TYPE_TITLE, it.categoryName ?: ""))
                itemBeanList.add(MedalVolumeItemBean(MedalVolumeRvAdapter.TYPE_ITEM, it, it.categoryName ?: ""))
            }else {
                if (itemBeanList[itemBeanList.lastIndex].title != (it.categoryName ?: "")) {//防止有重复项
                    itemBeanList.add(MedalVolumeItemBean(MedalVolumeRvAdapter.TYPE_TITLE, it.categoryName ?: ""))
                }
                itemBeanList.add(MedalVolumeItemBean(MedalVolumeRvAdapter.TYPE_ITEM, it, it.categoryName ?: ""))
            }
        }
        // Every call refreshes the whole list, even when a page only adds rows at the end.
        adapter.notifyDataSetChanged()
    }

    override fun setCanLoadMore(isCan: Boolean) {
        // The presenter decides whether more pages are left, so it turns scroll loading on or off
        // here.
        refreshLayoutMedalVolume.setEnableLoadMore(isCan)
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
            // Hiding the loading view also stops both refresh animations, so neither keeps
            // spinning after a load ends, whether it succeeded or failed.
            refreshLayoutMedalVolume.finishRefresh()//停止刷新
            refreshLayoutMedalVolume.finishLoadMore()
        }
    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showNoData()
        } else {
            xLoadingLayout.hide()
        }
    }
}
