/*
 * Jackson-mapped category list response whose private fields are exposed through getters. Keys
 * without a matching property are kept in a map by the any-setter, and the any-getter writes them
 * back out as top-level keys. addDataToList lets callers append further pages to the same result
 * list.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesModel {
    public int count;
    /**
     * Starts empty so addDataToList can append before any response fills it.
     */
    private List<CategoriesContentModel> result = new ArrayList<>();
    private String last_updated_time;
    private int error_code;
    private String error_message;

    public List<CategoriesContentModel> getResult() {
        return result;
    }
    public int getError_code(){
        return error_code;
    }
    public String getLast_updated_time(){
        return last_updated_time;
    }
    public String getError_message(){
        return error_message;
    }

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Appends without removing duplicates, so 10 existing entries plus a page of 5 gives 15.
     * Passing null throws from addAll.
     */
    public void addDataToList(List<CategoriesContentModel> contentModels) {
        result.addAll(contentModels);
    }
}
