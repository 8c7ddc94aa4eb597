/*
 * Jackson binding for a reply carrying only error_code and error_string; any other keys are
 * ignored on read, null fields are left out on write, and both getters return null when a key is
 * absent.
 */
package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "error_code",
        "error_string"
})
public class FavouriteResultModel {

    @JsonProperty("error_code")
    private Integer error_code;
    @JsonProperty("error_string")
    private String error_string;

    public Integer getError_code() {
        return error_code;
    }

    public String getError_string() {
        return error_string;
    }

}
