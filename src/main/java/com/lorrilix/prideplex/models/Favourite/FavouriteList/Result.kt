/*
 * Holds one favourite category entry and turns it into a Parcel and back; Gson maps the JSON key
 * _id onto id. Every field may be null, so the tab list carries its own presence marker while
 * strings rely on Parcel's null handling.
 */
package com.lorrilix.prideplex.models.Favourite.FavouriteList

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("_id")
    val id: String? = null,
    val category_id: String? = null,
    val category_name: String? = null,
    val category_tab: ArrayList<CategoryTab>? = null,
    val slug: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(category_id)
        parcel.writeString(category_name)
        // 0 marks a null list, 1 is followed by the size and the items
        val tabs = category_tab
        if (tabs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tabs.size)
            for (tab in tabs) {
                tab.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(slug)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                val id = parcel.readString()
                val categoryId = parcel.readString()
                val categoryName = parcel.readString()
                val categoryTab: ArrayList<CategoryTab>?
                if (parcel.readInt() == 0) {
                    categoryTab = null
                } else {
                    val size = parcel.readInt()
                    categoryTab = ArrayList(size)
                    for (i in 0 until size) {
                        categoryTab.add(CategoryTab.CREATOR.createFromParcel(parcel))
                    }
                }
                // slug is written after the list, so it can only be read once all tab items have
                // been consumed.
                val slug = parcel.readString()
                return Result(id, categoryId, categoryName, categoryTab, slug)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }
}
