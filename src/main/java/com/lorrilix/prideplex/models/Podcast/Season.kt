package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrilix.prideplex.models.Podcast.Episode.Episode
import kotlinx.parcelize.parcelableCreator

/**
 * One season of a podcast. The detail reply gives its id and number; the episode pages
 * (ASSET_DETAIL_PAGE type=pcseasons) fill seasonEpisode, seasonActiveEpisode, the last page loaded
 * and the episodes loaded so far.
 */
data class Season(
    @SerializedName("season_id")
    val seasonId: String? = null,
    @SerializedName("season_number")
    val seasonNumber: String? = null,
    @SerializedName("season_episode")
    var seasonEpisode: String? = null,
    @SerializedName("season_active_episode")
    var seasonActiveEpisode: String? = null,
    @SerializedName("page")
    var page: Int = 0,
    @SerializedName("assets")
    var episodesList: ArrayList<Episode>? = null
) : Parcelable {

    // createFromParcel reads the fields back in this order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seasonId)
        parcel.writeString(seasonNumber)
        parcel.writeString(seasonEpisode)
        parcel.writeString(seasonActiveEpisode)
        parcel.writeInt(page)
        // writeTypedList marks a null list, and createTypedArrayList reads it back as null. A
        // season with no episodes loaded therefore stays null, not empty.
        parcel.writeTypedList(episodesList)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Season> = object : Parcelable.Creator<Season> {
            override fun createFromParcel(parcel: Parcel): Season {
                // The arguments are positional and must follow the constructor order, which is
                // also the write order above. Swapping two readString calls silently swaps the
                // fields.
                return Season(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.createTypedArrayList(parcelableCreator<Episode>())
                )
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
