package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of a home tab's page of sections (TAB_DATA, call=index): the sections of the page and the
 * number of sections of the whole tab, from which the pages are counted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryBaseModel {
    /**
     * An int field: 0 when the key is absent.
     */
    @JsonProperty("error_code")
    private int errorCode;
    /**
     * Counts the sections of the whole tab, not of this page. For example, if a page held 10
     * sections, 23 would give 3 pages.
     */
    @JsonProperty("total_count")
    private int total_count;
    @JsonProperty("result")
    private List<Result> result;

    public int getErrorCode() {
        return errorCode;
    }

    public int getTotal_count() {
        return total_count;
    }

    public List<Result> getResult() {
        return result;
    }
}
