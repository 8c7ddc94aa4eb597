package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How a home section shows its tiles (its slug names the tile layout).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThumbnailType {
    /**
     * Either field is null when absent from the reply.
     */
    @JsonProperty("name")
    private String name;
    @JsonProperty("slug")
    private String slug;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
