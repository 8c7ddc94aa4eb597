/*
 * Jackson-mapped channel list response with an update time, error fields and ChannelModel entries.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelResponseModel implements Serializable {
    public String last_updated_time;
    public int error_code;
    public String error_message;
    /**
     * Starts empty, not null, when the JSON omits result.
     */
    public List<ChannelModel> result = new ArrayList<>();
}
