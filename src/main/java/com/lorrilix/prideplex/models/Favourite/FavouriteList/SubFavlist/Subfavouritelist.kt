/*
 * Response wrapper with a count, error code and text, filter type and results.
 */
package com.lorrilix.prideplex.models.Favourite.FavouriteList.SubFavlist

data class Subfavouritelist(
    val count: Int,
    val error_code: String,
    val error_string: String,
    val filter_type: String,
    val result: List<Result>
)
