/*
 * Pairs an optional rating name with an optional rating viewer id, both decoded by Gson and passed
 * between Android components as a Parcelable.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ViewerRating(
        @SerializedName("rating_name")
        val ratingName: String? = null,
        @SerializedName("rating_viewer_id")
        val ratingViewerId: String? = null
    ) : Parcelable {
        /**
         * Reads ratingName, then ratingViewerId, the same order writeToParcel uses; since both are
         * strings, swapping either side would silently exchange the two values.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ratingName)
            parcel.writeString(ratingViewerId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewerRating> {
            override fun createFromParcel(parcel: Parcel): ViewerRating {
                return ViewerRating(parcel)
            }

            override fun newArray(size: Int): Array<ViewerRating?> {
                return arrayOfNulls(size)
            }
        }
    }
