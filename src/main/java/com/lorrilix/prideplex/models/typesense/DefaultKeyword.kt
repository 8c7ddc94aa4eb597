/*
 * Gson fills matched_tokens and snippet here; each stays null if the JSON omits it.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class DefaultKeyword(
    @SerializedName("matched_tokens")
    val matchedTokens: List<String>? = null,
    @SerializedName("snippet")
    val snippet: String? = null
)
