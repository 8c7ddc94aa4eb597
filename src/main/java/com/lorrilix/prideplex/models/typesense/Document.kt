/*
 * Holds one search result record as Gson builds it from JSON, with each property bound to its
 * snake_case key by a SerializedName annotation.
 */
package com.lorrilix.prideplex.models.typesense

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin also emits a no-arg constructor that
 * Gson can use; any key missing from the JSON stays null.
 */
data class Document(
    @SerializedName("catlogue")
    val catlogue: List<String>? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("content_advisory")
    val contentAdvisory: List<String>? = null,
    @SerializedName("content_availability")
    val contentAvailability: String? = null,
    @SerializedName("default_keyword")
    val defaultKeyword: List<String>? = null,
    @SerializedName("genre_text")
    val genreText: List<String>? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("is_adult")
    val isAdult: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("object_id")
    val objectId: String? = null,
    @SerializedName("rating")
    val rating: Int? = null,
    @SerializedName("synopsis")
    val synopsis: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("hide_tag")
    val hide_tag: String? = null,
    @SerializedName("viewer_rating")
    val viewerRating: ViewerRating? = null
)
