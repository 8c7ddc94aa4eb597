/*
 * Jackson binds each JSON key to the public field of the same name and drops the rest. Every field
 * is text, duration included, and any key absent from the reply leaves its field null.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One recommended asset: a channel, movie, episode, event, podcast...
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesModel implements Serializable {
    public String code;
    public String content_id;
    public String type;
    public String name;
    public String synopsis;
    public String content_availability;
    /**
     * Kept as the server's text. The getter returns it unparsed, so callers that need a number
     * must parse it and handle null.
     */
    public String duration;
    public String image;
    public String image_cloudfront_url;
    public String thumbnail_cloudfront_url;
    public String channel_name;
    public String channel_logo;
    public String channel_logo_cloudfront_url;

    public String getDuration() {
        return duration;
    }
}
