package com.lorrilix.prideplex.models;

import java.io.Serializable;

/**
 * One stored download, as read from DataBaseHelper: a video or audio asset, an episode, or the
 * season row that stands for the downloaded episodes of one season (code "ref_code-season_no").
 * Sizes are text: sizeFloat is the full length in bytes, download_size the megabytes done so far.
 * isEdit, isSelected and isCheckBoxSelected are screen state only and are not stored.
 */
public class OfflineModel implements Serializable {
    /**
     * For a season row, code is ref_code, a hyphen and season_no. For example, show "S1" and
     * season "2" give "S1-2".
     */
    public String code;
    public String title;
    public String image;
    /** e.g. "movie", "audio", "episode", "pc_episode", "tvshow" */
    public String type;
    /** where the file is downloaded from (used to resume a download) */
    public String url;
    /** the show / podcast code of an episode or season row */
    public String ref_code;
    public String season_no;
    public String total_episode;
    /** full length in bytes */
    public String sizeFloat;
    public String hour;
    public String min;
    public String sec;
    /** one of AppConstants.DOWNLOAD_* */
    public String download_status;
    /** megabytes downloaded so far */
    public String download_size;
    /** whole percent downloaded */
    public String percent;

    /** "1" while the downloads screen is in edit mode, "0" otherwise */
    public String isEdit = "0";
    /**
     * These flags default to false and are not stored, so they reset each time a row is read again
     * from DataBaseHelper.
     */
    public boolean isSelected;
    public boolean isCheckBoxSelected;
}
