/*
 * Keeps one FirebaseAnalytics handle in a lazily created singleton and offers one method per app
 * event. Each method fills a Bundle with Firebase's standard parameter keys and logs it under
 * either a standard event or a custom name. The video, user, content-played and content-viewed
 * events share one name, type and id bundle built by content().
 */
package com.lorrilix.prideplex.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events, logged through Firebase Analytics.
 */
public class FirebaseAnalyticsLog {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FirebaseAnalyticsLog instance;
    private final FirebaseAnalytics analytics;

    private FirebaseAnalyticsLog(Context context) {
        // The application context is used so that the singleton never holds on to the activity
        // that first asked for it.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot each create an instance; on later calls the context
     * passed in is ignored.
     */
    public static synchronized FirebaseAnalyticsLog getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsLog(context);
        }
        return instance;
    }

    /** A screen the user opened. */
    public void screenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /** What the user searched for. */
    public void searchEvent(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
        analytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    public void logoutEvent() {
        analytics.logEvent("logout", new Bundle());
    }

    /** A player state ("Playing", "Paused", ...) of a video. */
    public void videoEvent(String state, String name, String type, String code) {
        // A state of "Playing" logs "video_playing". It is lower-cased in the device's default
        // locale, and a null state throws.
        analytics.logEvent("video_" + state.toLowerCase(), content(name, type, code));
    }

    /** A player state the user caused. */
    public void userEvent(String state, String name, String type, String code) {
        // Same naming as videoEvent with a "user_" prefix, for example "Paused" logs
        // "user_paused".
        analytics.logEvent("user_" + state.toLowerCase(), content(name, type, code));
    }

    public void contentPlayed(String name, String type, String code) {
        // A custom event name carrying the shared name, type and id bundle.
        analytics.logEvent("content_played", content(name, type, code));
    }

    /** A detail page the user opened. */
    public void contentViewed(String name, String type, String code) {
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, content(name, type, code));
    }

    public void trailerEvent(String title, String chargeCode) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, chargeCode);
        // The trailer's charge code is logged as the item id.
        analytics.logEvent("trailer_played", bundle);
    }

    /** An asset the user shared, and how ("Share"). */
    public void shareEvent(String method, String code, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, code);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    /** An asset the user added to the watchlist. */
    public void watchListEvent(String code, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, code);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
    }

    public void adPlayed() {
        // Logged with no parameters, as is adSkipped.
        analytics.logEvent("ad_played", new Bundle());
    }

    public void adSkipped() {
        analytics.logEvent("ad_skipped", new Bundle());
    }

    private static Bundle content(String name, String type, String code) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, code);
        return bundle;
    }
}
