package com.lorrilix.prideplex.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events, logged through Firebase Analytics.
 */
public class FirebaseAnalyticsLog {

    private static FirebaseAnalyticsLog instance;
    private final FirebaseAnalytics analytics;

    private FirebaseAnalyticsLog(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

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
}
