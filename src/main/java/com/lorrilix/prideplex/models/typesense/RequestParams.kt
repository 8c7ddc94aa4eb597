/*
 * Holds the collection name, page size and query q, each null when absent.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class RequestParams(
    @SerializedName("collectionName")
    val collectionName: String? = null,
    @SerializedName("perPage")
    val perPage: Int? = null,
    @SerializedName("q")
    val q: String? = null
)
