/*
 * Wraps a podcast payload (error code and text, count, filter type, a Result and an optional Plan)
 * that Gson maps from JSON and that Android passes between components as a Parcelable.
 * writeToParcel and the parcel constructor form one protocol: both walk the fields in the same
 * order, and each of the nullable count and plan is preceded by a 0 or 1 flag.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class PodcastData(
    @SerializedName("error_code")
    val errorCode: String? = null,
    @SerializedName("count")
    val count: Int?= 0,
    @SerializedName("filter_type")
    val filterType: String? = null,
    @SerializedName("error_string")
    val errorString: String? = null,
    @SerializedName("result")
    var result: Result = Result(),
    @SerializedName("plan")
    val plan: Plan? = Plan()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        // a leading 0 marks a null count
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcelableCreator<Result>().createFromParcel(parcel),
        if (parcel.readInt() != 0) Plan.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeString(filterType)
        parcel.writeString(errorString)
        // Written inline with no presence flag because result is non-null, so the reader hands the
        // parcel straight to Result's creator.
        result.writeToParcel(parcel, flags)
        if (plan == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            plan.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PodcastData> {
        override fun createFromParcel(parcel: Parcel): PodcastData {
            return PodcastData(parcel)
        }

        override fun newArray(size: Int): Array<PodcastData?> {
            return arrayOfNulls(size)
        }
    }
}
