/*
 * Holds an image, a recurring flag and a title from Gson, and writes them to a Parcel in string,
 * int, string order, the same layout as the card model.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemData(@SerializedName("image") val image : String? = null,
                    @SerializedName("is_recurring") val isRecurring : Int = 0,
                    @SerializedName("title") val title : String? = null) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeInt(isRecurring)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemData> {
        override fun createFromParcel(parcel: Parcel): ItemData {
            // Kotlin evaluates arguments left to right, so these reads happen in the same order
            // that writeToParcel wrote the fields.
            return ItemData(parcel.readString(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ItemData?> {
            return arrayOfNulls(size)
        }
    }
}
