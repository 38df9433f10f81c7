/*
 * Binds the rows of a task detail punch-card list, where each row is one of five item types with
 * its own layout. The base adapter calls convert, which passes to bindItem; bindItem switches on
 * the holder's view type and reads only the part of the bean that type uses: a record, the task
 * info and detail, or the schedule. Views are looked up by id on every bind. Child views and inner
 * adapters are rebuilt on each bind, so a recycled row does not keep stale content there.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.entity.TaskDetailMultiItemBean
import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.view.TaskProgressView
import syretor.com.librarybase.view.flowlayout.FlowLayout
import syretor.com.librarybase.view.flowlayout.TagAdapter
import syretor.com.librarybase.view.flowlayout.TagFlowLayout

/**
 * 查看任务详情 - 打卡记录页面 Adapter
 */
class TaskDetailPunchCardRvAdapter(data: List<TaskDetailMultiItemBean>) : BaseMultiItemQuickAdapter<TaskDetailMultiItemBean, BaseViewHolder>(data) {
    /**
     * View-type ids; the type of each bean has to be one of these values for its row to get a
     * layout and a bindItem branch.
     */
    companion object {
        const val TYPE_BREAK_OFF = 0  //中断
        const val TYPE_NORMAL = 1  //普通
        const val TYPE_INFO = 2  //任务信息
        const val TYPE_PROGRESS = 3  //进度
        const val TYPE_NO_RECORD = 4  //无打卡记录
    }

    /**
     * Pairs each view-type id with the layout inflated for it; bindItem's when branches use the
     * same ids.
     */
    init {
        addItemType(TYPE_BREAK_OFF, R.layout.item_rv_punch_card_break_off)
        addItemType(TYPE_NORMAL, R.layout.item_rv_punch_card_normal)
        addItemType(TYPE_INFO, R.layout.layout_task_detail_task_info)
        addItemType(TYPE_PROGRESS, R.layout.layout_task_detail_task_progress)
        addItemType(TYPE_NO_RECORD, R.layout.layout_task_detail_task_no_record)
    }

    /**
     * Called by the base adapter for every bind; all the work is in bindItem.
     */
    override fun convert(holder: BaseViewHolder?, item: TaskDetailMultiItemBean?) {
        bindItem(holder, item)
    }

