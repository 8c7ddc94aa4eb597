/*
 * Holds one tab of a favourite category as sixteen non-null fields. These are ids, names, slug, an
 * is_favourite flag kept as a String, the ints fav_order and index, and thumbnail fields with
 * cloudfront URL variants.
 */
package com.lorrilix.prideplex.models.Favourite.FavouriteList.SubFavlist

data class CategoryTab(
        val category_id: String,
        val category_image: String,
        val category_tab_id: String,
        val category_thumbnail_cloudfront_url: String,
        val fav_order: Int,
        val index: Int,
        val is_favourite: String,
        val slug: String,
        val sub_category_id: String,
        val sub_category_name: String,
        val thumbnail_portrait: String,
        val thumbnail_portrait_cloudfront_url: String,
        val thumbnail_square: String,
        val thumbnail_square_cloudfront_url: String,
        val thumbnail_stretched_landscape: String,
        val thumbnail_stretched_landscape_cloudfront_url: String
)
