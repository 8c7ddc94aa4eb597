package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Where the user stopped watching an asset: the item (code), the position (start/stop, seconds),
 * its season for a series, and the broadcast it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecentlyWatchedModel implements Serializable {
    public String code;
    /**
     * start and stop are seconds as text. For example, "90" means one minute thirty seconds in.
     */
    public String start;
    public String stop;
    public String broadcast_id;
    /**
     * This is the nested Season below, not the podcast Season. It is null for an asset outside a
     * series.
     */
    public Season season;

    public String getCode() {
        return code;
    }

    public String getStop() {
        return stop;
    }

    public String getBroadcast_id() {
        return broadcast_id;
    }

    public Season getSeason() {
        return season;
    }

    /** The season of the recently watched episode. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Season implements Serializable {
        public String season_id;
        public String season_number;

        public String getSeason_id() {
            return season_id;
        }

        public String getSeason_number() {
            return season_number;
        }
    }
}
