/*
 * Holds one row of the search list, beside ListHeader rows through ListBaseData. Jackson fills the
 * fields by their JsonProperty names and skips any key it does not know, so extra fields in a hit
 * cause no failure. Eight fields have setters for filling by hand. charge_code, ctype, thumbnail
 * and thumbnail_cloudfront_url have only getters, so they stay null unless Jackson read them.
 */
package com.lorrilix.prideplex.search;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One search result: read by Jackson from an Algolia hit, or filled from a Typesense document.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListItems extends ListBaseData {
    // search records name their title "name"
    @JsonProperty("title")
    @JsonAlias("name")
    private String title;
    /**
     * Read from the "code" key; code has a setter, so a hand-filled row can carry it too.
     */
    @JsonProperty("code")
    private String code;
    /**
     * There is no setter, so a row filled by hand has no charge code.
     */
    @JsonProperty("charge_code")
    private String charge_code;
    @JsonProperty("type")
    private String type;
    @JsonProperty("ctype")
    private String ctype;
    @JsonProperty("synopsis")
    private String synopsis;
    @JsonProperty("content_availability")
    private String content_availability;
    @JsonProperty("hide_tag")
    private String hide_tag;
    /**
     * The plain image and its CloudFront URL are separate fields; which of the two is shown is up
     * to the caller.
     */
    @JsonProperty("image")
    private String image;
    @JsonProperty("image_cloudfront_url")
    private String image_cloudfront_url;
    /**
     * Getter only, like thumbnail_cloudfront_url below, so both are null in a row built by hand.
     */
    @JsonProperty("thumbnail")
    private String thumbnail;
    @JsonProperty("thumbnail_cloudfront_url")
    private String thumbnail_cloudfront_url;

    /**
     * Holds whatever the record gave under "title" or under "name", since Jackson accepts either
     * key for this field.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCharge_code() {
        return charge_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCtype() {
        return ctype;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getContent_availability() {
        return content_availability;
    }

    public void setContent_availability(String content_availability) {
        this.content_availability = content_availability;
    }

    public String getHide_tag() {
        return hide_tag;
    }

    public void setHide_tag(String hide_tag) {
        this.hide_tag = hide_tag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_cloudfront_url() {
        return image_cloudfront_url;
    }

    public void setImage_cloudfront_url(String image_cloudfront_url) {
        this.image_cloudfront_url = image_cloudfront_url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnail_cloudfront_url() {
        return thumbnail_cloudfront_url;
    }
}
