package com.lorrilix.prideplex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MyDownloadActivity;
import com.lorrilix.prideplex.activities.MyDownloadEpisodeActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.activities.RecommendDownloadFragment;
import com.lorrilix.prideplex.downloads.DownloadStarter;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.DownloadUrls;
import com.lorrilix.prideplex.models.OfflineModel;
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
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Downloads: starting them, the Downloads tab, pause / resume, delete, and playing offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity main;
    private DownloadService service;
    private int startId;

    private MainActivity start() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        AppDriver.started(main, PromotionalBannerActivity.class);
        return main;
    }

    /** Runs the commands the app sent to DownloadService as the system does: one service, created once. */
    private void runService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    private static byte[] media(String path) throws Exception {
        try (InputStream in = new URL(ContentServer.configuredAddress() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File file(String code) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Downloads/" + code + ".mp4");
    }

    /** Picks option in the download options dialog that shows. */
    private static void choose(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.list_download_option);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                options.getAdapter().getView(i, null, options).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no option " + option + " in " + AppDriver.texts(dialog.getWindow().getDecorView()));
    }

    /** The row titled title of a downloads list, scrolled into view; null when there is none. */
    private static View row(RecyclerView list, String title) {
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

    private RecyclerView downloadsTab() {
        main.findViewById(R.id.tab_downloads).performClick();
        AppDriver.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyDownloadActivity);
        return main.findViewById(R.id.recycler_view);
    }

    // TODO: through the movie detail screen once it answers
    private void downloadMovie() {
        DownloadUrls urls = new DownloadUrls();
        try {
            urls.sd_url = ContentServer.configuredAddress() + "media/MOV001-sd.wav?seconds=5";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        urls.sd_size = "80044";
        OfflineModel item = new OfflineModel();
        item.code = "MOV001";
        item.title = "Rainbow Nights";
        item.type = "movie";
        item.hour = "1";
        item.min = "21";
        item.sec = "0";
        DownloadStarter.chooseQuality(main, urls, item, null, null);
        choose("SD Download");
        runService();
    }

    @Test
    public void aMovieDownloadWritesTheServersFileAndIsListed() throws Exception {
        start();
        downloadMovie();
        AppDriver.waitUntil("the download to complete", () -> file("MOV001").length() == 80044);
        assertArrayEquals(media("media/MOV001-sd.wav?seconds=5"), Files.readAllBytes(file("MOV001").toPath()));
        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the downloaded row", () -> row(list, "Rainbow Nights") != null && AppDriver.texts(row(list, "Rainbow Nights")).contains("0.08 MB"));
        System.out.println("TEXTS " + AppDriver.texts(main.findViewById(R.id.content_frame)));

        // the notification's tap opens the Downloads tab
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity opened = AppDriver.start(tap);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyDownloadActivity);
    }

    @Test
    public void deletingADownloadRemovesItsRowFileAndNotification() throws Exception {
        start();
        downloadMovie();
        AppDriver.waitUntil("the download to complete", () -> file("MOV001").length() == 80044);
        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the downloaded row", () -> row(list, "Rainbow Nights") != null);
        main.findViewById(R.id.edit).performClick();
        AppDriver.idle();
        row(list, "Rainbow Nights").findViewById(R.id.ll_check_box).performClick();
        AppDriver.idle();
        assertEquals("DELETE (1)", ((TextView) main.findViewById(R.id.selected_items_tv)).getText().toString());
        main.findViewById(R.id.selected_items).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        AppDriver.idle();
        assertNull(row(list, "Rainbow Nights"));
        assertFalse(file("MOV001").exists());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aDownloadedVideoPlaysFromItsFileAndWithoutANetworkTheOfflineListShowsIt() throws Exception {
        start();
        downloadMovie();
        AppDriver.waitUntil("the download to complete", () -> file("MOV001").length() == 80044);
        RecyclerView list = downloadsTab();
        AppDriver.waitUntil("the downloaded row", () -> row(list, "Rainbow Nights") != null);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        serverRule.server.stop();
        View surface = ((com.daimajia.swipe.SwipeLayout) row(list, "Rainbow Nights").findViewById(R.id.swipe_layout)).getSurfaceView();
        surface.performClick();
        Intent play = AppDriver.started(main, PlaybackActivityTrailer.class);
        assertEquals("offline", play.getStringExtra("playing_type"));
        assertEquals(file("MOV001").getAbsolutePath(), play.getStringExtra("offline_url"));
        PlaybackActivityTrailer player = AppDriver.start(play);
        Player exo = ((PlayerView) player.findViewById(R.id.trailerPlayerView)).getPlayer();
        // the 5 s file plays to its end
        AppDriver.waitUntil("the file to play", () -> exo.getPlaybackState() == Player.STATE_ENDED);
        assertNull(exo.getPlayerError());
        assertEquals(5000, exo.getDuration());

        MainActivity offline = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Fragment page = offline.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof RecommendDownloadFragment);
        ListView rows = offline.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        System.out.println("OFFLINE " + AppDriver.texts(rows));
    }
}
