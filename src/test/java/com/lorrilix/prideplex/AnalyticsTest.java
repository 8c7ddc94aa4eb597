/*
 * Signs in against a ServerRule, logs out through the More tab and its confirm dialog, and checks
 * that Firebase Analytics was handed the SCREEN_VIEW event and a "logout" event. A shadow on
 * FirebaseAnalytics records each event name, then calls the real method through a reflector so the
 * library still runs.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.registration.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The analytics events a job fires reach the Firebase Analytics library. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class AnalyticsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Notes each event the library is handed, then hands it on to the library itself. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        /**
         * Static so the test can read it without the shadow instance; copy-on-write, since events
         * may arrive from other threads.
         */
        static final List<String> events = new CopyOnWriteArrayList<>();

        @RealObject
        FirebaseAnalytics real;

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name);
            // @Direct bypasses the shadow, so this reaches the real logEvent instead of recursing
            // into this method.
            reflector(Analytics.class, real).logEvent(name, params);
        }
    }

    @ForType(FirebaseAnalytics.class)
    interface Analytics {
        @Direct
        void logEvent(String name, Bundle params);
    }

    @Test
    public void loggingOutSendsItsEventAndTheHomeTabItsScreenView() {
        serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        AppDriver.tapMoreRow(main, "Logout");
        // Confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // Waits for logout to open SignInActivity, by which time both events should have been
        // logged.
        AppDriver.follow(main, SignInActivity.class);
        assertTrue(ShadowFirebaseAnalytics.events.contains(FirebaseAnalytics.Event.SCREEN_VIEW));
        assertTrue(ShadowFirebaseAnalytics.events.contains("logout"));
    }
}
