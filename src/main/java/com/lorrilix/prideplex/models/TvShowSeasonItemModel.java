package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One episode of a TV show's season.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvShowSeasonItemModel implements Serializable {
}
