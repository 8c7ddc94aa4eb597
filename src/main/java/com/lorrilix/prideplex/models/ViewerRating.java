/*
 * Both Jackson's @JsonProperty and Gson's @SerializedName sit on ratingName, so either parser maps
 * the JSON key "rating_name" onto the private field.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An asset's viewer rating ("rating_name", e.g. "U/A 13+").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewerRating implements Serializable {
    @JsonProperty("rating_name")
    @SerializedName("rating_name")
    private String ratingName;

    /**
     * Null when the reply carries no rating_name.
     */
    public String getRatingName() {
        return ratingName;
    }
}
