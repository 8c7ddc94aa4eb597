package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One VOD category rail: the same shape as a live TV category rail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VodCategorySectionModel extends MoviesCategorySectionModel {
}
