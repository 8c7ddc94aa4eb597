/*
 * Wraps a SimilarDate read from the JSON key literally named "$date"; the backslash stops Kotlin
 * string templating.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class SimilarTime(

	@SerializedName("\$date")
	val date: SimilarDate
)
