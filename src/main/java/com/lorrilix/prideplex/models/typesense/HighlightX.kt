/*
 * Describes one highlighted field as a flat list entry: the field name, its snippet or snippets,
 * the matched tokens and the indices.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class HighlightX(
    @SerializedName("field")
    val field: String? = null,
    @SerializedName("matchedTokens")
    val matchedTokens: List<Any>? = null,
    @SerializedName("snippet")
    val snippet: String? = null,
    @SerializedName("indices")
    val indices: List<Int>? = null,
    @SerializedName("snippets")
    val snippets: List<String>? = null
)
