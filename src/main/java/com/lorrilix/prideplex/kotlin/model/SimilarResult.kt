/*
 * Holds one entry of a "similar" content list as Gson reads it from JSON. Each @SerializedName
 * maps a snake_case key such as "is_pack_assigned" onto a camelCase property, and unannotated
 * properties such as name or keywordsstr must match their JSON key exactly. Most values, including
 * yes/no flags and the hours, min and sec parts of a duration, stay as strings. The caller must
 * interpret them. Nested objects are read into their own model types.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * videoLabel stays a raw JsonArray, so its elements keep their JSON form and are not mapped to a
 * type. Gson cannot call this constructor because it has no default values, so it builds the
 * object without the constructor. A missing or null key therefore leaves a String or List property
 * null even though its Kotlin type is non-null, and leaves isSimilarPlaying at 0. isSimilarPlaying
 * is the only var, so it can be changed after parsing. As a data class property it is part of
 * equals and hashCode, so changing it changes the hash of an instance already stored in a
 * hash-based set or map.
 */
data class SimilarResult(
    @SerializedName("_id")
    val id: String,
    val name: String,
    val synopsis: String,
    val language: List<String>,
    val genre: List<String>,
    @SerializedName("is_pack_assigned")
    val isPackAssigned: String,
    @SerializedName("is_pack_active")
    val isPackActive: String,
    @SerializedName("hide_tag")
    val hideTag: String,
    @SerializedName("is_adult")
    val isAdult: String,
    @SerializedName("download_rights")
    val downloadRights: String,
    @SerializedName("viewerrating_id")
    val viewerratingID: String,
    @SerializedName("content_advisory")
    val contentAdvisory: List<String>,
    @SerializedName("broadcast_id")
    val broadcastID: String,
    val country: List<String>,
    @SerializedName("release_date")
    val releaseDate: String,
    val catlogue: List<String>,
    @SerializedName("highlighted_label")
    val highlightedLabel: String,
    val keywordsstr: String,
    @SerializedName("music_group")
    val musicGroup: String,
    @SerializedName("music_director")
    val musicDirector: String,
    @SerializedName("music_label")
    val musicLabel: String,
    val image: String,
    @SerializedName("image_portrait")
    val imagePortrait: String,
    @SerializedName("image_square")
    val imageSquare: String,
    @SerializedName("image_stretched_landscape")
    val imageStretchedLandscape: String,
    @SerializedName("sd_size")
    val sdSize: String,
    val hours: String,
    val min: String,
    val sec: String,
    @SerializedName("content_id")
    val contentID: String,
    val plateform: String,
    val rating: String,
    val categories: String,
    val director: String,
    val producer: String,
    val writer: String,
    @SerializedName("production_house")
    val productionHouse: String,
    val actors: String,
    val singers: String,
    @SerializedName("actor_names")
    val actorNames: String,
    @SerializedName("singer_names")
    val singerNames: String,
    @SerializedName("category_titles")
    val categoryTitles: String,
    @SerializedName("genre_titles")
    val genreTitles: List<String>,
    @SerializedName("language_titles")
    val languageTitles: List<String>,
    @SerializedName("broadcaster_titles")
    val broadcasterTitles: String,
    val status: String,
    val type: String,
    val code: String,
    @SerializedName("charge_code")
    val chargeCode: String,
    @SerializedName("insert_time")
    val insertTime: SimilarTime,
    @SerializedName("bitframeurl_play")
    val bitframeurlPlay: SimilarBitFrameUrlPlay,
    @SerializedName("video_label")
    val videoLabel: JsonArray,
    val previewstr: String,
    @SerializedName("new_trailerstr")
    val newTrailerstr: String,
    val thumbnail: String,
    @SerializedName("image_public_id")
    val imagePublicID: String,
    @SerializedName("image_cloudfront_url")
    val imageCloudfrontURL: String,
    @SerializedName("image_square_public_id")
    val imageSquarePublicID: String,
    @SerializedName("image_square_cloudfront_url")
    val imageSquareCloudFrontURL: String,
    @SerializedName("content_availability")
    val contentAvailability: String,
    @SerializedName("activate_now")
    val activateNow: String,
    @SerializedName("bitframe_from_date")
    val bitframeFromDate: String,
    @SerializedName("bitframe_to_date")
    val bitframeToDate: String,
    @SerializedName("audio_track")
    val audioTrack: List<SimilarAudioTrack>,
    @SerializedName("update_time")
    val updateTime: SimilarTime,
    @SerializedName("thumbnail_cloudfront_url")
    val thumbnailCloudfrontURL: String,
    val languages: String,
    @SerializedName("genre_text")
    val genreText: String,
    @SerializedName("share_url")
    val shareUrl: String,
    @SerializedName("viewer_rating")
    val viewerRating: ViewerRating,
    val performer: String,
    var isSimilarPlaying: Int
)
