package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of a home tab's header request (TAB_DATA, call=continuewatching): the continue-watching
 * sections and the tab's banner slider.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContinueBannerBase {
    /**
     * An int field: 0 when the key is absent.
     */
    @JsonProperty("error_code")
    private int errorCode;
    @JsonProperty("result")
    private List<Result> result;
    /**
     * Null when the reply carries no banner_result; result is likewise null without "result".
     */
    @JsonProperty("banner_result")
    private BannerResult bannerResult;

    public int getErrorCode() {
        return errorCode;
    }

    public List<Result> getResult() {
        return result;
    }

    public BannerResult getBannerResult() {
        return bannerResult;
    }
}
