/*
 * Wraps the season list from JSON so it can be parceled. A null list is written as a single 0.
 * Otherwise the method writes 1, the size, and then each Season's own fields, which the
 * constructor reads back into an ArrayList in that order.
 */
package com.lorrilix.prideplex.models.SeasonEpisode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultSeason(

    @SerializedName("season")
    val season: List<Season>? = listOf()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else arrayListOf<Season>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(Season.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (season == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list writes 1 then 0 and comes back empty, not null.
            parcel.writeInt(season.size)
            season.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultSeason> {
        override fun createFromParcel(parcel: Parcel): ResultSeason {
            return ResultSeason(parcel)
        }

        override fun newArray(size: Int): Array<ResultSeason?> {
            return arrayOfNulls(size)
        }
    }
}
