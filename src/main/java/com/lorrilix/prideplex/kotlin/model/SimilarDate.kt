/*
 * Reads a number, kept as a string, from the literal $numberLong key.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class SimilarDate (
    @SerializedName("\$numberLong") val numberLong : String
)
