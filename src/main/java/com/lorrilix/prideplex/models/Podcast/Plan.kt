/*
 * Describes plan limits: an allowed device count, allowed OS names and an API duration. Gson
 * parses them, and they are parcelled by hand because a Parcel int cannot hold null.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Plan(
    @SerializedName("allowed_device")
    val allowedDevice: Int? = null,

    @SerializedName("allowed_os")
    val allowedOs: List<String>? = null,

    @SerializedName("api_duration")
    val apiDuration: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable ints are written with a presence flag before the value
        if (allowedDevice == null) {
            // Marker 0 means no value follows, so a missing field takes one int slot and a present
            // field takes two.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(allowedDevice)
        }
        // writeStringList pairs with createStringArrayList on the read side.
        parcel.writeStringList(allowedOs)
        if (apiDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(apiDuration)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Plan> = object : Parcelable.Creator<Plan> {
            override fun createFromParcel(source: Parcel): Plan {
                // Each marker read decides whether the next int is used. For example, 1, 3, list,
                // 0 gives allowedDevice 3 and apiDuration null.
                return Plan(
                    if (source.readInt() == 0) null else source.readInt(),
                    source.createStringArrayList(),
                    if (source.readInt() == 0) null else source.readInt()
                )
            }

            override fun newArray(size: Int): Array<Plan?> {
                return arrayOfNulls(size)
            }
        }
    }
}
