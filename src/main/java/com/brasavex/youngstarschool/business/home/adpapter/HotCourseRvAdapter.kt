/*
 * Binds each hot-course item. It loads the course image, fills name, reward, address and price,
 * and shows a full-tips label only for status -1. Up to five tag names go into a TagFlowLayout
 * through an anonymous TagAdapter built on each bind. Every visibility is set in both branches, so
 * recycled views never keep another course's state.
 */
package com.brasavex.youngstarschool.business.home.adpapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.network.bean.IndexHotCourseVo
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter
import syretor.com.librarybase.view.flowlayout.TagFlowLayout

class HotCourseRvAdapter : BaseQuickAdapter<IndexHotCourseVo, BaseViewHolder>(R.layout.item_rv_hot_course) {

    /**
     * Per-item hook; it delegates to bindCourse with the unchecked nullable holder and item.
     */
    override fun convert(holder: BaseViewHolder?, item: IndexHotCourseVo?) {
        bindCourse(holder, item)
    }

    protected fun bindCourse(holder: BaseViewHolder?, vo: IndexHotCourseVo?) {
        if (vo != null && holder != null) {
            val view = holder.itemView
            ImageUtils.disPlay(vo.courseImg, view.findViewById<ImageView>(R.id.ivCourseIcon))
            // A null status and any value other than -1 both hide the tip, so only exactly -1
            // shows it.
            val status = vo.status
            if (status != null && status == -1) {
                view.findViewById<TextView>(R.id.tvFullTips).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvFullTips).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.tvCourseName).text = vo.courseName
            view.findViewById<TextView>(R.id.tvAward).text = vo.courseReward
            view.findViewById<TextView>(R.id.tvSite).text = vo.classAddress
            view.findViewById<TextView>(R.id.tvPrice).text = vo.showPrice
            val keysList = vo.tagNameList
            // A null or empty tag list sets the flow layout to INVISIBLE rather than GONE, so it
            // keeps its space in the layout.
            if (keysList != null && keysList.isNotEmpty()) {
                val showList = mutableListOf<String>()
                // The tag count is capped at five. For example, seven tags show the first five,
                // and three tags show all three, in list order.
                val size = if (keysList.size > 5) 5 else keysList.size
                (0 until size).mapTo(showList) { keysList[it] }
                view.findViewById<TagFlowLayout>(R.id.flowKeys).visibility = View.VISIBLE
                // A fresh adapter replaces whatever tags the recycled view held before.
                view.findViewById<TagFlowLayout>(R.id.flowKeys).adapter = object : TagAdapter<String>(showList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        // Each tag view is inflated without a parent. It then gets its text, a
                        // text size of sp2px(11f) set directly on the paint, and the tag
                        // background drawable.
                        val v = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_text, null, false)
                        v.findViewById<TextView>(R.id.tvTag).text = t
                        val paint = v.findViewById<TextView>(R.id.tvTag).paint
                        paint.textSize = DensityUtils.sp2px(11f)
                        v.findViewById<TextView>(R.id.tvTag).setBackgroundResource(R.drawable.shape_bg_81cfa7_radius2)
                        return v
                    }
                }
            } else {
                view.findViewById<TagFlowLayout>(R.id.flowKeys).visibility = View.INVISIBLE
            }
        }
    }

}
