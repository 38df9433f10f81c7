/*
 * Shows a paged list of the user's medals, grouped under plan titles, with an edit mode for
 * deleting medals. The presenter does the loading: sendFirstApi, pull-to-refresh and load-more
 * call loadNew or loadMore, and the presenter replies through setNewData, setMoreData and the
 * other view callbacks. Both data callbacks pass through parseMoreMedalData, which flattens each
 * response into title, line and item rows in itemBeans. The adapter renders itemBeans directly.
 * Edit mode is the adapter's isEdit flag: the title bar's right text turns it on and off, and the
 * back button or back key turns it off.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mascot.activity.ProgramDetailActivity
import com.brasavex.youngstarschool.business.study.adapter.MoreMedalsRvAdapter
import com.brasavex.youngstarschool.business.study.contract.MoreMedalActContract
import com.brasavex.youngstarschool.business.study.entity.MoreMedalsItemBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_more_medal.*
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.MoreMedalItemVo
import syretor.com.librarybase.network.bean.MoreMedalsBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.TitleBar
import syretor.com.librarybase.view.XLoadingLayout

/**
 * 勋章首页更多
 */
class MoreMedalActivity : MvpBaseActivity<MoreMedalActContract.PresenterImpl>(), MoreMedalActContract.ViewImpl {

    /**
     * Set from every response in parseMoreMedalData, with null read as 0. Only the value 1 adds
     * plan title and separator rows.
     */
    var ifHasPlan = 0

    /**
     * Taken from the latest setNewData response. The change-program click does nothing while this
     * is null or empty.
     */
    var planId: String? = ""

