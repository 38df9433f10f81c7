/*
 * Carries a third-party account's openId, thirdId, avatar URL and nickname between Android
 * components as a Parcelable, and every field may be null.
 */
package com.brasavex.youngstarschool.business.mine.entity

import android.os.Parcel
import android.os.Parcelable

data class ThirdInfoBean(
        val openId: String?,
        val thirdId: String?,
        val headImgUrl: String?,
        val nickName: String?
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; changing either order
     * would swap the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    /**
     * If dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(openId)
        dest?.writeString(thirdId)
        dest?.writeString(headImgUrl)
        dest?.writeString(nickName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field named CREATOR, so the companion has that name.
     */
    companion object CREATOR : Parcelable.Creator<ThirdInfoBean> {
        override fun createFromParcel(parcel: Parcel): ThirdInfoBean {
            return ThirdInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<ThirdInfoBean?> {
            return arrayOfNulls(size)
        }
    }


}
