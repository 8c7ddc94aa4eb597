package com.lorrilix.prideplex.utils;

/**
 * Values the app sends with its requests, download states, and the search index's settings.
 */
public class AppConstants {
    /** the catalogue this app shows */
    public static final String catlogue = "prideplex";
    public static final String platform = "android";
    /** appended to the device id, so that the server tells this app's devices apart */
    public static final String catName = "prideplex";
    public static final boolean DEBUG = true;

    /** set when the home tabs must load again */
    public static boolean IS_HOME_REFERESH = false;
    /** the last screen that was left, e.g. "PlayerActivity" */
    public static String VISITED_SCREEN = "";

    /** a download's state as the downloads table stores it; "4" stands for a failed download */
    public static final String DOWNLOAD_START = "0";
    /**
     * These states are strings as the downloads table holds them; compare them with equals, since
     * == on strings only matches the same object.
     */
    public static final String DOWNLOAD_IN_PROGRESS = "1";
    /** paused by the user */
    public static final String DOWNLOAD_IN_COMPLETE = "2";
    public static final String DOWNLOAD_COMPLETE = "3";
    public static final String DOWNLOAD_INTERRUPTED = "5";
    public static final String DOWNLOAD_NO_INTERNET = "6";

    /**
     * Built once when the class loads, from whatever ApiConstants.BASE_URL holds at that moment.
     */
    public static final String FAQ_SUBS_URL = ApiConstants.BASE_URL + "pages/faq-subscription";

    /** Algolia's search index; the search engine the server names is used instead when it is Typesense */
    public static final String APPLICATION_ID_ALGOLIA = "";
    public static final String APPLICATION_API_KEY_ALGOLIA = "";
    public static final String INDEX_NAME_ALGOLIA = "assets";
}
