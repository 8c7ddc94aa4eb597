/*
 * Jackson-mapped banner response whose private fields are bound and read through accessors. It
 * holds an error string and code, a total count, and the banner items.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerModel implements Serializable {
    String error_string;
    /**
     * Kept as a String here, while the other response models shown use an int error_code.
     */
    String error_code;
    /**
     * Primitive, so it reads as 0 when absent.
     */
    int totalCount;
    /**
     * Has no initializer, so getBanner returns null when the JSON has no banner key.
     */
    ArrayList<BannerItemModel> banner;

    public String getError_string() {
        return error_string;
    }

    public void setError_string(String error_string) {
        this.error_string = error_string;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<BannerItemModel> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<BannerItemModel> banner) {
        this.banner = banner;
    }
}
