/*
 * Jackson binds the reply's "result" array into result and skips unknown keys. A reply without
 * "result" leaves getResult returning null, since the field has no initial list.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the home category request (HOME_CATEGORY): its sections.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCategoryModel {
    @JsonProperty("result")
    private List<HomeCategorySectionModel> result;

    public List<HomeCategorySectionModel> getResult() {
        return result;
    }
}
