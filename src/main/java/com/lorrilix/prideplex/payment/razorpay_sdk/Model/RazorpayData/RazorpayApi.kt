/*
 * Wraps an error code, an error message and an optional list of results from Gson. It writes the
 * whole tree into one Parcel by calling each result's own writeToParcel in turn. createFromParcel
 * walks the same layout back, so the two methods must change together.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RazorpayApi(@SerializedName("error_code") val errorCode : Int = 0,
                       @SerializedName("error_string") val errorString : String? = null,
                       @SerializedName("result") val razorpayApiResult : ArrayList<RazorpayApiResult>? = null) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errorCode)
        parcel.writeString(errorString)
        // Presence flag, then size and each item
        if (razorpayApiResult == null) {
            // Writing 0 lets the reader restore null rather than an empty list. An empty list
            // writes 1 and then a size of 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(razorpayApiResult.size)
            for (result in razorpayApiResult) {
                result.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RazorpayApi> {
        override fun createFromParcel(parcel: Parcel): RazorpayApi {
            val errorCode = parcel.readInt()
            val errorString = parcel.readString()
            val razorpayApiResult: ArrayList<RazorpayApiResult>?
            if (parcel.readInt() == 0) {
                razorpayApiResult = null
            } else {
                val size = parcel.readInt()
                razorpayApiResult = ArrayList(size)
                for (i in 0 until size) {
                    // Each item is read through RazorpayApiResult.CREATOR. It must consume exactly
                    // the data its writeToParcel wrote, or every later item is misaligned.
                    razorpayApiResult.add(RazorpayApiResult.CREATOR.createFromParcel(parcel))
                }
            }
            return RazorpayApi(errorCode, errorString, razorpayApiResult)
        }

        override fun newArray(size: Int): Array<RazorpayApi?> {
            return arrayOfNulls(size)
        }
    }
}
