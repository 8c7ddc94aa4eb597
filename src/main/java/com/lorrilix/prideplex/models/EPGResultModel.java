/*
 * Holds one guide programme read from JSON by Jackson. Unknown keys are ignored, and a missing key
 * leaves its field null. Each private field is bound to its JSON key by JsonProperty, so a field
 * can be renamed without changing the key it maps to. There are no setters: Jackson fills the
 * fields directly, and other code only reads them through the getters.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One programme of a channel's guide (catch-up list). Flags are the strings "y"/"n", and
 * is_pack_assigned is "0" for a free programme.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EPGResultModel implements Serializable {
    @JsonProperty("title")
    private String title;
    @JsonProperty("synopsis")
    private String synopsis;
    @JsonProperty("original_url")
    private String originalUrl;
    @JsonProperty("channel_logo")
    private String channelLogo;
    @JsonProperty("start_timestamp")
    private String startTimestamp;
    @JsonProperty("end_timestamp")
    private String endTimestamp;
    @JsonProperty("playnow")
    private String playnow;
    @JsonProperty("available")
    private String available;
    @JsonProperty("is_pack_assigned")
    private String is_pack_assigned;

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getPlaynow() {
        return playnow;
    }

    public String getAvailable() {
        return available;
    }

    /**
     * The getter keeps the underscore of the JSON key.
     */
    public String getIs_pack_assigned() {
        return is_pack_assigned;
    }
}
