/*
 * Gson fills paired high- and standard-definition audio links and their sizes from snake_case
 * keys, keeping the sizes as strings.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class AudioDownloadURL(
    @SerializedName("hd_url") val hdURL : String,
    @SerializedName("sd_url") val sdURL : String,
    @SerializedName("hd_size") val hdSize : String,
    @SerializedName("sd_size") val sdSize : String
)
