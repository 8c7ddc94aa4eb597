/*
 * Holds the code and type Jackson reads from a banner's asset JSON, skipping unknown keys; it has
 * no setters.
 */
package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The asset a promotion banner opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerAsset {
    @JsonProperty("code")
    private String code;
    @JsonProperty("type")
    private String type;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
