/*
 * Holds one podcast or show entry as Gson parses it from JSON, with each property bound to its
 * JSON key through @SerializedName. @Parcelize generates the Parcel writing and reading code, so a
 * parsed entry can be put in an Intent or Bundle and rebuilt in another component without parsing
 * the JSON again. The entry also nests seasons, trailers, previews, ratings, download links and
 * CloudFront data. NewTrailer is imported under the alias Trailer, and newTrailer uses that alias.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrilix.prideplex.trailer_previews.NewTrailer as Trailer
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * which Gson uses before it fills in the keys it finds. For example, a response without "preview"
 * leaves preview as an empty list and seasonOrder as 0, but "preview": null sets preview to null,
 * so callers still need null checks. Several counts and flags, such as totalEpisode, totalSeason,
 * isAdult and isPackActive, arrive as strings and must be parsed by the caller. For the generated
 * Parcel code to compile, each nested type must be one that Parcelize can write to a Parcel.
 */
@Parcelize
data class Result(
        @SerializedName("season") val season: List<Season>? = listOf(),
        @SerializedName("_id") val id: String? = null,
        @SerializedName("synopsis") val synopsis: String? = null,
        @SerializedName("charge_code") val chargeCode: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("director") val director: String? = null,
        @SerializedName("producer") val producer: String? = null,
        @SerializedName("highlighted_label") val highlightedLabel: String? = null,
        @SerializedName("music_group") val musicGroup: String? = null,
        @SerializedName("music_director") val musicDirector: String? = null,
        @SerializedName("production_house") val productionHouse: String? = null,
        @SerializedName("writer") val writer: String? = null,
        @SerializedName("actor_names") val actorNames: String? = null,
        @SerializedName("singer_names") val singerNames: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("image_cloudfront_url") val imageCloudfrontUrl: String? = null,
        @SerializedName("image_square_cloudfront_url") val imageSquareCloudfrontUrl: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("show_id") val showId: String? = null,
        @SerializedName("code") val code: String? = null,
        @SerializedName("broadcast_id") val broadcastId: String? = null,
        @SerializedName("viewer_rating") val viewerRating: ViewerRating? = null,
        @SerializedName("advisory") val advisory: String? = null,
        @SerializedName("new_trailer") val newTrailer: List<Trailer>? = listOf(),
        @SerializedName("director_name") val directorName: String? = null,
        @SerializedName("producer_name") val producerName: String? = null,
        @SerializedName("music_director_name") val musicDirectorName: String? = null,
        @SerializedName("production_house_name") val productionHouseName: String? = null,
        @SerializedName("writer_name") val writerName: String? = null,
        @SerializedName("download_rights") val downloadRights: String? = null,
        @SerializedName("genre_name") val genreName: String? = null,
        @SerializedName("cloud_image") val cloudImage: String? = null,
        @SerializedName("thumbnail") val thumbnail: String? = null,
        @SerializedName("thumbnail_cloudfront_url") val thumbnailCloudfrontUrl: String? = null,
        @SerializedName("genre_text") val genreText: String? = null,
        @SerializedName("content_availability") val contentAvailability: String? = null,
        @SerializedName("is_adult") val isAdult: String? = null,
        @SerializedName("languages") val languages: String? = null,
        @SerializedName("total_episode") val totalEpisode: String? = null,
        @SerializedName("total_season") val totalSeason: String? = null,
        @SerializedName("download_url") val downloadUrl: DownloadUrl? = null,
        @SerializedName("share_url") val shareUrl: String? = null,
        @SerializedName("shorten_url") val shortenUrl: String? = null,
        @SerializedName("season_order") val seasonOrder: Int? = 0,
        @SerializedName("recently_watched") val recentlyWatched: RecentlyWatched? = null,
        @SerializedName("asset_mongo_id") val assetMongoId: String? = null,
        @SerializedName("is_pack_active") val isPackActive: String? = null,
        @SerializedName("is_watchlist_added") val isWatchlistAdded: Boolean? = false,
        @SerializedName("preview") val preview: List<Preview>? = listOf(),
        @SerializedName("watch") val watch: String? = null,
        @SerializedName("selected_season") val selectedSeason: String? = null,
        @SerializedName("cloud_front") val cloudFront: CloudFront? = null
): Parcelable
