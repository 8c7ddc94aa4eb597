/*
 * Wraps one nullable oid string read from JSON and parcels it as a single string slot.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Id(
    @SerializedName("oid")
    val oid: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The parcel holds just this one string, which may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(oid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Id> = object : Parcelable.Creator<Id> {
            // Reads that one string back, so a null oid comes back as null.
            override fun createFromParcel(source: Parcel): Id {
                return Id(
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Id?> {
                return arrayOfNulls(size)
            }
        }
    }
}
