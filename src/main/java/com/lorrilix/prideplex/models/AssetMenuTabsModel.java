/*
 * Jackson-mapped response carrying menu tab entries, an update time and error fields.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetMenuTabsModel {
    public String last_updated_time;
    public int error_code;
    public String error_message;
    /**
     * Starts empty, not null, when the JSON omits result.
     */
    public List<MenuTabModel> result = new ArrayList<>();

}
