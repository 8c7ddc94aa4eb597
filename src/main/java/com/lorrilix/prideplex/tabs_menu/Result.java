package com.lorrilix.prideplex.tabs_menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One home tab: its title and the slug that selects its content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {
    @JsonProperty("name")
    private String name;
    /**
     * Unknown fields are ignored. A tab missing name or slug keeps null there.
     */
    @JsonProperty("slug")
    private String slug;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
