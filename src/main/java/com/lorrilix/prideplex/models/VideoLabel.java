package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A labelled part of a video, such as its intro or credits.
 * start and end are whole seconds from the start of the video, sent as strings; label is the text
 * of the skip button; is_watch_credit is "1" for the closing credits and "0" for an intro.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoLabel implements Serializable {
    /**
     * The fields are package-private and bound through the public setters. For example, start "15"
     * with end "45" is a 30-second label.
     */
    String start;
    String end;
    String label;
    String is_watch_credit;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIs_watch_credit() {
        return is_watch_credit;
    }

    public void setIs_watch_credit(String is_watch_credit) {
        this.is_watch_credit = is_watch_credit;
    }
}
