/*
 * Top-level search response read from camelCase JSON keys: counts, page number, timing, cutoff
 * flag, hits and request parameters.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class TypesenseResult(
    @SerializedName("facetCounts")
    val facetCounts: List<Any>? = listOf(),
    @SerializedName("found")
    val found: Int? = 0,
    @SerializedName("hits")
    val hits: List<Hit>? = listOf(),
    @SerializedName("outOf")
    val outOf: Int? = 0,
    @SerializedName("page")
    val page: Int? = 0,
    @SerializedName("requestParams")
    val requestParams: RequestParams? = RequestParams(),
    @SerializedName("searchCutoff")
    val searchCutoff: Boolean? = false,
    @SerializedName("searchTimeMs")
    val searchTimeMs: Int? = 0
)
