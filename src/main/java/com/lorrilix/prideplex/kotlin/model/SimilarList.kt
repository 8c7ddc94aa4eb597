/*
 * Gson model of a similar-items response: error code and text, item count, filter type, update
 * time, and the list of SimilarResult entries.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class SimilarList(

	@SerializedName("error_code")
	val errorCode: String,

	val count: Long,

	@SerializedName("filter_type")
	val filterType: String,

	@SerializedName("last_updated_time")
	val lastUpdatedTime: String,

	@SerializedName("error_string")
	val errorString: String,

	val result: List<SimilarResult>
)
