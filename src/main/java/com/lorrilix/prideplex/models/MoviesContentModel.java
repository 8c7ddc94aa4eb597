/*
 * Jackson fills the public fields by their JSON key names and skips unknown keys. getError_code
 * and getResult only return those fields.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of recommended assets (RECOMMEND / AUDIO_RECOMMEND answer).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesContentModel implements Serializable {
    public int error_code;
    public String error_string;
    /**
     * Starts empty, so getResult gives an empty list rather than null when the reply has no
     * "result" key.
     */
    public List<MoviesModel> result = new ArrayList<>();

    public int getError_code() {
        return error_code;
    }

    public List<MoviesModel> getResult() {
        return result;
    }
}
