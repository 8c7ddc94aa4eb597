/*
 * Gson model of one contest's details, with its flags, image URL, link, text, validity and a list
 * of Tab entries.
 */
package com.lorrilix.prideplex.models.Contests

import com.google.gson.annotations.SerializedName

/**
 * Flags such as isPackActive, isApplied and contentAvailability stay strings exactly as the JSON
 * sends them, not Booleans.
 */
data class ContestsResult(
    @SerializedName("contest_id") val contestId: String? = null,
    @SerializedName("is_pack_active") val isPackActive: String? = null,
    @SerializedName("content_availability") val contentAvailability: String? = null,
    @SerializedName("is_applied") val isApplied: String? = null,
    @SerializedName("image_cloudfront_url") val imageCloudfrontUrl: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("synopsis") val synopsis: String? = null,
    @SerializedName("tab") val tab: List<Tab>? = null,
    @SerializedName("valid_till") val validTill: String? = null
)
