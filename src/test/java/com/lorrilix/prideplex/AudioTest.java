/*
 * Robolectric tests that sign in against ServerRule's local server, launch MainActivity, wait for
 * the Home tab's Music rail and then tap its tiles to drive audio playback. The helpers find the
 * Home page's list by its "home" SLUG argument, scroll a tile into view and tap it, then poll
 * until the mini bar shows a title. playAlbum opens the album of the first Music tile and starts
 * its first track, and the full-player tests build on it. Assertions read the static state
 * MainActivity.audioPlayer and PlayerData, and count the server's logged requests to see which
 * media and charge codes were fetched.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.fragments.HomeFragmentNew;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;
import com.lorrilix.prideplex.kotlin.activity.AlbumDetailActivity;
import com.lorrilix.prideplex.kotlin.model.AudioAsset;
import com.lorrilix.prideplex.kotlin.activity.AlbumInfoActivity;
import com.lorrilix.prideplex.kotlin.activity.FullPlayerActivity;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.utils.AudioPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** Tracks and albums from the Home tab: the mini bar, the full player, album info, the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.PlayingAudioTrack.class)
public class AudioTest {

    /**
     * Starts the content server for each test; requests() reads its log of received requests.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by start(); every helper that reads it needs start() to have run first.
     */
    MainActivity main;

    /** The app's process ends with the test: its player with it. */
    void start() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        // rail() and tapTile() use the rail right away, so the tests wait for the home data to
        // arrive and be bound before any tap.
        AppDriver.waitUntil("the Music rail", () -> rail("Music") != null);
    }

    /** The row of the home list titled title, scrolled into view; null while it isn't there. */
    View rail(String title) {
        // Expects content_frame to hold the Home tabs container; the cast fails on any other
        // fragment there.
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = null;
        // If several pages match, the last one wins; if none has a view yet, list stays null.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof HomeFragmentNew && "home".equals(page.getArguments().getString("SLUG")) && page.getView() != null) {
                list = page.getView().findViewById(R.id.recyclerViewHomeCategory);
            }
        }
        return HomeTabTest.row(list, title);
    }

    /** Taps the tile at position of the Home rail titled title. */
    void tapTile(String title, int position) {
        RecyclerView tiles = rail(title).findViewById(R.id.recycler_view_list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the tile is scrolled to and the looper idled first.
        tiles.scrollToPosition(position);
        AppDriver.idle();
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until screen's mini bar shows title (the audio output plays in real time, PlayerTest.PlayingAudioTrack). */
    static void waitForBar(Activity screen, String title) {
        // All three conditions are checked on each poll, so a bar that is visible but still shows
        // an earlier title keeps the wait going.
        AppDriver.waitUntil("the mini bar to show " + title, () -> MainActivity.audioPlayer != null
                && screen.findViewById(R.id.playerControlView).getVisibility() == View.VISIBLE && title.equals(text(screen, R.id.tvAudioTitle)));
    }

    long requests(String what) {
        // Counts logged requests that contain the substring, so "charge_code=AUD001" counts every
        // request made for that code.
        return serverRule.server.requests.stream().filter(r -> r.contains(what)).count();
    }

    /** The album of the Music rail's first tile, its first track started. */
    private AlbumDetailActivity playAlbum() {
        start();
        tapTile("Music", 0);
        AlbumDetailActivity album = AppDriver.start(AppDriver.started(main, AlbumDetailActivity.class));
        RecyclerView tracks = album.findViewById(R.id.rvAlbumTracks);
        // The first Music tile's album is expected to list exactly three tracks; the play button
        // is only tapped once all of them are bound.
        AppDriver.waitUntil("the tracks", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 3);
        assertEquals("Pride Anthems", text(album, R.id.tvAlbumName));
        album.findViewById(R.id.btnAlbumPlay).performClick();
        // While an album plays, the bar shows the album's name rather than the track's.
        waitForBar(album, "Pride Anthems");
        assertEquals("AUD001", PlayerData.currentTrack.getAssetData().getCode());
        return album;
    }

    /** The album track that plays. */
    private static AudioAsset current() {
        // Reads the playing track from the loaded album list by index, so it only holds while an
        // album's list is loaded into PlayerData.
        return PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition);
    }

    /** Taps the mini bar of from: the full player opens, before the app's time moves on. */
    static FullPlayerActivity openFullPlayer(Activity from) {
        from.findViewById(R.id.playerControlView).performClick();
        // Robolectric records started activities without running them, so the intent is taken from
        // the queue and started by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FullPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return AppDriver.start(intent);
    }

    @Test
    public void aTrackTilePlaysTheTrackInTheMiniBarToItsEnd() {
        start();
        // The third tile is a single track whose media is AUD001.wav; one request shows it was
        // fetched once and played without a retry.
        tapTile("Music", 2);
        waitForBar(main, "Anthem of Us");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivPauseAudio).getVisibility());
        AppDriver.waitUntil("the end of the track", () -> MainActivity.audioPlayer == null);
        assertEquals(View.GONE, main.findViewById(R.id.playerControlView).getVisibility());
        assertEquals(1, requests("/media/AUD001.wav"));
    }

    @Test
    public void theNotificationsPauseActionPausesAndItsCloseActionClearsTheMiniBar() throws Exception {
        start();
        tapTile("Music", 3);
        waitForBar(main, "Golden Hour");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is looked up by the fixed id the player uses.
        Notification notification = shadowOf(manager).getNotification(AudioPlayer.NOTIFICATION_ID);
        assertEquals("Golden Hour", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The test relies on the action order: index 1 pauses here, and index 3 closes further
        // down.
        notification.actions[1].actionIntent.send();
        AppDriver.idle();
        assertFalse(MainActivity.audioPlayer.isAudioPlaying());
        // paused, the track is loaded but stays where it was
        AppDriver.waitUntil("the track to load", () -> MainActivity.audioPlayer.getPlayerDuration() == 3);
        assertTrue(MainActivity.audioPlayer.getPlayerProgress() < 3);
        assertFalse(MainActivity.audioPlayer.isAudioPlaying());
        shadowOf(manager).getNotification(AudioPlayer.NOTIFICATION_ID).actions[3].actionIntent.send();
        AppDriver.waitUntil("the close", () -> MainActivity.audioPlayer == null);
        assertEquals(View.GONE, main.findViewById(R.id.playerControlView).getVisibility());
        assertNull(shadowOf(manager).getNotification(AudioPlayer.NOTIFICATION_ID));
    }

    @Test
    public void nextPlaysTheAlbumsNextTrackAndTheAlbumPlaysToItsEnd() {
        AlbumDetailActivity album = playAlbum();
        int playing = PlayerData.currentTrackPosition;
        album.findViewById(R.id.ivNextAudio).performClick();
        assertEquals(playing + 1, PlayerData.currentTrackPosition);
        String next = current().getCode();
        // Exactly one charge request for the new position's code shows the next tap started that
        // track once.
        AppDriver.waitUntil("the next track", () -> requests("charge_code=" + next) == 1);
        // the album goes on by itself, and stops after its last track
        AppDriver.waitUntil("the end of the album", () -> requests("/media/AUD003.wav") == 1 && MainActivity.audioPlayer == null);
        assertEquals(View.GONE, album.findViewById(R.id.playerControlView).getVisibility());
    }

    @Test
    public void theFullPlayerRepeatsTheAlbumAndPlaysASimilarTrack() {
        FullPlayerActivity player = openFullPlayer(playAlbum());
        // repeat all: after the album's last track its first plays again
        player.findViewById(R.id.playRepeat).performClick();
        // One tap on repeat sets mode 1, which the following wait shows to be repeat-all.
        assertEquals(1, PlayerData.trackRepeat);
        // A second charge for AUD001 after AUD003 was fetched shows the album started over from
        // its first track.
        AppDriver.waitUntil("the album again", () -> requests("/media/AUD003.wav") >= 1 && requests("charge_code=AUD001") >= 2);

        RecyclerView similar = player.findViewById(R.id.fvSimilarTrack);
        // The similar list is filled from the server with six tracks; the tile at position 2 plays
        // AUD004.
        AppDriver.waitUntil("the similar tracks", () -> similar.getAdapter() != null && similar.getAdapter().getItemCount() == 6);
        similar.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, PlayerData.similarTrackPosition);
        AppDriver.waitUntil("the similar track", () -> requests("/media/AUD004.wav") == 1);
        // the similar tracks play on, up to the paid one, which opens the packs
        assertEquals("AUD007", AppDriver.started(player, PacksActivity.class).getStringExtra("charge_code"));
        assertFalse(serverRule.server.requests.stream().anyMatch(r -> r.contains("/media/AUD007")));
    }

    @Test
    public void theFullPlayersClockRunsWithTheTrack() {
        FullPlayerActivity player = openFullPlayer(playAlbum());
        Set<String> shown = new HashSet<>();
        // Collects each distinct clock text; three distinct values mean the clock changed at least
        // twice while the track played.
        AppDriver.waitUntil("the clock to move on twice", () -> {
            shown.add(text(player, R.id.currentTime));
            return shown.size() >= 3;
        });
    }

    @Test
    public void theFullPlayersMenuShowsTheTracksInfo() {
        FullPlayerActivity player = openFullPlayer(playAlbum());
        AudioAsset track = current();
        androidx.appcompat.widget.Toolbar toolbar = player.findViewById(R.id.toolbar);
        // The first toolbar menu item opens the info screen for the current track's code.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent intent = AppDriver.started(player, AlbumInfoActivity.class);
        assertEquals(track.getCode(), intent.getStringExtra("code"));
        AlbumInfoActivity info = AppDriver.start(intent);
        // The about text is built by the server from the track's name, so waiting on it also shows
        // the info request came back.
        AppDriver.waitUntil("the info", () -> text(info, R.id.about).equals(track.getName() + ": a story from the catalogue."));
        assertEquals(track.getSingerNames(), text(info, R.id.performer));
        assertEquals("3 sec", text(info, R.id.totalDuration));
        assertEquals("Pop", text(info, R.id.genres));
    }

    @Test
    public void aPaidTrackOfAnAlbumOpensThePacksWithItsCode() {
        start();
        tapTile("Music", 1);
        AlbumDetailActivity album = AppDriver.start(AppDriver.started(main, AlbumDetailActivity.class));
        RecyclerView tracks = album.findViewById(R.id.rvAlbumTracks);
        // The second Music tile's album has four tracks, and the one at position 3 is the paid
        // AUD007.
        AppDriver.waitUntil("the tracks", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 4);
        tracks.scrollToPosition(3);
        AppDriver.idle();
        tracks.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("AUD007", AppDriver.started(album, PacksActivity.class).getStringExtra("charge_code"));
        // The paid track opens the packs without starting the player or sending a charge request.
        assertNull(MainActivity.audioPlayer);
        assertFalse(serverRule.server.requests.stream().anyMatch(r -> r.contains("charge_code=AUD007")));
    }
}
