/*
 * Binds joined tasks in the my-task list. Each MyTaskVo row shows its medal image, its name, a
 * scoreView progress of clockCount against taskCount, and a button whose label, background and
 * colour are chosen by myTaskStatus. convert passes each row to bindAddedTask, which sets the
 * plain fields first and then applies one of five status styles.
 */
package com.brasavex.youngstarschool.business.study.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_study_task_added.view.*

import syretor.com.librarybase.extend.getColorForId
import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * 我的任务列表适配器(已加入)
 */
class StudyTaskAddedRvAdapter(data: List<MyTaskVo>)
    : BaseQuickAdapter<MyTaskVo, BaseViewHolder>(R.layout.item_rv_study_task_added, data) {

    override fun convert(holder: BaseViewHolder?, item: MyTaskVo?) {
        bindAddedTask(holder, item)
    }

    /**
     * 我的任务：获取 已加入 样式布局
     */
    @SuppressLint("SetTextI18n")
    private fun bindAddedTask(holder: BaseViewHolder?, vo: MyTaskVo?) {
        if (null == holder || null == vo) {
            return
        }
        val rootView = holder.itemView
        //任务图标
        val ivTaskIcon = rootView.ivTaskIcon
        ImageUtils.disPlay(vo.medalImg,ivTaskIcon)
        //任务名称
        val tvTaskName = rootView.tvTaskName
        tvTaskName.text = vo.taskName

        //已经加入后的 按钮状态：去打卡、已打卡、完成任务、查看
        val scoreView = rootView.scoreView
        // Null counts become 0 here, so taskCount 10 with clockCount 3 shows 3 of 10, and a null
        // taskCount gives a maximum of 0.
        scoreView.maxValue = vo.taskCount ?: 0
        scoreView.progress = vo.clockCount ?: 0

        // A status outside 0 to 4, including null, matches no branch, so the button and tvProgress
        // keep the text and style of the row this view last showed.
        when (vo.myTaskStatus) {
            //(任务待加入) -> 加入
            0 -> {
                rootView.tvBtnAdd.setBackgroundResource(R.drawable.shape_bg_fb996c_radius11)
                rootView.tvBtnAdd.text = mContext.getString(R.string.add)
                rootView.tvBtnAdd.setTextColor(getColorForId(mContext, R.color.colorWhite))

                // Unlike scoreView, this text uses the raw values, so a null count is printed as
                // the word null, as in null/10.
                rootView.tvProgress.text = "${vo.clockCount}/${vo.taskCount}"
            }

            //（任务可以打卡）-> 去打卡（可以点击）
            1 -> {
                rootView.tvBtnAdd.setBackgroundResource(R.drawable.shape_bg_fb996c_radius11)
                rootView.tvBtnAdd.text = mContext.getString(R.string.go_punch)
                rootView.tvBtnAdd.setTextColor(getColorForId(mContext, R.color.colorWhite))

                rootView.tvProgress.text = "${vo.clockCount}/${vo.taskCount}"
            }

            //（任务已经打卡）-> 已打卡
            2 -> {
                // Statuses 2 and 4 share the f0f0f0 background and color999999 text and differ
                // only in their label.
                rootView.tvBtnAdd.setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                rootView.tvBtnAdd.text = mContext.getString(R.string.has_punch)
                rootView.tvBtnAdd.setTextColor(getColorForId(mContext, R.color.color999999))

                rootView.tvProgress.text = "${vo.clockCount}/${vo.taskCount}"
            }

            //（休息已经打卡）-> 查看
            3 -> {
                rootView.tvBtnAdd.setBackgroundResource(R.drawable.shape_bg_50bb79_radius11)
                rootView.tvBtnAdd.text = mContext.getString(R.string.look_over)
                rootView.tvBtnAdd.setTextColor(getColorForId(mContext, R.color.colorWhite))

                // Status 3 is the only case that replaces the count text with the punch_break
                // string.
                rootView.tvProgress.text = mContext.getString(R.string.punch_break)
            }

            //（任务打卡完成）-> 完成任务
            4 -> {
                rootView.tvBtnAdd.setBackgroundResource(R.drawable.shape_bg_f0f0f0_radius11)
                rootView.tvBtnAdd.text = mContext.getString(R.string.completed)
                rootView.tvBtnAdd.setTextColor(getColorForId(mContext, R.color.color999999))

                rootView.tvProgress.text = "${vo.clockCount}/${vo.taskCount}"
            }
        }
    }
}
