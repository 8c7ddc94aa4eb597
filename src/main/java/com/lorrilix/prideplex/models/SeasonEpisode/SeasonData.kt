/*
 * Wraps a season response from the server (an error code, a count, an error string and an optional
 * ResultSeason) for Gson parsing and Parcelable transfer. The nested result is written inline
 * after a presence flag and read back through ResultSeason.CREATOR.
 */
package com.lorrilix.prideplex.models.SeasonEpisode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SeasonData(
    @SerializedName("error_code")
    val errorCode: String? = null,
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("error_string")
    val errorString: String? = null,
    @SerializedName("result")
    val result: ResultSeason? = null
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        parcel.writeInt(count)
        parcel.writeString(errorString)
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The result is written inline rather than with writeParcelable, so no class name is
            // stored, and the reader must call ResultSeason.CREATOR itself.
            result.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeasonData> {
        override fun createFromParcel(parcel: Parcel): SeasonData {
            return SeasonData(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ResultSeason.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SeasonData?> {
            return arrayOfNulls(size)
        }
    }

}
