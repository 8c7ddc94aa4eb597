package com.lorrilix.prideplex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.AssetModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's local store: search history, recently watched assets, and offline downloads.
 *
 * Downloads live in two tables with the same columns. TABLE_OFFLINE holds what the downloads tab
 * lists: video / audio assets, and one season row per downloaded season (code
 * "ref_code-season_no", type of its episodes, title = the show's name, size "0": a season's size
 * and length are the sum of its episodes). TABLE_EPISODE holds the episodes, keyed by their own
 * code and grouped by ref_code / season_no. Sizes are text: size is the full length in bytes,
 * download_size the megabytes done so far, percent a whole number.
 *
 * Each method opens the database itself, so an instance stays usable after close().
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Changing the name starts from an empty database.
     */
    private static final String DATABASE_NAME = "prideplex.db";
    /**
     * Raising this runs onUpgrade, which drops every table, including search history and download
     * records.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_SEARCH = "search_history";
    private static final String TABLE_RECENTLY_WATCHED = "recently_watched";
    private static final String TABLE_OFFLINE = "offline_data";
    private static final String TABLE_EPISODE = "offline_episode";

    private static final String COL_ID = "_id";
    private static final String COL_KEYWORD = "keyword";

    private static final String COL_ASSET_ID = "asset_id";
    private static final String COL_CTYPE = "ctype";
    private static final String COL_PACK = "pack";
    private static final String COL_HOURS = "hours";

    private static final String COL_CODE = "code";
    private static final String COL_TITLE = "title";
    private static final String COL_IMAGE = "image";
    private static final String COL_TYPE = "type";
    private static final String COL_URL = "url";
    private static final String COL_REF_CODE = "ref_code";
    private static final String COL_SEASON_NO = "season_no";
    private static final String COL_TOTAL_EPISODE = "total_episode";
    private static final String COL_SIZE = "size";
    private static final String COL_HOUR = "hour";
    private static final String COL_MIN = "min";
    private static final String COL_SEC = "sec";
    private static final String COL_STATUS = "download_status";
    private static final String COL_DOWNLOAD_SIZE = "download_size";
    private static final String COL_PERCENT = "percent";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The keyword is not unique, so the same term can be stored more than once.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_KEYWORD + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_RECENTLY_WATCHED + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ASSET_ID + " TEXT, " + COL_CODE + " TEXT, " + COL_TITLE + " TEXT, " + COL_IMAGE + " TEXT, "
                + COL_TYPE + " TEXT, " + COL_CTYPE + " TEXT, " + COL_PACK + " TEXT, " + COL_HOURS + " TEXT, "
                + COL_MIN + " TEXT, " + COL_SEC + " TEXT)");
        db.execSQL(downloadTable(TABLE_OFFLINE));
        db.execSQL(downloadTable(TABLE_EPISODE));
    }

    private static String downloadTable(String name) {
        // code is the primary key. insert of a code already stored is refused and returns -1, so
        // stored rows must be changed through update.
        return "CREATE TABLE " + name + " (" + COL_CODE + " TEXT PRIMARY KEY, " + COL_TITLE + " TEXT, "
                + COL_IMAGE + " TEXT, " + COL_TYPE + " TEXT, " + COL_URL + " TEXT, " + COL_REF_CODE + " TEXT, "
                + COL_SEASON_NO + " TEXT, " + COL_TOTAL_EPISODE + " TEXT, " + COL_SIZE + " TEXT, "
                + COL_HOUR + " TEXT, " + COL_MIN + " TEXT, " + COL_SEC + " TEXT, " + COL_STATUS + " TEXT, "
                + COL_DOWNLOAD_SIZE + " TEXT, " + COL_PERCENT + " TEXT)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps no data: every table is dropped and made anew.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTLY_WATCHED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EPISODE);
        onCreate(db);
    }

    // ---------------------------------------------------------------- search history

    /** Search terms in the order they were (re-)added, oldest first. */
    public List<String> getSearchData() {
        List<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_SEARCH, new String[]{COL_KEYWORD},
                null, null, null, null, COL_ID + " ASC")) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    public void addSearchData(String keyword) {
        ContentValues values = new ContentValues();
        values.put(COL_KEYWORD, keyword);
        // No check for an existing row, so repeats are kept as separate rows.
        getWritableDatabase().insert(TABLE_SEARCH, null, values);
    }

    public void deleteSearchData(String keyword) {
        // Removes every row holding this keyword.
        delete(TABLE_SEARCH, COL_KEYWORD + " = ?", args(keyword));
    }

    public void deleteAllSearchData() {
        getWritableDatabase().delete(TABLE_SEARCH, null, null);
    }

    // ---------------------------------------------------------------- recently watched

    /** Recently watched assets in the order they were stored, oldest first. */
    public List<AssetModel> getRecentlyWatchedData() {
        List<AssetModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_RECENTLY_WATCHED, null,
                null, null, null, null, COL_ID + " ASC")) {
            while (c.moveToNext()) {
                AssetModel model = new AssetModel();
                model._id = text(c, COL_ASSET_ID);
                model.code = text(c, COL_CODE);
                model.title = text(c, COL_TITLE);
                // Only the title is stored, so name mirrors it.
                model.name = model.title;
                model.image = text(c, COL_IMAGE);
                model.type = text(c, COL_TYPE);
                model.ctype = text(c, COL_CTYPE);
                String pack = text(c, COL_PACK);
                // pack is stored as comma-joined text, so "gold,silver" comes back as [gold,
                // silver]. Null or empty text gives an empty list.
                model.pack = pack == null || pack.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pack.split(",")));
                model.hours = text(c, COL_HOURS);
                model.min = text(c, COL_MIN);
                model.sec = text(c, COL_SEC);
                list.add(model);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- downloads: reading

    /** Every asset and season row, in the order they were first stored. */
    public List<OfflineModel> getOfflineData() {
        return query(TABLE_OFFLINE, null, null);
    }

    /** Assets and season rows whose download is complete. */
    public List<OfflineModel> getDownloadedAssetsList() {
        // Only rows whose status equals AppConstants.DOWNLOAD_COMPLETE exactly.
        return query(TABLE_OFFLINE, COL_STATUS + " = ?", new String[]{AppConstants.DOWNLOAD_COMPLETE});
    }

    /** The episodes stored for one season. */
    public List<OfflineModel> getOfflineEpisodeData(String refCode, String seasonNo) {
        return query(TABLE_EPISODE, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ?", args(refCode, seasonNo));
    }

    /** The episodes of one season whose download status is status. */
    public List<OfflineModel> getOfflineEpisodeDataBasisOfStatus(String refCode, String seasonNo, String status) {
        return query(TABLE_EPISODE, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ? AND " + COL_STATUS + " = ?",
                args(refCode, seasonNo, status));
    }

    public int getCountOfEpisodeBasisOfStatus(String refCode, String seasonNo, String status) {
        // The count is a long cut down to int.
        return (int) count(TABLE_EPISODE, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ? AND " + COL_STATUS + " = ?",
                args(refCode, seasonNo, status));
    }

    /** How many episodes of one season are stored, whatever their status. */
    public int getTotalEpisode(String refCode, String seasonNo) {
        return (int) count(TABLE_EPISODE, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ?", args(refCode, seasonNo));
    }

    /** The stored asset with this code (to resume its download), or null. */
    public OfflineModel getPauseItem(String code) {
        List<OfflineModel> list = query(TABLE_OFFLINE, COL_CODE + " = ?", args(code));
        // code is the primary key, so there is at most one row.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean checkAssetExistence(String code) {
        return count(TABLE_OFFLINE, COL_CODE + " = ?", args(code)) > 0;
    }

    public boolean checkEpisodeExist(String code) {
        return count(TABLE_EPISODE, COL_CODE + " = ?", args(code)) > 0;
    }

    /** Download status of an asset / season row, or null when none is stored. */
    public String getAssetDownloadStatus(String code) {
        return column(TABLE_OFFLINE, COL_STATUS, code);
    }

    /** Download status of an episode, or null when none is stored. */
    public String getAssetDownloadStatusEpisode(String code) {
        return column(TABLE_EPISODE, COL_STATUS, code);
    }

    /** Megabytes of the asset downloaded so far. */
    public String getAssetDownloadSize(String code) {
        return column(TABLE_OFFLINE, COL_DOWNLOAD_SIZE, code);
    }

    /** Full length of the asset in bytes. */
    public String getVideoTotalSize(String code) {
        return column(TABLE_OFFLINE, COL_SIZE, code);
    }

    /** Full length of the episode in bytes. */
    public String getEpisodeTotalSize(String code) {
        return column(TABLE_EPISODE, COL_SIZE, code);
    }

    public String getAssetPercent(String code) {
        return column(TABLE_OFFLINE, COL_PERCENT, code);
    }

    public String getEpidosePercent(String code) {
        return column(TABLE_EPISODE, COL_PERCENT, code);
    }

    /** Title of a season row, addressed by its code "ref_code-season_no"; null when none is stored. */
    public String getSeriesNameFromTable(String seasonCode) {
        return column(TABLE_OFFLINE, COL_TITLE, seasonCode);
    }

    // ---------------------------------------------------------------- downloads: writing

    /**
     * Stores a new asset download. The season arguments are those of addOfflineEpisodeData; an
     * asset has no season row, so they are not used here.
     */
    public void addOfflineData(AppInfo appInfo, String downloadStatus, String seasonStatus, String downloadSize,
                               String percent, String seasonDownloadSize, String seasonPercent) {
        // Refused when the code is already stored. Use updateOfflineData then.
        getWritableDatabase().insert(TABLE_OFFLINE, null, downloadValues(appInfo, downloadStatus, downloadSize, percent));
    }

    /** Starts a stored asset's download over with these values. */
    public void updateOfflineData(AppInfo appInfo, String downloadStatus, String seasonStatus, String downloadSize,
                                  String percent, String seasonDownloadSize, String seasonPercent) {
        // Every column is rewritten, including status, download_size and percent.
        update(TABLE_OFFLINE, downloadValues(appInfo, downloadStatus, downloadSize, percent), COL_CODE + " = ?", args(appInfo.code));
    }

    /**
     * Stores a new episode download, and the season row of its ref_code / season_no with
     * seasonStatus, seasonDownloadSize and seasonPercent (made when missing, updated otherwise).
     */
    public void addOfflineEpisodeData(AppInfo appInfo, String downloadStatus, String seasonStatus, String downloadSize,
                                      String percent, String seasonDownloadSize, String seasonPercent) {
        getWritableDatabase().insert(TABLE_EPISODE, null, downloadValues(appInfo, downloadStatus, downloadSize, percent));
        putSeasonRow(appInfo, seasonStatus, seasonDownloadSize, seasonPercent);
    }

    /** Starts a stored episode's download over with these values; the season row as in addOfflineEpisodeData. */
    public void updateOfflineEpisodeData(AppInfo appInfo, String downloadStatus, String seasonStatus, String downloadSize,
                                         String percent, String seasonDownloadSize, String seasonPercent) {
        update(TABLE_EPISODE, downloadValues(appInfo, downloadStatus, downloadSize, percent), COL_CODE + " = ?", args(appInfo.code));
        putSeasonRow(appInfo, seasonStatus, seasonDownloadSize, seasonPercent);
    }

    public void updateDownloadStatusOfAssets(String code, String status) {
        update(TABLE_OFFLINE, COL_STATUS, status, code);
    }

    public void updateDownloadStatusOfEpisode(String code, String status) {
        update(TABLE_EPISODE, COL_STATUS, status, code);
    }

    /** Sets the status of the season row of refCode / seasonNo. */
    public void updateDownloadStatusOfSeries(String refCode, String seasonNo, String status) {
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, status);
        // Matches every TABLE_OFFLINE row with this ref_code and season_no, not only the row whose
        // code is "ref_code-season_no".
        update(TABLE_OFFLINE, values, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ?", args(refCode, seasonNo));
    }

    public void updateDownLoadSize(String code, String downloadSize) {
        update(TABLE_OFFLINE, COL_DOWNLOAD_SIZE, downloadSize, code);
    }

    public void updateDownLoadSizeEpisode(String code, String downloadSize) {
        update(TABLE_EPISODE, COL_DOWNLOAD_SIZE, downloadSize, code);
    }

    public void updatePercent(String code, String percent) {
        update(TABLE_OFFLINE, COL_PERCENT, percent, code);
    }

    public void updatePercentEpisode(String code, String percent) {
        update(TABLE_EPISODE, COL_PERCENT, percent, code);
    }

    public void deleteOfflineData(String code) {
        delete(TABLE_OFFLINE, COL_CODE + " = ?", args(code));
    }

    public void deleteOfflineEpisodeData(String code) {
        delete(TABLE_EPISODE, COL_CODE + " = ?", args(code));
    }

    /** Deletes the season row of refCode / seasonNo. */
    public void deleteOfflineDataSeries(String refCode, String seasonNo) {
        // Matches by ref_code and season_no, as in updateDownloadStatusOfSeries.
        delete(TABLE_OFFLINE, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ?", args(refCode, seasonNo));
    }

    /**
     * Called before an episode is deleted: tells whether its season keeps other episodes, and
     * deletes the season row when this was the last one.
     */
    public boolean checkIfMoroEpisodeExist(OfflineModel episode) {
        // The episode's own code is excluded, so the answer is the same whether its row is still
        // stored or already deleted.
        long others = count(TABLE_EPISODE, COL_REF_CODE + " = ? AND " + COL_SEASON_NO + " = ? AND " + COL_CODE + " != ?",
                args(episode.ref_code, episode.season_no, episode.code));
        // With a null ref_code or season_no, the count is 0 and the delete below is skipped too,
        // so false is returned and nothing changes.
        if (others == 0) {
            deleteOfflineDataSeries(episode.ref_code, episode.season_no);
        }
        return others > 0;
    }

    // ---------------------------------------------------------------- helpers

    private ContentValues downloadValues(AppInfo appInfo, String downloadStatus, String downloadSize, String percent) {
        ContentValues values = new ContentValues();
        values.put(COL_CODE, appInfo.code);
        values.put(COL_TITLE, appInfo.getName());
        values.put(COL_IMAGE, appInfo.image);
        values.put(COL_TYPE, appInfo.type);
        values.put(COL_URL, appInfo.getUrl());
        values.put(COL_REF_CODE, appInfo.ref_code);
        values.put(COL_SEASON_NO, appInfo.season_no);
        values.put(COL_TOTAL_EPISODE, appInfo.total_episode);
        values.put(COL_SIZE, appInfo.size);
        values.put(COL_HOUR, appInfo.hour);
        values.put(COL_MIN, appInfo.min);
        values.put(COL_SEC, appInfo.sec);
        values.put(COL_STATUS, downloadStatus);
        values.put(COL_DOWNLOAD_SIZE, downloadSize);
        values.put(COL_PERCENT, percent);
        return values;
    }

    /**
     * Makes or refreshes the season row of an episode. Its title is the show's name (series_name),
     * kept as it is when the episode carries none.
     */
    private void putSeasonRow(AppInfo appInfo, String status, String downloadSize, String percent) {
        // An episode without ref_code or season_no gets no season row.
        if (appInfo.ref_code == null || appInfo.season_no == null) {
            return;
        }
        // For example, ref_code "101" and season_no "2" give the season code "101-2".
        String seasonCode = appInfo.ref_code + "-" + appInfo.season_no;
        ContentValues values = new ContentValues();
        values.put(COL_TYPE, appInfo.type);
        values.put(COL_REF_CODE, appInfo.ref_code);
        values.put(COL_SEASON_NO, appInfo.season_no);
        // Null values are left out, so an update keeps what is stored. On insert they stay NULL.
        if (appInfo.total_episode != null) {
            values.put(COL_TOTAL_EPISODE, appInfo.total_episode);
        }
        if (appInfo.series_name != null) {
            values.put(COL_TITLE, appInfo.series_name);
        }
        if (appInfo.image != null) {
            values.put(COL_IMAGE, appInfo.image);
        }
        values.put(COL_STATUS, status);
        values.put(COL_DOWNLOAD_SIZE, downloadSize);
        values.put(COL_PERCENT, percent);
        // Update first. Zero rows changed means no season row exists yet, so one is inserted.
        if (update(TABLE_OFFLINE, values, COL_CODE + " = ?", args(seasonCode)) == 0) {
            values.put(COL_CODE, seasonCode);
            // size is set only on insert, so later refreshes leave it at "0".
            values.put(COL_SIZE, "0");
            getWritableDatabase().insert(TABLE_OFFLINE, null, values);
        }
    }

    private void update(String table, String column, String value, String code) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        update(table, values, COL_CODE + " = ?", args(code));
    }

    /*
     * Android cannot bind a null argument. A null key matches no row (as SQL "=" with NULL does),
     * so update, delete, count, column and query find / change nothing for it.
     */

    private int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // With a null argument, 0 rows are reported, the same as no match.
        return hasNull(selectionArgs) ? 0 : getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    private void delete(String table, String selection, String[] selectionArgs) {
        if (!hasNull(selectionArgs)) {
            getWritableDatabase().delete(table, selection, selectionArgs);
        }
    }

    private long count(String table, String selection, String[] selectionArgs) {
        return hasNull(selectionArgs) ? 0 : DatabaseUtils.queryNumEntries(getReadableDatabase(), table, selection, selectionArgs);
    }

    private String column(String table, String column, String code) {
        // A null code gives null, the same as a missing row.
        if (code == null) {
            return null;
        }
        try (Cursor c = getReadableDatabase().query(table, new String[]{column}, COL_CODE + " = ?", args(code),
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private List<OfflineModel> query(String table, String selection, String[] selectionArgs) {
        List<OfflineModel> list = new ArrayList<>();
        // A null array means no filter. hasNull cannot take one, so it is checked first.
        if (selectionArgs != null && hasNull(selectionArgs)) {
            return list;
        }
        // rowid is the implicit key of these tables. An update keeps it, so a row keeps its place
        // in the list.
        try (Cursor c = getReadableDatabase().query(table, null, selection, selectionArgs, null, null, "rowid ASC")) {
            while (c.moveToNext()) {
                OfflineModel model = new OfflineModel();
                model.code = text(c, COL_CODE);
                model.title = text(c, COL_TITLE);
                model.image = text(c, COL_IMAGE);
                model.type = text(c, COL_TYPE);
                model.url = text(c, COL_URL);
                model.ref_code = text(c, COL_REF_CODE);
                model.season_no = text(c, COL_SEASON_NO);
                model.total_episode = text(c, COL_TOTAL_EPISODE);
                // The size column goes into sizeFloat.
                model.sizeFloat = text(c, COL_SIZE);
                model.hour = text(c, COL_HOUR);
                model.min = text(c, COL_MIN);
                model.sec = text(c, COL_SEC);
                model.download_status = text(c, COL_STATUS);
                model.download_size = text(c, COL_DOWNLOAD_SIZE);
                model.percent = text(c, COL_PERCENT);
                list.add(model);
            }
        }
        return list;
    }

    private static String text(Cursor c, String column) {
        // Throws when the column is missing, so callers must select all columns.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static String[] args(String... values) {
        // A single null String still becomes the one-element array {null}, which hasNull then
        // catches.
        return values;
    }

    private static boolean hasNull(String[] values) {
        for (String value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }
}
