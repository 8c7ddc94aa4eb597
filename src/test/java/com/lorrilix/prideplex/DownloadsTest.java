/*
 * Robolectric tests for downloads. Each starts from a detail screen's download button, then runs
 * the DownloadService commands the app queued and compares the written file with the bytes the
 * content server serves. runService stands in for the system: it keeps one service instance and
 * feeds it every pending start intent, so it must be called after each action that sends a
 * command. holdServer and release keep the server from answering while a download is paused or
 * stopped, so the pause lands before any bytes arrive. Rows are found by title in the Downloads
 * tab and on the season page it opens; the last tests turn the network off and stop the server to
 * check offline playback.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.multithreaddownload.DownloadManager;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.MyDownloadActivity;
import com.lorrilix.prideplex.activities.MyDownloadEpisodeActivity;
import com.lorrilix.prideplex.activities.PodcastActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.activities.RecommendDownloadFragment;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.fragments.PodcastEpisodesFragment;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.server.ContentServer;
import com.lorrilix.prideplex.services.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Downloads from the detail screens, the Downloads tab, pause / resume, delete, and playing offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Starts the content server for each test; its requests log shows which media the app fetched.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity main;
    /**
     * Created from the first queued intent and kept for the rest of the test, so later commands
     * reach the same instance.
     */
    private DownloadService service;
    /**
     * Incremented for each command, so every onStartCommand gets a new id as the system would
     * give.
     */
    private int startId;

    private void start() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        AppDriver.started(main, PromotionalBannerActivity.class);
    }

    /** Opens the detail screen of an asset as its tile does. */
    private <T extends Activity> T open(String type, String code, Class<T> screen) {
        // Calls the same MainActivity method a tile uses, then expects the given screen to be the
        // one started.
        main.assetDetailsPage(type, code, code);
        return AppDriver.follow(main, screen);
    }

    /** Runs the commands the app sent to DownloadService as the system does: one service, created once. */
    private void runService() {
        Intent intent;
        // Robolectric records startService calls without running them; this loop takes every
        // pending intent until the queue is empty, so downloads only begin once it runs.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create().get();
            }
            // The intent that created the service is also delivered here, so every command, the
            // first one included, goes through onStartCommand.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    private static byte[] media(String name, int seconds) throws Exception {
        // Fetches the same media the server would send for name and length, for example MOV001-sd
        // at 5 seconds, to compare with the downloaded file byte for byte.
        try (InputStream in = new URL(ContentServer.configuredAddress() + "media/" + name + ".wav?seconds=" + seconds).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File file(String code) {
        // Every download, audio episodes included, is written as Downloads/<code>.mp4 under the
        // app's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Downloads/" + code + ".mp4");
    }

    private static void waitForFile(String code, int length) {
        // Waits for the exact expected length, so a partial or still-growing file does not pass.
        AppDriver.waitUntil(code + " to download", () -> file(code).length() == length);
    }

    /** Picks option in the download options dialog that shows. */
    private static void choose(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.list_download_option);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                // A fresh row is built from the adapter and clicked, which only works because the
                // option's click listener is set on the row view the adapter returns.
                options.getAdapter().getView(i, null, options).performClick();
                AppDriver.idle();
                return;
            }
        }
        // Fails the test if the dialog does not offer the option at all.
        throw new AssertionError("no option " + option);
    }

    /** The row titled title of a downloads list, scrolled into view; null when there is none. */
    private static View row(RecyclerView list, String title) {
        // If the list has no adapter yet, the loop does not run and null is returned, which lets
        // callers poll until the list is there.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.contentEquals(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static void tap(View row) {
        ((SwipeLayout) row.findViewById(R.id.swipe_layout)).getSurfaceView().performClick();
        AppDriver.idle();
    }

    private RecyclerView downloadsTab() {
        main.findViewById(R.id.tab_downloads).performClick();
        AppDriver.idle();
        return main.findViewById(R.id.recycler_view);
    }

    /** The list of the season page the Downloads tab opened over itself. */
    private RecyclerView seasonPage() {
        // The season page is a fragment in MainActivity's fragment manager, found by its type.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyDownloadEpisodeActivity) {
                return page.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no season page");
    }

    /** Downloads a movie in SD from its detail screen, and goes back. */
    private void downloadMovie(String code, String name) {
        MoviesAssetDetailActivity movie = open("movie", code, MoviesAssetDetailActivity.class);
        AppDriver.waitUntil("the movie's details", () -> name.contentEquals(((TextView) movie.findViewById(R.id.tv_title)).getText()));
        // The download is only queued here; the service does nothing until runService hands it the
        // commands after the detail screen is finished.
        movie.findViewById(R.id.ll_download).performClick();
        choose("SD Download");
        movie.finish();
        runService();
    }

    @Test
    public void aMovieDownloadWritesTheServersFileAndIsListedWithItsPicture() throws Exception {
        start();
        downloadMovie("MOV001", "Rainbow Nights");
        // MOV001 in SD is expected to be exactly 80044 bytes, the size of the 5-second media
        // fetched on the next line.
        waitForFile("MOV001", 80044);
        assertArrayEquals(media("MOV001-sd", 5), Files.readAllBytes(file("MOV001").toPath()));
        // Each download also saves the asset's picture as <code>.jpg in the app's imageDir.
        File picture = new File(main.getDir("imageDir", Context.MODE_PRIVATE), "MOV001.jpg");
        AppDriver.waitUntil("the picture", () -> picture.length() > 0);

        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the row", () -> row(list, "Rainbow Nights") != null);
        assertTrue(AppDriver.texts(row(list, "Rainbow Nights")).contains("0.08 MB"));
        assertTrue(AppDriver.texts(main.findViewById(R.id.content_frame)).contains("1 Video"));

        // the download's notification opens the Downloads tab
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is a PendingIntent; the shadow gives back the intent
        // it wraps, which is started by hand.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity opened = AppDriver.start(tap);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyDownloadActivity);
    }

    @Test
    public void aPaidMovieWithoutAPackOpensThePacksInsteadOfDownloading() {
        start();
        MoviesAssetDetailActivity movie = open("movie", "MOV003", MoviesAssetDetailActivity.class);
        AppDriver.waitUntil("the movie's details", () -> "The Long Parade".contentEquals(((TextView) movie.findViewById(R.id.tv_title)).getText()));
        movie.findViewById(R.id.ll_download).performClick();
        assertEquals("MOV003", AppDriver.started(movie, PacksActivity.class).getStringExtra("charge_code"));
        // Without a pack, no command is sent to the download service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Holds the server's one request thread with a request whose body has not come yet, until the returned socket sends it. */
    private Socket holdServer() throws Exception {
        // Opens a raw socket to the server's host and port, bypassing any HTTP client.
        URI address = URI.create(ContentServer.configuredAddress());
        Socket socket = new Socket(address.getHost(), address.getPort());
        // Content-Length is 1 but no body follows, so the server, once it has read these headers,
        // blocks waiting for the missing byte and cannot answer the app's requests.
        socket.getOutputStream().write(("POST /hold HTTP/1.1\r\nHost: " + address.getHost() + "\r\nContent-Type: text/plain\r\n"
                + "Content-Length: 1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        socket.getOutputStream().flush();
        // Returns only once the server has logged the request, so the app's download request comes
        // after it in the queue.
        AppDriver.waitUntil("the server to read the request", () -> serverRule.server.requests.contains("POST /hold"));
        return socket;
    }

    private static void release(Socket socket) throws Exception {
        // Sends the one missing body byte, then reads one byte of the reply so the server has
        // finished this request before the socket closes.
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            out.write('x');
            out.flush();
            s.getInputStream().read();
        }
    }

    @Test
    public void anEpisodePausedOnItsSeasonPageResumesAndCompletes() throws Exception {
        start();
        AssetDetailActivity series = open("tvshow", "SHW001", AssetDetailActivity.class);
        RecyclerView episodes = series.findViewById(R.id.recycler_view_season_episode);
        AppDriver.waitUntil("the episodes", () -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 0);
        episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_episode_download).performClick();
        choose("SD Download");
        series.finish();
        // the server answers the download only once the user has paused it
        Socket held = holdServer();
        runService();

        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the season row", () -> row(list, "S1 : Out in the Open") != null);
        tap(row(list, "S1 : Out in the Open"));
        RecyclerView season = seasonPage();
        AppDriver.waitUntil("the episode row", () -> row(season, "Out in the Open: Pilot") != null);
        // This tap on the episode's download icon pauses the download that is still waiting for
        // the server.
        row(season, "Out in the Open: Pilot").findViewById(R.id.iv_download).performClick();
        runService();
        // Released only after the pause command has run, so the server answers a download that is
        // already paused.
        release(held);
        // The wait needs the download manager to have stopped EPS001 and the row to show it as
        // incomplete.
        AppDriver.waitUntil("the pause", () -> !DownloadManager.getInstance().isRunning("EPS001")
                && row(season, "Out in the Open: Pilot") != null
                && AppDriver.texts(row(season, "Out in the Open: Pilot")).contains("Download incomplete"));
        // A paused file is shorter than the full 80044 bytes.
        assertTrue(file("EPS001").length() < 80044);

        // A second tap resumes, and the file must then match the full 5-second media exactly.
        row(season, "Out in the Open: Pilot").findViewById(R.id.iv_download).performClick();
        runService();
        waitForFile("EPS001", 80044);
        assertArrayEquals(media("EPS001-sd", 5), Files.readAllBytes(file("EPS001").toPath()));
        // The completed row shows the size and running time separated by two spaces.
        AppDriver.waitUntil("the completed row", () -> AppDriver.texts(row(season, "Out in the Open: Pilot")).contains("0.08 MB  30m 0s"));
    }

    @Test
    public void deletingDownloadsRemovesTheirRowsFilesAndNotifications() throws Exception {
        start();
        downloadMovie("MOV001", "Rainbow Nights");
        downloadMovie("MOV002", "Harbour Lights");
        waitForFile("MOV001", 80044);
        waitForFile("MOV002", 48044);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per finished download, so two after both movies.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the rows", () -> row(list, "Rainbow Nights") != null && row(list, "Harbour Lights") != null);

        // one, selected in edit mode
        main.findViewById(R.id.edit).performClick();
        AppDriver.idle();
        row(list, "Rainbow Nights").findViewById(R.id.ll_check_box).performClick();
        AppDriver.idle();
        // The delete button counts the selected rows.
        assertEquals("DELETE (1)", ((TextView) main.findViewById(R.id.selected_items_tv)).getText().toString());
        main.findViewById(R.id.selected_items).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        AppDriver.idle();
        assertNull(row(list, "Rainbow Nights"));
        assertFalse(file("MOV001").exists());
        assertTrue(file("MOV002").exists());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // all of them
        main.findViewById(R.id.edit).performClick();
        // Select-all switches the confirmation dialog to the delete-all wording checked below.
        main.findViewById(R.id.checkbox_all).performClick();
        main.findViewById(R.id.selected_items).performClick();
        assertEquals("Delete all downloads?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remove_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        AppDriver.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the empty view shows and the description hides.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.download_desc).getVisibility());
        assertFalse(file("MOV002").exists());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void stopOnOneDownloadsNotificationStopsOnlyThatDownload() throws Exception {
        start();
        // Both downloads are queued before the server is held, so runService starts both while
        // neither can get an answer.
        for (String[] movie : new String[][]{{"MOV001", "Rainbow Nights"}, {"MOV002", "Harbour Lights"}}) {
            MoviesAssetDetailActivity detail = open("movie", movie[0], MoviesAssetDetailActivity.class);
            AppDriver.waitUntil("the movie's details", () -> movie[1].contentEquals(((TextView) detail.findViewById(R.id.tv_title)).getText()));
            detail.findViewById(R.id.ll_download).performClick();
            choose("SD Download");
            detail.finish();
        }
        // both are under way when the first one's Stop Download is tapped
        Socket held = holdServer();
        runService();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is picked by title, so the stop reaches MOV001's download; action 0 is
        // its Stop Download.
        shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Rainbow Nights".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                .findFirst().get().actions[0].actionIntent.send();
        // The notification's action sends a new command to the service, which only runs here.
        runService();
        release(held);
        waitForFile("MOV002", 48044);
        // The stopped download's partial file is removed, while MOV002 finished in full.
        assertFalse(file("MOV001").exists());
        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the row left", () -> row(list, "Harbour Lights") != null);
        assertNull(row(list, "Rainbow Nights"));
    }

    @Test
    public void withoutANetworkADownloadedVideoPlaysFromItsFileAndTheOfflineListShowsIt() throws Exception {
        start();
        downloadMovie("MOV001", "Rainbow Nights");
        waitForFile("MOV001", 80044);
        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the row", () -> row(list, "Rainbow Nights") != null);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and the server stopped: any play has to come from the file on disk.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        serverRule.server.stop();

        tap(row(list, "Rainbow Nights"));
        Intent play = AppDriver.started(main, PlaybackActivityTrailer.class);
        assertEquals("offline", play.getStringExtra("playing_type"));
        PlaybackActivityTrailer player = AppDriver.start(play);
        Player exo = ((PlayerView) player.findViewById(R.id.trailerPlayerView)).getPlayer();
        // the 5 s file plays to its end
        AppDriver.waitUntil("the file to play", () -> exo.getPlaybackState() == Player.STATE_ENDED);
        assertNull(exo.getPlayerError());
        // The duration is in milliseconds: 5000 matches the 5-second media.
        assertEquals(5000, exo.getDuration());

        // the app started again without a network lists what is downloaded
        MainActivity offline = AppDriver.launchMain();
        assertTrue(offline.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RecommendDownloadFragment);
        ListView rows = offline.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Rainbow Nights", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aDownloadedPodcastEpisodePlaysInTheMiniBar() throws Exception {
        start();
        PodcastActivity podcast = open("podcast", "POD001", PodcastActivity.class);
        // A one-slot array, so the lambda can hand back the list it found.
        RecyclerView[] episodes = new RecyclerView[1];
        AppDriver.waitUntil("the episodes", () -> {
            for (Fragment page : podcast.getSupportFragmentManager().getFragments()) {
                if (page instanceof PodcastEpisodesFragment && page.getView() != null) {
                    episodes[0] = page.getView().findViewById(R.id.recyclerView);
                }
            }
            return episodes[0] != null && episodes[0].getAdapter() != null && episodes[0].getAdapter().getItemCount() > 0;
        });
        AppDriver.idle();
        episodes[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frCircularDownload).performClick();
        podcast.finish();
        runService();
        String[] request = new String[1];
        // The app picks the episode's query itself, so the exact request line is captured and
        // refetched to know the expected bytes and length.
        AppDriver.waitUntil("the episode's download", () -> (request[0] = serverRule.server.requests.stream()
                .filter(r -> r.startsWith("GET /media/POD001S1E01.wav")).findFirst().orElse(null)) != null);
        byte[] audio;
        // The "GET /" prefix is dropped so the rest can be appended to the server's address.
        try (InputStream in = new URL(ContentServer.configuredAddress() + request[0].substring("GET /".length())).openStream()) {
            audio = in.readAllBytes();
        }
        waitForFile("POD001S1E01", audio.length);
        assertArrayEquals(audio, Files.readAllBytes(file("POD001S1E01").toPath()));

        RecyclerView list = downloadsTab();
        // llAudio switches the Downloads tab to its audio downloads before the season row is
        // looked for.
        main.findViewById(R.id.llAudio).performClick();
        AppDriver.idle();
        AppDriver.waitUntil("the season row", () -> row(list, "S1 : Coming Out Stories") != null);
        tap(row(list, "S1 : Coming Out Stories"));
        RecyclerView season = seasonPage();
        AppDriver.waitUntil("the episode row", () -> row(season, "Telling Mum") != null);
        // The row's texts are given as the failure message, so a mismatch shows what the row held.
        assertTrue(AppDriver.texts(row(season, "Telling Mum")).toString(), AppDriver.texts(row(season, "Telling Mum")).stream().anyMatch(t -> t.startsWith("0.05 MB")));
        // Tapping a downloaded episode plays it in the main screen's mini bar.
        tap(row(season, "Telling Mum"));
        AppDriver.waitUntil("the mini bar", () -> main.findViewById(R.id.playerControlView).getVisibility() == View.VISIBLE);
        assertEquals("Telling Mum", ((TextView) main.findViewById(R.id.tvAudioTitle)).getText().toString());
        // Closing the mini bar releases the static player.
        main.findViewById(R.id.ivCloseAudio).performClick();
        assertNull(MainActivity.audioPlayer);
    }
}
