/*
 * Jackson-mapped response listing asset existence entries alongside an error code and message.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetExistResponseModel implements Serializable {
    public int error_code;
    public String error_message;
    /**
     * Starts empty, not null, when the JSON omits result.
     */
    public List<AssetExistModel> result = new ArrayList<>();

}
