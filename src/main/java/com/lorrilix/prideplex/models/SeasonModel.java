package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One season listed in an asset's detail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonModel implements Serializable {
    /**
     * Both values are text as sent. season_number is not parsed here.
     */
    public String season_id;
    public String season_number;
}
