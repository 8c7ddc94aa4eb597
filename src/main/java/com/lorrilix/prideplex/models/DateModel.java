package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One day of the catch-up date spinner.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateModel implements Serializable {
    /**
     * Jackson binds this public field directly. It stays null when the reply has no date key.
     */
    public String date;

    public String getDate() {
        return date;
    }
}
