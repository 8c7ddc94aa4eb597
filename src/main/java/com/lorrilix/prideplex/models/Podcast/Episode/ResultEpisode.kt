/*
 * Groups a season's episode assets with the show, season and episode identifiers that Gson maps
 * from the annotated JSON keys, and writes the whole tree into an Android Parcel. The episode list
 * is written as a presence flag, then a size, then each Episode's own parcel data.
 * createFromParcel reads these back in the same sequence, so changing the order on either side
 * breaks the other.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class ResultEpisode(
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("show_id")
    val showId: String? = null,
    @SerializedName("season_number")
    val seasonNumber: String? = null,
    @SerializedName("season_episode")
    val seasonEpisode: String? = null,
    @SerializedName("season_active_episode")
    val seasonActiveEpisode: String? = null,
    @SerializedName("assets")
    val episode: ArrayList<Episode>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads these five strings back in this same order, and writeString
        // accepts null.
        parcel.writeString(id)
        parcel.writeString(showId)
        parcel.writeString(seasonNumber)
        parcel.writeString(seasonEpisode)
        parcel.writeString(seasonActiveEpisode)
        // Presence flag, then size and the items
        if (episode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Each Episode writes itself inline with the same flags; for example, two episodes
            // give the ints 1 and 2, followed by both episodes' fields.
            parcel.writeInt(episode.size)
            for (item in episode) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultEpisode> {
        override fun createFromParcel(parcel: Parcel): ResultEpisode {
            val id = parcel.readString()
            val showId = parcel.readString()
            val seasonNumber = parcel.readString()
            val seasonEpisode = parcel.readString()
            val seasonActiveEpisode = parcel.readString()
            val episode: ArrayList<Episode>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The list is presized to the written count, and parcelableCreator finds Episode's
                // creator, which must read exactly what item.writeToParcel wrote, or later
                // episodes and fields misalign.
                val list = ArrayList<Episode>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<Episode>().createFromParcel(parcel))
                }
                list
            }
            return ResultEpisode(id, showId, seasonNumber, seasonEpisode, seasonActiveEpisode, episode)
        }

        override fun newArray(size: Int): Array<ResultEpisode?> {
            return arrayOfNulls(size)
        }
    }


}
