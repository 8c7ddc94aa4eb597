package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One playlist of the user: its id, its name and the assets saved in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListModel implements Serializable {
    public String playlistid;
    public String name;
    /**
     * Starts empty, so an absent assets key yields an empty list. An explicit null still replaces
     * it.
     */
    public List<WatchlistItemModel> assets = new ArrayList<>();

    public String getPlaylistid() {
        return playlistid;
    }

    public String getName() {
        return name;
    }

    public List<WatchlistItemModel> getAssets() {
        return assets;
    }
}
