package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tile of a home section: an asset, or a sub-category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Asset {
}
