/*
 * Carries one podcast's access code and name, both nullable, which Gson fills from JSON and
 * Android can pass through a Parcel.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Podcast(
    @SerializedName("access_code")
    val accessCode: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Parcelable {
    /**
     * Reads back the two strings in the exact order writeToParcel writes them; swapping either
     * side would swap accessCode and name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessCode)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Podcast> {
        override fun createFromParcel(parcel: Parcel): Podcast {
            return Podcast(parcel)
        }

        override fun newArray(size: Int): Array<Podcast?> {
            return arrayOfNulls(size)
        }
    }
}
