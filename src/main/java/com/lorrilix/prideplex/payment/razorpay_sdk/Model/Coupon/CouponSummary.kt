/*
 * Holds two nullable display strings parsed from JSON by Gson, and lets them travel between
 * Android components inside a Parcel.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CouponSummary(@SerializedName("display1") val display1 : String? = null, @SerializedName("display2") val display2 : String? = null) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, display1 first and then
        // display2, or the two fields come back swapped.
        parcel.writeString(this.display1)
        parcel.writeString(this.display2)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponSummary> {
        override fun createFromParcel(parcel: Parcel): CouponSummary {
            return CouponSummary(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CouponSummary?> {
            return arrayOfNulls(size)
        }
    }
}
