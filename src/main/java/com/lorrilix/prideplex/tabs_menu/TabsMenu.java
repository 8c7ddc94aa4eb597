package com.lorrilix.prideplex.tabs_menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the home tabs request (TAB_DATA, call=gettabs): the tabs in display order and the
 * server's settings in filter_type, a Base64-encoded JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TabsMenu {
    /**
     * Null when the reply has no result field.
     */
    @JsonProperty("result")
    private List<Result> result;
    @JsonProperty("filter_type")
    private String filter_type;

    public List<Result> getResult() {
        return result;
    }

    public String getFilter_type() {
        return filter_type;
    }
}
