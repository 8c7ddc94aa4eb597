/*
 * Carries a favourites response across Android Parcel boundaries: a count, error code, error
 * string, filter type and a list of Result entries. writeToParcel writes the fields in a fixed
 * order and CREATOR reads them back in that same order, so the two must always change together.
 */
package com.lorrilix.prideplex.models.Favourite.FavouriteList

import android.os.Parcel
import android.os.Parcelable

data class Favourite(
    val count: Int,
    val error_code: String,
    val error_string: String,
    val filter_type: String,
    val result: ArrayList<Result>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(error_code)
        parcel.writeString(error_string)
        parcel.writeString(filter_type)
        // The size goes ahead of the items so that createFromParcel knows how many Result entries
        // to read. An empty list writes just 0 and no items.
        parcel.writeInt(result.size)
        for (item in result) {
            item.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Favourite> = object : Parcelable.Creator<Favourite> {
            override fun createFromParcel(parcel: Parcel): Favourite {
                // Reads must follow the exact write order. Reading one field out of place would
                // misalign every field after it, including the nested Result data.
                val count = parcel.readInt()
                val errorCode = parcel.readString()!!
                val errorString = parcel.readString()!!
                val filterType = parcel.readString()!!
                val size = parcel.readInt()
                val result = ArrayList<Result>(size)
                for (i in 0 until size) {
                    result.add(Result.CREATOR.createFromParcel(parcel))
                }
                return Favourite(count, errorCode, errorString, filterType, result)
            }

            override fun newArray(size: Int): Array<Favourite?> {
                return arrayOfNulls(size)
            }
        }
    }
}
