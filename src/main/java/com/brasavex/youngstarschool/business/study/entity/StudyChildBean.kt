/*
 * Represents one row of a multi-type study list. getItemType reports type, which picks the layout,
 * while childType is a separate value carried alongside it. Each constructor attaches at most one
 * payload, lessonVo or taskVo, and leaves the other null.
 */
package com.brasavex.youngstarschool.business.study.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import syretor.com.librarybase.network.bean.MyLessonVo
import syretor.com.librarybase.network.bean.MyTaskVo

class StudyChildBean :MultiItemEntity{
    /**
     * This constructor leaves childType at 0 and both payloads null.
     */
    constructor(type:Int){
        this.type = type
    }
    constructor(childType:Int,type:Int){
        this.childType =childType
        this.type = type
    }
    constructor(childType:Int,type:Int,lessonVo:MyLessonVo){
        this.childType =childType
        this.type = type
        this.lessonVo = lessonVo
    }
    constructor(childType:Int,type:Int,taskVo:MyTaskVo){
        this.childType =childType
        this.type = type
        this.taskVo = taskVo
    }
    var childType = 0
    var type:Int = 0
    var lessonVo:MyLessonVo? = null
    var taskVo:MyTaskVo? = null
    override fun getItemType(): Int {
       return type
    }

}
