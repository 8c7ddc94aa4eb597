/*
 * Gson model of one contest; @field: puts each SerializedName on the backing field Gson reads, and
 * every property defaults to null.
 */
package com.lorrilix.prideplex.models.Contests

import com.google.gson.annotations.SerializedName

data class Contests(

	@field:SerializedName("contest_id")
	val contestId: String? = null,

	@field:SerializedName("image_cloudfront_url")
	val imageCloudfrontUrl: String? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("synopsis")
	val synopsis: String? = null,

	@field:SerializedName("valid_till")
	val validTill: String? = null
)
