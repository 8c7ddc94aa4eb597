/*
 * Describes one audio item as it is parsed from JSON with Gson, where each @SerializedName maps a
 * snake_case key onto a camelCase property. Most values, including flag-like ones such as
 * isAudioAvailable, isPackActive and isDisplayPreview, arrive as Strings, and the duration is
 * split across the hours, min and sec strings. The nested download URL and seek bar data are
 * parsed into their own types.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class AudioAsset(
    @SerializedName("_id") val id: String,
    @SerializedName("is_audio_available") val isAudioAvailable: String,
    val synopsis: String,
    val name: String,
    @SerializedName("highlighted_label") val highlightedLabel: String,
    val hours: String,
    val min: String,
    val sec: String,
    val type: String,
    @SerializedName("charge_code") val chargeCode: String,
    val image: String,
    @SerializedName("image_cloudfront_url") val imageCloudfrontURL: String,
    @SerializedName("image_public_id") val imagePublicID: String,
    @SerializedName("download_rights") val downloadRights: String,
    val director: String,
    val producer: String,
    @SerializedName("music_director") val musicDirector: String,
    @SerializedName("production_house") val productionHouse: String,
    val writer: String,
    @SerializedName("actor_names") val actorNames: String,
    val code: String,
    @SerializedName("singer_names") val singerNames: String,
    @SerializedName("asset_mongo_id") val assetMongoID: String,
    @SerializedName("is_watchlist_added") val isWatchlistAdded: Boolean,
    val advisory: String,
    @SerializedName("director_name") val directorName: String,
    @SerializedName("producer_name") val producerName: String,
    @SerializedName("writer_name") val writerName: String,
    @SerializedName("music_director_name") val musicDirectorName: String,
    @SerializedName("production_house_name") val productionHouseName: String,
    @SerializedName("download_url") val downloadURL: AudioDownloadURL,
    @SerializedName("cloud_image") val cloudImage: String,
    val thumbnail: String,
    @SerializedName("thumbnail_cloudfront_url") val thumbnailCloudfrontURL: String,
    @SerializedName("genre_text") val genreText: String,
    @SerializedName("language_titles") val languageTitles: String,
    @SerializedName("genre_name") val genreName: String,
    @SerializedName("hide_tag") val hideTag: String,
    @SerializedName("content_availability") val contentAvailability: String,
    @SerializedName("is_pack_assigned") val isPackAssigned: String,
    @SerializedName("is_pack_active") val isPackActive: String,
    val languages: String,
    @SerializedName("show_id") val showID: String,
    @SerializedName("season_id") val seasonID: String,
    @SerializedName("seek_bar_data") val seekBarData: AudioSeekBarData,
    var isPlaying: Int,
    var isPreviewPlaying: Boolean = false,
    @SerializedName("image_square_cloudfront_url") val imageSquareCloudFrontUrl: String,
    @SerializedName("share_url") val shareUrl: String,
    @SerializedName("is_display_preview") val isDisplayPreview: String
)
