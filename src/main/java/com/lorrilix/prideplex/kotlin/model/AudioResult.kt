/*
 * Gson reads the asset list along with total hours, minutes and seconds, each arriving as a
 * separate string.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class AudioResult (
    @SerializedName("total_hrs") val totalHrs : String,
    @SerializedName("total_min") val totalMin : String,
    @SerializedName("total_sec") val totalSEC : String,
    val assets : List<AudioAsset>
)
