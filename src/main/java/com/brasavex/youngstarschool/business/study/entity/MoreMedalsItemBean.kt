/*
 * Represents one row of a multi-type list whose layout is chosen by type through getItemType. Each
 * constructor fills a different subset of fields: ifPlan stays 0 and itemVo stays null unless they
 * are passed in.
 */
package com.brasavex.youngstarschool.business.study.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import syretor.com.librarybase.network.bean.MoreMedalItemVo

class MoreMedalsItemBean:MultiItemEntity{
    constructor(type: Int,title:String,ifPlan:Int){
        this.type = type
        this.title = title
        this.ifPlan = ifPlan
    }
    constructor(type: Int,title:String,itemVo:MoreMedalItemVo){
        this.type = type
        this.title = title
        this.itemVo = itemVo
    }
    /**
     * The type-only constructor leaves title as an empty string, ifPlan as 0 and itemVo as null.
     */
    constructor(type: Int){
        this.type = type
    }
    var type = 0
    var title = ""
    var ifPlan = 0
    var itemVo: MoreMedalItemVo? = null

    override fun getItemType(): Int {
        return type
    }

}
