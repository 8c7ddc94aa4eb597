/*
 * Holds one podcast episode record as parsed by Gson from JSON and passed between Android
 * components as a Parcelable. Each JSON key is bound to a property through SerializedName, and
 * nested viewer rating, download URL and seek bar objects are parsed into their own types. The
 * duration comes as separate hours, min and sec strings, and many flags are strings too, so
 * callers must parse them. The two playback flags at the end have no key annotation and work as
 * local UI state.
 */
package com.lorrilix.prideplex.models.Podcast.Episode

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Episode(
    @field:SerializedName("_id")
    val id: String? = null,

    @field:SerializedName("synopsis")
    var synopsis: String? = null,

    @field:SerializedName("highlighted_label")
    val highlightedLabel: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("hours")
    val hours: String? = null,

    @field:SerializedName("min")
    val min: String? = null,

    @field:SerializedName("sec")
    val sec: String? = null,

    @field:SerializedName("no")
    val no: String? = null,

    @field:SerializedName("ref_code")
    var refCode: String? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("charge_code")
    val chargeCode: String? = null,

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("image_public_id")
    val imagePublicId: String? = null,

    @field:SerializedName("image_cloudfront_url")
    val imageCloudfrontUrl: String? = null,

    @field:SerializedName("image_square_cloudfront_url")
    val imageSquareCloudfrontUrl: String? = null,

    @field:SerializedName("is_adult")
    val isAdult: String? = null,

    @field:SerializedName("download_rights")
    val downloadRights: String? = null,

    @field:SerializedName("director")
    val director: String? = null,

    @field:SerializedName("producer")
    val producer: String? = null,

    @field:SerializedName("music_director")
    val musicDirector: String? = null,

    @field:SerializedName("music_group")
    val musicGroup: String? = null,

    @field:SerializedName("music_label")
    val musicLabel: String? = null,

    @field:SerializedName("performer")
    val performer: String? = null,

    @field:SerializedName("viewer_rating")
    val viewerRating: ViewerRating? = null,

    @field:SerializedName("production_house")
    val productionHouse: String? = null,

    @field:SerializedName("writer")
    val writer: String? = null,

    @field:SerializedName("actor_names")
    val actorNames: String? = null,

    @field:SerializedName("code")
    val code: String? = null,

    @field:SerializedName("singer_names")
    val singerNames: String? = null,

    @field:SerializedName("asset_mongo_id")
    val assetMongoId: String? = null,

    @field:SerializedName("is_watchlist_added")
    val isWatchlistAdded: Boolean? = null,

    @field:SerializedName("is_display_preview")
    val isDisplayPreview: String? = null,

    @field:SerializedName("advisory")
    val advisory: String? = null,

    @field:SerializedName("director_name")
    val directorName: String? = null,

    @field:SerializedName("producer_name")
    val producerName: String? = null,

    @field:SerializedName("writer_name")
    val writerName: String? = null,

    @field:SerializedName("music_director_name")
    val musicDirectorName: String? = null,

    @field:SerializedName("production_house_name")
    val productionHouseName: String? = null,

    @field:SerializedName("download_url")
    val downloadUrl: DownloadUrl? = null,

    @field:SerializedName("cloud_image")
    val cloudImage: String? = null,

    @field:SerializedName("thumbnail")
    val thumbnail: String? = null,

    @field:SerializedName("thumbnail_cloudfront_url")
    val thumbnailCloudfrontUrl: String? = null,

    @field:SerializedName("genre_text")
    val genreText: String? = null,

    @field:SerializedName("hide_tag")
    val hideTag: String? = null,

    @field:SerializedName("content_availability")
    val contentAvailability: String? = null,

    @field:SerializedName("is_pack_active")
    val isPackActive: Int = 0,

    @field:SerializedName("languages")
    val languages: String? = null,

    @field:SerializedName("show_id")
    val showId: String? = null,

    @field:SerializedName("season_id")
    val seasonId: String? = null,

    @field:SerializedName("seek_bar_data")
    val seekBarData: SeekBarData? = null,

    var isMusicPlaying:Boolean = false,
    var isPreviewPlaying:Boolean = false
) : Parcelable
