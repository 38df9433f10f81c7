/*
 * Binds a list of ConditionItemVo entries into a RecyclerView, where each entry is drawn as one of
 * three card kinds: a homework task, a course or a class medal. The type constants are paired with
 * layouts in init, and BaseMultiItemQuickAdapter inflates the layout matching each item's type.
 * convert then forwards every row to bindDetailItem, which branches on the holder's view type.
 * Each branch fills image, name, description and buttonMsg, picks the status label's colors from
 * status, and shows or hides the optional progress blocks. Course rows also build a nested
 * six-column grid backed by MedalDetailCourseProgressAdapter.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.ConditionItemVo
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.view.TaskProgressView

/**
 * 徽章详情适配器
 */
class MedalDetailRvAdapter(data: MutableList<ConditionItemVo>) : BaseMultiItemQuickAdapter<ConditionItemVo, BaseViewHolder>(data) {

    /**
     * These are the type codes the items report; a code only gets a card if it was registered with
     * a layout in init.
     */
    companion object {
        const val TYPE_COURSE_ITEM: Int = 1  //课程任务
        const val TYPE_TASK_ITEM: Int = 2  //作业任务
        const val TYPE_MEDAL_ITEM: Int = 3  //孵出班级奖牌
    }

    /**
     * Registration has to happen before the first row is created, which is why it runs in the
     * constructor.
     */
    init {
        addItemType(TYPE_TASK_ITEM, R.layout.item_rv_medal_detail_type_task)
        addItemType(TYPE_COURSE_ITEM, R.layout.item_rv_medal_detail_type_course)
        addItemType(TYPE_MEDAL_ITEM, R.layout.item_rv_medal_detail_type_medal)
    }

    /**
     * The library calls this each time a row is bound, including when a recycled holder is reused
     * for a different item.
     */
    override fun convert(helper: BaseViewHolder?, item: ConditionItemVo?) {
        bindDetailItem(helper, item)
    }