    /**
     * Returns without touching any view when holder or bean is null. The branch is chosen by the
     * holder's view type, not by fields of the bean.
     */
    protected fun bindItem(holder: BaseViewHolder?, bean: TaskDetailMultiItemBean?) {
        if (holder == null || bean == null) {
            return
        }

        val itemView = holder.itemView
        when (holder.itemViewType) {
            TYPE_BREAK_OFF -> {
                val studentTaskRecordVo = bean.studentTaskRecordVo
                // A null record puts null into the message text.
                itemView.findViewById<TextView>(R.id.tvTaskMsg).text = studentTaskRecordVo?.interruptMsg
            }

            TYPE_NORMAL -> {
                // Without a record the row is left as it was last bound.
                val studentTaskRecordVo = bean.studentTaskRecordVo
                        ?: return

                // 头像
                val headImgUrl = studentTaskRecordVo.studentHeadImg
                val ivHeadImg = itemView.findViewById<ImageView>(R.id.ivHeadImg)
                ImageUtils.disPlay(headImgUrl, ivHeadImg, R.drawable.icon_nick_name1)

                // 昵称
                val nickName = studentTaskRecordVo.studentNickName
                itemView.findViewById<TextView>(R.id.tvNickName).text = nickName

                // 打卡时间
                val punchTime = studentTaskRecordVo.timeInfo
                itemView.findViewById<TextView>(R.id.tvPunchTime).text = punchTime

                // 进度xx/xx
                try {
                    // Takes the part before "/" as the done count, e.g. "3/10" gives "3", and
                    // colours that part inside the full string. A null degree fails on !!, and a
                    // string with no "/" makes indexOf return -1 so substring throws; both fall
                    // through to the catch.
                    val progress = studentTaskRecordVo.completionDegree!!.substring(0, studentTaskRecordVo.completionDegree.indexOf("/"))
                    itemView.findViewById<TextView>(R.id.tvProgressStr).text = StringUtils.setSubStringColor(studentTaskRecordVo.completionDegree, progress, getColorForId(mContext, R.color.color111111))
                } catch (e: java.lang.Exception) {
                    LogUtils.ex(e)
                    // Falls back to the raw degree string with no colouring.
                    itemView.findViewById<TextView>(R.id.tvProgressStr).text = studentTaskRecordVo.completionDegree
                }

                ///文字描述
                val msg = studentTaskRecordVo.clockMessage
                itemView.findViewById<TextView>(R.id.tvPunchMsg).text = msg

                ///图片
                itemView.findViewById<RecyclerView>(R.id.rvPhotos).isNestedScrollingEnabled = false
                // Three columns; a new layout manager and a new Grid3PhotosAdapter are set on
                // every bind.
                itemView.findViewById<RecyclerView>(R.id.rvPhotos).layoutManager = GridLayoutManager(mContext, 3)
                val adapter = Grid3PhotosAdapter(studentTaskRecordVo.clockImgList)
                itemView.findViewById<RecyclerView>(R.id.rvPhotos).adapter = adapter
            }

            TYPE_INFO -> {
                val studentTaskInfoVo = bean.studentTaskInfoVo
                if (studentTaskInfoVo != null) {
                    // 总进度
                    val progress = studentTaskInfoVo.clockCountInfo
                    itemView.findViewById<TextView>(R.id.tvProgress).text = progress

                    // 任务状态
                    val taskStatus = studentTaskInfoVo.taskTips
                    itemView.findViewById<TextView>(R.id.tvTaskStatus).text = taskStatus

                    // 参与人数
                    val peopleNum = studentTaskInfoVo.joinTaskStudentNumMsg
                    itemView.findViewById<TextView>(R.id.tvActorNum).text = peopleNum

                    // 参与人的头像，最多显示三个，从右向左排列
                    val headImgs = studentTaskInfoVo.joinTaskStudentHeadImg
                    val frameLayout = itemView.findViewById<FrameLayout>(R.id.flActorImg)
                    // Cleared first because rows are recycled; without it, avatars from earlier
                    // binds would pile up.
                    frameLayout.removeAllViews()
                    if (headImgs != null && headImgs.isNotEmpty()) {
                        // Shows at most three avatars; any more in the list are ignored.
                        val imgCount = if (headImgs.size < 3) headImgs.size else 3
                        // Adds from the highest index down, so index 0 is added last and drawn on
                        // top. Right margin is 16 + i*28 dp: with three avatars, i=2 sits 72dp
                        // from the right, i=1 44dp and i=0 16dp. Each avatar is 32dp wide, so
                        // neighbours overlap by 4dp.
                        for (i in imgCount - 1 downTo 0) {
                            val imageView = ImageView(mContext)
                            val params = FrameLayout.LayoutParams(DensityUtils.dp2px(32f).toInt(), DensityUtils.dp2px(32f).toInt())
                            val padding = DensityUtils.dp2px(1f).toInt()
                            params.setMargins(0, 0, DensityUtils.dp2px(16f + i * 28f).toInt(), 0)
                            params.gravity = Gravity.RIGHT
                            frameLayout.addView(imageView, params)  //添加到帧布局

                            // The 1dp padding leaves a thin edge of the background shape visible
                            // around the circular image.
                            imageView.setPadding(padding, padding, padding, padding)  //留出边框
                            imageView.setBackgroundResource(R.drawable.shape_bg_d0fde0_radius16)

                            ImageUtils.disPlayCircle(headImgs[i], imageView)
                        }
                    }
                }

                val taskDetailVo = bean.taskDetailVo
                if (taskDetailVo != null) {
                    // 任务介绍
                    val taskIntroduce = taskDetailVo.taskDesc
                    itemView.findViewById<TextView>(R.id.tvTaskIntroduce).text = taskIntroduce

                    // 任务标签
                    if (!taskDetailVo.tagNameList.isNullOrEmpty()) {
                        itemView.findViewById<TagFlowLayout>(R.id.flowTaskKeys).adapter = object : TagAdapter<String>(taskDetailVo.tagNameList) {
                            // Inflates a fresh tag view for each position and sets its text size
                            // to 12sp through the paint.
                            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                val tvTag = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_text, null, false)
                                tvTag.findViewById<TextView>(R.id.tvTag).paint.textSize = DensityUtils.sp2px(12f)
                                tvTag.findViewById<TextView>(R.id.tvTag).text = t
                                tvTag.setBackgroundResource(R.drawable.shape_bg_81cfa7_radius2)
                                return tvTag
                            }
                        }
                    }

                    // 奖牌Img
                    val medalImg = taskDetailVo.medalImg
                    ImageUtils.disPlay(medalImg, itemView.findViewById(R.id.ivMedalIcon))

                    // 奖励
                    val award = taskDetailVo.medalName
                    itemView.findViewById<TextView>(R.id.tvAward).text = award
                }
            }

            TYPE_PROGRESS -> {
                val studentTaskScheduleVo = bean.studentTaskScheduleVo
                // The progress view gets data only when the item list is not empty.
                if (!studentTaskScheduleVo?.studentTaskItemVoList.isNullOrEmpty()) {
                    itemView.findViewById<TaskProgressView>(R.id.taskProgress).setData(studentTaskScheduleVo!!.studentTaskItemVoList!!)
                }

                // With no schedule or an empty degree the text is set to "", so an earlier row's
                // value does not stay visible.
                if (studentTaskScheduleVo != null && !TextUtils.isEmpty(studentTaskScheduleVo.completionDegree)) {
                    try {
                        // Same split on "/" as in the normal record row; on an exception the catch
                        // shows the raw degree string, or "" if it is null.
                        val progress = studentTaskScheduleVo.completionDegree!!.substring(0, studentTaskScheduleVo.completionDegree.indexOf("/"))
                        itemView.findViewById<TextView>(R.id.tvProgress2).text = StringUtils.setSubStringColor(studentTaskScheduleVo.completionDegree, progress, getColorForId(mContext, R.color.color111111))
                    } catch (e: java.lang.Exception) {
                        itemView.findViewById<TextView>(R.id.tvProgress2).text = studentTaskScheduleVo.completionDegree ?: ""
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvProgress2).text = ""
                }
            }
        }
    }
}
