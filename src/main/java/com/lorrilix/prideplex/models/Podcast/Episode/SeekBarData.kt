/*
 * Holds the code, start, stop and duration strings that Gson maps from the annotated keys, keeps
 * them mutable through var properties, and copies them through an Android Parcel as four strings
 * in a fixed order.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SeekBarData(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("start")
    var start: String? = null,
    @SerializedName("stop")
    var stop: String? = null,
    @SerializedName("duration")
    var duration: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(start)
        parcel.writeString(stop)
        parcel.writeString(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeekBarData> {
        override fun createFromParcel(parcel: Parcel): SeekBarData {
            // The arguments bind by position, so the four reads must stay in write order; null
            // strings survive the round trip.
            return SeekBarData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SeekBarData?> {
            return arrayOfNulls(size)
        }
    }


}
