/*
 * Holds one watchlist or catalogue entry, such as a video or a live TV programme, as parsed from
 * JSON by Jackson. Each JSON key fills the public String field with the same name. Most getters
 * return a raw field unchanged. A few getters derive values: getImage picks the first usable image
 * source, getPacks joins the pack list into one string, and getShowProgress and getDurations pass
 * the time fields to AppUtils for formatting.
 */
package com.lorrilix.prideplex.models;

import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * With ignoreUnknown, JSON keys that have no matching field are skipped instead of making
 * deserialization fail, so the server can add keys without breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchlistItemModel implements Serializable{
    public String asset_cat_type;
    public String dur;
    public String release_date;
    public String charge_code;
    public String playingtype;
    public String category_name;

    public String thumbnail;
    public String image;
    public String content_availability;
    public String type;
    public String title;
    public String epg_id;
    public String start;
    public String stop;
    public String duration;
    public String hours;
    public String min;
    public String sec;
    public String end_timestamp;
    public String original_url;
    String remaining_time;
    public String logo;
    public String logo_epg;
    public String channel_logo;
    public String channel_logo_epg;
    public String channel_logo_id;
    public String channel_name;
    public String epgid;
    public String languages;
    public String code;
    public String nextTitle;
    public String channel;
    public String synopsis;
    public String progtime;
    public String progdate;
    public String name;
    public String video_type;
    public String image_public_id;
    public String ad_status;
    public String content_id;
    public String noOfView;
    public  String image_cloudfront_url;
    public  String thumbnail_cloudfront_url;
    public String asset_mongo_id;

    public String download_rights;

    public String channel_id;
    public String _id;

    public String content_type;

    /**
     * Pack identifiers for this item, joined into one comma-separated string by getPacks.
     */
    public List<String> pack;
    public int is_pack_assigned;
    public String trailor ;
    public String playlist_asset_id;
    /**
     * Nested download link object, deserialized from the download_url key into a DownloadUrls
     * instance.
     */
    public DownloadUrls download_url;
    public String size;

    public String get_id() {
        return _id;
    }

    public String getCharge_code() {
        return charge_code;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getType() {
        return type;
    }

    public String getEpg_id() {
        return epg_id;
    }

    public String getCode() {
        return code;
    }

    public String getLanguages() {
        return languages;
    }

    public String getName() {
        return name;
    }

    public String getContent_availability() {
        return content_availability;
    }

    public String getAsset_cat_type() {
        return asset_cat_type;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getDuration() {
        return duration;
    }

    public String getHours() {
        return hours;
    }

    public String getMin() {
        return min;
    }

    public String getSec() {
        return sec;
    }

    public String getEnd_timestamp() {
        return end_timestamp;
    }

    public String getChannel_logo() {
        return channel_logo;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public String getAsset_mongo_id() {
        return asset_mongo_id;
    }

    public String getDownload_rights() {
        return download_rights;
    }

    public String getImage_public_id() {
        return image_public_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getNoOfView() {
        return noOfView;
    }

    public String getAd_status() {
        return ad_status;
    }

    public int getIs_pack_assigned() {
        return is_pack_assigned;
    }

    public String getTrailor() {
        return trailor;
    }

    public String getDur() {
        return dur;
    }

    public String getTitle() {
        return title;
    }

    public String getProgtime() {
        return progtime;
    }

    public String getProgdate() {
        return progdate;
    }

    public String getLogo() {
        return logo;
    }

    public String getChannel() {
        return channel;
    }

    public String getEpgid() {
        return epgid;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public String getLogo_epg() {
        return logo_epg;
    }

    public String getChannel_logo_epg() {
        return channel_logo_epg;
    }

    public String getChannel_logo_id() {
        return channel_logo_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnail_cloudfront_url() {
        return thumbnail_cloudfront_url;
    }

    public void setThumbnail_cloudfront_url(String thumbnail_cloudfront_url) {
        this.thumbnail_cloudfront_url = thumbnail_cloudfront_url;
    }

    // First non-blank of logo_epg, original_url, logo, thumbnail
    public String getImage() {
        // The trim check treats whitespace-only values as missing, so a logo_epg of "  " falls
        // through to original_url, and null is returned only when all four fields are null or
        // blank.
        if (logo_epg != null && logo_epg.trim().length() > 0)
            return logo_epg;
        else if (original_url != null && original_url.trim().length() > 0)
            return original_url;
        else if (logo != null && logo.trim().length() > 0)
            return logo;
        else if(thumbnail != null && thumbnail.trim().length() > 0)
            return thumbnail;
        else return null;
    }

    /**
     * Joins pack with commas and no trailing separator, so ["a","b","c"] gives "a,b,c". A null or
     * empty list gives "".
     */
    public String getPacks() {
        String str = "";
        if (pack != null) {
            for (int i = 0; i < pack.size(); i++) {
                // This is true for every index except the last, so commas appear only between
                // items; for a single-item list only the item itself is appended.
                if (pack.size() - 1 > i)
                    str = str + pack.get(i) + ",";
                else
                    str = str + pack.get(i);
            }
        }
        return str;
    }

    public int getShowProgress(){
        // Progress is computed by AppUtils from the raw progtime and duration strings, so the
        // result depends on those two fields being in the format AppUtils expects.
        return AppUtils.getShowProgress(progtime,duration);
    }
    public String getDurations() {
        // A type of "livetv" (any case) formats only the duration field; every other type builds
        // the text from hours, min and sec. type must be non-null before this is called.
        if (type.equalsIgnoreCase("livetv")) {
            return AppUtils.getShowDuration(duration);
        } else
            return AppUtils.getDuration(hours, min, sec);

    }


}
