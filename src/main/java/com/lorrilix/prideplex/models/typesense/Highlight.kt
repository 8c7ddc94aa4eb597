/*
 * Groups a hit's highlight data by field, one entry each for the default_keyword, name and
 * synopsis keys.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

data class Highlight(
    @SerializedName("default_keyword")
    val defaultKeyword: List<DefaultKeyword>? = null,
    @SerializedName("name")
    val name: Name? = null,
    @SerializedName("synopsis")
    val synopsis: Synopsis? = null
)
