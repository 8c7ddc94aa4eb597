/*
 * Holds one voucher entry that Gson fills from JSON through the serialized names, and carries it
 * between Android components as a Parcelable. writeToParcel and createFromParcel must handle the
 * fields in the same order, with the id guarded by an int flag, so any new field has to go at the
 * same position in both.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model.Voucher

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrilix.prideplex.models.Podcast.Id

data class VoucherResult(
    @SerializedName("brand_name")
    val brandName: String? = null,
    @SerializedName("deal_summary")
    val dealSummary: String? = null,
    @SerializedName("_id")
    val id: Id? = null,
    @SerializedName("validity_date")
    val validityDate: String? = null,
    @SerializedName("voucher_image")
    val voucherImage: String? = null,
    @SerializedName("voucher_type")
    val voucherType: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandName)
        parcel.writeString(dealSummary)
        // A presence flag precedes the optional id
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The id's contents are written inline at this point, so they must be read back right
            // after the flag, as createFromParcel does.
            id.writeToParcel(parcel, flags)
        }
        parcel.writeString(validityDate)
        parcel.writeString(voucherImage)
        parcel.writeString(voucherType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VoucherResult> {
        override fun createFromParcel(parcel: Parcel): VoucherResult {
            return VoucherResult(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Id.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VoucherResult?> {
            return arrayOfNulls(size)
        }
    }
}
