/*
 * Wraps an episode listing response: error code and text, a count, a filter type, the list of
 * ResultEpisode items and a Plan, all decoded by Gson from the serialized names. When parceling,
 * writeToParcel and the Parcel constructor walk the six fields in the same order. The nullable
 * count, list and Plan each get a presence flag first, and the list also gets its size, so every
 * read stays aligned with what was written.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EpisodeData(
        @SerializedName("error_code")
        val errorCode: String? = null,
        @SerializedName("count")
        val count: Int? = null,
        @SerializedName("filter_type")
        val filterType: String? = null,
        @SerializedName("error_string")
        val errorString: String? = null,
        @SerializedName("result")
        val resultEpisode: ArrayList<ResultEpisode>? = null,
        @SerializedName("plan")
        val plan: Plan? = null
) : Parcelable {
    // nullable values are preceded by a presence flag (0 = null)
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // The size written after the flag sets how many entries follow; for example, flag
                // 1 then size 3 means three nested reads, each consuming exactly what one
                // ResultEpisode.writeToParcel call wrote.
                val size = parcel.readInt()
                val list = ArrayList<ResultEpisode>(size)
                for (i in 0 until size) {
                    list.add(ResultEpisode.CREATOR.createFromParcel(parcel))
                }
                list
            },
            if (parcel.readInt() == 0) null else Plan.CREATOR.createFromParcel(parcel)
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
        if (resultEpisode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resultEpisode.size)
            // Elements are written back-to-back with no per-item flag, which matches the reader's
            // loop of plain CREATOR calls.
            for (episode in resultEpisode) {
                episode.writeToParcel(parcel, flags)
            }
        }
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

    companion object CREATOR : Parcelable.Creator<EpisodeData> {
        override fun createFromParcel(parcel: Parcel): EpisodeData {
            return EpisodeData(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeData?> {
            return arrayOfNulls(size)
        }
    }
}
