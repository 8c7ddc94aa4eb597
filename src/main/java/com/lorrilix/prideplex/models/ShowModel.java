package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One programme of a channel's schedule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowModel implements Serializable {
}
