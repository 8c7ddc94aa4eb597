/*
 * Models one favourites category with its id, name, slug and list of tabs, mapped from JSON
 * through the Gson SerializedName keys and passed between Android components as a Parcel.
 * writeToParcel writes the three strings and then the tab list behind a presence marker, and
 * CREATOR rebuilds the object by reading that same sequence.
 */
package com.lorrilix.prideplex.models.Favourite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("category_name")
    val categoryName: String? = null,
    @SerializedName("slug")
    val slug: String?= null,
    @SerializedName("category_tab")
    val categoryTab: List<CategoryTab>?= null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(slug)
        val categoryTab = categoryTab
        // 0 marks a null list, 1 is followed by the size and the tabs
        if (categoryTab == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the tabs so the reader knows how many to read, and an empty
            // list writes 1 then 0, which reads back as an empty list, not null.
            parcel.writeInt(categoryTab.size)
            for (tab in categoryTab) {
                tab.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Result> {
        override fun createFromParcel(parcel: Parcel): Result {
            val categoryId = parcel.readString()
            val categoryName = parcel.readString()
            val slug = parcel.readString()
            // A marker of 0 gives back null without reading a size, so a null list stays null
            // after the round trip.
            val categoryTab = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<CategoryTab>(size)
                for (i in 0 until size) {
                    // Each tab is read with CategoryTab.CREATOR, in the order writeToParcel wrote
                    // them.
                    list.add(CategoryTab.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return Result(categoryId, categoryName, slug, categoryTab)
        }

        override fun newArray(size: Int): Array<Result?> {
            return arrayOfNulls(size)
        }
    }
}
