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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Podcasts from the Home tab: seasons and their pages of episodes, playback, previews, similar podcasts. */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final AudioTest home = new AudioTest();

    @After
    public void stopThePlayer() {
        AudioTest.stopAudio();
    }

    /** The podcast of the Podcasts rail's tile at position, with its first season's episodes. */
    private PodcastActivity open(int position, int episodes) {
        home.serverRule = serverRule;
        home.start();
        home.tapTile("Podcasts", position);
        PodcastActivity podcast = AppDriver.start(AppDriver.started(home.main, PodcastActivity.class));
        AppDriver.waitUntil("the episodes", () -> episodes(podcast) != null && episodes(podcast).getAdapter() != null
                && episodes(podcast).getAdapter().getItemCount() == episodes);
        return podcast;
    }

    private static Fragment page(PodcastActivity podcast, Class<? extends Fragment> type) {
        for (Fragment f : podcast.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView episodes(PodcastActivity podcast) {
        Fragment page = page(podcast, PodcastEpisodesFragment.class);
        return page == null ? null : page.getView().findViewById(R.id.recyclerView);
    }

    private static View episode(PodcastActivity podcast, int position) {
        RecyclerView list = episodes(podcast);
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theSecondSeasonShowsItsEpisodesAndTheirNextPage() {
        PodcastActivity podcast = open(0, 3);
        assertEquals("Coming Out Stories", AudioTest.text(podcast, R.id.tvPodcastName));
        View fragment = page(podcast, PodcastEpisodesFragment.class).getView();
        fragment.findViewById(R.id.clSeason).performClick();
        Dialog seasons = ShadowDialog.getLatestDialog();
        ListView list = seasons.findViewById(R.id.list_season);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppDriver.waitUntil("the second season", () -> episodes(podcast).getAdapter().getItemCount() == 10);
        assertEquals("Season 2", ((TextView) fragment.findViewById(R.id.tvSeason)).getText().toString());
        // scrolled to its end, the page asks for the season's next page
        NestedScrollView scroll = podcast.findViewById(R.id.podcastScrollView);
        AppDriver.waitUntil("the page to be laid out", () -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppDriver.waitUntil("the next page", () -> episodes(podcast).getAdapter().getItemCount() == 12);
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("season_id=POD001-S2") && r.contains("page=2")));
        assertEquals("12. What Comes Next", ((TextView) episode(podcast, 11).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void anEpisodePlaysTheNextFollowsAndTheFullPlayerSetsItsSpeedAndRepeat() {
        PodcastActivity podcast = open(0, 3);
        episode(podcast, 0).performClick();
        // the first episode is short: at its end the next one follows
        AppDriver.waitUntil("the first episode", () -> serverRule.server.requests.stream().anyMatch(r -> r.contains("/media/POD001S1E01.wav")));
        AudioTest.waitForPlaying("The First Pride");
        assertEquals("POD001S1E02", MainActivity.podcastPlayItem.getAssetData().getCode());
        assertEquals("The First Pride", AudioTest.text(podcast, R.id.tvAudioTitle));
        assertEquals(View.VISIBLE, podcast.findViewById(R.id.ivNextAudio).getVisibility());
        podcast.findViewById(R.id.playerControlView).performClick();
        FullPlayerActivity player = AppDriver.start(AppDriver.started(podcast, FullPlayerActivity.class));
        assertEquals("The First Pride", AudioTest.text(player, R.id.fvNameTrack));
        player.findViewById(R.id.ivPlaybackSpeed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvThree).performClick();
        assertEquals(2.0f, MainActivity.podcastPlaybackSpeed, 0);
        assertEquals("2x", AudioTest.text(player, R.id.ivPlaybackSpeed));
        player.findViewById(R.id.playRepeat).performClick();
        assertTrue(MainActivity.isRepeatPodcast);
        assertTrue(MainActivity.audioPlayer.isAudioPlaying());
    }

    @Test
    public void aPaidEpisodePlaysItsPreviewThenOpensThePacks() {
        PodcastActivity podcast = open(1, 3);
        episode(podcast, 1).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tabPreview).performClick();
        AppDriver.waitUntil("the preview", () -> MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying()
                && MainActivity.audioPlayer.getPlayerDuration() == 30);
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("/media/POD002S1E02-preview.wav?seconds=30")));
        episode(podcast, 1).performClick();
        assertEquals("POD002S1E02", AppDriver.started(podcast, PacksActivity.class).getStringExtra("charge_code"));
        assertEquals(null, MainActivity.audioPlayer);
    }

    @Test
    public void moreLikeThisListsTheOtherPodcasts() {
        PodcastActivity podcast = open(0, 3);
        ((androidx.viewpager2.widget.ViewPager2) podcast.findViewById(R.id.viewPagerPodcast)).setCurrentItem(1, false);
        AppDriver.waitUntil("the similar podcasts", () -> {
            Fragment similar = page(podcast, PodcastSimilarFragment.class);
            RecyclerView list = similar == null ? null : similar.getView().findViewById(R.id.recyclerViewSimilar);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("audio_recommend?") && r.contains("code=POD001")));
    }
}
