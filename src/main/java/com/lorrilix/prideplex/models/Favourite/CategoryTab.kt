/*
 * Holds one category tab record that Gson fills from the JSON keys named in each SerializedName,
 * and that can be sent between Android components as a Parcelable. Every field is nullable and
 * defaults to null, so a key missing from the JSON leaves that field null. writeToParcel and
 * CREATOR.createFromParcel must stay in step field by field: first favOrder as a presence flag
 * plus value, then fourteen strings in declaration order.
 */
package com.lorrilix.prideplex.models.Favourite

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CategoryTab(

    @SerializedName("fav_order")
    val favOrder: Int? = null,
    @SerializedName("sub_category_name")
    val subCategoryName: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("category_image")
    val categoryImage: String? = null,
    @SerializedName("thumbnail_portrait")
    val thumbnailPortrait: String? = null,
    @SerializedName("thumbnail_square")
    val thumbnailSquare: String? = null,
    @SerializedName("thumbnail_stretched_landscape")
    val thumbnailStretchedLandscape: String? = null,
    @SerializedName("category_thumbnail_cloudfront_url")
    val categoryThumbnailCloudfrontUrl: String? = null,
    @SerializedName("thumbnail_portrait_cloudfront_url")
    val thumbnailPortraitCloudfrontUrl: String? = null,
    @SerializedName("thumbnail_square_cloudfront_url")
    val thumbnailSquareCloudfrontUrl: String? = null,
    @SerializedName("thumbnail_stretched_landscape_cloudfront_url")
    val thumbnailStretchedLandscapeCloudfrontUrl: String? = null,
    @SerializedName("sub_category_id")
    val subCategoryId: String? = null,
    @SerializedName("category_tab_id")
    val categoryTabId: String? = null,
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("is_favourite")
    val isFavourite: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable int is written as a presence flag followed by the value
        if (favOrder == null) {
            // A null favOrder takes one int, a lone 0.
            parcel.writeInt(0)
        } else {
            // A favOrder of 3 is written as 1 then 3, two ints.
            parcel.writeInt(1)
            parcel.writeInt(favOrder)
        }
        // The strings go in declaration order, and the reader takes them in that same order.
        // Moving or adding a field on only one side shifts every later field.
        parcel.writeString(subCategoryName)
        parcel.writeString(slug)
        parcel.writeString(categoryImage)
        parcel.writeString(thumbnailPortrait)
        parcel.writeString(thumbnailSquare)
        parcel.writeString(thumbnailStretchedLandscape)
        parcel.writeString(categoryThumbnailCloudfrontUrl)
        parcel.writeString(thumbnailPortraitCloudfrontUrl)
        parcel.writeString(thumbnailSquareCloudfrontUrl)
        parcel.writeString(thumbnailStretchedLandscapeCloudfrontUrl)
        parcel.writeString(subCategoryId)
        parcel.writeString(categoryTabId)
        parcel.writeString(categoryId)
        parcel.writeString(isFavourite)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android reads when
     * it rebuilds this type from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CategoryTab> {
        override fun createFromParcel(parcel: Parcel): CategoryTab {
            // Arguments are read left to right. The first readInt takes the flag, and the second
            // runs only when the flag is not 0, which matches the writer.
            return CategoryTab(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CategoryTab?> {
            // Every slot starts null, for the parcel code to fill in.
            return arrayOfNulls(size)
        }
    }
}
