/*
 * Pairs a rating name with a rating viewer id from the annotated JSON keys and passes both through
 * an Android Parcel as two strings.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ViewerRating(
    @SerializedName("rating_name")
    val ratingName: String? = null,
    @SerializedName("rating_viewer_id")
    val ratingViewerId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ratingName)
        parcel.writeString(ratingViewerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViewerRating> {
        override fun createFromParcel(parcel: Parcel): ViewerRating {
            // These positional reads mirror writeToParcel; swapping their order would silently
            // swap the name and the id.
            return ViewerRating(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ViewerRating?> {
            return arrayOfNulls(size)
        }
    }


}
