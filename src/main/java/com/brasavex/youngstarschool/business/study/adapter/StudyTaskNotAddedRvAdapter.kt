/*
 * Binds tasks that have not been joined yet, one MyTaskVo per row, showing the medal image, the
 * task name and taskMsg as the description. Unlike the joined-task adapter, it shows no progress
 * and no status button. convert hands each row to bindNotAddedTask.
 */
package com.brasavex.youngstarschool.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import kotlinx.android.synthetic.main.item_rv_study_task_not_added.view.*

import syretor.com.librarybase.network.bean.MyTaskVo
import syretor.com.librarybase.utils.ImageUtils

/**
 * 我的任务列表适配器(未加入)
 */
class StudyTaskNotAddedRvAdapter(data: List<MyTaskVo>)
    : BaseQuickAdapter<MyTaskVo, BaseViewHolder>(R.layout.item_rv_study_task_not_added, data) {

    override fun convert(holder: BaseViewHolder?, item: MyTaskVo?) {
        bindNotAddedTask(holder, item)
    }

    /**
     * 我的任务：获取 未加入 样式布局
     */
    private fun bindNotAddedTask(holder: BaseViewHolder?, vo: MyTaskVo?) {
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

        //任务还未加入 的描述
        val tvTaskInfo = rootView.tvTaskInfo
        // taskMsg is shown as given, and a null value leaves the TextView empty.
        tvTaskInfo.text = vo.taskMsg
    }
}
