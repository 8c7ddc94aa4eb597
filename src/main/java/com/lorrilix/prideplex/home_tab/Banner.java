/*
 * Holds one banner as Jackson reads it from JSON: code, type and charge_code name the asset a tap
 * opens, and image and its square cloudfront URL give the picture. Unknown keys are skipped, and
 * because it is Serializable it can be put into a Bundle or Intent.
 */
package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One banner of a banner slider: its image and the asset a tap opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner implements Serializable {
    @JsonProperty("code")
    private String code;
    @JsonProperty("type")
    private String type;
    /**
     * The JSON key charge_code lands in chargeCode.
     */
    @JsonProperty("charge_code")
    private String chargeCode;
    @JsonProperty("image")
    private String image;
    @JsonProperty("image_square_cloudfront_url")
    private String image_square_cloudfront_url;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public String getImage() {
        return image;
    }

    public String getImage_square_cloudfront_url() {
        return image_square_cloudfront_url;
    }
}
