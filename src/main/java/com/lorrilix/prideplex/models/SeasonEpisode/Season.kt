/*
 * Holds one season's metadata and its episode items, filled from JSON by Gson using the serialized
 * names and passed between Android components as a Parcelable. writeToParcel writes the fields in
 * a fixed order and CREATOR.createFromParcel reads them back in that same order, so adding,
 * removing or reordering a field means changing both sides together. Nullable values that Parcel
 * cannot write directly are preceded by a 0/1 presence flag.
 */
package com.lorrilix.prideplex.models.SeasonEpisode

import android.os.Parcel
import android.os.Parcelable
import com.lorrilix.prideplex.models.TvShowSeasonItemModel
import com.google.gson.annotations.SerializedName

data class Season(
    @SerializedName("season_id")
    var seasonId: String? = null,
    @SerializedName("season_number")
    var seasonNumber: String? = null,
    @SerializedName("total_pages")/*total page*/
    var totalPages: Int = 1,
    @SerializedName("page")
    var page: Int = 0,
    @SerializedName("season_episode")
    var seasonEpisode: Int? = null,
    @SerializedName("season_active_episode")
    var seasonActiveEpisode: String? = null,
    @SerializedName("assets")
    var episode: ArrayList<TvShowSeasonItemModel>? = null
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seasonId)
        parcel.writeString(seasonNumber)
        parcel.writeInt(totalPages)
        parcel.writeInt(page)
        // A nullable Int cannot be written with writeInt alone, so a 0 flag stands for null and a
        // 1 flag is followed by the value.
        if (seasonEpisode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seasonEpisode!!)
        }
        parcel.writeString(seasonActiveEpisode)
        // The list is written as a flag, then the size, then each item through writeSerializable;
        // two episodes give 1, 2, item, item.
        if (episode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(episode!!.size)
            episode!!.forEach {
                parcel.writeSerializable(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable's static CREATOR field by name, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            return Season(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                // presence flag followed by the value, as written in writeToParcel
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val episode = arrayListOf<TvShowSeasonItemModel>()
                    repeat(parcel.readInt()) {
                        // If the reads fall out of step with the writes, this cast or the earlier
                        // reads fail rather than silently misreading.
                        episode.add(parcel.readSerializable() as TvShowSeasonItemModel)
                    }
                    episode
                }
            )
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }

}
