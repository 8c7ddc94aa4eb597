/*
 * Carries a plan's allowedDevice, allowedOs and apiDuration values, which Gson fills from the
 * annotated JSON keys, and flattens them into an Android Parcel so that createFromParcel can
 * rebuild an equal copy.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Plan(
    @SerializedName("allowed_device") val allowedDevice: Int? = null,
    @SerializedName("allowed_os") val allowedOs: List<String>? = null,
    @SerializedName("api_duration") val apiDuration: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (allowedDevice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(allowedDevice)
        }
        parcel.writeStringList(allowedOs)
        if (apiDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(apiDuration)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Plan> {
        override fun createFromParcel(parcel: Parcel): Plan {
            // Reads must follow the write order exactly; a null apiDuration is written as the
            // single int 0, so its flag read gives null and no value int is consumed.
            return Plan(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Plan?> {
            return arrayOfNulls(size)
        }
    }


}
