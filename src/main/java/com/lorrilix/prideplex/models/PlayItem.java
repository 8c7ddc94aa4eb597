/*
 * Maps a JSON object onto a tree of mutable Jackson beans. PlayItem holds status values, a
 * CloudFront block of strings, the current entry as AssetData, and neighbouring entries as
 * NextEpisode or AssetData. With Jackson's default naming, the public getter and setter names
 * mostly fix the JSON keys, and every class except DownloadAudio skips keys it does not declare.
 * The nested types are inner (non-static) classes, so each instance belongs to an enclosing
 * object, and Java serialization writes that enclosing object along with it. AssetData and
 * NextEpisode each declare their own same-named helper classes, which are distinct types.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * With ignoreUnknown, any input key that matches no property here is dropped instead of failing
 * the read, so new keys in the input do not break this mapping. Most fields are package-private,
 * so under Jackson's default visibility they are reached through the public accessors, whose names
 * after get or set give the keys: getCloud_front maps to cloud_front.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayItem implements Serializable {
    /**
     * Stays null when the key is absent or null, so callers must check it before reading any of
     * its strings.
     */
    CloudFront cloud_front;
    /**
     * A primitive int, so an absent key leaves 0, and that cannot be told apart from an explicit 0
     * in the input. Nothing here relates this code to error_string or result.
     */
    int error_code;
    /**
     * An int here but a String in AssetData and NextEpisode, so the three values need conversion
     * before they can be compared. A JSON number above 2147483647 cannot be held in this field.
     */
    int last_updated_time;
    String error_string;
    String result;
    /**
     * The field is camelCase, so getAssetData and setAssetData bind it to the key assetData, not
     * asset_data.
     */
    AssetData assetData;
    /**
     * Only this field and prev_episode are private, so even code in the same package reaches them
     * through their accessors. The explicit null matches Java's default, so the value stays null
     * when the key is missing.
     */
    private  NextEpisode next_episode = null;
    /**
     * Uses the NextEpisode shape, while previous_episode below uses AssetData. The two are filled
     * from different keys, prev_episode and previous_episode, and nothing keeps them in step.
     */
    private  NextEpisode prev_episode = null;
    /**
     * Independent of the last_video_play_id inside AssetData and NextEpisode. This one is set only
     * from the top-level key.
     */
    String last_video_play_id;
    AssetData previous_episode;

    public CloudFront getCloud_front() {
        return cloud_front;
    }

    public void setCloud_front(CloudFront cloud_front) {
        this.cloud_front = cloud_front;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getLast_updated_time() {
        return last_updated_time;
    }

    public void setLast_updated_time(int last_updated_time) {
        this.last_updated_time = last_updated_time;
    }

    public String getError_string() {
        return error_string;
    }

    public void setError_string(String error_string) {
        this.error_string = error_string;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AssetData getAssetData() {
        return assetData;
    }

    public void setAssetData(AssetData assetData) {
        this.assetData = assetData;
    }

    public NextEpisode getNext_episode() {
        return next_episode;
    }

    public void setNext_episode(NextEpisode next_episode) {
        this.next_episode = next_episode;
    }

    public NextEpisode getPrev_episode() {
        return prev_episode;
    }

    public void setPrev_episode(NextEpisode prev_episode) {
        this.prev_episode = prev_episode;
    }

    public String getLast_video_play_id() {
        return last_video_play_id;
    }

    public void setLast_video_play_id(String last_video_play_id) {
        this.last_video_play_id = last_video_play_id;
    }

    public AssetData getPrevious_episode() {
        return previous_episode;
    }

    public void setPrevious_episode(AssetData previous_episode) {
        this.previous_episode = previous_episode;
    }
    /**
     * Inner class for the current entry. Because it is non-static, an instance can only be built
     * against a PlayItem, as in item.new AssetData(), and it holds a hidden reference to that
     * PlayItem. Nearly every value is a String or String array stored exactly as received, so
     * numeric-looking values such as hours, min, sec, duration and next_video_time must be parsed
     * before any arithmetic. The one exception is getNext_video_time_int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class AssetData implements Serializable{
        /**
         * get_id and set_id bind this field to the key _id. Jackson drops only the get or set
         * prefix, and the underscore that follows is not an uppercase letter to lower.
         */
        String _id;
        String type;
        String charge_code;
        String name;
        String image;
        String image_cloudfront_url;
        String image_square_cloudfront_url;
        String image_public_id;
        String synopsis;
        String hours;
        String min;
        String sec;
        String type_id;
        /**
         * Kept apart from the languages string further down. The two come from separate keys, and
         * neither is derived from the other.
         */
        String[] language;
        String content_id;
        /**
         * The key is spelled catlogue because the accessors are getCatlogue and setCatlogue, so
         * renaming either accessor changes which input key fills this field.
         */
        String[] catlogue;
        String is_adult;
        String rating;
        String download_rights;
        String international_rights;
        String code;
        String[] pack;
        String is_pack_assigned;
        /**
         * A String despite its count-like name. Sorting these values as text puts "100" before
         * "20", so convert them before comparing.
         */
        String noOfView;
        String trailor;
        String ad_status;
        String content_type;
        /**
         * Typed Object with a getter and no setter. The value keeps whatever form the JSON reader
         * builds for it; for Jackson that is a Map, List, String, number, Boolean or null. It is
         * not bound to DownloadAudio.
         */
        Object download_audio_hd;
        Object download_audio_sd;
        /**
         * Has no counterpart in NextEpisode, so this value is available only for the current
         * entry.
         */
        String drm_license;

        /**
         * Returns the raw Object, so a caller must check its runtime type before casting. A cast
         * to the wrong type throws ClassCastException.
         */
        public Object getDownload_audio_sd() {
            return download_audio_sd;
        }

        public Object getDownload_audio_hd() {
            return download_audio_hd;
        }

        public String getDrm_license() {
            return drm_license;
        }

        public void setDrm_license(String drm_license) {
            this.drm_license = drm_license;
        }

        List<VideoLabel> video_label;

        @JsonProperty("video_label")
        public List<VideoLabel> getVideo_label() {
            return video_label;
        }

        @JsonProperty("video_label")
        public void setVideo_label(List<VideoLabel> video_label) {
            this.video_label = video_label;
        }

        String content_availability;
        /**
         * getPlateform and setPlateform make the key plateform here, whereas NextEpisode reads
         * platform. Because of ignoreUnknown, data sent under one spelling is silently dropped by
         * the other class.
         */
        String plateform;
        String[] group_ids;
        String[] activePack;
        /**
         * Numeric text read as a String. getNext_video_time_int is the only place in this class
         * that turns it into a number.
         */
        String next_video_time;
        ShowDetail show_details;
        TrickPlay trick_play;
        String title;
        String channel_logo;
        String progtime;
        String duration;
        String progdate;
        String logo;
        String channel;
        String epgid;
        String end_timestamp;
        String channel_logo_id;
        String channel_name;
        String last_updated_time;
        String languages;
        String release_date;
        String n;
        String bnr_status;
        String nextTitle;
        String url;
        String category_name;
        /**
         * Separate from content_type further down. getContentType binds the key contentType and
         * getContent_type binds content_type, so both can arrive and neither overrides the other.
         */
        String contentType;
        String advertisement_url;
        String banner_url;
        String last_video_play_id;
        String timeStamp;
        /**
         * ContentRating, SkipIntro and CastIntro here resolve to AssetData's own nested classes,
         * not the same-named ones inside NextEpisode.
         */
        ContentRating content_rating;
        SkipIntro skip_intro;
        String skip_intro_text;
        CastIntro cast_intro;
        String cast_intro_text;
        String  genre_text;
        /**
         * An array kept alongside genre_text. The two are filled from different keys, and nothing
         * here builds one from the other.
         */
        String[] genre;
        String season_id;
        String show_id;
        String highlighted_label;

        public String getSeason_id() {
            return season_id;
        }

        public void setSeason_id(String season_id) {
            this.season_id = season_id;
        }

        public String getShow_id() {
            return show_id;
        }

        public void setShow_id(String show_id) {
            this.show_id = show_id;
        }

        public ContentRating getContent_rating() {
            return content_rating;
        }

        public void setContent_rating(ContentRating content_rating) {
            this.content_rating = content_rating;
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

        public SkipIntro getSkip_intro() {
            return skip_intro;
        }

        public void setSkip_intro(SkipIntro skip_intro) {
            this.skip_intro = skip_intro;
        }

        public CastIntro getCast_intro() {
            return cast_intro;
        }

        public void setCast_intro(CastIntro cast_intro) {
            this.cast_intro = cast_intro;
        }

        public String getGenre_text() {
            return genre_text;
        }

        public void setGenre_text(String genre_text) {
            this.genre_text = genre_text;
        }

        public String[] getGenre() {
            return genre;
        }

        public void setGenre(String[] genre) {
            this.genre = genre;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChannel_logo() {
            return channel_logo;
        }

        public void setChannel_logo(String channel_logo) {
            this.channel_logo = channel_logo;
        }

        public String getProgtime() {
            return progtime;
        }

        public void setProgtime(String progtime) {
            this.progtime = progtime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getProgdate() {
            return progdate;
        }

        public void setProgdate(String progdate) {
            this.progdate = progdate;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getEpgid() {
            return epgid;
        }

        public void setEpgid(String epgid) {
            this.epgid = epgid;
        }

        public String getEnd_timestamp() {
            return end_timestamp;
        }

        public void setEnd_timestamp(String end_timestamp) {
            this.end_timestamp = end_timestamp;
        }

        public String getChannel_logo_id() {
            return channel_logo_id;
        }

        public void setChannel_logo_id(String channel_logo_id) {
            this.channel_logo_id = channel_logo_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getLast_updated_time() {
            return last_updated_time;
        }

        public void setLast_updated_time(String last_updated_time) {
            this.last_updated_time = last_updated_time;
        }

        public String[] getLanguage() {
            return language;
        }

        public void setLanguage(String[] language) {
            this.language = language;
        }

        public String getLanguages() {
            return languages;
        }

        public void setLanguages(String languages) {
            this.languages = languages;
        }

        public String getRelease_date() {
            return release_date;
        }

        public void setRelease_date(String release_date) {
            this.release_date = release_date;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getBnr_status() {
            return bnr_status;
        }

        public void setBnr_status(String bnr_status) {
            this.bnr_status = bnr_status;
        }

        public String getNextTitle() {
            return nextTitle;
        }

        public void setNextTitle(String nextTitle) {
            this.nextTitle = nextTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getAdvertisement_url() {
            return advertisement_url;
        }

        public void setAdvertisement_url(String advertisement_url) {
            this.advertisement_url = advertisement_url;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public String getLast_video_play_id() {
            return last_video_play_id;
        }

        public void setLast_video_play_id(String last_video_play_id) {
            this.last_video_play_id = last_video_play_id;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getHighlighted_label() {
            return highlighted_label;
        }

        public void setHighlighted_label(String highlighted_label) {
            this.highlighted_label = highlighted_label;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCharge_code() {
            return charge_code;
        }

        public void setCharge_code(String charge_code) {
            this.charge_code = charge_code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getImage_square_cloudfront_url() {
            return image_square_cloudfront_url;
        }

        public void setImage_square_cloudfront_url(String image_square_cloudfront_url) {
            this.image_square_cloudfront_url = image_square_cloudfront_url;
        }

        public String getImage_public_id() {
            return image_public_id;
        }

        public void setImage_public_id(String image_public_id) {
            this.image_public_id = image_public_id;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getSec() {
            return sec;
        }

        public void setSec(String sec) {
            this.sec = sec;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller that changes an element changes
         * this object too. The matching setter also keeps the caller's array reference.
         */
        public String[] getCatlogue() {
            return catlogue;
        }

        public void setCatlogue(String[] catlogue) {
            this.catlogue = catlogue;
        }

        public String getIs_adult() {
            return is_adult;
        }

        public void setIs_adult(String is_adult) {
            this.is_adult = is_adult;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getDownload_rights() {
            return download_rights;
        }

        public void setDownload_rights(String download_rights) {
            this.download_rights = download_rights;
        }

        public String getInternational_rights() {
            return international_rights;
        }

        public void setInternational_rights(String international_rights) {
            this.international_rights = international_rights;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String[] getPack() {
            return pack;
        }

        public void setPack(String[] pack) {
            this.pack = pack;
        }

        public String getIs_pack_assigned() {
            return is_pack_assigned;
        }

        public void setIs_pack_assigned(String is_pack_assigned) {
            this.is_pack_assigned = is_pack_assigned;
        }

        public String getNoOfView() {
            return noOfView;
        }

        public void setNoOfView(String noOfView) {
            this.noOfView = noOfView;
        }

        public String getTrailor() {
            return trailor;
        }

        public void setTrailor(String trailor) {
            this.trailor = trailor;
        }

        public String getAd_status() {
            return ad_status;
        }

        public void setAd_status(String ad_status) {
            this.ad_status = ad_status;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getContent_availability() {
            return content_availability;
        }

        public void setContent_availability(String content_availability) {
            this.content_availability = content_availability;
        }

        public String getPlateform() {
            return plateform;
        }

        public void setPlateform(String plateform) {
            this.plateform = plateform;
        }

        public String[] getGroup_ids() {
            return group_ids;
        }

        public void setGroup_ids(String[] group_ids) {
            this.group_ids = group_ids;
        }

        public String[] getActivePack() {
            return activePack;
        }

        public void setActivePack(String[] activePack) {
            this.activePack = activePack;
        }

        public String getNext_video_time() {
            return next_video_time;
        }

        public void setNext_video_time(String next_video_time) {
            this.next_video_time = next_video_time;
        }
        /**
         * Turns next_video_time into an int. Non-empty text is parsed as is: "125" gives 125 and
         * "-3" gives -3, while " 5", "12.5" or anything above 2147483647 throws
         * NumberFormatException. Null or empty text is first rewritten to "0", so the call returns
         * 0 and from then on getNext_video_time returns "0" instead of null or "".
         */
        public int getNext_video_time_int() {
            // As a public no-argument getter, this method also appears to Jackson as a read-only
            // property, next_video_time_int, when the object is written. Serializing an AssetData
            // therefore runs this parse, which can throw on bad text or rewrite the field.
            if(next_video_time!=null && !next_video_time.isEmpty()){
                return Integer.parseInt(next_video_time);
            }else{
                // Stores the default back into the field, so a read through this getter changes
                // the object's state.
                next_video_time = "0";
            }
            // Reached only in the null or empty case, because the non-empty branch returns early.
            // At this point the field holds "0", so this line returns 0.
            return Integer.parseInt(next_video_time);
        }

        public ShowDetail getShow_details() {
            return show_details;
        }

        public void setShow_details(ShowDetail show_details) {
            this.show_details = show_details;
        }

        public TrickPlay getTrick_play() {
            return trick_play;
        }

        public void setTrick_play(TrickPlay trick_play) {
            this.trick_play = trick_play;
        }
        /**
         * Five strings stored without parsing, so any arithmetic on column, row, size or time
         * needs conversion first, and a missing key leaves null. Declared inside AssetData, so it
         * is a different type from NextEpisode.TrickPlay, even though the fields match.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class TrickPlay implements Serializable {


            String image_url;
            String column;
            String row;
            String size;
            String time;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getColumn() {
                return column;
            }

            public void setColumn(String column) {
                this.column = column;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
        /**
         * Season and episode numbers are Strings, so sorting them as text puts "10" before "2".
         * Convert them to numbers before ordering episodes. A missing key leaves null.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class ShowDetail implements Serializable{
            String show_title;
            String episode_title;
            String season_number;
            String episode_number;

            public String getShow_title() {
                return show_title;
            }

            public void setShow_title(String show_title) {
                this.show_title = show_title;
            }

            public String getEpisode_title() {
                return episode_title;
            }

            public void setEpisode_title(String episode_title) {
                this.episode_title = episode_title;
            }

            public String getSeason_number() {
                return season_number;
            }

            public void setSeason_number(String season_number) {
                this.season_number = season_number;
            }

            public String getEpisode_number() {
                return episode_number;
            }

            public void setEpisode_number(String episode_number) {
                this.episode_number = episode_number;
            }
        }
        /**
         * show_duration is the only numeric field in this block. An absent key leaves it at 0,
         * which cannot be told apart from a real 0; the other two fields stay null when absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class ContentRating implements Serializable{
            String viewer_rating;
             int show_duration;
             String content_advisory;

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

            public String getContent_advisory() {
                return content_advisory;
            }

            public void setContent_advisory(String content_advisory) {
                this.content_advisory = content_advisory;
            }
        }
        /**
         * start and end are kept as text. Nothing here parses them or checks that start comes
         * before end, so a caller using them as positions must validate both.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class SkipIntro implements Serializable{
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
         * Same two fields as SkipIntro but a separate class, so a value of one type cannot be
         * assigned where the other is expected.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class CastIntro implements Serializable{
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
    }

    /**
     * Holds five strings exactly as received. Nothing in this class combines them, checks them or
     * builds a URL from them; that work belongs to the code that reads the getters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CloudFront implements Serializable{
        String cloudfront_key_pair_id;
        String cloudfront_policy;
        String cloudfront_signature;
        String cloud_url;
        String audio_url;

        public String getCloudfront_key_pair_id() {
            return cloudfront_key_pair_id;
        }

        public void setCloudfront_key_pair_id(String cloudfront_key_pair_id) {
            this.cloudfront_key_pair_id = cloudfront_key_pair_id;
        }

        public String getCloudfront_policy() {
            return cloudfront_policy;
        }

        public void setCloudfront_policy(String cloudfront_policy) {
            this.cloudfront_policy = cloudfront_policy;
        }

        public String getCloudfront_signature() {
            return cloudfront_signature;
        }

        public void setCloudfront_signature(String cloudfront_signature) {
            this.cloudfront_signature = cloudfront_signature;
        }

        public String getCloud_url() {
            return cloud_url;
        }

        public void setCloud_url(String cloud_url) {
            this.cloud_url = cloud_url;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }
    }
    /**
     * The shape used by next_episode and prev_episode. It repeats most AssetData keys but differs
     * in several: it adds is_pack_active (an int), start, stop and another id field, reads
     * platform rather than plateform, and lacks image_square_cloudfront_url, type_id, language,
     * drm_license, highlighted_label and both download_audio fields. Code written against
     * AssetData therefore cannot be pointed at this class unchanged.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class NextEpisode implements Serializable{
        String _id;
        String type;
        String charge_code;
        String name;
        String image;
        String image_cloudfront_url;
        String image_public_id;
        String synopsis;
        String hours;
        String min;
        String sec;
        String content_id;
        String[] catlogue;
        String is_adult;
        String rating;
        String download_rights;
        String international_rights;
        String code;
        String[] pack;
        String is_pack_assigned;
        String asset_mongo_id;
        String noOfView;
        String trailor;
        String ad_status;
        String content_type;
        String content_availability;
        String platform;
        String[] group_ids;
        String[] activePack;
        String next_video_time;
        /**
         * An int, unlike the String is_pack_assigned, so an absent key leaves 0 here but null
         * there.
         */
        int is_pack_active;
        /**
         * ShowDetail and TrickPlay here resolve to NextEpisode's own nested classes. A value from
         * AssetData's getShow_details cannot be passed to setShow_details on this class.
         */
        ShowDetail show_details;
        TrickPlay trick_play;
        String season_id;
        String show_id;
        List<VideoLabel> video_label;

        /**
         * Same explicit key as in AssetData. An absent key leaves null, and the stored list is
         * shared with the caller.
         */
        @JsonProperty("video_label")
        public List<VideoLabel> getVideo_label() {
            return video_label;
        }

        @JsonProperty("video_label")
        public void setVideo_label(List<VideoLabel> video_label) {
            this.video_label = video_label;
        }

        public String getSeason_id() {
            return season_id;
        }

        public void setSeason_id(String season_id) {
            this.season_id = season_id;
        }

        public String getShow_id() {
            return show_id;
        }

        public void setShow_id(String show_id) {
            this.show_id = show_id;
        }

        public ContentRating getContent_rating() {
            return content_rating;
        }

        public void setContent_rating(ContentRating content_rating) {
            this.content_rating = content_rating;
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

        public SkipIntro getSkip_intro() {
            return skip_intro;
        }

        public void setSkip_intro(SkipIntro skip_intro) {
            this.skip_intro = skip_intro;
        }

        public CastIntro getCast_intro() {
            return cast_intro;
        }

        public void setCast_intro(CastIntro cast_intro) {
            this.cast_intro = cast_intro;
        }

        public String getGenre_text() {
            return genre_text;
        }

        public void setGenre_text(String genre_text) {
            this.genre_text = genre_text;
        }

        public String[] getGenre() {
            return genre;
        }

        public void setGenre(String[] genre) {
            this.genre = genre;
        }

        /**
         * These fields are declared after the accessors that use them. Java resolves members by
         * class and not by position, so this order has no effect on behaviour or on the keys
         * Jackson binds.
         */
        String skip_intro_text;
        String cast_intro_text;
        SkipIntro skip_intro;
        CastIntro cast_intro;
        String genre_text;
        String[] genre;
        String category_name;
        String title;
        String channel_logo;
        String progtime;
        /**
         * start and stop exist only in this class and stay unparsed text. Reading them needs a
         * NextEpisode; they have no AssetData counterpart.
         */
        String start;
        String stop;
        String duration;
        String progdate;
        String logo;
        String channel;
        String epgid;
        String end_timestamp;
        String channel_logo_id;
        String channel_name;
        String last_updated_time;
        String languages;
        String release_date;
        String n;
        String bnr_status;
        String nextTitle;
        String url;
        String contentType;
        String advertisement_url;
        String banner_url;
        String last_video_play_id;
        String timeStamp;
        /**
         * Resolves to NextEpisode.ContentRating, because the nested class of that name is in scope
         * here.
         */
        ContentRating content_rating;


        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChannel_logo() {
            return channel_logo;
        }

        public void setChannel_logo(String channel_logo) {
            this.channel_logo = channel_logo;
        }

        public String getProgtime() {
            return progtime;
        }

        public void setProgtime(String progtime) {
            this.progtime = progtime;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getStop() {
            return stop;
        }

        public void setStop(String stop) {
            this.stop = stop;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getProgdate() {
            return progdate;
        }

        public void setProgdate(String progdate) {
            this.progdate = progdate;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getEpgid() {
            return epgid;
        }

        public void setEpgid(String epgid) {
            this.epgid = epgid;
        }

        public String getEnd_timestamp() {
            return end_timestamp;
        }

        public void setEnd_timestamp(String end_timestamp) {
            this.end_timestamp = end_timestamp;
        }

        public String getChannel_logo_id() {
            return channel_logo_id;
        }

        public void setChannel_logo_id(String channel_logo_id) {
            this.channel_logo_id = channel_logo_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getLast_updated_time() {
            return last_updated_time;
        }

        public void setLast_updated_time(String last_updated_time) {
            this.last_updated_time = last_updated_time;
        }

        public String getLanguages() {
            return languages;
        }

        public void setLanguages(String languages) {
            this.languages = languages;
        }

        public String getRelease_date() {
            return release_date;
        }

        public void setRelease_date(String release_date) {
            this.release_date = release_date;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getBnr_status() {
            return bnr_status;
        }

        public void setBnr_status(String bnr_status) {
            this.bnr_status = bnr_status;
        }

        public String getNextTitle() {
            return nextTitle;
        }

        public void setNextTitle(String nextTitle) {
            this.nextTitle = nextTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getAdvertisement_url() {
            return advertisement_url;
        }

        public void setAdvertisement_url(String advertisement_url) {
            this.advertisement_url = advertisement_url;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public String getLast_video_play_id() {
            return last_video_play_id;
        }

        public void setLast_video_play_id(String last_video_play_id) {
            this.last_video_play_id = last_video_play_id;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCharge_code() {
            return charge_code;
        }

        public void setCharge_code(String charge_code) {
            this.charge_code = charge_code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getImage_public_id() {
            return image_public_id;
        }

        public void setImage_public_id(String image_public_id) {
            this.image_public_id = image_public_id;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getSec() {
            return sec;
        }

        public void setSec(String sec) {
            this.sec = sec;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String[] getCatlogue() {
            return catlogue;
        }

        public void setCatlogue(String[] catlogue) {
            this.catlogue = catlogue;
        }

        public String getIs_adult() {
            return is_adult;
        }

        public void setIs_adult(String is_adult) {
            this.is_adult = is_adult;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getDownload_rights() {
            return download_rights;
        }

        public void setDownload_rights(String download_rights) {
            this.download_rights = download_rights;
        }

        public String getInternational_rights() {
            return international_rights;
        }

        public void setInternational_rights(String international_rights) {
            this.international_rights = international_rights;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String[] getPack() {
            return pack;
        }

        public void setPack(String[] pack) {
            this.pack = pack;
        }

        public String getIs_pack_assigned() {
            return is_pack_assigned;
        }

        public void setIs_pack_assigned(String is_pack_assigned) {
            this.is_pack_assigned = is_pack_assigned;
        }

        public int getIs_pack_active() {
            return is_pack_active;
        }

        public void setIs_pack_active(int is_pack_active) {
            this.is_pack_active = is_pack_active;
        }

        public String getAsset_mongo_id() {
            return asset_mongo_id;
        }

        public void setAsset_mongo_id(String asset_mongo_id) {
            this.asset_mongo_id = asset_mongo_id;
        }

        public String getNoOfView() {
            return noOfView;
        }

        public void setNoOfView(String noOfView) {
            this.noOfView = noOfView;
        }

        public String getTrailor() {
            return trailor;
        }

        public void setTrailor(String trailor) {
            this.trailor = trailor;
        }

        public String getAd_status() {
            return ad_status;
        }

        public void setAd_status(String ad_status) {
            this.ad_status = ad_status;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getContent_availability() {
            return content_availability;
        }

        public void setContent_availability(String content_availability) {
            this.content_availability = content_availability;
        }

        /**
         * Unlike the other accessors, the letter after get or set is lowercase. Jackson only
         * strips the prefix and lowercases leading capitals, so these accessors bind the key
         * platform, while AssetData binds plateform.
         */
        public String getplatform() {
            return platform;
        }

        public void setplatform(String platform) {
            this.platform = platform;
        }

        public String[] getGroup_ids() {
            return group_ids;
        }

        public void setGroup_ids(String[] group_ids) {
            this.group_ids = group_ids;
        }

        public String[] getActivePack() {
            return activePack;
        }

        public void setActivePack(String[] activePack) {
            this.activePack = activePack;
        }

        public String getNext_video_time() {
            return next_video_time;
        }

        public void setNext_video_time(String next_video_time) {
            this.next_video_time = next_video_time;
        }
        /**
         * Gives the same results as AssetData's version with the branches merged. Null or "" is
         * replaced by "0" before the single parse, so the field is rewritten and 0 is returned.
         * "90" returns 90, and text such as "1:30" throws NumberFormatException. Jackson also
         * writes this getter out as next_video_time_int, so serializing runs this parse too.
         */
        public int getNext_video_time_int() {
            if(next_video_time==null || next_video_time.isEmpty()){
                next_video_time = "0";
            }
            return Integer.parseInt(next_video_time);
        }

        public ShowDetail getShow_details() {
            return show_details;
        }

        public void setShow_details(ShowDetail show_details) {
            this.show_details = show_details;
        }

        public TrickPlay getTrick_play() {
            return trick_play;
        }

        public void setTrick_play(TrickPlay trick_play) {
            this.trick_play = trick_play;
        }
        /**
         * Same five unparsed strings as AssetData.TrickPlay, but a separate class nested in
         * NextEpisode, so the two cannot be assigned to each other.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class TrickPlay implements Serializable {


            String image_url;
            String column;
            String row;
            String size;
            String time;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getColumn() {
                return column;
            }

            public void setColumn(String column) {
                this.column = column;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
        /**
         * A separate ShowDetail for neighbouring entries. Its numbers are Strings here as well, so
         * compare them numerically only after parsing.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class ShowDetail implements Serializable{
            String show_title;
            String episode_title;
            String season_number;
            String episode_number;

            public String getShow_title() {
                return show_title;
            }

            public void setShow_title(String show_title) {
                this.show_title = show_title;
            }

            public String getEpisode_title() {
                return episode_title;
            }

            public void setEpisode_title(String episode_title) {
                this.episode_title = episode_title;
            }

            public String getSeason_number() {
                return season_number;
            }

            public void setSeason_number(String season_number) {
                this.season_number = season_number;
            }

            public String getEpisode_number() {
                return episode_number;
            }

            public void setEpisode_number(String episode_number) {
                this.episode_number = episode_number;
            }
        }
        /**
         * A separate ContentRating for neighbouring entries. show_duration again defaults to 0
         * when the key is absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class ContentRating implements Serializable{
            String viewer_rating;
            int show_duration;
            String content_advisory;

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

            public String getContent_advisory() {
                return content_advisory;
            }

            public void setContent_advisory(String content_advisory) {
                this.content_advisory = content_advisory;
            }
        }
        /**
         * Its own SkipIntro type. The start and end text is stored without any parsing or ordering
         * check.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class SkipIntro implements Serializable{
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
         * Its own CastIntro type, matching SkipIntro field for field but not assignable to it.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class CastIntro implements Serializable{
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
    }

    /**
     * Unlike every other class in the file, this one has no ignoreUnknown annotation, so under
     * Jackson's default settings an unrecognised key in its input makes the read fail. The
     * download_audio_hd and download_audio_sd fields are typed Object, so converting their value
     * into this class is a separate step.
     */
    public class DownloadAudio implements Serializable{
        String path;
        String code;
        /**
         * A boxed Long, so an absent key leaves null rather than 0. Unboxing getSize() into a long
         * then throws NullPointerException.
         */
        Long size;
        /**
         * Renames the whole property. Jackson links this field with getBitFrame and setBitFrame
         * through the shared name bitFrame, so both reading and writing use the key bitframe:
         * {"bitframe":"x"} sets bitFrame to "x", while a bitFrame key would not match.
         */
        @JsonProperty("bitframe")
        String bitFrame;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Long getSize() {
            return size;
        }

        public void setSize(Long size) {
            this.size = size;
        }

        public String getBitFrame() {
            return bitFrame;
        }

        public void setBitFrame(String bitFrame) {
            this.bitFrame = bitFrame;
        }
    }


}
