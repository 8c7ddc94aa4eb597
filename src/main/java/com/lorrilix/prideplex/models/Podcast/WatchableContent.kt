/*
 * Describes one content entry: an Id plus code, type, bit frame, URL, download value, status and
 * season insert and update times, all optional and mapped from JSON by Gson. As a Parcelable,
 * writeToParcel emits a presence flag and the nested Id first, then the eight strings. The Parcel
 * constructor consumes them in that same order. Because the strings carry no labels, any
 * reordering on one side only shifts values into the wrong fields.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WatchableContent(
        @SerializedName("_id")
        val id: Id? = null,
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("bit_frame")
        val bitFrame: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("content_download")
        val contentDownload: String? = null,
        @SerializedName("status")
        val status: String? = null,
        @SerializedName("season_insert_time")
        val seasonInsertTime: String? = null,
        @SerializedName("season_update_time")
        val seasonUpdateTime: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            // presence flag followed by the id itself
            if (parcel.readInt() == 0) null else Id.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A 0 flag alone stands for a missing id; a 1 flag is followed by whatever
            // Id.writeToParcel emits, which the reader hands to Id.CREATOR.
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                id.writeToParcel(parcel, flags)
            }
            // The eight strings follow in field declaration order, from code to seasonUpdateTime.
            parcel.writeString(code)
            parcel.writeString(type)
            parcel.writeString(bitFrame)
            parcel.writeString(url)
            parcel.writeString(contentDownload)
            parcel.writeString(status)
            parcel.writeString(seasonInsertTime)
            parcel.writeString(seasonUpdateTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WatchableContent> {
            override fun createFromParcel(parcel: Parcel): WatchableContent {
                return WatchableContent(parcel)
            }

            override fun newArray(size: Int): Array<WatchableContent?> {
                return arrayOfNulls(size)
            }
        }
    }
