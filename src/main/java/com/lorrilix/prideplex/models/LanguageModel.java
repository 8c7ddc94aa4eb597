package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One language of the language filter. selected is the check mark shown on screen, not sent by the
 * server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageModel {
    public String language_id;
    public String language_name;
    /**
     * JsonIgnore stops a server key named selected from overwriting the on-screen check mark. It
     * also keeps the mark out of any serialised output.
     */
    @JsonIgnore
    private boolean selected;

    @JsonIgnore
    public boolean isSelected() {
        return selected;
    }

    @JsonIgnore
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
