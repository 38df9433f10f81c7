/*
 * Holds one entry for a multi-type list adapter. Each constructor sets type, plus childType and
 * either num or one or two text fields when it takes them. Fields a constructor skips stay empty
 * or zero.
 */
package com.brasavex.youngstarschool.business.message.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class MessageBean : MultiItemEntity {
    var msg1 = ""
    var msg2 = ""
    var type = 0
    var childType = 0
    var num = 0

    constructor(type: Int, childType: Int, num: Int) {
        this.type = type
        this.childType = childType
        this.num = num
    }

    constructor(type: Int, childType: Int, msg1: String, msg2: String) {
        this.type = type
        this.childType = childType
        this.msg1 = msg1
        this.msg2 = msg2
    }

    constructor(type: Int, childType: Int, msg1: String) {
        this.type = type
        this.childType = childType
        this.msg1 = msg1
    }

    constructor(type: Int) {
        this.type = type
    }

    /**
     * The adapter reads type here to choose which row layout to use.
     */
    override fun getItemType(): Int {
        return type
    }
}
