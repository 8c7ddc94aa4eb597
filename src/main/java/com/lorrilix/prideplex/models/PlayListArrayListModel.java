package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists (PLAYLIST action=getplaylist answer). The first one is the watchlist the
 * detail screens add to and remove from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListArrayListModel implements Serializable {
    public int error_code;
    public String error_string;
    public List<PlayListModel> result = new ArrayList<>();

    /**
     * The list may be empty, so check its size before taking get(0) as the watchlist, or the call
     * throws.
     */
    public List<PlayListModel> getResult() {
        return result;
    }
}
