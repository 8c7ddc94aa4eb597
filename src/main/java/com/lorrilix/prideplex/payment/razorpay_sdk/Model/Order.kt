/*
 * Holds a count, an entity string and an optional list of OrderItem values, and moves them through
 * an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the same order (count,
 * entity, presence flag, item count, then each item's fields), so a change to one must be mirrored
 * in the other.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model

import android.os.Parcel
import android.os.Parcelable

data class Order(
    val count: Int=0,
    val entity: String? =null,
    val orderItem: ArrayList<OrderItem>?=null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(entity)
        // A leading 0/1 marks whether the list is present
        if(orderItem==null)
        {
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many to read; with two items
            // the stream after entity is 1, 2, item, item.
            parcel.writeInt(orderItem.size)
            orderItem.forEach { orderItem ->
                orderItem.writeToParcel(parcel,flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                val count=parcel.readInt()
                val entity=parcel.readString()
                val orderItem= if(parcel.readInt()==0)
                { null }
                else
                {
                    // This local count is the list size and shadows the outer one; with zero items
                    // the range 0..-1 is empty and an empty list, not null, comes back.
                    var count=parcel.readInt()
                    var list=ArrayList<OrderItem>(count)
                    for(i in 0..count-1)
                    {
                        list.add(OrderItem.CREATOR.createFromParcel(parcel))

                    }
                    list
                }
                return Order(count,entity,orderItem)
            }

            override fun newArray(size: Int): Array<Order?> {
                return arrayOfNulls(size)
            }
        }
    }
}
