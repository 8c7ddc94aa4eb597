/*
 * Describes one episode entry from JSON and passes it through a Parcel. Each nullable non-string
 * field is preceded by a flag int, so a null value survives the round trip. The Parcel constructor
 * reads the values in exactly the order writeToParcel writes them.
 */
package com.lorrilix.prideplex.models.SeasonEpisode

import android.os.Parcel
import android.os.Parcelable
import com.lorrilix.prideplex.models.TvShowSeasonItemModel
import com.google.gson.annotations.SerializedName

data class ResultEpisode(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("show_id")
    val showId: String? = null,
    @SerializedName("season_number")
    val seasonNumber: String? = null,
    @SerializedName("season_episode")
    val seasonEpisode: Int? = null,
    @SerializedName("season_active_episode")
    val seasonActiveEpisode: String? = null,
    @SerializedName("assets")
    val episode: ArrayList<TvShowSeasonItemModel>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<TvShowSeasonItemModel>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // Each asset is read with readSerializable and cast to TvShowSeasonItemModel,
                // matching the writeSerializable calls in writeToParcel. Any other object at that
                // position makes the cast throw ClassCastException.
                add(parcel.readSerializable() as TvShowSeasonItemModel)
            }
        }
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(showId)
        parcel.writeString(seasonNumber)
        if (seasonEpisode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seasonEpisode)
        }
        parcel.writeString(seasonActiveEpisode)
        if (episode==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
        // An empty asset list writes 1 then 0, so it comes back as an empty list rather than null.
        parcel.writeInt(episode.size)
        episode.forEach { parcel.writeSerializable(it) }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultEpisode> {
        override fun createFromParcel(parcel: Parcel): ResultEpisode {
            return ResultEpisode(parcel)
        }

        override fun newArray(size: Int): Array<ResultEpisode?> {
            return arrayOfNulls(size)
        }
    }
}
