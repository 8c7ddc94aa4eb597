/*
 * Holds the HD and SD download links and their sizes as optional strings, which Gson fills from
 * JSON through the serialized names, and moves them between Android components as a Parcelable.
 * The Parcel constructor reads the four strings back in exactly the order writeToParcel writes
 * them, so both sides must change together.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DownloadUrl(
        @SerializedName("hd_url")
        var hdUrl: String? = null,
        @SerializedName("sd_url")
        var sdUrl: String? = null,
        @SerializedName("hd_size")
        var hdSize: String? = null,
        @SerializedName("sd_size")
        var sdSize: String? = null
    ) : Parcelable {
        /**
         * Reads hdUrl, sdUrl, hdSize, then sdSize, the same order writeToParcel uses; a string
         * written as null comes back as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(hdUrl)
            parcel.writeString(sdUrl)
            parcel.writeString(hdSize)
            parcel.writeString(sdSize)
        }

        override fun describeContents(): Int {
            return 0
        }
        companion object CREATOR : Parcelable.Creator<DownloadUrl> {
            override fun createFromParcel(parcel: Parcel): DownloadUrl {
                return DownloadUrl(parcel)
            }

            override fun newArray(size: Int): Array<DownloadUrl?> {
                return arrayOfNulls(size)
            }
        }
    }
