/*
 * Gson model holding one rating name; being Serializable lets it go through Java serialization.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ViewerRating(

	@SerializedName("rating_name")
	val ratingName: String
) : Serializable
