package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the live TV tab (URL, type=livetv): the banner slider and the category rails.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesCategoryModel {
    /**
     * error_code is an int, so a reply without it reads as 0. A missing key cannot be told apart
     * from an explicit 0.
     */
    public int error_code;
    public String error_string;
    /**
     * Null when the reply has no banner_result.
     */
    public BannerModel banner_result;
    /**
     * Starts empty, so that callers may clear it before any reply.
     */
    public List<MoviesCategorySectionModel> result = new ArrayList<>();

    public int getError_code() {
        return error_code;
    }

    public List<MoviesCategorySectionModel> getResult() {
        return result;
    }
}
