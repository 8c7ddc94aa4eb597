package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Content model of the recently watched screen. That screen only creates it; its list is read from
 * DataBaseHelper as AssetModel rows, so this model carries no fields of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickyContentModel implements Serializable {
}
