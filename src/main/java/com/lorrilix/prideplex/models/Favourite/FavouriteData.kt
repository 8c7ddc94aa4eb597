/*
 * Holds a favourites response: a count, error code and text, filter type and a list of Result
 * items, filled by Gson and passed on as a Parcelable. The writer puts count as flag plus value,
 * then three strings, then the list as flag, size and each item in turn. createFromParcel reads
 * them back in that order and hands each item to Result.CREATOR.
 */
package com.lorrilix.prideplex.models.Favourite

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FavouriteData(
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("error_code")
    val errorCode: String? = null,
    @SerializedName("error_string")
    val errorString: String? = null,
    @SerializedName("filter_type")
    val filterType: String? = null,
    @SerializedName("result")
    val result: List<Result>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the data
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeString(errorCode)
        parcel.writeString(errorString)
        parcel.writeString(filterType)
        if (result == null) {
            // Null writes only 0, while an empty list writes 1 then 0. That way null and empty
            // come back apart.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result.size)
            result.forEach {
                // Items are written back to back with no per-item marker. Result.CREATOR must read
                // exactly what Result.writeToParcel writes, or every later item is misread.
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavouriteData> {
        override fun createFromParcel(parcel: Parcel): FavouriteData {
            val count = if (parcel.readInt() == 0) null else parcel.readInt()
            val errorCode = parcel.readString()
            val errorString = parcel.readString()
            val filterType = parcel.readString()
            var result: ArrayList<Result>? = null
            // A 0 flag leaves result null and reads nothing more.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The size read back sets the starting capacity, so for example 5 items fill it
                // without growing.
                val list = ArrayList<Result>(size)
                for (i in 0 until size) {
                    list.add(Result.CREATOR.createFromParcel(parcel))
                }
                result = list
            }
            return FavouriteData(count, errorCode, errorString, filterType, result)
        }

        override fun newArray(size: Int): Array<FavouriteData?> {
            return arrayOfNulls(size)
        }
    }
}
