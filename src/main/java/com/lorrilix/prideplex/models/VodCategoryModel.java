/*
 * Jackson binds error_code, error_string and result by name and skips unknown keys. Each rail is
 * read as a VodCategorySectionModel.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the VOD tab (VOD_URL, type=vod): the category rails.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VodCategoryModel {
    public int error_code;
    public String error_string;
    /**
     * Starts empty, so getResult is not null when the reply has no "result" key.
     */
    public List<VodCategorySectionModel> result = new ArrayList<>();

    public int getError_code() {
        return error_code;
    }

    public List<VodCategorySectionModel> getResult() {
        return result;
    }
}
