/*
 * A plain bean of private String fields, each with a getter and a setter. It has no JSON
 * annotations and no constructor besides the default, so an entry is made empty and filled setter
 * by setter. Any field not set stays null. Because it is Serializable, all its fields travel with
 * it when the list is put into an Intent.
 */
package com.lorrilix.prideplex.models;

import java.io.Serializable;

/**
 * One entry of the queue a detail screen hands to the player (extra "nextPreviousItems"), so the
 * player can move to the next or previous item.
 */
public class NextPreviousItemsModel implements Serializable {
    private String asset_mongo_id;
    private String charge_code;
    private String code;
    private String type;
    private String name;
    private String synopsis;
    private String image;
    private String content_availability;
    private String duration;
    /**
     * start and stop are unchecked text. A reader that needs numbers must parse them and cope with
     * null or a non-numeric value.
     */
    private String start;
    private String stop;
    private String seek_bar_code;
    /**
     * Episode and season numbers are strings too, so comparing them as text would put "10" before
     * "2". Parse them before ordering.
     */
    private String episode_no;
    private String season_no;
    private String season_id;
    private String show_id;
    private String languages;
    private String genre_text;

    public String getAsset_mongo_id() {
        return asset_mongo_id;
    }

    /**
     * Each setter stores the value exactly as given, with no trim, check or copy, and null is
     * accepted.
     */
    public void setAsset_mongo_id(String asset_mongo_id) {
        this.asset_mongo_id = asset_mongo_id;
    }

    public String getCharge_code() {
        return charge_code;
    }

    public void setCharge_code(String charge_code) {
        this.charge_code = charge_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent_availability() {
        return content_availability;
    }

    public void setContent_availability(String content_availability) {
        this.content_availability = content_availability;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getSeek_bar_code() {
        return seek_bar_code;
    }

    public void setSeek_bar_code(String seek_bar_code) {
        this.seek_bar_code = seek_bar_code;
    }

    public String getEpisode_no() {
        return episode_no;
    }

    public void setEpisode_no(String episode_no) {
        this.episode_no = episode_no;
    }

    public String getSeason_no() {
        return season_no;
    }

    public void setSeason_no(String season_no) {
        this.season_no = season_no;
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

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getGenre_text() {
        return genre_text;
    }

    /**
     * The fields are independent of one another, so the order in which the setters are called does
     * not matter.
     */
    public void setGenre_text(String genre_text) {
        this.genre_text = genre_text;
    }
}
