package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Where the user stopped watching an asset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecentlyWatchedModel implements Serializable {
}
