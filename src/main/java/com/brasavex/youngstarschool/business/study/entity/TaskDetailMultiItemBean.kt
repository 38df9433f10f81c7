/*
 * Represents one row of a task-detail multi-type list. It has only the default constructor, so
 * callers set type and the matching payload field after creating it.
 */
package com.brasavex.youngstarschool.business.study.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import syretor.com.librarybase.network.bean.StudentTaskInfoVo
import syretor.com.librarybase.network.bean.StudentTaskRecordVo
import syretor.com.librarybase.network.bean.StudentTaskScheduleVo
import syretor.com.librarybase.network.bean.TaskDetailVo

class TaskDetailMultiItemBean : MultiItemEntity{
    /**
     * Until it is reassigned, getItemType reports 3 for every new instance.
     */
    var type:Int = 3


    /**
     * All four payloads start as null, and nothing here ties a payload to a type.
     */
    var taskDetailVo:TaskDetailVo? = null
    var studentTaskScheduleVo : StudentTaskScheduleVo? = null
    var studentTaskInfoVo: StudentTaskInfoVo? = null
    var studentTaskRecordVo: StudentTaskRecordVo? = null

    override fun getItemType(): Int {
        return type
    }


}
