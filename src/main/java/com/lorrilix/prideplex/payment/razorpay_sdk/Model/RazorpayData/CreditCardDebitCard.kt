/*
 * Carries an image, a recurring flag and a title parsed by Gson. It flattens them into a Parcel
 * and rebuilds them in a fixed field order: string, int, string.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CreditCardDebitCard(@SerializedName("image") val image : String? = null,
                               @SerializedName("is_recurring") val isRecurring : Int = 0,
                               @SerializedName("title") val title : String? = null) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        // The Int sits between the two strings. createFromParcel reads string, int, string in that
        // same order; any change here must be made there too, or the values are misread.
        parcel.writeInt(isRecurring)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreditCardDebitCard> {
        override fun createFromParcel(parcel: Parcel): CreditCardDebitCard {
            return CreditCardDebitCard(parcel.readString(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CreditCardDebitCard?> {
            return arrayOfNulls(size)
        }
    }
}
