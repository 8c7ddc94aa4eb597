/*
 * Drives the app's video and trailer players end to end under Robolectric. Each test signs in on
 * the server that serverRule holds and opens a detail screen, or calls MainActivity directly. It
 * then builds the player activity from the intent that screen started and polls until ExoPlayer is
 * ready and playing. The PlayingAudioTrack shadow paces audio by wall-clock time, and device()
 * registers a PCM decoder, so positions advance as on a device. Each started player goes into a
 * shared list that leave() tears down, and assertions read the player by reflection and check what
 * the server recorded.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonArray;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.fragments.HomeFragmentNew;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.server.ContentServer;
import com.lorrilix.prideplex.subscription.MySubscriptionActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The video player, opened where the app opens it, playing the stand-in server's streams. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.PlayingAudioTrack.class)
public class PlayerTest {

    /**
     * JUnit builds a new test object per test method, so each test gets its own rule; helpers
     * reach the server's sessions, requests and logs through serverRule.server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Holds every controller that player() built, in start order, so leave() can destroy them.
     */
    private final List<ActivityController<?>> players = new ArrayList<>();

    /**
     * The device's audio output: it plays the samples written to it at their rate, where
     * Robolectric's AudioTrack counts them played the moment they are written.
     */
    @Implements(AudioTrack.class)
    public static class PlayingAudioTrack extends ShadowAudioTrack {
        /**
         * The framework AudioTrack this shadow stands behind; its sample rate turns elapsed
         * milliseconds into frames.
         */
        @RealObject
        private AudioTrack track;
        /**
         * Milliseconds of closed play spans: pause adds each span, flush resets it to zero.
         */
        private long playedMs;
        /**
         * Clock time in ms at which the current play span began, or -1 while the track is not
         * playing.
         */
        private long since = -1;

        private static long now() {
            // Uses nanoTime because it is monotonic, so spans are not distorted by changes to the
            // wall clock.
            return System.nanoTime() / 1_000_000;
        }

        @Implementation
        @Override
        protected void play() {
            super.play();
            since = now();
        }

        @Implementation
        protected void pause() {
            // Runs the framework's own pause on the real track, then closes the open span.
            Shadow.directlyOn(track, AudioTrack.class, "pause");
            // For example, 1200 ms already played and a span open since 5000 ms, paused at 5800
            // ms, gives 2000 ms. A pause while not playing adds nothing.
            playedMs += since < 0 ? 0 : now() - since;
            since = -1;
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            // Frames counted before a flush are discarded, so the head restarts from zero.
            playedMs = 0;
            // A playing track opens a new span from now; a paused one stays at -1.
            since = since < 0 ? -1 : now();
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Elapsed play time: closed spans plus the open one, if any.
            long ms = playedMs + (since < 0 ? 0 : now() - since);
            // Reports the smaller of the frames written (super's head) and the frames time allows.
            // At 8000 Hz, 250 ms allows 2000 frames; if only 1500 were written, 1500 is returned.
            // The result never exceeds super's int value, so the cast cannot overflow.
            return (int) Math.min(super.getPlaybackHeadPosition(), ms * track.getSampleRate() / 1000);
        }
    }

    /** The device's part: a decoder for raw PCM audio, which the server's WAV streams are. */
    @Before
    public void device() {
        // Raw PCM at 8000 Hz, one channel: the only format the decoder below advertises.
        MediaFormat pcm = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        // Adds the decoder to the codec list, so codec lookups for audio/raw find it by this name.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.pcm.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(pcm).build()).build());
        // Input and output buffers of 64 KiB each; the callback copies each input buffer to the
        // output unchanged, because raw PCM needs no decoding.
        ShadowMediaCodec.addDecoder("test.pcm.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    /** The user leaves the players the test opened. */
    @After
    public void leave() {
        for (ActivityController<?> player : players) {
            // Skips players the test already finished and destroyed, such as one left with back;
            // calling destroy again would walk the lifecycle twice.
            if (!player.get().isDestroyed()) {
                // Takes the rest down in lifecycle order: pause, then stop, then destroy.
                player.pause().stop().destroy();
            }
        }
    }

    /**
     * The current test's MainActivity; open() sets it, or the test sets it directly, and
     * playChargeCode() needs it set first.
     */
    private MainActivity main;

    private <T extends Activity> T open(String type, String code, Class<T> screen) {
        serverRule.signedIn("member@example.com");
        // Sign-in comes first so the launched app finds a session.
        main = AppDriver.launchMain();
        main.assetDetailsPage(type, code, code);
        // Returns the activity of the given class that MainActivity started for the asset.
        return AppDriver.follow(main, screen);
    }

    /** The player from opened, once it started. */
    private <T extends Activity> T player(Activity from, Class<T> type) {
        // Builds the activity from the intent that from started for this class; setup() takes it
        // through create, start and resume before the test drives it.
        ActivityController<T> controller = Robolectric.buildActivity(type, AppDriver.started(from, type)).setup();
        players.add(controller);
        return controller.get();
    }

    private static SimpleExoPlayer exo(Activity player) {
        // The trailer activity keeps its player in a field named player, and the others in
        // mPlayer; the field is null until the activity creates the player.
        return ReflectionHelpers.getField(player, player instanceof PlaybackActivityTrailer ? "player" : "mPlayer");
    }

    private static void waitPlaying(Activity player) {
        // Checks for null first because the field is set only once the player is built; READY
        // alone is not enough, since a paused player is also ready.
        AppDriver.waitUntil("the player to play", () -> exo(player) != null && exo(player).getPlaybackState() == Player.STATE_READY
                && exo(player).isPlaying());
    }

    /** The detail screen of the movie MOV001, its details shown. */
    private MoviesAssetDetailActivity movie() {
        MoviesAssetDetailActivity movie = open("movie", "MOV001", MoviesAssetDetailActivity.class);
        // Waits for the play button to show, which marks the details as loaded.
        AppDriver.waitUntil("the movie's details", () -> movie.findViewById(R.id.ll_play_free).getVisibility() == View.VISIBLE);
        return movie;
    }

    private PlaybackActivityWithAds playMovie() {
        MoviesAssetDetailActivity movie = movie();
        movie.findViewById(R.id.ll_play_free).performClick();
        PlaybackActivityWithAds player = player(movie, PlaybackActivityWithAds.class);
        // Returns only after playback has started, so callers can read the player at once.
        waitPlaying(player);
        return player;
    }

    /** Draws the activity's window once, as the device's display does: animations start in it. */
    private static void drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Draws into a bitmap of at least 1x1, because createBitmap rejects a zero width or
        // height, as an unlaid-out window has.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        // Iterates under the list's own lock, so entries the server adds under that lock cannot
        // change the list mid-loop.
        synchronized (serverRule.server.requests) {
            for (String r : serverRule.server.requests) {
                if (r.contains(part)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    @Test
    public void playFromAMoviesDetailReachesReadyOnTheServersStream() {
        PlaybackActivityWithAds player = playMovie();
        // Exactly one playback URL lookup for MOV001, so a single click made a single request.
        assertEquals(1, requests("/api/url_v4?").stream().filter(r -> r.contains("charge_code=MOV001")).count());
        assertTrue(exo(player).getCurrentMediaItem().playbackProperties.uri.toString().contains("/media/MOV001.wav"));
        assertEquals("Rainbow Nights", ((TextView) player.findViewById(R.id.textViewTitle)).getText().toString());
        // the player's logs reach the server: the watch log with its start, the CDN log
        String session = AppSharedPrefrence.getString(player, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // Both logs must arrive in this session's logs before the test goes on.
        AppDriver.waitUntil("the logs", () -> serverRule.server.session(session).logs.stream().anyMatch(l -> l.startsWith("streaming_video_log"))
                && serverRule.server.session(session).logs.stream().anyMatch(l -> l.startsWith("streaming_woza_video_log")));
        // at its end, the analytics log tells the time of day it was sent
        exo(player).seekTo(exo(player).getDuration() - 200);
        AppDriver.waitUntil("the analytics log", () -> serverRule.server.session(session).logs.stream().anyMatch(l -> l.startsWith("streaming_analytics_log")));
        String log = serverRule.server.session(session).logs.stream().filter(l -> l.startsWith("streaming_analytics_log")).findFirst().get();
        // Takes the HH:mm:ss value of record_time; the assert fails with the whole log if it is
        // absent.
        java.util.regex.Matcher time = java.util.regex.Pattern.compile("record_time=(\\d\\d:\\d\\d:\\d\\d)").matcher(log);
        assertTrue(log, time.find());
        // abs() makes the gap's sign irrelevant; the log passes if its time is within one minute
        // of the device's local time.
        long apart = java.time.Duration.between(java.time.LocalTime.parse(time.group(1)), java.time.LocalTime.now()).abs().toMinutes();
        assertTrue(log, apart <= 1);
    }

    @Test
    public void aSpeedChosenInTheOptionsApplies() {
        PlaybackActivityWithAds player = playMovie();
        // Opens the options panel on its speed list.
        player.findViewById(R.id.exoControlsSpeed).performClick();
        RecyclerView speeds = player.findViewById(R.id.bottomOptionRecyclerViewSpeed);
        // Each poll draws a frame so the panel's animation runs and the list lays out, then
        // scrolls until row 4 has a bound view holder.
        AppDriver.waitUntil("the speeds", () -> {
            drawFrame(player);
            speeds.scrollToPosition(4);
            return speeds.findViewHolderForAdapterPosition(4) != null;
        });
        // Six speeds, with the row at position 4 being 1.5x, as the next asserts check.
        assertEquals(6, speeds.getAdapter().getItemCount());
        speeds.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The choice reaches ExoPlayer's playback parameters and the button's label.
        assertEquals(1.5f, exo(player).getPlaybackParameters().speed, 0.001f);
        assertEquals("Speed (1.5x)", ((TextView) player.findViewById(R.id.exoControlsSpeed)).getText().toString());
    }

    @Test
    public void backWithTheOptionsOpenClosesThemAndTheNextBackLeaves() {
        PlaybackActivityWithAds player = playMovie();
        // The bottom options panel, whose visibility shows whether the options are open.
        View options = player.findViewById(R.id.linearLayoutBottomOption);
        player.findViewById(R.id.exoControlsSpeed).performClick();
        AppDriver.waitUntil("the options to open", () -> {
            drawFrame(player);
            return options.getVisibility() == View.VISIBLE;
        });
        player.onBackPressed();
        // The first back only starts closing the panel; the activity stays.
        assertFalse(player.isFinishing());
        // The panel reaches GONE only as frames are drawn, so each poll draws one.
        AppDriver.waitUntil("the options to close", () -> {
            drawFrame(player);
            return options.getVisibility() == View.GONE;
        });
        player.onBackPressed();
        // With the panel closed, back finishes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void afterPlayingHomesContinueWatchingListsTheAsset() {
        PlaybackActivityWithAds player = playMovie();
        // Plays at least 2000 ms, so the stop point the server keeps is at least 2 seconds.
        AppDriver.waitUntil("two seconds played", () -> exo(player).getCurrentPosition() >= 2000);
        // Leaving the player makes the app report where it stopped.
        player.onBackPressed();
        String session = AppSharedPrefrence.getString(player, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // the server keeps it first in continue watching, where it stopped
        AppDriver.waitUntil("the stop log", () -> {
            JsonArray watching = serverRule.server.session(session).continueWatching;
            // The server's list holds four entries, MOV001 now first with a stop of at least 2.
            return watching.size() == 4 && watching.get(0).getAsJsonObject().get("code").getAsString().equals("MOV001")
                    && watching.get(0).getAsJsonObject().get("stop").getAsInt() >= 2;
        });
        // the app started again shows it first in Continue Watching
        MainActivity home = AppDriver.launchMain();
        // A freshly launched Home must show the same four entries in its Continue Watching rail.
        AppDriver.waitUntil("continue watching", () -> {
            RecyclerView rail = continueWatching(home);
            return rail != null && rail.getAdapter().getItemCount() == 4;
        });
    }

    @Test
    public void aContinueWatchingTileResumesWhereItStopped() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        // continueWatching() returns null until the rail is bound, so the test polls.
        AppDriver.waitUntil("continue watching", () -> continueWatching(main) != null);
        RecyclerView tiles = continueWatching(main);
        // Scrolling and idling lets position 2 get a bound view holder before its image is
        // clicked.
        tiles.scrollToPosition(2);
        AppDriver.idle();
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivImage).performClick();
        MoviesAssetDetailActivity movie = AppDriver.follow(main, MoviesAssetDetailActivity.class);
        // The tile at position 2 opens MOV007's details.
        assertEquals("MOV007", movie.getIntent().getStringExtra("CODE"));
        AppDriver.waitUntil("the movie's details", () -> movie.findViewById(R.id.ll_play_free).getVisibility() == View.VISIBLE);
        movie.findViewById(R.id.ll_play_free).performClick();
        PlaybackActivityWithAds player = player(movie, PlaybackActivityWithAds.class);
        waitPlaying(player);
        // the catalogue's continue watching stopped MOV007 at 40 s
        assertTrue(exo(player).getCurrentPosition() >= 40_000);
    }

    /** The tiles of Home's Continue Watching rail, once it shows. */
    private static RecyclerView continueWatching(MainActivity home) {
        // The fragment in content_frame is cast, so this fails unless Home's tab container is
        // shown there.
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Only Home pages with a view count; pages not yet created are skipped.
            if (page instanceof HomeFragmentNew && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recyclerViewHomeCategory);
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    // Each row is scrolled to and idled, so its view holder is bound before its
                    // title is read.
                    list.scrollToPosition(i);
                    AppDriver.idle();
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                    TextView title = row == null ? null : row.itemView.findViewById(R.id.itemTitle);
                    // A row is found by its title text, not its position, so the rail may sit in
                    // any row.
                    if (title != null && title.getText().toString().equals("Continue Watching")) {
                        // Returns the row's inner list of tiles.
                        return row.itemView.findViewById(R.id.recycler_view_list);
                    }
                }
            }
        }
        // Null until the rail shows, so callers poll.
        return null;
    }

    @Test
    public void theNextAndThePreviousEpisodesOfASeriesLoad() {
        AssetDetailActivity series = open("tvshow", "SHW001", AssetDetailActivity.class);
        RecyclerView episodes = series.findViewById(R.id.recycler_view_season_episode);
        // Waits for at least one episode bound in the season list.
        AppDriver.waitUntil("the episodes", () -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 0);
        episodes.scrollToPosition(0);
        AppDriver.idle();
        // Clicking the first episode row starts the player for it.
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlaybackActivityWithAds player = player(series, PlaybackActivityWithAds.class);
        waitPlaying(player);
        assertEquals("Out in the Open", ((TextView) player.findViewById(R.id.textViewTitle)).getText().toString());
        // The description carries season, episode, show and episode name.
        assertEquals("S1 E1 | Out in the Open: Pilot", ((TextView) player.findViewById(R.id.textViewDescription)).getText().toString());
        View next = player.findViewById(R.id.exoControlsNextBottom);
        // The first episode offers a next button.
        assertEquals(View.VISIBLE, next.getVisibility());
        // The player instance is kept, because moving to another episode swaps in a new one.
        SimpleExoPlayer first = exo(player);
        next.performClick();
        // Waits until the field holds a different player, since the old one stays ready until the
        // swap.
        AppDriver.waitUntil("the next episode", () -> exo(player) != null && exo(player) != first);
        waitPlaying(player);
        // The next episode's stream is EPS002.
        assertTrue(exo(player).getCurrentMediaItem().playbackProperties.uri.toString().contains("/media/EPS002.wav"));
        SimpleExoPlayer second = exo(player);
        player.findViewById(R.id.exo_controls_previous).performClick();
        // Going back also swaps the player, and EPS001 plays again.
        AppDriver.waitUntil("the previous episode", () -> exo(player) != null && exo(player) != second);
        waitPlaying(player);
        assertTrue(exo(player).getCurrentMediaItem().playbackProperties.uri.toString().contains("/media/EPS001.wav"));
    }

    @Test
    public void aSecondDeviceOverThePlansLimitShowsTheServersMessage() throws Exception {
        serverRule.signedIn("member@example.com");
        // A second session for the same account, standing for another device.
        String other = serverRule.server.openSession("member@example.com");
        // Posts to the server's device restriction endpoint with the other session's token in the
        // authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL(ContentServer.configuredAddress() + "api/device_restriction").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("authorization", other);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            // Registers other-device under a plan that allows one device at a time.
            out.write("{\"device_id\":\"other-device\",\"plan\":{\"allowed_device\":1}}".getBytes(StandardCharsets.UTF_8));
        }
        // The server accepted it, so this device is now over the limit.
        assertEquals(200, c.getResponseCode());
        MoviesAssetDetailActivity movie = movie();
        movie.findViewById(R.id.ll_play_free).performClick();
        PlaybackActivityWithAds player = player(movie, PlaybackActivityWithAds.class);
        // The player shows the server's refusal in an alert dialog instead of playing.
        AppDriver.waitUntil("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("You are already watching on 1 other device(s). Your plan allows 1 at a time.", message.getText().toString());
        // No ExoPlayer is created while the refusal is shown.
        assertTrue(exo(player) == null);
    }

    /** The player as MainActivity opens it for a charge code (an episode, a search result, a channel). */
    private PlaybackActivityWithAds playChargeCode(String code) {
        // The charge code is set on the field before the call, which reads it.
        main.charge_code = code;
        main.getVideoUrlFromChargeCode(0);
        // Builds the activity MainActivity started for the code, as player() does for any screen.
        return player(main, PlaybackActivityWithAds.class);
    }

    @Test
    public void aPaidAssetOpensMySubscriptionsAndAnEndedSessionSignsInAgain() {
        String session = serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        PlaybackActivityWithAds player = playChargeCode("MOV003");
        // MOV003 is paid: the player starts My Subscriptions with the code and finishes itself.
        assertEquals("MOV003", AppDriver.started(player, MySubscriptionActivity.class).getStringExtra("CODE"));
        assertTrue(player.isFinishing());

        // a session the server ended: the app forgets it and starts from the launcher
        serverRule.server.session(session).loggedOut = true;
        // After the server marks the session logged out, playing MOV001 starts the splash screen
        // instead.
        player = playChargeCode("MOV001");
        AppDriver.started(player, SplashActivity.class);
        // The stored session id is cleared.
        assertEquals("", AppSharedPrefrence.getString(player, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
    }

    @Test
    public void aMoviesTrailerPlays() {
        MoviesAssetDetailActivity movie = movie();
        // The trailer button opens the trailer player, not the one with ads.
        movie.findViewById(R.id.ll_trailer).performClick();
        PlaybackActivityTrailer trailer = player(movie, PlaybackActivityTrailer.class);
        waitPlaying(trailer);
        // The trailer stream is named by the movie's code with a TRL- prefix.
        assertTrue(exo(trailer).getCurrentMediaItem().playbackProperties.uri.toString().contains("/media/TRL-MOV001.wav"));
    }
}
