/*
 * Holds one favourited category tab, with its ids, ordering numbers, favourite flag and image
 * URLs, and converts it to and from an Android Parcel. writeToParcel writes the fields in a fixed
 * order, and CREATOR.createFromParcel reads them back by position in that same order, so the two
 * lists must change together.
 */
package com.lorrilix.prideplex.models.Favourite.FavouriteList

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is nullable or has a default, so a bare CategoryTab() is valid, and is_favourite
 * is the only var, so that flag can be changed on an existing instance.
 */
data class CategoryTab(
    val favorite_id: String? = null,
    val category_id: String? = null,
    val category_image: String? = null,
    val category_tab_id: String? = null,
    val category_thumbnail_cloudfront_url: String? = null,
    val fav_order: Int = 0,
    val index: Int = 0,

    var is_favourite: String? = null,

    val slug: String? = null,

    val sub_category_id: String? = null,

    val sub_category_name: String? = null,

    val thumbnail_portrait: String? = null,

    val thumbnail_portrait_cloudfront_url: String? = null,

    val thumbnail_square: String? = null,

    val thumbnail_square_cloudfront_url: String? = null,

    val thumbnail_stretched_landscape: String? = null,
    val thumbnail_stretched_landscape_cloudfront_url: String? = null
) : Parcelable {

    /**
     * The write order is the format: five strings, then fav_order and index as ints, then ten
     * strings, and null strings come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(favorite_id)
        parcel.writeString(category_id)
        parcel.writeString(category_image)
        parcel.writeString(category_tab_id)
        parcel.writeString(category_thumbnail_cloudfront_url)
        parcel.writeInt(fav_order)
        parcel.writeInt(index)
        parcel.writeString(is_favourite)
        parcel.writeString(slug)
        parcel.writeString(sub_category_id)
        parcel.writeString(sub_category_name)
        parcel.writeString(thumbnail_portrait)
        parcel.writeString(thumbnail_portrait_cloudfront_url)
        parcel.writeString(thumbnail_square)
        parcel.writeString(thumbnail_square_cloudfront_url)
        parcel.writeString(thumbnail_stretched_landscape)
        parcel.writeString(thumbnail_stretched_landscape_cloudfront_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryTab> {
        /**
         * The seventeen reads fill the constructor by position, so a read out of order would put
         * values in the wrong fields or read a string as an int.
         */
        override fun createFromParcel(parcel: Parcel): CategoryTab {
            return CategoryTab(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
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
            return arrayOfNulls(size)
        }
    }
}
