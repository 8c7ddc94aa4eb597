package com.lorrilix.prideplex.home_tab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lorrilix.prideplex.models.ItemModel;

/**
 * One tile of a home section: an asset, or a sub-category. An asset is the same item the other
 * lists carry (ItemModel: code, type, charge_code, asset_cat_type, stop, duration, thumbnail...),
 * with the other thumbnail shapes. A sub-category has a category_type and opens a list: its
 * landing_page "__tab" opens the tab named by app_page, anything else its own list by _id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Asset extends ItemModel {
    /**
     * Each tile shape comes as a plain URL and a cloudfront path. Either can be absent from the
     * reply, and nothing here fills one from the other.
     */
    public String thumbnail_portrait;
    public String thumbnail_portrait_cloudfront_url;
    public String thumbnail_square;
    public String thumbnail_square_cloudfront_url;
    public String thumbnail_stretched_landscape;
    public String thumbnail_stretched_landscape_cloudfront_url;
    public String category_type;
    public String category_tab_id;
    public String landing_page;
    public String app_page;
    public String slug;
    public String tab_id;
    /** 1 when the user has this sub-category among the favourites, else 0 */
    private int fav_id = 0;
    /** the favourite state the user picked but has not sent yet: 1, 0, or -1 for no change */
    private int new_fav_id = -1;

    /**
     * _id, asset_cat_type, asset_mongo_id, charge_code, content_availability, show_id and
     * podcast_id are inherited from ItemModel. These getters only return them under the names the
     * adapters call.
     */
    public String getId() {
        return _id;
    }

    public String getAssetCatType() {
        return asset_cat_type;
    }

    public String getAssetMongoId() {
        return asset_mongo_id;
    }

    public String getChargeCode() {
        return charge_code;
    }

    public String getContentAvailability() {
        return content_availability;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getPodcast_id() {
        return podcast_id;
    }

    public String getThumbnail_portrait() {
        return thumbnail_portrait;
    }

    public String getThumbnail_portrait_cloudfront_url() {
        return thumbnail_portrait_cloudfront_url;
    }

    public String getThumbnail_square() {
        return thumbnail_square;
    }

    public String getThumbnail_square_cloudfront_url() {
        return thumbnail_square_cloudfront_url;
    }

    public String getThumbnail_stretched_landscape() {
        return thumbnail_stretched_landscape;
    }

    public String getThumbnail_stretched_landscape_cloudfront_url() {
        return thumbnail_stretched_landscape_cloudfront_url;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getCategory_tab_id() {
        return category_tab_id;
    }

    public String getLanding_page() {
        return landing_page;
    }

    public String getApp_page() {
        return app_page;
    }

    public String getSlug() {
        return slug;
    }

    public String getTab_id() {
        return tab_id;
    }

    /**
     * Kept apart from new_fav_id, so the saved state stays as it was until a change is sent.
     */
    public int getFav_id() {
        return fav_id;
    }

    public void setFav_id(int fav_id) {
        this.fav_id = fav_id;
    }

    /**
     * -1 means nothing is pending. Any other value is the state to send, which may equal fav_id.
     */
    public int getNew_fav_id() {
        return new_fav_id;
    }

    public void setNew_fav_id(int new_fav_id) {
        this.new_fav_id = new_fav_id;
    }
}
