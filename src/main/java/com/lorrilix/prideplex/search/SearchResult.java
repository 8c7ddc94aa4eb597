package com.lorrilix.prideplex.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Reply of an Algolia multi-query: one HitsResult per query sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult {
    /**
     * One entry per query, in the order the queries were sent. It is an empty list, not null, when
     * the reply has no results field.
     */
    public ArrayList<HitsResult> results = new ArrayList<>();
}
