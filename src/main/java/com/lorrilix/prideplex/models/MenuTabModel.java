package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One tab of an asset's detail menu.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuTabModel implements Serializable {
}