    companion object {
        /**
         * Starts the screen with no extras, since it loads its own data through sendFirstApi.
         */
        fun start(context: Context) {
            val intent = Intent(context, MoreMedalActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_more_medal
    }

    override fun initPresenter(): MoreMedalActContract.PresenterImpl {
        return MoreMedalActContract.PresenterImpl(this)
    }

    /**
     * The adapter keeps this same list, so it is always changed in place and then followed by
     * notifyDataSetChanged. The click handlers index it with the adapter position, so rows and
     * positions must stay in step.
     */
    val itemBeans: MutableList<MoreMedalsItemBean> = ArrayList()
    val moreMedalsRvAdapter = MoreMedalsRvAdapter(itemBeans)

    override fun initView() {
        super.initView()
        rvMoreMedal.layoutManager = LinearLayoutManager(this@MoreMedalActivity, LinearLayoutManager.VERTICAL, false)
        rvMoreMedal.adapter = moreMedalsRvAdapter
    }

    override fun initListener() {
        super.initListener()
        // Paging state stays in the presenter. Refresh restarts from new data, and load-more asks
        // for the next page.
        refreshLayoutMoreMedal.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.loadNew()
            }
        })
        // Switches isEdit between 0 and 1 and swaps the title and right text to match.
        // notifyDataSetChanged re-binds every row so the per-row edit controls follow the flag.
        titleBar.setRightTextClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (moreMedalsRvAdapter.isEdit == 1) {
                    titleBar.titleText = getString(R.string.medal_progress)
                    titleBar.rightTvText = getString(R.string.edit)
                    moreMedalsRvAdapter.isEdit = 0
                } else {
                    titleBar.titleText = getString(R.string.edit_medal)
                    titleBar.rightTvText = getString(R.string.complete)
                    moreMedalsRvAdapter.isEdit = 1
                }
                moreMedalsRvAdapter.notifyDataSetChanged()
            }

        })
        // In edit mode the back button only leaves edit mode; otherwise it closes the screen.
        // onKeyDown does the same for the hardware key.
        titleBar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (moreMedalsRvAdapter.isEdit == 1) {
                    titleBar.titleText = getString(R.string.medal_progress)
                    titleBar.rightTvText = getString(R.string.edit)
                    moreMedalsRvAdapter.isEdit = 0
                    moreMedalsRvAdapter.notifyDataSetChanged()
                } else {
                    finish()
                }
            }
        })
        // After a network error, this repeats the first load, including the full loading view.
        xLoadingLayout.setOnReloadClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendFirstApi()
            }
        })
        // Only TYPE_ITEM rows open the medal detail; title and line rows are ignored. A null
        // medalId is passed as an empty string.
        moreMedalsRvAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val itemViewType = adapter!!.getItemViewType(position)
                if (itemViewType == MoreMedalsRvAdapter.TYPE_ITEM) {
                    MedalDetailActivity.start(this@MoreMedalActivity, itemBeans[position].itemVo?.medalId
                            ?: "")
                }
            }
        })
        moreMedalsRvAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view!!.id) {
                    // Uses the screen-level planId together with the clicked row's planName. The
                    // presenter's change-program listener is registered before the program detail
                    // screen opens.
                    R.id.tvChangeProgram -> {
                        if (!TextUtils.isEmpty(planId)) {
                            val bean = moreMedalsRvAdapter.getItem(position)
                            mPresenter.addChangeProgramListener()
                            ProgramDetailActivity.start(this@MoreMedalActivity, planId
                                    ?: "", bean?.itemVo?.planName ?: "")
                        }
                    }
                    // Deletion is offered only on item rows whose ifCanDelete is exactly 1; for
                    // any other value the click does nothing. Confirming sends the delete and
                    // closes the dialog, and "think again" only closes it.
                    R.id.tvEditMoreMedalItem -> {
                        val itemViewType = adapter!!.getItemViewType(position)
                        if (itemViewType == MoreMedalsRvAdapter.TYPE_ITEM) {
                            val itemVo = itemBeans[position].itemVo
                            if (itemVo != null) {
                                val ifCanDelete = itemVo.ifCanDelete
                                if (ifCanDelete!=null&&ifCanDelete==1){
                                    CustomDialog.Builder(this@MoreMedalActivity, R.layout.dialog_delete_medal)
                                            .setChildViewOnClickListener(R.id.tvDeleteConfirm, object : CustomDialog.OnChildViewOnClickListener {
                                                override fun onChildClick(v: View, dialog: Dialog) {
                                                    // deleteMedalSuccess removes the row by medal id, so a
                                                    // list reloaded meanwhile loses the right row.
                                                    mPresenter.deleteMedal(itemVo.medalId ?: "")
                                                    dialog.dismiss()
                                                }
                                            }).setChildViewOnClickListener(R.id.tvThinkAgainDeleteMedal, object : CustomDialog.OnChildViewOnClickListener {
                                                override fun onChildClick(v: View, dialog: Dialog) {
                                                    dialog.dismiss()
                                                }
                                            }).build().showDialog()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the full loading view and asks for the first page. The result arrives in setNewData,
     * or in the error and empty callbacks.
     */
    override fun sendFirstApi() {
        super.sendFirstApi()
        setLoadingShow(true)
        mPresenter.loadNew()
    }

    /**
     * Clears itemBeans before parsing, so a refresh replaces the list instead of appending to it.
     * planId is refreshed only here, not on load-more.
     */
    override fun setNewData(data: MoreMedalsBean) {
        planId = data.planId
        setLoadingShow(false)
        refreshLayoutMoreMedal.finishRefresh()
        itemBeans.clear()
        parseMoreMedalData(data)
        xLoadingLayout.loadSuccess()
    }

    /**
     * Appends to the current rows. Because parsing compares against the last row's title, a page
     * that continues the same plan adds no second title.
     */
    override fun setMoreData(data: MoreMedalsBean) {
        refreshLayoutMoreMedal.finishLoadMore()
        parseMoreMedalData(data)
    }

    override fun setCanLoadMore(isCan: Boolean) {
        refreshLayoutMoreMedal.setEnableLoadMore(isCan)
    }

    /**
     * Hiding also stops both the refresh and load-more animations, so error or empty outcomes do
     * not leave a spinner running.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
            refreshLayoutMoreMedal.finishRefresh()
            refreshLayoutMoreMedal.finishLoadMore()
        }
    }

    /**
     * Removes every row whose item medalId equals the given id. Title and line rows have no
     * itemVo, so they stay. Any exception is logged instead of being thrown.
     */
    override fun deleteMedalSuccess(info: StatusBean, medalId: String) {
        try {
            // 删除成功
            ToastUtils.showString(this@MoreMedalActivity, info.msg)
            itemBeans.removeAll { it.itemVo?.medalId == medalId }
            moreMedalsRvAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    override fun setNoDataShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showNoData()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * 处理勋章墙数据
     */
    private fun parseMoreMedalData(data: MoreMedalsBean) {
        // Example with ifHasPlan 1 and vos planned as A, A, B gives TITLE A, ITEM, ITEM, LINE,
        // TITLE B, ITEM. With ifHasPlan 0 the same input gives three ITEM rows. Grouping only
        // looks at neighbouring vos, so A, B, A produces two A titles.
        ifHasPlan = data.ifHasPlan ?: 0
        val moreMedalItemVoList = data.moreMedalItemVoList
        if (moreMedalItemVoList != null) {
            for (vo in moreMedalItemVoList) {
                // The first row of an empty list gets a title but no separator line in front of
                // it.
                if (itemBeans.isEmpty()) {
                    if (ifHasPlan == 1) {
                        itemBeans.add(MoreMedalsItemBean(MoreMedalsRvAdapter.TYPE_TITLE, vo.planName
                                ?: "", vo.ifPlanMedal ?: 0))
                    }
                    itemBeans.add(MoreMedalsItemBean(MoreMedalsRvAdapter.TYPE_ITEM, vo.planName ?: "", vo))
                } else {
                    if (ifHasPlan == 1) {
                        // Item rows store their plan name as the title, so the last row's title is
                        // the current plan whichever kind of row it is. A null planName counts as
                        // an empty string here.
                        if (itemBeans[itemBeans.lastIndex].title != (vo.planName ?: "")) {
                            itemBeans.add(MoreMedalsItemBean(MoreMedalsRvAdapter.TYPE_LINE))
                            itemBeans.add(MoreMedalsItemBean(MoreMedalsRvAdapter.TYPE_TITLE, vo.planName
                                    ?: "", vo.ifPlanMedal ?: 0))
                        }
                    }
                    itemBeans.add(MoreMedalsItemBean(MoreMedalsRvAdapter.TYPE_ITEM, vo.planName ?: "", vo))
                }
            }
        }
        // Notifies even when the response list is null, so a refresh with no list shows an empty
        // list.
        moreMedalsRvAdapter.notifyDataSetChanged()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key while in edit mode and leaves edit mode, matching the title bar's
        // back button. Otherwise the key is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && moreMedalsRvAdapter.isEdit == 1) {
            titleBar.titleText = getString(R.string.medal_progress)
            titleBar.rightTvText = getString(R.string.edit)
            moreMedalsRvAdapter.isEdit = 0
            moreMedalsRvAdapter.notifyDataSetChanged()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
