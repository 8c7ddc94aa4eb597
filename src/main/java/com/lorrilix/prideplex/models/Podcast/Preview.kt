/*
 * Describes one preview item: its id, title, status, URL and a length split across hours, minutes
 * and seconds, all kept as nullable strings that Gson fills from JSON. It can travel either as a
 * Parcelable or through Java serialization. The Parcel path writes the seven strings in
 * declaration order, and the parcel constructor reads them back in that same order, so adding or
 * moving a field means changing both.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Preview(
    @SerializedName("preview_id")
    val previewId: String? = null,
    @SerializedName("preview_title")
    val previewTitle: String? = null,
    @SerializedName("preview_status")
    val previewStatus: String? = null,
    @SerializedName("preview_url")
    val previewUrl: String? = null,
    @SerializedName("preview_hrs")
    val previewHrs: String? = null,
    @SerializedName("preview_min")
    val previewMin: String? = null,
    @SerializedName("preview_sec")
    val previewSec: String? = null
) : Parcelable, Serializable {
    /**
     * Each readString consumes the next slot, so the argument order here must match writeToParcel
     * exactly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(previewId)
        parcel.writeString(previewTitle)
        parcel.writeString(previewStatus)
        parcel.writeString(previewUrl)
        parcel.writeString(previewHrs)
        parcel.writeString(previewMin)
        parcel.writeString(previewSec)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Preview> {
        override fun createFromParcel(parcel: Parcel): Preview {
            return Preview(parcel)
        }

        override fun newArray(size: Int): Array<Preview?> {
            return arrayOfNulls(size)
        }
    }
}
