/*
 * Holds an order's code, status, class id, payment message, order id and payment title; Gson fills
 * it, and Parcelable is written by hand, so the writer and the Parcel constructor must handle the
 * fields in the same order.
 */
package syretor.com.librarybase.network.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CheckOrderBean
    (
    @SerializedName("code") val code: String?,
    @SerializedName("orderStatus") val orderStatus: Int?,
    @SerializedName("classId") val classId: String?,
    @SerializedName("payMsg") val payMsg: String?,
    @SerializedName("orderId") val orderId: String?,
    @SerializedName("payTitle") val payTitle: String?
) : Parcelable {

    // Reads fields in write order; the safe cast yields null when orderStatus was written as null.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // writeValue records a type tag, so a null orderStatus round-trips, which writeInt could
        // not do.
        parcel.writeValue(orderStatus)
        parcel.writeString(classId)
        parcel.writeString(payMsg)
        parcel.writeString(orderId)
        parcel.writeString(payTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Android finds the static CREATOR field by name; naming the companion CREATOR supplies it.
    companion object CREATOR : Parcelable.Creator<CheckOrderBean> {
        override fun createFromParcel(parcel: Parcel): CheckOrderBean {
            return CheckOrderBean(parcel)
        }

        override fun newArray(size: Int): Array<CheckOrderBean?> {
            return arrayOfNulls(size)
        }
    }


}
