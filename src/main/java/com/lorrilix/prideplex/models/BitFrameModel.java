/*
 * Jackson-mapped entry linking a bit_frame value and live TV code to a URL.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BitFrameModel {
    public String bit_frame;
    /**
     * Has no getter, unlike the other three fields, so callers read it directly.
     */
    public String code;
    public String livetv_code;
    public String url;

    public String getBit_frame() {
        return bit_frame;
    }

    public String getLivetv_code() {
        return livetv_code;
    }

    public String getUrl() {
        return url;
    }
}
