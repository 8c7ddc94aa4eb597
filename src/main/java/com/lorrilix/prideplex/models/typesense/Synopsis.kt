/*
 * Same shape as DefaultKeyword: matched_tokens and snippet, each null when omitted.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class Synopsis(
    @SerializedName("matched_tokens")
    val matchedTokens: List<String>? = null,
    @SerializedName("snippet")
    val snippet: String? = null
)
