/*
 * Data holder for one category: its id, name, slug and tabs.
 */
package com.lorrilix.prideplex.models.Favourite.FavouriteList.SubFavlist

data class Result(
    val category_id: String,
    val category_name: String,
    val category_tab: List<CategoryTab>,
    val slug: String
)
