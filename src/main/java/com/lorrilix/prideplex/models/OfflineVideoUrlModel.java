package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The download address of a video ("result.download_url"). Only read on a reply branch of
 * LivetvDetailActivity (tag 333) that no request of the app asks for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineVideoUrlModel implements Serializable {
    public int error_code;
    /**
     * This is null when the reply has no result, and download_url may also be null inside it.
     */
    public Result result;

    /**
     * The nested class needs its own ignoreUnknown, because the outer annotation does not cover
     * its properties.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result implements Serializable {
        public String download_url;
    }
}
