package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A labelled part of a video, such as its intro or credits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoLabel implements Serializable {
}
