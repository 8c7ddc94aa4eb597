/*
 * Gson model of a contest detail response, with error fields, timing values and one nested
 * ContestsResult.
 */
package com.lorrilix.prideplex.models.Contests

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON stays null.
 */
data class ContestsDetailData(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("error_string")
    val errorString: String? = null,
    @SerializedName("last_updated_time")
    val lastUpdatedTime: Int? = null,
    @SerializedName("result")
    val result: ContestsResult? = null,
    @SerializedName("timeStamp")
    val timeStamp: String? = null
)
