package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The banner slider at the top of a home tab: its banners and how many there are. It is a row of
 * the tab's list, shown as the list's header. Same shape as models.BannerModel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerResult implements GenericInterface {
    /**
     * The server's count, set independently of banner. Nothing here keeps it equal to
     * banner.size().
     */
    @JsonProperty("totalCount")
    private int totalCount;
    @JsonProperty("banner")
    private List<Banner> banner;

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Null when the reply has no "banner" key.
     */
    public List<Banner> getBanner() {
        return banner;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }
}
