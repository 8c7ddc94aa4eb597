/*
 * Adds titles to playlists from movie, series and channel detail screens, then checks the More
 * tab's "My Watchlist". open signs a member in, starts MainActivity and goes to a detail screen
 * through assetDetailsPage, keeping main for later. Movies and series add through the playlist
 * sheet from playlistSheet. A channel's button adds or removes in one tap. myWatchlist opens a
 * fresh MyPlayListActivity each time, so it shows the playlists as they are on the server at that
 * point. Its rows read as the playlist name and video count, then each title with its type.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.MyPlayListActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.fragments.FragmentPlaylistBottomDialog;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding titles to playlists from their detail screens, and the More tab's "My Watchlist". */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by open; myWatchlist relies on open having run first in the same test.
     */
    private MainActivity main;

    private <T extends Activity> T open(String type, String code, Class<T> screen) {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        // MainActivity starts the promotional banner when it launches, so that start is checked
        // first and follow below finds the detail screen.
        AppDriver.started(main, PromotionalBannerActivity.class);
        // The code is passed twice, once as each of the last two arguments.
        main.assetDetailsPage(type, code, code);
        return AppDriver.follow(main, screen);
    }

    /** The playlist sheet the screen's watchlist button opens, once it lists the user's playlists. */
    private static View playlistSheet(FragmentActivity screen) {
        screen.findViewById(R.id.ll_watch_list).performClick();
        // Lets the click's queued work run before the sheet is searched for.
        AppDriver.idle();
        // A one-element array, because the lambda cannot assign a local variable.
        View[] sheet = new View[1];
        AppDriver.waitUntil("the playlists", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // The fragment can be attached before its view exists, so a null view is skipped
                // until a later pass.
                if (f instanceof FragmentPlaylistBottomDialog && f.getView() != null) {
                    sheet[0] = f.getView();
                }
            }
            // The list's adapter is only set once the playlists have loaded.
            return sheet[0] != null && ((ListView) sheet[0].findViewById(R.id.list_playlist)).getAdapter() != null;
        });
        return sheet[0];
    }

    /** More, then "My Watchlist": its rows' texts once loaded (playlist name and count, then its titles). */
    private MyPlayListActivity myWatchlist() {
        AppDriver.tapMoreRow(main, "My Watchlist");
        return AppDriver.follow(main, MyPlayListActivity.class);
    }

    private static RecyclerView list(MyPlayListActivity watchlist) {
        return watchlist.findViewById(R.id.recycler_playlist);
    }

    private static List<String> shown(MyPlayListActivity watchlist) {
        return AppDriver.texts(list(watchlist));
    }

    @Test
    public void aTitleAddedFromItsScreenShowsInMyWatchlistOpensFromThereAndIsRemoved() {
        MoviesAssetDetailActivity movie = open("movie", "MOV001", MoviesAssetDetailActivity.class);
        // contentEquals, because getText returns a CharSequence and not a String.
        AppDriver.waitUntil("the movie's details", () -> "Rainbow Nights".contentEquals(((TextView) movie.findViewById(R.id.tv_title)).getText()));
        ListView playlists = playlistSheet(movie).findViewById(R.id.list_playlist);
        // A new member starts with a single playlist, "Watchlist".
        assertEquals(1, playlists.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        playlists.performItemClick(playlists.getAdapter().getView(0, null, playlists), 0, 0);
        AppDriver.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The tv_asset toast is the reply shown when the title has been saved.
        assertEquals(movie.getString(R.string.tv_asset), ShadowToast.getTextOfLatestToast());

        MyPlayListActivity watchlist = myWatchlist();
        AppDriver.waitUntil("the watchlist", () -> shown(watchlist).contains("Rainbow Nights"));
        // Row 0 is the playlist and row 1 the title, so "1 video" counts what was just added.
        assertEquals(List.of("Watchlist", "1 video", "Rainbow Nights", "movie"), shown(watchlist));
        // Position 1 is the title row; tapping it opens the movie's own screen.
        list(watchlist).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("MOV001", AppDriver.started(watchlist, MoviesAssetDetailActivity.class).getStringExtra("CODE"));

        list(watchlist).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_remove).performClick();
        // Removing asks for confirmation first; tv_done in the dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // Once removed, only the playlist row is left, and its count becomes "0 videos".
        AppDriver.waitUntil("the removal", () -> shown(watchlist).equals(List.of("Watchlist", "0 videos")));
    }

    @Test
    public void aNewPlaylistIsMadeForATitleButNotWithAnEmptyName() {
        AssetDetailActivity series = open("tvshow", "SHW001", AssetDetailActivity.class);
        AppDriver.waitUntil("the series' details", () -> "Out in the Open".contentEquals(((TextView) series.findViewById(R.id.tv_title)).getText()));
        View sheet = playlistSheet(series);
        sheet.findViewById(R.id.iv_create_playlist).performClick();
        // Saving with an empty name is refused with the tv_please toast.
        sheet.findViewById(R.id.tv_save).performClick();
        assertEquals(series.getString(R.string.tv_please), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_playlist_name)).setText("Road trip");
        sheet.findViewById(R.id.tv_save).performClick();
        // The new playlist is made and the series added to it in the same save.
        AppDriver.waitUntil("the title saved", () -> series.getString(R.string.tv_asset).equals(ShadowToast.getTextOfLatestToast()));

        MyPlayListActivity watchlist = myWatchlist();
        AppDriver.waitUntil("the watchlist", () -> shown(watchlist).contains("Road trip"));
        // The series went only into "Road trip", so "Watchlist" still shows 0 videos.
        assertEquals(List.of("Watchlist", "0 videos", "Road trip", "1 video", "Out in the Open", "tvshow"), shown(watchlist));
    }

    @Test
    public void aChannelsWatchlistButtonAddsItAndThenRemovesIt() {
        LivetvDetailActivity channel = open("livetv", "LTV001", LivetvDetailActivity.class);
        AppDriver.waitUntil("the channel's details", () -> "Pride TV".contentEquals(((TextView) channel.findViewById(R.id.tv_channel_title)).getText()));
        // For a channel the button adds at once, with no playlist sheet.
        channel.findViewById(R.id.ll_watch_list).performClick();
        // Waits for exactly one POST /api/playlist and for its toast.
        AppDriver.waitUntil("the channel added", () -> serverRule.server.requests.stream().filter(r -> r.startsWith("POST /api/playlist")).count() == 1
                && ShadowToast.getTextOfLatestToast() != null);
        MyPlayListActivity watchlist = myWatchlist();
        AppDriver.waitUntil("the watchlist", () -> shown(watchlist).contains("Pride TV"));

        // Clears the earlier toast, so the wait below only sees the reply to the second tap.
        ShadowToast.reset();
        channel.findViewById(R.id.ll_watch_list).performClick();
        AppDriver.waitUntil("the channel removed", () -> ShadowToast.getTextOfLatestToast() != null);
        // A new screen is opened, because the one above shows the earlier state.
        MyPlayListActivity again = myWatchlist();
        AppDriver.waitUntil("the watchlist", () -> shown(again).contains("Watchlist"));
        assertFalse(shown(again).contains("Pride TV"));
        // Removing also goes through POST /api/playlist, so there are two such requests in all.
        assertTrue(serverRule.server.requests.stream().filter(r -> r.startsWith("POST /api/playlist")).count() == 2);
    }
}