    /**
     * This switches on the holder's view type rather than the bean, so the layout already inflated
     * decides which view ids are looked up. A null holder or bean leaves the row untouched. Each
     * branch sets the texts first, then the status colors, then progress visibility.
     */
    protected fun bindDetailItem(helper: BaseViewHolder?, mBean: ConditionItemVo?) {
        if (helper == null || mBean == null) {
            return
        }
        val itemView = helper.itemView
        when (helper.itemViewType) {
            TYPE_TASK_ITEM -> {
                // 图片
                mBean.taskImg.let {
                    // let without ?. runs for any value, so the image call is made even when
                    // taskImg is empty.
                    ImageUtils.disPlay(mBean.taskImg, itemView.findViewById<ImageView>(R.id.ivTaskIcon))
                }
                // 标题
                itemView.findViewById<TextView>(R.id.tvTaskName).text = mBean.taskName
                // 描述
                itemView.findViewById<TextView>(R.id.tvTaskInfo).text = mBean.taskDesc
                // 状态文字
                itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).text = mBean.buttonMsg

                // 状态
                when (mBean.status) {
                    //0-去完成
                    0 -> {
                        // Status 0 ("go complete") gets white text on shape_bg_fb996c_radius11,
                        // while statuses 2 and 3 share grey color999999 text on
                        // shape_bg_f0f0f0_radius11.
                        itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).setTextColor(getColorForId(mContext, R.color.colorWhite))
                        itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_fb996c_radius11)
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).setTextColor(getColorForId(mContext, R.color.color999999))
                        itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                    }
                    //3-已完成；
                    3 -> {
                        itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).setTextColor(getColorForId(mContext, R.color.color999999))
                        itemView.findViewById<TextView>(R.id.tvTaskStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                    }
                }

                // 作业进度
                mBean.studentTaskScheduleVo?.let {
                    // When a schedule exists, its title and completionDegree fill the info row and
                    // the row is shown. Visibility is set explicitly in both outcomes because
                    // holders are reused across items.
                    itemView.findViewById<TextView>(R.id.tvTaskProgressTitle).text = it.title
                    itemView.findViewById<TextView>(R.id.tvTaskProgress).text = it.completionDegree
                    itemView.findViewById<LinearLayout>(R.id.llTaskProgressInfo).visibility = View.VISIBLE
                    it.studentTaskItemVoList?.let {
                        //进度信息
                        itemView.findViewById<TaskProgressView>(R.id.taskProgress).visibility = View.VISIBLE
                        // setData receives the whole item list. An empty but non-null list still
                        // leaves the view visible; only a null list hides it.
                        itemView.findViewById<TaskProgressView>(R.id.taskProgress).setData(it)
                    } ?: kotlin.run {
                        itemView.findViewById<TaskProgressView>(R.id.taskProgress).visibility = View.GONE
                    }
                } ?: kotlin.run {
                    itemView.findViewById<LinearLayout>(R.id.llTaskProgressInfo).visibility = View.GONE
                }
            }
            TYPE_COURSE_ITEM -> {
                // 图片
                mBean.courseImg.let {
                    ImageUtils.disPlay(mBean.courseImg, itemView.findViewById<ImageView>(R.id.ivCourseIcon))
                }
                // 标题
                itemView.findViewById<TextView>(R.id.tvCourseName).text = mBean.courseName
                // 描述
                itemView.findViewById<TextView>(R.id.tvCourseInfo).text = mBean.courseDesc
                // 底部文字
                itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).text = mBean.buttonMsg

                // Course statuses 0 and 1 both use white text and differ only in background.
                // Status 2 uses grey text on the grey background.
                when (mBean.status) {
                    //0-去完成
                    0 -> {
                        itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                        itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_fb996c_radius11)
                    }
                    //1-未激活；
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                        itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                        itemView.findViewById<TextView>(R.id.tvCourseStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                    }
                }
                // 学习进度Scheduletitle
                mBean.studentLessonScheduleVo?.let {
                    // The progress label becomes visible whenever a schedule exists, even if no
                    // text is written below.
                    itemView.findViewById<TextView>(R.id.tvCourseProgress).visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(it.scheduleTitle)) {
                        try {
                            // The text is built as title, colon, completionDegree; for example,
                            // title "A" and degree "B" give "A:B". setSubStringColor is given
                            // completionDegree and color50BB79 to tint that part. If it throws,
                            // the exception is logged and the same string is shown without color.
                            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = StringUtils.setSubStringColor(
                                "${it.title}:${it.completionDegree}", it.completionDegree, getColorForId(mContext, R.color.color50BB79))
                        } catch (e: Exception) {
                            LogUtils.ex(e)
                            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = "${it.title}:${it.completionDegree}"
                        }
                    }
                    // 学期进度
                    it.studentLessonItemVoList.let {
                        // isNullOrEmpty hides the grid container for both a null and an empty
                        // lesson list, so a row never shows an empty grid.
                        if (it.isNullOrEmpty()) {
                            itemView.findViewById<RelativeLayout>(R.id.rlMedalCourseProgress).visibility = View.GONE
                        } else {
                            itemView.findViewById<RelativeLayout>(R.id.rlMedalCourseProgress).visibility = View.VISIBLE
                            // With six columns per row, eight lessons lay out as one row of six
                            // and one of two. A fresh layout manager and adapter are set on every
                            // bind, so a recycled row does not keep the previous item's lessons.
                            // Nested scrolling is turned off so the inner grid does not scroll
                            // separately from the outer list.
                            itemView.findViewById<RecyclerView>(R.id.rvMedalCourseProgress).layoutManager = GridLayoutManager(mContext, 6)
                            itemView.findViewById<RecyclerView>(R.id.rvMedalCourseProgress).isNestedScrollingEnabled = false
                            itemView.findViewById<RecyclerView>(R.id.rvMedalCourseProgress).adapter = MedalDetailCourseProgressAdapter(it)
                        }
                    }
                } ?: kotlin.run {
                    // Without a schedule, both the progress label and the grid are hidden.
                    itemView.findViewById<TextView>(R.id.tvCourseProgress).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.rlMedalCourseProgress).visibility = View.GONE
                }
            }
            TYPE_MEDAL_ITEM -> {
                // 图片
                mBean.medalImg.let {
                    // Medal rows have no progress block; only the image, the texts and the label
                    // colors are set.
                    ImageUtils.disPlay(mBean.medalImg, itemView.findViewById<ImageView>(R.id.ivMedalIcon))
                }
                // 标题
                itemView.findViewById<TextView>(R.id.tvMedalName).text = mBean.medalName
                // 描述
                itemView.findViewById<TextView>(R.id.tvMedalInfo).text = mBean.medalDesc
                itemView.findViewById<TextView>(R.id.tvMedalStatusForMedalDetail).text = mBean.buttonMsg

                when (mBean.status) {
                    //0-已获得；
                    0 -> {
                        // Both listed statuses, 0 (earned) and 1 (not earned), get white text on
                        // shape_bg_50bb79_radius11, so only the buttonMsg wording tells them
                        // apart.
                        itemView.findViewById<TextView>(R.id.tvMedalStatusForMedalDetail).setTextColor(getColorForId(mContext, R.color.colorWhite))
                        itemView.findViewById<TextView>(R.id.tvMedalStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                    }
                    //1-未获得
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tvMedalStatusForMedalDetail).setTextColor(getColorForId(mContext, R.color.colorWhite))
                        itemView.findViewById<TextView>(R.id.tvMedalStatusForMedalDetail).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                    }
                }
            }
        }
    }
}
