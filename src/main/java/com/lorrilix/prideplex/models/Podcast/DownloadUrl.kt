/*
 * Carries HD and SD download URLs with their sizes, all nullable strings that Gson fills from the
 * annotated keys. The class is parcelled by hand so it can move between Android components.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DownloadUrl(
    @SerializedName("hd_url")
    val hdUrl: String? = null,

    @SerializedName("sd_url")
    val sdUrl: String? = null,

    @SerializedName("hd_size")
    val hdSize: String? = null,

    @SerializedName("sd_size")
    val sdSize: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The sizes are strings and follow both URLs. createFromParcel relies on this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hdUrl)
        parcel.writeString(sdUrl)
        parcel.writeString(hdSize)
        parcel.writeString(sdSize)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadUrl> = object : Parcelable.Creator<DownloadUrl> {
            // The positional arguments are hdUrl, sdUrl, hdSize and sdSize, matching the write
            // order.
            override fun createFromParcel(source: Parcel): DownloadUrl {
                return DownloadUrl(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<DownloadUrl?> {
                return arrayOfNulls(size)
            }
        }
    }
}
