/*
 * Gson envelope for a contest list response: error code and text, update time, timestamp, and the
 * JSON "result" array mapped to contests.
 */
package com.lorrilix.prideplex.models.Contests

import com.google.gson.annotations.SerializedName

data class ContestsData(

	@field:SerializedName("error_code")
	val errorCode: Int? = null,

	@field:SerializedName("error_string")
	val errorString: String? = null,

	@field:SerializedName("last_updated_time")
	val lastUpdatedTime: Int? = null,

	@field:SerializedName("result")
	val contests: List<Contests>? = null,

	@field:SerializedName("timeStamp")
	val timeStamp: String? = null
)
