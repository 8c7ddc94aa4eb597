/*
 * One search hit holds its Document, highlights and text-match score; missing keys default to
 * empty objects, an empty list or zero.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class Hit(
    @SerializedName("document")
    val document: Document? = Document(),
    @SerializedName("highlight")
    val highlight: Highlight? = Highlight(),
    @SerializedName("highlights")
    val highlights: List<HighlightX>? = listOf(),
    @SerializedName("textMatch")
    val textMatch: Long? = 0
)
