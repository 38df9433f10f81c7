/*
 * Binds completed tasks, one MyTaskVo per row, showing the medal image, the task name and taskMsg
 * as the description. convert passes each row to bindCompletedTask, which sets only these three
 * views and keeps no state between rows.
 */
package com.brasavex.youngstarschool.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_study_task_completed.view.*

import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * 已完成任务列表适配器
 */
class StudyTaskCompletedRvAdapter(data: List<MyTaskVo>)
    : BaseQuickAdapter<MyTaskVo, BaseViewHolder>(R.layout.item_rv_study_task_completed, data) {

    override fun convert(holder: BaseViewHolder?, item: MyTaskVo?) {
        bindCompletedTask(holder, item)
    }

    /**
     * 我的任务：获取 已完成 样式布局
     */
    private fun bindCompletedTask(holder: BaseViewHolder?, vo: MyTaskVo?) {
        // Returning early on a null holder or item leaves the recycled row with its previous
        // content.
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

        //已完成的任务描述
        val tvTaskInfo = rootView.tvTaskInfo
        tvTaskInfo.text = vo.taskMsg
    }
}
