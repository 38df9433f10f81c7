/*
 * Shows hot medals as a vertical RecyclerView list with dividers and opens a medal's detail screen
 * when a row is tapped. The owner supplies the list through setNewData, and a null or empty list
 * shows the shared no-data layout.
 */
package com.brasavex.youngstarschool.business.home.fragment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.adpapter.HotMedalsRvAdapter
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity

import kotlinx.android.synthetic.main.fragment_hot_medal.*

import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.network.bean.IndexHotMedalVo

class HotMedalFragment : BaseFragment()  {
    val hotMedalsRvAdapter by lazy { HotMedalsRvAdapter() }


    override fun getLayoutId(): Int = R.layout.fragment_hot_medal


    override fun initView() {
        super.initView()

        // Bind first: setNewData's setEmptyView(layout id) needs the adapter attached to this
        // RecyclerView.
        hotMedalsRvAdapter.bindToRecyclerView(rvHotMedal)
        rvHotMedal.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.rv_divider)
        val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        // If the drawable can't be resolved, the decoration keeps DividerItemDecoration's default
        // divider instead of failing.
        if (drawable!=null) {
            itemDecoration.setDrawable(drawable)
        }
        rvHotMedal.addItemDecoration(itemDecoration)
    }

    override fun initListener() {
        super.initListener()
        hotMedalsRvAdapter.setOnItemClickListener { adapter, view, position ->
            val item = hotMedalsRvAdapter.getItem(position)
            // A null item, for a position the adapter can't resolve, makes the tap a no-op.
            // Otherwise only the medal id is passed on.
            item?.let { MedalDetailActivity.start(mContext, it.medalId) }
        }
    }


    /**
     * For example, both null and an empty list clear the rows and show layout_hot_no_data. A list
     * of three medals replaces whatever was shown with those three.
     */
    fun setNewData(medals: List<IndexHotMedalVo>?) {
        if (medals == null || medals.isEmpty()) {
            hotMedalsRvAdapter.setNewData(null)
            hotMedalsRvAdapter.setEmptyView(R.layout.layout_hot_no_data)
        } else {
            hotMedalsRvAdapter.setNewData(medals)
        }
    }

}
