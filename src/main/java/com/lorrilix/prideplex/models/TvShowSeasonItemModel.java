package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One episode of a TV show's season (the "assets" of a seasons_order answer, parsed with Gson).
 * stop is where the user stopped watching it, in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvShowSeasonItemModel implements Serializable {
    /**
     * The Jackson annotation has no effect under Gson, which skips unknown keys by itself.
     */
    public String code;
    public String name;
    public String type;
    public String synopsis;
    public String thumbnail;
    public String thumbnail_cloudfront_url;
    public String episode_number;
    public String season_number;
    public String season_id;
    public String show_id;
    public String asset_mongo_id;
    public String duration;
    public String content_availability;
    public String stop;
    /**
     * This is a DownloadUrls object, not a string. It is null when the key is absent.
     */
    public DownloadUrls download_url;
}
