package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the user's saved items (error_code and result).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPlayListContentModel {
    /**
     * This is an int, so a reply without error_code reads as 0, the same as an explicit 0.
     */
    public int error_code;
    /**
     * Starts empty, so that a refresh may clear it before any reply.
     */
    public List<WatchlistItemModel> result = new ArrayList<>();

    public List<WatchlistItemModel> getResult() {
        return result;
    }
}
