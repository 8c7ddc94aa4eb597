/*
 * Reads an identifier from the literal $oid key; the backslash blocks Kotlin string templating.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class SimilarAudioTrack(
    @SerializedName("\$oid") val oid : String
)
