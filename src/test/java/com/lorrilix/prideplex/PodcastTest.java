/*
 * Drives podcasts from the Home tab under Robolectric, with the same audio-pacing shadow as
 * PlayerTest. It reuses AudioTest to launch Home and tap a Podcasts tile, then starts the
 * PodcastActivity Home launched and finds its episode and similar-podcast pages among the
 * activity's fragments. Tests pick seasons through the season dialog and scroll to the page's end
 * to load more episodes. They then play episodes through the static audio state on MainActivity
 * and check what the server was asked for.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PodcastActivity;
import com.lorrilix.prideplex.fragments.PodcastEpisodesFragment;
import com.lorrilix.prideplex.fragments.PodcastSimilarFragment;
import com.lorrilix.prideplex.kotlin.activity.FullPlayerActivity;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Podcasts from the Home tab: seasons and their pages of episodes, playback, previews, similar podcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.PlayingAudioTrack.class)
public class PodcastTest {

    /**
     * JUnit gives each test its own rule; open() hands it to the AudioTest helper.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Used only as a helper; open() swaps in this test's rule, so Home talks to this test's
     * server.
     */
    private final AudioTest home = new AudioTest();

    /** The podcast of the Podcasts rail's tile at position, with its first season's episodes. */
    private PodcastActivity open(int position, int episodes) {
        // Must be set before start(), or the helper would use its own rule.
        home.serverRule = serverRule;
        home.start();
        home.tapTile("Podcasts", position);
        // Starts the PodcastActivity that Home launched for the tile.
        PodcastActivity podcast = AppDriver.start(AppDriver.started(home.main, PodcastActivity.class));
        // Waits until the first season shows exactly the expected count of episodes.
        AppDriver.waitUntil("the episodes", () -> episodes(podcast) != null && episodes(podcast).getAdapter() != null
                && episodes(podcast).getAdapter().getItemCount() == episodes);
        return podcast;
    }

    private static Fragment page(PodcastActivity podcast, Class<? extends Fragment> type) {
        for (Fragment f : podcast.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type whose view exists; null until one is created, so
            // callers poll.
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView episodes(PodcastActivity podcast) {
        Fragment page = page(podcast, PodcastEpisodesFragment.class);
        // Null while the episodes page has no view.
        return page == null ? null : page.getView().findViewById(R.id.recyclerView);
    }

    private static View episode(PodcastActivity podcast, int position) {
        RecyclerView list = episodes(podcast);
        list.scrollToPosition(position);
        // Idling after the scroll binds the row; findViewHolderForAdapterPosition returns null for
        // an unbound row.
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theSecondSeasonShowsItsEpisodesAndTheirNextPage() {
        // The first tile has five episodes in its first season.
        PodcastActivity podcast = open(0, 5);
        assertEquals("Coming Out Stories", AudioTest.text(podcast, R.id.tvPodcastName));
        View fragment = page(podcast, PodcastEpisodesFragment.class).getView();
        fragment.findViewById(R.id.clSeason).performClick();
        Dialog seasons = ShadowDialog.getLatestDialog();
        ListView list = seasons.findViewById(R.id.list_season);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks row 1 of the season dialog, the second season, passing its view, position and id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Season 2's first page holds ten episodes.
        AppDriver.waitUntil("the second season", () -> episodes(podcast).getAdapter().getItemCount() == 10);
        assertEquals("Season 2", ((TextView) fragment.findViewById(R.id.tvSeason)).getText().toString());
        // scrolled to its end, the page asks for the season's next page
        NestedScrollView scroll = podcast.findViewById(R.id.podcastScrollView);
        // Waits until the content is taller than the viewport, or scrolling to the end would do
        // nothing.
        AppDriver.waitUntil("the page to be laid out", () -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Reaching the end loads page 2, which brings the list from 10 to 12.
        AppDriver.waitUntil("the next page", () -> episodes(podcast).getAdapter().getItemCount() == 12);
        // That request names season 2 and page 2.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("season_id=POD001-S2") && r.contains("page=2")));
        // Position 11 is the twelfth episode, the last of page 2.
        assertEquals("12. What Comes Next", ((TextView) episode(podcast, 11).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aPageAnsweredAfterItsSeasonWasLeftStaysOutOfTheSeasonPicked() {
        PodcastActivity podcast = open(0, 5);
        View fragment = page(podcast, PodcastEpisodesFragment.class).getView();
        fragment.findViewById(R.id.clSeason).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_season);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppDriver.waitUntil("the second season", () -> episodes(podcast).getAdapter().getItemCount() == 10);
        NestedScrollView scroll = podcast.findViewById(R.id.podcastScrollView);
        AppDriver.waitUntil("the page to be laid out", () -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        // its next page asked for, the first season is picked before the answer comes
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        fragment.findViewById(R.id.clSeason).performClick();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.list_season);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Season 1's adapter is kept, so its replacement shows when the late answer has been
        // handled.
        RecyclerView.Adapter<?> firstSeason = episodes(podcast).getAdapter();
        assertEquals(5, firstSeason.getItemCount());
        AppDriver.waitUntil("the page's answer", () -> episodes(podcast).getAdapter() != firstSeason);
        // Even after that answer, the list still holds season 1's five episodes, not page 2 of
        // season 2.
        assertEquals(5, episodes(podcast).getAdapter().getItemCount());
        assertEquals("Season 1", ((TextView) fragment.findViewById(R.id.tvSeason)).getText().toString());
    }

    @Test
    public void anEpisodePlaysAtTheChosenSpeedWithRepeatThenTheNextEpisodesFollow() {
        PodcastActivity podcast = open(0, 5);
        episode(podcast, 0).performClick();
        // Waits for both the shared audio player and the mini player bar.
        AppDriver.waitUntil("the mini bar", () -> MainActivity.audioPlayer != null
                && podcast.findViewById(R.id.playerControlView).getVisibility() == View.VISIBLE);
        // The code of the first episode playing, compared later with the repeated one.
        String playing = MainActivity.podcastPlayItem.getAssetData().getCode();
        FullPlayerActivity player = AudioTest.openFullPlayer(podcast);
        assertEquals(MainActivity.podcastPlayItem.getAssetData().getName(), AudioTest.text(player, R.id.fvNameTrack));
        player.findViewById(R.id.ivPlaybackSpeed).performClick();
        // The third choice in the speed dialog sets 2x on the shared speed and the button's label.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvThree).performClick();
        assertEquals(2.0f, MainActivity.podcastPlaybackSpeed, 0);
        assertEquals("2x", AudioTest.text(player, R.id.ivPlaybackSpeed));
        // repeat on: the episode plays again and again; off: the next ones follow, to the season's end
        player.findViewById(R.id.playRepeat).performClick();
        assertTrue(MainActivity.isRepeatPodcast);
        // Waits until the playing episode's length reads 3000 ms.
        AppDriver.waitUntil("the episode to play", () -> MainActivity.playerMaxTime == 3_000);
        String repeated = MainActivity.podcastPlayItem.getAssetData().getCode();
        // Waits for a position below 3000 ms while the same episode stays current.
        AppDriver.waitUntil("the episode to play again", () -> MainActivity.playerCurrentTime < 3_000);
        assertEquals(repeated, MainActivity.podcastPlayItem.getAssetData().getCode());
        player.findViewById(R.id.playRepeat).performClick();
        // With repeat off, playback runs on until the season's fifth episode is fetched.
        AppDriver.waitUntil("the season's last episode", () -> home.requests("/media/POD001S1E05.wav") >= 1);
        for (int i = 1; i <= 5; i++) {
            // Each of the five episodes was fetched at least once.
            assertTrue(home.requests("/media/POD001S1E0" + i + ".wav") >= 1);
        }
        // The repeated episode is the first one or a later one.
        assertTrue(playing.compareTo(repeated) <= 0);
        assertEquals("POD001S1E05", MainActivity.podcastPlayItem.getAssetData().getCode());
    }

    @Test
    public void aPaidEpisodePlaysItsPreviewThenOpensThePacks() {
        // The second tile's podcast has three episodes; the second is paid.
        PodcastActivity podcast = open(1, 3);
        episode(podcast, 1).findViewById(R.id.ivMore).performClick();
        // The episode's more menu offers a preview tab, which starts a preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.tabPreview).performClick();
        assertTrue(MainActivity.audioPlayer.isPreviewPlaying());
        // The preview fetches a 30-second clip once, without a playback lookup for the episode's
        // charge code.
        AppDriver.waitUntil("the preview", () -> home.requests("/media/POD002S1E02-preview.wav?seconds=30") == 1);
        assertEquals(0, home.requests("charge_code=POD002S1E02"));
        episode(podcast, 1).performClick();
        // Clicking the paid episode opens the packs screen with its charge code and clears the
        // shared player.
        assertEquals("POD002S1E02", AppDriver.started(podcast, PacksActivity.class).getStringExtra("charge_code"));
        assertEquals(null, MainActivity.audioPlayer);
    }

    @Test
    public void moreLikeThisListsTheOtherPodcasts() {
        PodcastActivity podcast = open(0, 5);
        ((androidx.viewpager2.widget.ViewPager2) podcast.findViewById(R.id.viewPagerPodcast)).setCurrentItem(1, false);
        // The similar page is created only after the pager moves to it, so the wait also covers
        // its creation.
        AppDriver.waitUntil("the similar podcasts", () -> {
            Fragment similar = page(podcast, PodcastSimilarFragment.class);
            RecyclerView list = similar == null ? null : similar.getView().findViewById(R.id.recyclerViewSimilar);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        // The list comes from a recommendation request made for POD001.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("audio_recommend?") && r.contains("code=POD001")));
    }
}
