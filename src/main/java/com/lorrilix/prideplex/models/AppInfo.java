package com.lorrilix.prideplex.models;

import java.io.Serializable;

/**
 * One download task, handed to DownloadService (intent extra "extra_app_info") and sent back in
 * its progress broadcasts with status and progress set. The service stores it through
 * DataBaseHelper: episode types ("episode", "pc_episode", "tvshow") as an episode of the season
 * ref_code / season_no, named series_name; anything else as an asset.
 */
public class AppInfo implements Serializable {
    /** notification id and PendingIntent request code of this task (see idFor) */
    private final int id;
    private String name;
    private String url;
    private int progress;
    /** what the service last reported: 1 connecting, 3 downloading, 4 paused, 0 canceled, 6 complete, 5 failed */
    private int status;
    /** text of the downloaded size, cleared on cancel */
    private String downloadPerSize = "";

    public String code;
    public String type;
    public String image;
    /** full length in bytes, as text */
    public String size;
    public String hour;
    public String min;
    public String sec;
    public String ref_code;
    public String season_no;
    public String total_episode;
    /** title of the show / podcast an episode belongs to */
    public String series_name;
    /** set once the service has marked the task in progress in this run */
    public boolean isShown;

    public AppInfo(String code, String name, String url, String type) {
        // Fixed at construction; changing the public code later does not change the id.
        this.id = idFor(code);
        this.code = code;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    /**
     * The task that resumes a stored download; series_name is left null, so an episode keeps the
     * name its season row already has.
     */
    public AppInfo(OfflineModel model) {
        // The stored title becomes the task name, and sizeFloat becomes size.
        this(model.code, model.title, model.url, model.type);
        image = model.image;
        size = model.sizeFloat;
        hour = model.hour;
        min = model.min;
        sec = model.sec;
        ref_code = model.ref_code;
        season_no = model.season_no;
        total_episode = model.total_episode;
    }

    /**
     * The id of a code: its last three characters as a number when they are digits (the rule
     * DownloadService's STOPNOTIFICATION / STOPALLNOTIFICATION apply, e.g. "MOV482" gives 482),
     * otherwise a number made from the whole code.
     */
    public static int idFor(String code) {
        // Codes sharing their last three digits share an id, e.g. "MOV482" and "EP482" both give
        // 482. A null code throws.
        if (code.length() >= 3 && code.substring(code.length() - 3).matches("[0-9]{3}")) {
            return Integer.parseInt(code.substring(code.length() - 3));
        }
        // Clearing the sign bit keeps the remainder in 0..99999, so these ids fall in 1000..100999
        // and never meet the 0..999 of the digit rule.
        return (code.hashCode() & 0x7fffffff) % 100000 + 1000;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
