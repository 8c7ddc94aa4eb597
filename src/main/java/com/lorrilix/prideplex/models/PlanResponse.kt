/*
 * Gson model of a plan response with a message and an error flag.
 */
package com.lorrilix.prideplex.models

import com.google.gson.annotations.SerializedName

data class PlanResponse(

	@field:SerializedName("msg")
	val msg: String? = null,

	@field:SerializedName("error")
	val error: Boolean? = null
)
