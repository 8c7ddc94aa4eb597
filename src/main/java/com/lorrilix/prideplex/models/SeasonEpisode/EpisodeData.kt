/*
 * Holds one paged episode response that Gson maps from JSON, with its error code and text, and
 * carries it through an Android Parcel. The Parcel constructor reads the fields in the same fixed
 * order that writeToParcel writes them: errorCode, count, errorString, the episode list, page,
 * limit. A change to either method needs the matching change in the other.
 */
package com.lorrilix.prideplex.models.SeasonEpisode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EpisodeData(
    @SerializedName("error_code")
    val errorCode: String? = null,
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("error_string")
    val errorString: String? = null,
    @SerializedName("result")
    val resultEpisode: ArrayList<ResultEpisode>? = null,
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("limit")
    val limit: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<ResultEpisode>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(ResultEpisode.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        parcel.writeInt(count)
        parcel.writeString(errorString)
        // For example, 3 episodes write 1, 3 and then three episode records inline. Each record
        // must be read back in full before page and limit can be read.
        if (resultEpisode==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resultEpisode.size)
            resultEpisode.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(page)
        parcel.writeInt(limit)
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
