package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An asset's viewer rating.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewerRating implements Serializable {
}
