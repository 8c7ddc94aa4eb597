/*
 * Gson fills a plan's allowed device count, allowed operating systems and API duration from
 * snake_case keys.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class AudioPlan(
    @SerializedName("allowed_device") val allowedDevice : Long,
    @SerializedName("allowed_os") val allowedOS : List<String>,
    @SerializedName("api_duration") val apiDuration : Long
)
