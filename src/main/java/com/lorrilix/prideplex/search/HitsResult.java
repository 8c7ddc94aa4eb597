package com.lorrilix.prideplex.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * One page of search results: its hits and how many pages the search has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HitsResult {
    public ArrayList<ListItems> hits = new ArrayList<>();
    /**
     * Total page count. It is 0 when the reply has no nbPages field.
     */
    public int nbPages;
}
