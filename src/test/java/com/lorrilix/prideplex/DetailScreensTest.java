package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The detail screens of a movie, a series, a channel and an event, opened as a Home tile opens them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Signs in, starts the app and opens the detail screen of the asset, as a tile of its type does. */
    private <T extends Activity> T open(String type, String code, Class<T> screen) {
        serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        main.assetDetailsPage(type, code, code);
        return AppDriver.follow(main, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMovieShowsItsDetailsAndPlaysItsChargeCode() {
        MoviesAssetDetailActivity movie = open("movie", "MOV001", MoviesAssetDetailActivity.class);
        AppDriver.waitUntil("the movie's details", () -> text(movie, R.id.tv_title).equals("Rainbow Nights"));
        assertEquals("English | Romance", text(movie, R.id.tv_lang));
        assertEquals("Rainbow Nights: Trailer", text(movie, R.id.trailer_tv));
        movie.findViewById(R.id.ll_play_free).performClick();
        assertEquals("MOV001", AppDriver.started(movie, PlaybackActivityWithAds.class).getStringExtra("contentCode"));
    }

    @Test
    public void aSeriesPagesItsEpisodesAndLoadsItsSecondSeason() {
        AssetDetailActivity series = open("tvshow", "SHW001", AssetDetailActivity.class);
        AppDriver.waitUntil("the series' details", () -> text(series, R.id.tv_title).equals("Out in the Open"));
        assertEquals("2 Seasons", text(series, R.id.tv_seasons));
        RecyclerView episodes = series.findViewById(R.id.recycler_view_season_episode);
        AppDriver.waitUntil("the first page of episodes", () -> episodes.getAdapter().getItemCount() == 10);
        // scrolled to the end, the page asks for the season's next page
        NestedScrollView page = series.findViewById(R.id.nested_scroll_view);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page of episodes", () -> episodes.getAdapter().getItemCount() == 12);
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("type=seasons_order") && r.contains("page=2")));

        series.findViewById(R.id.sp_options_ll).performClick();
        ListView seasons = ShadowDialog.getLatestDialog().findViewById(R.id.list_season);
        seasons.performItemClick(null, 1, 1);
        AppDriver.waitUntil("the second season's episodes", () -> episodes.getAdapter().getItemCount() == 5);
        assertEquals("Season 2", text(series, R.id.tv_season_item));
        episodes.scrollToPosition(0);
        AppDriver.idle();
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = AppDriver.started(series, PlaybackActivityWithAds.class);
        assertEquals("EPS013", player.getStringExtra("contentCode"));
    }
}
