/*
 * Top-level response where Gson fills the error code and message, count and filter type, plus
 * nested AudioResult and AudioPlan objects.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class Audiolist(
    @SerializedName("error_code") val errorCode : String,
    val count : Long,
    @SerializedName("filter_type") val filterType : String,
    @SerializedName("error_string") val errorString : String,
    val result : AudioResult,
    val plan : AudioPlan
)
