/*
 * Jackson-mapped playable asset record covering identity, time parts, packs, image and ad fields,
 * and download links. It also holds nested skip-intro, cast-intro, content-rating and video-label
 * data. Derived getters turn raw fields into display text: the duration getters pass hours, min,
 * sec or duration to AppUtils, and getPacks joins the pack list. The nested records are
 * package-private fields behind public accessors, which is how Jackson binds them.
 */
package com.lorrilix.prideplex.models;

import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetModel implements Serializable {
    public String _id;
    public String code;
    public String hours;
    public String min;
    public String sec;
    public List<String> genre;
    public String release_date;
    public String url;
    public String synopsis;
    public String type;
    public String charge_code;
    public String videoid;
    public String duration;
    public String noOfView;
    public List<String> pack;
    public List<String> activePack;
    public String is_pack_active;
    public String image;
    public String title;
    public String ctype;
    public String channel_name;
    public String category_name;
    public String n;
    public String deviceDetail;
    public String name;
    public String trailor;

    public String advertisement_url;
    public String thumbnail_cloudfront_url;
    public String image_public_id;
    public String bnr_status;
    public String download_rights;
    public DownloadUrls download_url;
    public String banner_url;
    public String languages;

    /**
     * Defaults to "0" when the JSON has no ad_status key.
     */
    public String ad_status = "0";
    public String catchup;
    public String contentType;
    public String content_availability;
    public String content_id;
    public String nextTitle;

    public SkipIntro getSkip_intro() {
        return skip_intro;
    }

    public void setSkip_intro(SkipIntro skip_intro) {
        this.skip_intro = skip_intro;
    }

    public String getSkip_intro_text() {
        return skip_intro_text;
    }

    public void setSkip_intro_text(String skip_intro_text) {
        this.skip_intro_text = skip_intro_text;
    }

    public String getCast_intro_text() {
        return cast_intro_text;
    }

    public void setCast_intro_text(String cast_intro_text) {
        this.cast_intro_text = cast_intro_text;
    }

    /**
     * Package-private; Jackson fills these through the public setters above rather than by field
     * visibility.
     */
    String skip_intro_text;
    String cast_intro_text;

    public CastIntro getCast_intro() {
        return cast_intro;
    }

    public void setCast_intro(CastIntro cast_intro) {
        this.cast_intro = cast_intro;
    }

    CastIntro cast_intro;
    SkipIntro skip_intro;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class SkipIntro implements Serializable {
        String start;
        String end;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }

    /**
     * Both accessors carry the key video_label so Jackson binds the package-private list below.
     */
    @JsonProperty("video_label")
    public List<VideoLabel> getVideo_label() {
        return video_label;
    }

    @JsonProperty("video_label")
    public void setVideo_label(List<VideoLabel> video_label) {
        this.video_label = video_label;
    }

    List<VideoLabel> video_label;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CastIntro implements Serializable {
        String start;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        String end;
    }

    public ContentRating getContent_rating() {
        return content_rating;
    }

    public void setContent_rating(ContentRating content_rating) {
        this.content_rating = content_rating;
    }

    ContentRating content_rating;
    /**
     * Builds the value from hours and min through AppUtils and ignores the raw duration field.
     * When Jackson writes this object, this getter rather than the public field supplies the
     * duration key.
     */
    public String getDuration(){
        return AppUtils.getDuration(hours,min);

    }


    /**
     * Passes sec as well as hours and min, unlike the two-part version above.
     */
    public String getDurations(){
        return AppUtils.getDuration(hours,min,sec);
    }

    /**
     * Uses the single raw duration string instead of the hours, min and sec parts.
     */
    public String getShowDuration(){
        return AppUtils.getShowDuration(duration);
    }

    /**
     * Passes the same hours and min as getDuration but through a separate AppUtils routine.
     */
    public String getDurationForProgressBar(){
        return AppUtils.getDurationForProgressBar(hours,min);
    }

    /**
     * Joins pack with commas and no trailing separator. For example, ["A", "B", "C"] gives
     * "A,B,C", a one-item list gives that item alone, and a null or empty list gives "".
     */
    public String getPacks(){
        String tempPacks = "";
        if(pack!=null){
            for (int i = 0; i < pack.size(); i++) {
                // True for every index but the last, which decides whether a comma follows the
                // item.
                if(pack.size()-1>i){
                    tempPacks = tempPacks+pack.get(i)+",";
                }else {
                    tempPacks = tempPacks+pack.get(i);
                }
            }
        }
        return tempPacks;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public class ContentRating implements Serializable {
        String viewer_rating;

        public String getViewer_rating() {
            return viewer_rating;
        }

        public void setViewer_rating(String viewer_rating) {
            this.viewer_rating = viewer_rating;
        }

        public int getShow_duration() {
            return show_duration;
        }

        public void setShow_duration(int show_duration) {
            this.show_duration = show_duration;
        }

        int show_duration;
    }
}
