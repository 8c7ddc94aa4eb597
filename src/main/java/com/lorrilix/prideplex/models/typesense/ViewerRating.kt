/*
 * Holds a rating's name and viewer id, both strings left null when the JSON omits them.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class ViewerRating(
    @SerializedName("rating_name")
    val ratingName: String? = null,
    @SerializedName("rating_viewer_id")
    val ratingViewerId: String? = null
)
