package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One season of a podcast.
 */
data class Season(
    @SerializedName("season_id")
    val seasonId: String? = null,
    @SerializedName("season_number")
    val seasonNumber: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seasonId)
        parcel.writeString(seasonNumber)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Season> = object : Parcelable.Creator<Season> {
            override fun createFromParcel(parcel: Parcel): Season {
                return Season(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Season?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * The season of a recently watched episode has a season's shape.
 */
typealias SeasonX = Season
