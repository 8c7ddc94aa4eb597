/*
 * Jackson-mapped response holding an update time, error fields and result rows, where each row is
 * itself a list of shows.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllChannelResponseModel {
    public String last_updated_time;
    public int error_code;
    public String error_message;
    /**
     * Starts empty, not null, when the JSON has no result key.
     */
    public List<List<ShowModel>> result = new ArrayList<>();
}
