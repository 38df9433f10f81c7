/*
 * Represents one row of a multi-type list. getItemType returns the type given to a constructor,
 * which selects the row's layout. The title-only constructor leaves itemInfo null.
 */
package com.brasavex.youngstarschool.business.study.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import syretor.com.librarybase.network.bean.MedalBookInfoVo

class MedalVolumeItemBean : MultiItemEntity{
    constructor(type: Int,title:String){
        this.type = type
        this.title = title
    }
    constructor(type: Int,itemBean: MedalBookInfoVo,title:String){
        this.type = type
        this.itemInfo = itemBean
        this.title = title
    }
    var type = 0
    var title = ""
    var itemInfo: MedalBookInfoVo? = null

    override fun getItemType(): Int {
        return type
    }

}
