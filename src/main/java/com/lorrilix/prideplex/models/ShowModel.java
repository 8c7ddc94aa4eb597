package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One programme of a channel's schedule (LIVE_TV_EPG result rows, and the channel lists of the
 * all-channels answer). Start and end are epoch seconds; progdate ("yyyy-MM-dd") and progtime are
 * the programme's day and time as the server sends them back with a reminder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowModel implements Serializable {
    public String code;
    public String title;
    public String synopsis;
    public String channel_code;
    public String channel_name;
    public String content_availability;
    public String content_type;
    public String livetv_type;
    public String epg_id;
    public String epgid;
    public String epg_image_public_id;
    public String image_public_id;
    /**
     * These are longs, so a missing key reads 0 and formats as the epoch in local time.
     */
    public long start_timestamp;
    public long end_timestamp;
    public String progdate;
    public String progtime;
    /** "1" once a reminder is set for this programme */
    public String isReminded;

    /** start as "HH:mm", local time */
    public String getStartTime() {
        return toTime(start_timestamp);
    }

    /** end as "HH:mm", local time */
    public String getEndTime() {
        return toTime(end_timestamp);
    }

    private static String toTime(long epochSeconds) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. It uses the
        // device time zone. 1000L keeps the product in long, so 3600 s becomes 3600000 ms without
        // int overflow. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(epochSeconds * 1000L));
    }
}
