/*
 * Defines a Gson-mapped record of a recently watched item and makes it Parcelable so it can travel
 * in Android bundles and intents. Most fields are nullable strings keyed by their JSON names,
 * alongside three nested objects: SeasonX, WatchableContent and Podcast. writeToParcel writes the
 * fields in one fixed sequence, and CREATOR.createFromParcel reads them back positionally in that
 * same sequence. Any field added, removed or reordered must change in both places together.
 */
package com.lorrilix.prideplex.models.Podcast

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A JSON key
 * that is absent keeps its default, but an explicit JSON null still sets the field to null.
 */
data class RecentlyWatched(
    @SerializedName("season")
    val season: SeasonX? = SeasonX(),
    @SerializedName("start")
    var start: String? = "",
    @SerializedName("stop")
    var stop: String? = "",
    @SerializedName("duration")
    var duration: String? = "",
    @SerializedName("asset_mongo_id")
    val assetMongoId: String? = "",
    @SerializedName("charge_code")
    val chargeCode: String? = "",
    @SerializedName("code")
    var code: String? = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("thumbnail")
    var thumbnail: String? = "",
    @SerializedName("thumbnail_cloudfront_url")
    var thumbnailCloudfrontUrl: String? = "",
    @SerializedName("show_id")
    var showId: String? = "",
    @SerializedName("season_id")
    var seasonId: String? = "",
    @SerializedName("advisory")
    val advisory: String? = "",
    @SerializedName("download_rights")
    val downloadRights: String? = "",
    @SerializedName("hours")
    val hours: String? = "",
    @SerializedName("content_type")
    val contentType: String? = "",
    @SerializedName("min")
    val min: String? = "",
    @SerializedName("genre_text")
    val genreText: String? = "",
    @SerializedName("no")
    val no: String? = "",
    @SerializedName("content_availability")
    val contentAvailability: String? = "",
    @SerializedName("sec")
    val sec: String? = "",
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("watchable_content")
    val watchableContent: WatchableContent? = WatchableContent(),
    @SerializedName("remaining_time")
    val remainingTime: String? = "",
    @SerializedName("is_pack_active")
    val isPackActive: String? = "",
    @SerializedName("podcast")
    val podcast: Podcast? = Podcast(),
    @SerializedName("broadcast_id")
    val broadcastId: String? = ""
) : Parcelable {

    // The write order here is the wire format. Each write must line up with one positional
    // argument in createFromParcel below.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable nested objects are preceded by a presence flag (0 = null, 1 = present)
        if (season == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline into the same parcel, right after the
            // 1 flag.
            season.writeToParcel(parcel, flags)
        }
        // Parcel.writeString accepts null and readString returns it, so the string fields need no
        // presence flag.
        parcel.writeString(start)
        parcel.writeString(stop)
        parcel.writeString(duration)
        parcel.writeString(assetMongoId)
        parcel.writeString(chargeCode)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(thumbnail)
        parcel.writeString(thumbnailCloudfrontUrl)
        parcel.writeString(showId)
        parcel.writeString(seasonId)
        parcel.writeString(advisory)
        parcel.writeString(downloadRights)
        parcel.writeString(hours)
        parcel.writeString(contentType)
        parcel.writeString(min)
        parcel.writeString(genreText)
        parcel.writeString(no)
        parcel.writeString(contentAvailability)
        parcel.writeString(sec)
        parcel.writeString(type)
        // This flag sits between type and remainingTime, so createFromParcel checks it at the 23rd
        // argument.
        if (watchableContent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            watchableContent.writeToParcel(parcel, flags)
        }
        parcel.writeString(remainingTime)
        parcel.writeString(isPackActive)
        // This flag sits between isPackActive and broadcastId and is read as the 26th argument.
        if (podcast == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            podcast.writeToParcel(parcel, flags)
        }
        // This is the last value written, and it must stay the last argument read.
        parcel.writeString(broadcastId)
    }

    // Returning 0 reports no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static field named CREATOR to rebuild Parcelable objects, which is why
    // the companion object carries this name.
    companion object CREATOR : Parcelable.Creator<RecentlyWatched> {
        override fun createFromParcel(parcel: Parcel): RecentlyWatched {
            // The arguments are matched by position, not by name. Each readInt flag chooses
            // between null and the nested CREATOR: a 0 gives null and anything else reads the
            // object. The Podcast check is written as != 0 but behaves the same way.
            return RecentlyWatched(
                if (parcel.readInt() == 0) null else SeasonX.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else WatchableContent.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Podcast.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<RecentlyWatched?> {
            return arrayOfNulls(size)
        }
    }
}
