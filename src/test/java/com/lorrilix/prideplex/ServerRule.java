package com.lorrilix.prideplex;

import com.android.volley.RequestQueue;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.server.ContentServer;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stand-in content server (stubs/server) around each test, at the app's server_address.
 */
public class ServerRule extends ExternalResource {

    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        // each test starts as a new process would: LocalBroadcastManager's one instance would
        // still hold the receivers of an earlier test's screens, and no audio plays
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        // mInstance is a private static field, reached only by reflection; null makes the next
        // getInstance build a fresh instance.
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.audioPlayer = null;
        // Each test starts with download_type "VIDEO", whatever an earlier test set.
        MainActivity.download_type = "VIDEO";
        server = ContentServer.start();
    }

    @Override
    protected void after() {
        // requests still on their way would answer the next test's screens: they are dropped
        RequestQueue queue = NexgTvApplication.getInstance().getRequestQueue();
        // The always-true filter cancels every pending request; stop then halts the queue.
        queue.cancelAll(request -> true);
        queue.stop();
        // the audio this test played stops with it
        if (MainActivity.audioPlayer != null) {
            // Only a player that exists is finished; the static is cleared either way.
            MainActivity.audioPlayer.finishAudioPlayer();
        }
        MainActivity.audioPlayer = null;
        MainActivity.podcastPlayItem = null;
        MainActivity.isRepeatPodcast = false;
        PlayerData.clearCurrentTrack();
        PlayerData.clearSimilarTrack();
        // a theme a test chose stays in AppCompat's static state, and the next start's own theme
        // would recreate this test's screens there: the app's first theme is set back now
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
        server.stop();
    }

    /** A user who signed in earlier: a session the server knows, kept as the app keeps it. */
    public String signedIn(String email) {
        // The session is opened on the server first, so the saved id is one it recognizes.
        String session = server.openSession(email);
        AppSharedPrefrence.putString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, session);
        return session;
    }
}
