/*
 * Holds the highlight for the name field: the tokens that matched and a snippet string.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class Name(
    @SerializedName("matched_tokens")
    val matchedTokens: List<String>? = null,
    @SerializedName("snippet")
    val snippet: String? = null
)
