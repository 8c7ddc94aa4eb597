package com.lorrilix.prideplex.trailer_previews;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A short preview clip of an asset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Preview implements Serializable {
    /**
     * Jackson reads the key preview_url into this public field. Other keys are ignored.
     */
    public String preview_url;

    public String getPreviewUrl() {
        return preview_url;
    }
}
