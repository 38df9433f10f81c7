/*
 * Binds a sectioned medal list in which each bean's item type picks a group title row, a medal row
 * or a divider row, each with its own layout registered at construction. The isEdit flag, set by
 * whoever owns the adapter, decides how both title and medal rows look, so a change to it shows
 * only once rows are rebound. Taps on the change-plan link and on the medal action button are
 * registered as child clicks, and whoever listens for item-child clicks handles them.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.entity.MoreMedalsItemBean

import kotlinx.android.synthetic.main.item_rv_more_medal_item.view.*
import kotlinx.android.synthetic.main.item_rv_more_medal_title.view.*

import syretor.com.librarybase.utils.ImageUtils

//更多勋章列表
class MoreMedalsRvAdapter(data: List<MoreMedalsItemBean>)
    : BaseMultiItemQuickAdapter<MoreMedalsItemBean, BaseViewHolder>(data) {
    /**
     * View type codes; each must equal the item type the beans report, since the multi-item base
     * class looks up the layout by that value.
     */
    companion object {
        const val TYPE_TITLE: Int = 0
        const val TYPE_ITEM: Int = 1
        const val TYPE_LINE: Int = 2
    }

    /**
     * 1 means edit mode; any other value is treated as normal mode.
     */
    var isEdit: Int = 0

    init {
        addItemType(TYPE_TITLE, R.layout.item_rv_more_medal_title)
        addItemType(TYPE_ITEM, R.layout.item_rv_more_medal_item)
        addItemType(TYPE_LINE, R.layout.item_rv_class_message_line)
    }

    override fun convert(helper: BaseViewHolder?, item: MoreMedalsItemBean?) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder?, item: MoreMedalsItemBean?) {
        if (helper == null || item == null) return
        with(helper.itemView) {
            when (helper.itemViewType) {
                TYPE_TITLE -> {
                    tvGroupName.text = item.title
                    // The change-plan link shows only in edit mode for groups whose ifPlan is 1;
                    // for example, isEdit 1 with ifPlan 0 hides it.
                    tvChangeProgram.visibility = if (isEdit == 1 && item.ifPlan == 1) View.VISIBLE else View.GONE
                    helper.addOnClickListener(R.id.tvChangeProgram)
                }
                TYPE_ITEM -> {
                    val medalDetail = item.itemVo

                    // Medal rows must carry a non-null itemVo, or the !! throws while binding.
                    ImageUtils.disPlayCircle(medalDetail!!.medalImg, ivMedalIcon)
                    tvMedalProgress.text = medalDetail.medalPercentInfo

                    tvMedalName.text = medalDetail.medalName
                    tvMedalDetail.text = medalDetail.medalDetail
                    tvMedalGetInfo.text = medalDetail.getCondition
                    if (isEdit == 1) {
                        ivRightArrow.visibility = View.GONE
                        // In edit mode a plan medal (ifPlanMedal 1) hides the button and keeps its
                        // old text; other medals show it as delete or cannot-delete according to
                        // ifCanDelete.
                        tvEditMoreMedalItem.visibility = if (medalDetail.ifPlanMedal == 1) View.GONE else View.VISIBLE
                        if (medalDetail.ifPlanMedal != 1) {
                            //自定义方案里面不能删除
                            if (medalDetail.ifCanDelete == 1) {
                                tvEditMoreMedalItem.text = this@MoreMedalsRvAdapter.mContext.getString(R.string.delete)
                                tvEditMoreMedalItem.setTextColor(ContextCompat.getColor(this@MoreMedalsRvAdapter.mContext, R.color.colorWhite))
                                tvEditMoreMedalItem.setBackgroundResource(R.drawable.shape_bg_fb996c_radius11)
                            } else {
                                tvEditMoreMedalItem.text = this@MoreMedalsRvAdapter.mContext.getString(R.string.can_not_delete)
                                tvEditMoreMedalItem.setTextColor(ContextCompat.getColor(this@MoreMedalsRvAdapter.mContext, R.color.color999999))
                                tvEditMoreMedalItem.setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                            }
                        }
                    } else {
                        ivRightArrow.visibility = View.VISIBLE
                        // In normal mode the button shows only for status 2, and its label and
                        // colors are set again on every bind so a recycled view does not keep
                        // edit-mode styling.
                        tvEditMoreMedalItem.visibility = if (medalDetail.status == 2) View.VISIBLE else View.GONE
                        tvEditMoreMedalItem.text = this@MoreMedalsRvAdapter.mContext.getString(R.string.punch_break)
                        tvEditMoreMedalItem.setTextColor(ContextCompat.getColor(this@MoreMedalsRvAdapter.mContext, R.color.colorFB996C))
                        tvEditMoreMedalItem.setBackgroundResource(R.drawable.shape_bg_ffffff_storke_fb996c_radius11)
                    }

                    helper.addOnClickListener(R.id.tvEditMoreMedalItem)
                }
                else -> {
                }
            }
        }
    }
}
