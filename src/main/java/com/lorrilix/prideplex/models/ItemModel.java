package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One asset of a list (a recently watched item, a recommendation): a watchlist item that also
 * carries the show and podcast it belongs to. Removing an episode from continue watching is done
 * by its show_id, a podcast episode by its podcast_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemModel extends WatchlistItemModel {
    /**
     * show_id and podcast_id are each null when the item belongs to no show or podcast, since
     * Jackson leaves absent keys unset.
     */
    public String show_id;
    public String podcast_id;
}
