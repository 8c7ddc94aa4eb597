/*
 * Jackson-mapped detail record for a single asset. It carries descriptive text, credits, image
 * URLs, schedule times, season and trailer lists, pack and rights flags, and nested records such
 * as viewer rating, recently-watched state and download links. Most fields are public and bound by
 * name, and unknown keys are skipped. The class mixes Gson and Jackson annotations, so which JSON
 * key fills a Gson-annotated field depends on the parser that reads it.
 */
package com.lorrilix.prideplex.models;

import com.lorrilix.prideplex.trailer_previews.NewTrailer;
import com.lorrilix.prideplex.trailer_previews.Preview;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetDetailPageModel implements Serializable {

    public String lyrics;
    public String event_start_time;
    public String event_end_time;
    public String scheduled_time;
    public Boolean is_watchlist_added;
    public String content_id;
    public String category_image_cloudfront_url;
    public String singer_names;
    public String performer;
    public String music_director;
    public String music_group;
    public String music_label;
    /**
     * Primitive, so an absent value reads as 0.
     */
    public int total_season;
    /**
     * Gson fills this from language_titles. Jackson ignores Gson annotations and would bind it by
     * the field name languageTitles instead.
     */
    @SerializedName("language_titles")
    public String languageTitles;
    public String[] language;
    /**
     * Gson maps image_square_cloudfront_url here. Jackson would match only the field's own
     * spelling, image_square_cloudFront_url.
     */
    public @SerializedName("image_square_cloudfront_url")
    String image_square_cloudFront_url;
    public @JsonProperty("watch")
    String watch;
    public String epg_id;


    /**
     * These accessors duplicate access to public fields; Jackson can also bind scheduled_time,
     * event times and content_link through them.
     */
    public String getScheduled_time() {
        return scheduled_time;
    }

    public void setScheduled_time(String scheduled_time) {
        this.scheduled_time = scheduled_time;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }

    public String getContent_link() {
        return content_link;
    }

    public void setContent_link(String content_link) {
        this.content_link = content_link;
    }

    public int total_episode;
    /**
     * Placed on a field, this annotation makes Jackson skip a property named season inside each
     * SeasonModel element, not the list itself. The list starts empty rather than null.
     */
    public @JsonIgnoreProperties("season")
    List<SeasonModel> season = new ArrayList<>();

    public String hours;
    public String min;
    public String sec;
    public String duration;
    public String selected_season;
    /**
     * Gson reads total_track into this String field; under Jackson the key would have to be
     * totalTrack.
     */
    @SerializedName("total_track")
    public String totalTrack;

    @SerializedName("viewer_rating")
    public ViewerRating viewer_rating;
    /**
     * Unlike season, preview and newTrailer start as null, so they stay null when the JSON omits
     * them.
     */
    public @JsonProperty("preview")
    List<Preview> preview = null;
    public String highlighted_label;
    /**
     * Jackson binds the new_trailer key here although the field name differs.
     */
    public @JsonProperty("new_trailer")
    List<NewTrailer> newTrailer = null;
    public String actor_names;

    public String producer_name;

    public String release_date;
    public String code;
    public String name;

    public String music_director_name;

    public String share_url;
    public String thumbnail_cloudfront_url;
    public String thumbnail_portrait_cloudfront_url;
    public String thumbnail_square_cloudfront_url;
    public String thumbnail_stretched_landscape_cloudfront_url;
    public String channel_code;
    public String channel_name;

    public String content_link;
    public String charge_code;
    public String type;
    public String genre_text;

    public String thumbnail_banner_stretched_landscape_cloudfront_url;
    public String synopsis;

    public String content_availability;
    public String download_rights;
    public String is_adult;
    /**
     * Held as an int here, while AssetModel keeps is_pack_active as a String.
     */
    public int is_pack_active;

    public String production_house_name;
    public String thumbnail;
    public String languages;
    /**
     * Package-private, so Jackson reaches it through this annotation and other code through the
     * accessors below.
     */
    @JsonProperty("cloud_front")
    CloudFront cloud_front;

    public CloudFront getCloud_front() {
        return cloud_front;
    }

    public void setCloud_front(CloudFront cloud_front) {
        this.cloud_front = cloud_front;
    }

    /**
     * Groups the CloudFront key pair id, policy and signature with a base URL. Its fields are
     * package-private and read through the accessors.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CloudFront implements Serializable {
        String cloudfront_key_pair_id;
        String cloudfront_policy;
        String cloudfront_signature;

        String cloud_url;

        public String getCloudfront_key_pair_id() {
            return cloudfront_key_pair_id;
        }

        public void setCloudfront_key_pair_id(String cloudfront_key_pair_id) {
            this.cloudfront_key_pair_id = cloudfront_key_pair_id;
        }

        public String getCloudfront_policy() {
            return cloudfront_policy;
        }

        public void setCloudfront_policy(String cloudfront_policy) {
            this.cloudfront_policy = cloudfront_policy;
        }

        public String getCloudfront_signature() {
            return cloudfront_signature;
        }

        public void setCloudfront_signature(String cloudfront_signature) {
            this.cloudfront_signature = cloudfront_signature;
        }

        public String getCloud_url() {
            return cloud_url;
        }

        public void setCloud_url(String cloud_url) {
            this.cloud_url = cloud_url;
        }
    }

    public String asset_mongo_id;
    public String bnr_status;
    public String cloud_image_cloudfront_url;
    public String advisory;

    /**
     * Nested records mapped from their own JSON objects; either stays null when its key is absent.
     */
    public RecentlyWatchedModel recently_watched;

    public DownloadUrls download_url;

    public String image_public_id;
    public String show_id;

    public String writer_name;
    public String director_name;

    public String season_order;
}
