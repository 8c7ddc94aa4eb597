/*
 * Holds four nullable strings that Gson fills from the snake_case JSON keys, and implements
 * Parcelable so the object can be passed in a Parcel. writeToParcel and CREATOR must use the same
 * field order.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CloudFront(
    @SerializedName("cloudfront_policy")
    var cloudfrontPolicy: String? = null,

    @SerializedName("cloudfront_signature")
    var cloudfrontSignature: String? = null,

    @SerializedName("cloud_url")
    var cloudUrl: String? = null,

    @SerializedName("cloudfront_key_pair_id")
    var cloudfrontKeyPairId: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in constructor order. writeString accepts null, so missing values survive
     * the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cloudfrontPolicy)
        parcel.writeString(cloudfrontSignature)
        parcel.writeString(cloudUrl)
        parcel.writeString(cloudfrontKeyPairId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudFront> = object : Parcelable.Creator<CloudFront> {
            // Reads the values back in exactly the order they were written. Reordering either side
            // would swap the values.
            override fun createFromParcel(source: Parcel): CloudFront {
                return CloudFront(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            // The framework uses this to allocate arrays, and every slot starts null.
            override fun newArray(size: Int): Array<CloudFront?> {
                return arrayOfNulls(size)
            }
        }
    }
}
