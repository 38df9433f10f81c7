/*
 * Renders a sectioned list of MedalVolumeItemBean entries in which title rows head groups of medal
 * rows. The two type constants are mapped to layouts in init, and the library inflates rows by
 * each item's type. convert hands every row to bindVolumeItem, which branches on the holder's view
 * type. Title rows show their text and a vLine divider everywhere except the first position; medal
 * rows take their image, name and get time from itemInfo.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.entity.MedalVolumeItemBean
import syretor.com.librarybase.utils.ImageUtils

class MedalVolumeRvAdapter(data: MutableList<MedalVolumeItemBean>) : BaseMultiItemQuickAdapter<MedalVolumeItemBean, BaseViewHolder>(data) {
    /**
     * These values must equal the item types the beans report, or no registered layout matches.
     */
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }

    init {
        addItemType(TYPE_TITLE, R.layout.item_rv_medal_volume_title)
        addItemType(TYPE_ITEM, R.layout.item_rv_medal_volume_item)
    }

    override fun convert(helper: BaseViewHolder?, item: MedalVolumeItemBean?) {
        bindVolumeItem(helper,item)
    }

    protected fun bindVolumeItem(helper: BaseViewHolder?, mBean: MedalVolumeItemBean?) {
        if (helper == null || mBean == null) {
            return
        }
        val itemView = helper.itemView
        when (helper.itemViewType) {
            TYPE_TITLE -> {
                // layoutPosition 0 is the first row, so only a title there hides vLine and every
                // later title shows it. The software layer type is applied in both branches before
                // visibility is set.
                if (helper.layoutPosition != 0) {
                    itemView.findViewById<ImageView>(R.id.vLine).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    itemView.findViewById<ImageView>(R.id.vLine).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.vLine).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    itemView.findViewById<ImageView>(R.id.vLine).visibility = View.GONE

                }
                itemView.findViewById<TextView>(R.id.tvTitleName).setText(mBean.title)
            }
            TYPE_ITEM -> {

                // Medal rows bind only when itemInfo is non-null; when it is null, no view in the
                // row is written.
                mBean.itemInfo?.let {
                    // 图片
                    it.medalImg.let {
                        // Inside this let, it refers to the medalImg value, which is passed
                        // directly to ImageUtils.
                        ImageUtils.disPlay(it, itemView.findViewById<ImageView>(R.id.ivMedalIcon))
                    }
                    // 标题
                    itemView.findViewById<TextView>(R.id.tvMedalName).text = it.medalName
                    // 获得时间
                    itemView.findViewById<TextView>(R.id.tvMedalGetTime).text = it.getTime
                }
            }
        }
    }
}
