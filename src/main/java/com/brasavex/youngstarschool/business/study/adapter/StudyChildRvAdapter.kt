/*
 * Drives the child-mode study list, which mixes header, course, task, empty, can-add and
 * not-logged-in rows. Each type is tied to a layout at construction, and BaseMultiItemQuickAdapter
 * inflates rows from the type each item reports. On every bind, convert casts the item to
 * StudyChildBean, and bindChild branches on the row's view type. Header, empty and can-add rows
 * use childType to show course or task wording. Course and task rows bind from lessonVo or taskVo
 * and map a status code to a label and style. They hide their divider when the next row is of
 * another type or when they are last. Row taps reach the adapter's child-click listener through
 * the registered view ids.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.entity.StudyChildBean
import syretor.com.librarybase.utils.ImageUtils

/**
 * 儿童模式
 */
class StudyChildRvAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The TYPE_* codes are what each item reports as its type and what the holder gets as
     * itemViewType. They are not contiguous, and only these six are registered. The CHILD_TYPE_*
     * values are compared with bean.childType instead. That is a separate field, so one header,
     * empty or can-add layout can serve both the course and task sections.
     */
    companion object {
        /**
         * 列表头部
         */
        const val TYPE_HEADER = 0
        /**
         * 课程
         */
        const val TYPE_COURSE_ITEM = 1
        /**
         * 任务
         */
        const val TYPE_TASK_ITEM = 3
        /**
         * 列表为空
         */
        const val TYPE_EMPTY = 4
        /**
         * 可以添加
         */
        const val TYPE_CAN_ADD = 6
        /**
         * 未登录
         */
        const val TYPE_NO_LOGIN = 7

        /**
         * 子类型 - 课程
         */
        const val CHILD_TYPE_COURSE = 0
        /**
         * 子类型 - 任务
         */
        const val CHILD_TYPE_TASK = 1
    }

    /**
     * Each addItemType call pairs a view-type code with the layout inflated for rows of that type.
     * It must run before rows are created, which is why it sits in init.
     */
    init {
        addItemType(TYPE_HEADER, R.layout.item_study_child_header)
        addItemType(TYPE_COURSE_ITEM, R.layout.item_rv_study_today_course)
        addItemType(TYPE_TASK_ITEM, R.layout.item_rv_study_today_task)
        addItemType(TYPE_EMPTY, R.layout.item_study_child_model_empty)
        addItemType(TYPE_CAN_ADD, R.layout.item_study_child_model_can_add)
        // This layout is inflated for not-logged-in rows, but bindChild has no branch for
        // TYPE_NO_LOGIN, so the row shows the layout exactly as inflated.
        addItemType(TYPE_NO_LOGIN, R.layout.item_study_child_no_login)
    }

    public override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        // A list entry that is a MultiItemEntity but not a StudyChildBean throws
        // ClassCastException here. A null item reaches bindChild, which then does nothing.
        bindChild(holder, item as StudyChildBean?)
    }

    /**
     * 绑定数据
     */
    protected fun bindChild(holder: BaseViewHolder?, bean: StudyChildBean?) {
        // The nested run blocks skip binding when either holder or bean is null. Inside them,
        // itemView resolves to the holder's view, even within the inner lessonVo and taskVo
        // blocks, where `this` is the lesson or task.
        holder?.run {
            bean?.run {
                // Branching on the holder's itemViewType rather than bean.type keeps the binding
                // matched to the layout this row was actually inflated with.
                when (holder.itemViewType) {
                    TYPE_HEADER -> {
                        // Any childType other than CHILD_TYPE_COURSE takes the task branch, and
                        // the empty and can-add branches below follow the same rule.
                        if (bean.childType == CHILD_TYPE_COURSE) {
                            // 标题 - 课程
                            itemView.findViewById<ImageView>(R.id.ivModelTitle).setImageResource(R.drawable.icon_green_book)
                            itemView.findViewById<TextView>(R.id.tvModelTitle).text = mContext.getString(R.string.today_course)
                        } else {
                            // 标题 - 任务
                            itemView.findViewById<ImageView>(R.id.ivModelTitle).setImageResource(R.drawable.icon_daka)
                            itemView.findViewById<TextView>(R.id.tvModelTitle).text = mContext.getString(R.string.punch_task)
                        }
                    }

                    // When lessonVo is null, the whole block is skipped. The views then keep
                    // whatever they showed before, and no click id is registered for this row.
                    TYPE_COURSE_ITEM -> {
                        // 课程
                        this.lessonVo?.run {
                            // 图标
                            ImageUtils.disPlay(this.courseImg, itemView.findViewById(R.id.ivCourseIcon))
                            // 名称
                            itemView.findViewById<TextView>(R.id.tvCourseName).text = this.courseName
                            // 进度
                            itemView.findViewById<TextView>(R.id.tvCourseProgress).text = this.lessonTaskMsg
                            // 时间
                            itemView.findViewById<TextView>(R.id.tvCourseTime).text = this.lessonTime
                            // 状态
                            when (this.status) {
                                // Only statuses 0, 1 and 2 touch the label. 0 and 1 share the
                                // darker text color and 2 uses the lighter one. Any other value
                                // leaves both the text and the color unchanged.
                                0 -> {
                                    // 未开始
                                    itemView.findViewById<TextView>(R.id.tvCourseStatus).setTextColor(ContextCompat.getColor(mContext, R.color.color424242))
                                    itemView.findViewById<TextView>(R.id.tvCourseStatus).text = "未开始"
                                }
                                1 -> {
                                    // 已开始
                                    itemView.findViewById<TextView>(R.id.tvCourseStatus).setTextColor(ContextCompat.getColor(mContext, R.color.color424242))
                                    itemView.findViewById<TextView>(R.id.tvCourseStatus).text = "已开始"
                                }
                                2 -> {
                                    // 已结束
                                    itemView.findViewById<TextView>(R.id.tvCourseStatus).setTextColor(ContextCompat.getColor(mContext, R.color.colorA5A5A5))
                                    itemView.findViewById<TextView>(R.id.tvCourseStatus).text = "已结束"
                                }
                            }

                            // The divider is hidden when the next row has a different type, so the
                            // last course before a header loses its line, and on the final row of
                            // the list; with 5 items, position 4 fails 5 > 5.
                            if (mData.size > holder.layoutPosition + 1) {
                                // For the list [header 0, course 1, course 1, header 0, task 3],
                                // the course at position 1 sees type 1 below it and keeps its
                                // line, while the course at position 2 sees the header's 0 and
                                // hides it. The next item is cast to StudyChildBean, so a
                                // different entity type there would throw.
                                val nextItem = data[holder.layoutPosition + 1] as StudyChildBean
                                if (nextItem.type != holder.itemViewType) {
                                    // 下一个item类型不同，隐藏分割线
                                    itemView.findViewById<View>(R.id.vLineCourse).visibility = View.GONE
                                } else {
                                    // 显示分割线
                                    itemView.findViewById<View>(R.id.vLineCourse).visibility = View.VISIBLE
                                }
                            } else {
                                // the final row has no row below it to divide from
                                itemView.findViewById<View>(R.id.vLineCourse).visibility = View.GONE
                            }

                            // 点击
                            holder.addOnClickListener(R.id.llStudyCourseItem)
                        }
                    }

                    // Task rows bind only when taskVo is present. myTaskStatus chooses the label
                    // text, text color and background together, and a code not listed below leaves
                    // all three as they were.
                    TYPE_TASK_ITEM -> {
                        // 任务
                        this.taskVo?.run {
                            // 图标
                            ImageUtils.disPlay(this.medalImg, itemView.findViewById(R.id.ivTaskIcon))
                            // 名称
                            itemView.findViewById<TextView>(R.id.tvTaskName).text = this.taskName
                            // 介绍
                            itemView.findViewById<TextView>(R.id.tvTaskInfo).text = this.taskMsg
                            // 状态
                            when (this.myTaskStatus) {
                                -1 -> {
                                    //  已过期
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "已过期"
                                    // Statuses -1, 2, 3 and 4 all use this grey text on the light
                                    // grey rounded background.
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                                }
                                1 -> {
                                    // 去打卡
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "去打卡"
                                    // Statuses 1, 5, 6 and 7 all use white text on the green
                                    // rounded background.
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                                }
                                2 -> {
                                    // 已打卡
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "已打卡"
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                                }
                                3 -> {
                                    // 打卡中断
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "打卡中断"
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                                }
                                4 -> {
                                    // 已完成
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "已完成"
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                                }
                                5 -> {
                                    // 未开始
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "未开始"
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                                }
                                6 -> {
                                    // 重新打卡
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "重新打卡"
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                                }
                                7 -> {
                                    // 待打卡
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = "待打卡"
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                                    itemView.findViewById<TextView>(R.id.tvTaskStatus).setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                                }
                            }
                            // 点击
                            holder.addOnClickListener(R.id.llStudyTaskItem)

                            // Same divider rule as for courses: hidden when the next row's type
                            // differs, and on the final row.
                            if (mData.size > holder.layoutPosition + 1) {
                                // This check is against TYPE_TASK_ITEM. In a 7-item list, a task
                                // at position 6 fails 7 > 6 + 1 and goes to the else branch, so
                                // its line is hidden.
                                val nextItem = data[holder.layoutPosition + 1] as StudyChildBean
                                if (nextItem.type != holder.itemViewType) {
                                    // 下一个item类型不同，隐藏分割线
                                    itemView.findViewById<View>(R.id.vLineTask).visibility = View.GONE
                                } else {
                                    // 显示分割线
                                    itemView.findViewById<View>(R.id.vLineTask).visibility = View.VISIBLE
                                }
                            } else {
                                // the final row has no row below it to divide from
                                itemView.findViewById<View>(R.id.vLineTask).visibility = View.GONE
                            }
                        }
                    }

                    // The empty row only sets its message text and registers no click, unlike the
                    // can-add row below.
                    TYPE_EMPTY -> {
                        // 为空
                        if (bean.childType == CHILD_TYPE_COURSE) {
                            // 课程
                            itemView.findViewById<TextView>(R.id.tvEmptyMsg).text = mContext.getString(R.string.today_no_course)
                        } else {
                            // 任务
                            itemView.findViewById<TextView>(R.id.tvEmptyMsg).text = mContext.getString(R.string.today_no_task)
                        }
                    }

                    TYPE_CAN_ADD -> {
                        // 可以添加
                        if (bean.childType == CHILD_TYPE_COURSE) {
                            // 课程
                            itemView.findViewById<TextView>(R.id.tvEmptyAddMsg).text = mContext.getString(R.string.add_course)
                        } else {
                            // 任务
                            itemView.findViewById<TextView>(R.id.tvEmptyAddMsg).text = mContext.getString(R.string.add_task)
                        }
                        // The view id is registered with the adapter, so taps on this container
                        // reach the item-child click listener. The caller tells it apart from
                        // llStudyCourseItem and llStudyTaskItem by view id.
                        holder.addOnClickListener(R.id.llAddCourseOrTask)
                    }
                    else -> {}
                }
            }
        }
    }
}
