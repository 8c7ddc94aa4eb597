/*
 * Carries one order entry (amounts, attempt count, creation time and several optional strings) and
 * writes or rebuilds it through an Android Parcel. Order calls writeToParcel and
 * CREATOR.createFromParcel once per list entry, so both methods here must keep the same field
 * order and count, or every later item in that parcel is misread.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model

import android.os.Parcel
import android.os.Parcelable

data class OrderItem(
    val amount: Int = 0,
    val amount_due: Int = 0,
    val amount_paid: Int = 0,
    val attempts: Int = 0,
    val created_at: Int = 0,
    val currency: String? =null,
    val entity: String? =null,
    val id: String? =null,
    val notes: String? = null,
    val offer_id: String? = null,
    val receipt: String? = null,
    val status: String? =null
) : Parcelable {

    /**
     * Five ints, then seven strings, in declaration order; writeString takes null, so the nullable
     * fields come back as null after the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeInt(amount_due)
        parcel.writeInt(amount_paid)
        parcel.writeInt(attempts)
        parcel.writeInt(created_at)
        parcel.writeString(currency)
        parcel.writeString(entity)
        parcel.writeString(id)
        parcel.writeString(notes)
        parcel.writeString(offer_id)
        parcel.writeString(receipt)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderItem> {
            override fun createFromParcel(parcel: Parcel): OrderItem {
                // Arguments are positional, so each read must line up with the write order above;
                // swapping two reads of the same type swaps the values without any error.
                return OrderItem(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<OrderItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
