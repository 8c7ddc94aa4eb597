package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of LANGUAGE_FILTER: the languages the user can filter by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageResponseModel {
    public int error_code;
    public String error_string;
    /**
     * Starts empty, so an absent result key leaves an empty list. An explicit JSON null still
     * replaces it.
     */
    public List<LanguageModel> result = new ArrayList<>();
}
