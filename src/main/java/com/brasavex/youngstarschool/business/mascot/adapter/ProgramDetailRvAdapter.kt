/*
 * Binds one row per plan phase: it fills the name, description and title, then builds a nested
 * list of medal views inside llMedalGroups. Each medal view shows an image, a name and its
 * condition, plus a flow layout of tag chips made by an inline TagAdapter. A click on it opens
 * MedalDetailActivity with that medal's id.
 */
package com.brasavex.youngstarschool.business.mascot.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity
import kotlinx.android.synthetic.main.item_rv_program_detial.view.*
import kotlinx.android.synthetic.main.item_rv_program_detail_medal_list.view.*
import kotlinx.android.synthetic.main.layout_tag_text.view.*
import syretor.com.librarybase.network.bean.PlanPhaseVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter

/**
 * Shows plan phases.
 */
class ProgramDetailRvAdapter(data: List<PlanPhaseVo>) : BaseQuickAdapter<PlanPhaseVo, BaseViewHolder>(R.layout.item_rv_program_detial, data) {

    override fun convert(holder: BaseViewHolder?, item: PlanPhaseVo?) {
        bindPhase(holder, item)
    }

    protected fun bindPhase(holder: BaseViewHolder?, vo: PlanPhaseVo?) {
        if(holder == null || vo == null) return
        holder.itemView.apply {
            tvPhaseName.text = vo.phaseName
            tvPhaseDesc.text = vo.phaseDesc
            tvTargetTilte.text = vo.title
            // Rows are recycled, so medals left from the phase bound here before are removed
            // first; otherwise they would pile up under this phase.
            llMedalGroups.removeAllViews()
            if (!vo.phaseMedalVoList.isNullOrEmpty()) {
                vo.phaseMedalVoList?.forEach {
                    val medalView = LayoutInflater.from(this@ProgramDetailRvAdapter.mContext).inflate(R.layout.item_rv_program_detail_medal_list, llMedalGroups, false)
                    // The inflated params are replaced with full-width, wrap-height ones before
                    // the view is added.
                    medalView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    llMedalGroups.addView(medalView)
                    ImageUtils.disPlay(it.medalImg, medalView.ivMedalIconForDetailItem)
                    medalView.tvMedalNameForDetailItem.text = it.medalName
                    medalView.tvGetMedalStrForDetailItem.text = it.getCondition
                    medalView.flowLayout.adapter = object : TagAdapter<String>(it.tagList) {
                        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                            // Each tag chip is inflated with no parent, so its root gets no layout
                            // params from the layout file.
                            val tagView = LayoutInflater.from(this@ProgramDetailRvAdapter.mContext).inflate(R.layout.layout_tag_text, null, false)
                            // The size is set on the paint in pixels, converted from 11sp.
                            tagView.tvTag.paint.textSize = DensityUtils.sp2px(11f)
                            tagView.tvTag.text = t
                            tagView.setBackgroundResource(R.drawable.shape_bg_fd9d7b_radius2)
                            return tagView
                        }
                    }
                    // Here "it" is the medal from forEach, not the clicked view v, so each click
                    // opens the detail for the medal that this view was built from.
                    medalView.setOnClickListener { v -> MedalDetailActivity.start(this@ProgramDetailRvAdapter.mContext, it.medalId) }
                }
            }
        }
    }
}
