package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One section of the home category reply (HOME_CATEGORY). The home screens only keep lists of
 * them; none of its values is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCategorySectionModel {
}
